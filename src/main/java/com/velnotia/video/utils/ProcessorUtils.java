/*
 * Lays a filter wash and stickers over each video frame during export. The setters stage one
 * sticker's values, and addFrames captures them as {x, y, width, height, rotation} arrays in
 * mFrames. onStart builds an off-screen canvas, a texture drawer and an engine, then replays the
 * saved frames into the engine. onProcess draws the input texture and pumps the engine over it,
 * and onStop tears all three down. The single shared instance keeps its sticker list from export
 * to export until reset.
 */
package com.velnotia.video.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;

import com.velnotia.video.library.imageviewtouch.imageviewoverlay.EffectUtil;
import com.miberen.export.IProcessor;
import com.miberen.nx2d.engine.NX2DEngine;
import com.miberen.nx2d.engine.node.NX2DColorView;
import com.miberen.nx2d.engine.node.NX2DImageView;
import com.miberen.nx2d.engine.util.NX2DCanvas;
import com.miberen.nx2d.engine.util.NX2DTextureDrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 贴纸处理器。每一帧把输入纹理画进自己的离屏画布，再用 NX2D 引擎把已添加的贴纸叠在上面，
 * 返回画布纹理。贴纸坐标以画面中心为原点（像素），旋转为度。
 * onStart/onProcess/onStop run on the engine's worker thread with GL current; the setters and
 * addFrames run on the UI thread, so new stickers reach the engine as async missions.
 */
public class ProcessorUtils implements IProcessor {

    private static ProcessorUtils sInstance;

    /**
     * 滤镜（编辑器的序号，0为原图）在导出画面上的最简形式：盖满画面的一层半透明颜色，在贴纸之下
     */
    private static final int[] FILTER_COLORS = {Color.TRANSPARENT, 0x99808080, 0x33FF8C00, 0x330080FF, 0x66704214, 0x33FFFFFF};
    /**
     * Index into FILTER_COLORS; 0 adds no wash layer at all in onStart.
     */
    private int mFilter;

    private final Context mContext;
    /**
     * Staging values that the next addFrames copies; changing them afterwards does not move
     * stickers already added.
     */
    private float mStickerHeight, mStickerWeigth, mStickerX, mStickerY, mStickerRotate;
    private final List<float[]> mFrames = new ArrayList<>();

    private int mInputTexture, mWidth, mHeight;
    private NX2DCanvas mCanvas;
    private NX2DTextureDrawer mDrawer;
    private NX2DEngine mEngine;

    private ProcessorUtils(Context context) {
        // Holding the application context keeps the long-lived singleton from holding an activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized ProcessorUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProcessorUtils(context);
        }
        return sInstance;
    }

    public void setStickerHeight(float height) {
        mStickerHeight = height;
    }

    public void setStickerWeigth(float weigth) {
        mStickerWeigth = weigth;
    }

    public void setStickerX(float x) {
        mStickerX = x;
    }

    public void setStickerY(float y) {
        mStickerY = y;
    }

    public void setStickerRotate(float rotate) {
        mStickerRotate = rotate;
    }

    public void setFilter(int filter) {
        mFilter = filter;
    }

    public boolean hasFrames() {
        return !mFrames.isEmpty();
    }

    /**
     * 新的编辑从没有贴纸、原图开始
     */
    public void reset() {
        synchronized (mFrames) {
            mFrames.clear();
        }
        mFilter = 0;
    }

    /**
     * 以当前设置的位置、大小和角度添加一张贴纸
     */
    public void addFrames() {
        final float[] frame = {mStickerX, mStickerY, mStickerWeigth, mStickerHeight, mStickerRotate};
        // Checking mEngine under the same lock that onStart and onStop take means a frame added
        // before the engine exists is replayed by onStart. A frame added while the engine runs is
        // posted as a mission, so each frame reaches the engine once.
        synchronized (mFrames) {
            mFrames.add(frame);
            if (mEngine != null) {
                // The local copy ties the mission to the engine it was posted to, even if mEngine
                // is replaced later.
                final NX2DEngine engine = mEngine;
                engine.postAsyncMission(new Runnable() {
                    @Override
                    public void run() {
                        addSticker(engine, frame);
                    }
                });
            }
        }
    }

    private void addSticker(NX2DEngine engine, float[] frame) {
        NX2DImageView view = new NX2DImageView(frame[2], frame[3]);
        // Every sticker shows the first addon image, decoded again for each one; only position,
        // size and angle differ.
        view.setImage(BitmapFactory.decodeResource(mContext.getResources(), EffectUtil.addonList.get(0).getId()));
        view.setAnimationMove(frame[0], frame[1], 0);
        // Rotation is stored in degrees and turned into radians for the engine, so 90 becomes
        // about 1.571.
        view.setAnimationRotate((float) Math.toRadians(frame[4]));
        engine.getWorld().addChild(view);
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onStart(int texture, final int width, final int height) {
        mInputTexture = texture;
        mWidth = width;
        mHeight = height;
        mCanvas = new NX2DCanvas(width, height);
        mCanvas.create();
        mDrawer = new NX2DTextureDrawer();
        mDrawer.open(width, height, true);
        synchronized (mFrames) {
            mEngine = NX2DEngine.create(new NX2DEngine.INX2DNativeView() {
                public int getRectW() { return width; }
                public int getRectH() { return height; }
                public int getRectX() { return 0; }
                public int getRectY() { return 0; }
            });
            if (mFilter != 0) {
                NX2DColorView wash = new NX2DColorView(width, height);
                wash.setBackColor(FILTER_COLORS[mFilter]);
                mEngine.getWorld().addChild(wash);
            }
            for (float[] frame : mFrames) {
                addSticker(mEngine, frame);
            }
        }
    }

    /**
     * The last argument is the time step of this frame (the composer's tick or frame interval).
     */
    @Override
    public int onProcess(float time, float duration, float fSpeed) {
        mCanvas.begin();
        // The viewport is set to the canvas size so the input texture fills the off-screen target.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mDrawer.draw(mInputTexture);
        // fSpeed is handed to the engine as its step, so sticker animation advances with the
        // composer's frame interval.
        mEngine.pumpOverlayer(fSpeed);
        mCanvas.end();
        return mCanvas.texture();
    }

    @Override
    public void onStop() {
        synchronized (mFrames) {
            if (mEngine != null) {
                // mEngine is nulled under the lock, so an addFrames after this point only stores
                // its frame for the next onStart.
                mEngine.releaseAllObjects();
                mEngine = null;
            }
        }
        if (mDrawer != null) {
            mDrawer.close();
            mDrawer = null;
        }
        if (mCanvas != null) {
            mCanvas.destroy();
            mCanvas = null;
        }
    }

    @Override
    public void onClose() {
    }
}

/*
 * Plays a Composition as a live preview and exports it to a file, with all decoding, GL drawing
 * and encoding done in the Worker callbacks. The public methods check preconditions, report
 * failures through reportError, and post numbered messages that onMessage handles. onStart builds
 * the GL context and the render Surface over surfaceTexture, onTick draws and plays one step while
 * state is 1, and onStop tears everything down. The expected order is open, setSource, optionally
 * setProcessor, startWorker, loadSource, then play, pause, seek, update or build; stopWorker must
 * come before close. Progress and state changes go back through IComposerCallback, with composer
 * as the first argument.
 */
package com.miberen.composer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miberen.MIBEREN;
import com.miberen.composer.media.CompositionReader;
import com.miberen.composer.media.MediaInfo;
import com.miberen.composer.media.MediaWriter;
import com.miberen.audio.timer.ComposerWorker;
import com.miberen.audio.timer.Worker;
import com.miberen.data.Composition;
import com.miberen.export.IComposer;
import com.miberen.export.IComposerCallback;
import com.miberen.export.IProcessor;
import com.miberen.ntive.NXSDKGLContext;
import com.miberen.ntive.NXSDKGLSurface;
import com.miberen.ntive.MIBERENSpeaker;
import com.miberen.nx2d.engine.util.NX2DTextureDrawer;

import java.nio.ByteBuffer;

/**
 * Acts as both the TextureView listener, which tracks the view size, and the Worker whose
 * callbacks own the reader, speaker, processor and GL objects.
 */
public final class VideoComposer extends Object
        implements TextureView.SurfaceTextureListener, Worker
{
    /**
     * Used only to construct the TextureView in open.
     */
    private Context context = null;

    /**
     * Passed back unchanged as the first argument of every callback, so the receiver can tell
     * which composer is reporting.
     */
    private IComposer composer = null;
    /**
     * May be null, and every use checks for that.
     */
    private IComposerCallback callback = null;
    /**
     * Stays null when open gets no view; then no preview renderer is created, though export still
     * works.
     */
    private TextureView textureView = null;
    /**
     * A non-null value marks the composer as opened, and the worker's render Surface is built on
     * it.
     */
    private SurfaceTexture surfaceTexture = null;
    /**
     * The size starts at 640x480 and is replaced by TextureView size changes; it sets the texture
     * buffer size, the preview viewport and the preview renderer size.
     */
    private int width = 640;
    private int height = 480;

    private IProcessor processor = null;
    /**
     * Filled from the source tracks on load and replaced with a fresh instance on release; it
     * gives the writer its format and the processor its frame size.
     */
    private MediaInfo mediaInfo = new MediaInfo();
    private Composition composition = null;
    private CompositionReader reader = null;
    /**
     * Fetched once from the reader on load; the same buffer goes to the speaker on each playing
     * tick and to the writer for each exported frame.
     */
    private ByteBuffer audioBuffer = null;
    /**
     * Non-null from startWorker until stopWorker; most calls require it, while setSource,
     * setProcessor, open and close refuse to run while it exists.
     */
    private ComposerWorker worker = null;

    /**
     * The Surface, GL surface, renderer and speaker below are created and released only inside the
     * Worker callbacks.
     */
    private Surface surface = null;
    private NXSDKGLContext glContext = null;
    private NXSDKGLSurface glSurface = null;
    private NX2DTextureDrawer renderer = null;
    private MIBERENSpeaker speaker = null;

    //状态：0停止 1播放 2暂停 3结束 4准备 5跳转
    private int state = 0;

    public VideoComposer(Context context) {
        super();
        this.context = context;
    }

    /**
     * The callback and composer are stored before any check, so even the first rejection is
     * reported to the new callback.
     */
    public boolean open(FrameLayout view, IComposerCallback nCallback, IComposer nComposer) {
        //初始化
        this.composer = nComposer;
        this.callback = nCallback;

        //检测状态
        if (worker != null) {
            reportError("preview is running !!!");
            return false;
        }

        //检测纹理
        if (surfaceTexture != null) {
            reportError("composer has opened !!!");
            return false;
        }

        //创建纹理
        if (surfaceTexture == null) {
            // The texture is created here and handed to the view, so the view draws the texture
            // the worker renders into instead of creating its own.
            surfaceTexture = MIBEREN.createSurface();
            surfaceTexture.setDefaultBufferSize(width, height);
        }

        //创建视图
        if (view != null) {
            textureView = new TextureView(context);
            // The listener is registered so that a size change can rebuild the texture and the
            // render Surface.
            textureView.setSurfaceTextureListener(this);
            textureView.setSurfaceTexture(surfaceTexture);
            view.addView(textureView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }

        return true;
    }

    /**
     * Refuses while the worker exists, because the worker's render Surface wraps surfaceTexture.
     */
    public boolean close() {
        //检测状态
        if (worker != null) {
            reportError("can not close when preview running !!");
            return false;
        }

        //释放视图
        if (textureView != null) {
            ViewGroup viewGroup = (ViewGroup)textureView.getParent();
            viewGroup.removeView(textureView);
            textureView = null;
        }
        
        //释放纹理
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        return true;
    }

    /**
     * Both tracks are required, so the audio-track branches taken later on load always apply to a
     * source accepted here.
     */
    public boolean setSource(Composition composition) {
        //检测状态
        if (worker != null) {
            reportError("can not close when preview running !!");
            return false;
        }

        //检测视频轨道
        if (!composition.hasVideoTrack()) {
            reportError("composition source must have video track !!");
            return false;
        }

        //检测音频轨道
        if (!composition.hasAudioTrack()) {
            reportError("composition source must have audio track !!");
            return false;
        }

        //设置
        this.composition = composition;

        return true;
    }

    /**
     * Allowed only while the worker is stopped, so the processor's onOpen and onClose both fall
     * within one worker lifetime.
     */
    public boolean setProcessor(IProcessor processor) {
        //检测状态
        if (worker != null) {
            reportError("preview is running !!!");
            return false;
        }

        //设置
        this.processor = processor;

        return true;
    }

    /**
     * Returning true only means message 10 was posted; the result arrives through the build
     * callbacks.
     */
    public boolean build(String path) {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        //检测reader
        if (reader == null) {
            reportError("compose source not load !!!");
            return false;
        }

        //检测路径
        if (path == null || path.length() == 0) {
            reportError("compose target path is invalid !!!");
            return false;
        }

        worker.post(10, path);

        return true;
    }

    public boolean setAudioEnabled(boolean enabled) {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        //检测reader
        if (reader == null) {
            reportError("compose source not load !!!");
            return false;
        }

        worker.post(4, enabled);

        return true;
    }

    /**
     * The tick interval is one frame of the video track, so 25 fps gives 1 / 25 = 0.04 seconds per
     * tick.
     */
    public boolean startWorker() {
        //检测资源
        if (composition == null) {
            reportError("data source is null !!!");
            return false;
        }
        if (reader != null) {
            reportError("composer already load yet !!!");
            return false;
        }

        //检测状态
        if (worker != null) {
            reportError("composer worker is running !!!");
            return false;
        }

        //创建渲染线程
        int frameRate = composition.getTrackVideo().getFrameRate();
        worker = new ComposerWorker();
        worker.setup(1.0f / (float) frameRate, this);
        worker.start();

        return true;
    }

    /**
     * The time is boxed into the message; the worker unboxes it, and the player is left paused at
     * the new position.
     */
    public boolean seek(float time) {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        //检测reader
        if (reader == null) {
            reportError("compose source not load !!!");
            return false;
        }

        worker.post(7, time);
        
        return true;
    }

    /**
     * Clears the field so that every call that needs the worker fails until startWorker runs
     * again.
     */
    public boolean stopWorker() {
        //检测状态
        if (worker == null) {
            reportError("composer worker is not running !!!");
            return false;
        }

        //销毁渲染线程
        if (worker != null) {
            worker.stop();
            worker.reset();
            worker = null;
        }

        return true;
    }

    /**
     * The check for a loaded reader happens on the worker, which reports an error when message 1
     * arrives twice.
     */
    public boolean loadSource() {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        worker.post(1);

        return true;
    }

    public boolean unloadSource() {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        worker.post(2);

        return true;
    }

    public boolean updateSource() {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        worker.post(3);

        return true;
    }

    public boolean play() {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        //检测reader
        if (reader == null) {
            reportError("compose source not load !!!");
            return false;
        }

        worker.post(5);

        return true;
    }

    public boolean pause() {
        //检测工作线程
        if (worker == null) {
            reportError("worker thread is not running !!!");
            return false;
        }

        //检测reader
        if (reader == null) {
            reportError("compose source not load !!!");
            return false;
        }

        worker.post(6);

        return true;
    }

    //--------------------------
    //** GLSurface
    //--------------------------
    private void createRenderSurface() {
        //释放原渲染容器
        releaseRenderSurface();

        //创建渲染容器
        surface = new Surface(surfaceTexture);
        // The old surfaces are released first, so rebuilding on message 8 replaces them instead of
        // leaking them.
        glSurface = new NXSDKGLSurface();
        glSurface.create(surface, glContext.getConfig());
        // The preview surface becomes the context's current surface, and onTick and export switch
        // back to it before they use the reader.
        glContext.setSurface(glSurface.getSurface());

        //创建渲染器
        if (textureView != null) {
            // The renderer is created only with a view, so onTick skips drawing when there is
            // none; export uses its own renderer.
            renderer = new NX2DTextureDrawer();
            renderer.open(width, height, true);
        }
    }

    private void releaseSpeaker() {
        //关闭扬声器
        if (speaker != null) {
            speaker.close();
            speaker = null;
        }
    }

    private void releaseRenderSurface() {
        //销毁GL画面
        if (glSurface != null) {
            // The GL surface is destroyed before the Android Surface it was created from.
            glSurface.destroy();
            glSurface = null;
        }

        //销毁渲染容器
        if (surface != null) {
            surface.release();
            surface = null;
        }

        //销毁渲染器
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    //--------------------------
    //** TextureView
    //--------------------------
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        //渲染容器由工作线程创建
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture; close owns that release.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        //记录大小
        this.width = width;
        this.height = height;

        //重新设置SurfaceTexture
        if (textureView != null) {
            // A new texture at the new size replaces the field before message 8 is posted, so the
            // rebuilt render Surface wraps the new texture.
            surfaceTexture = MIBEREN.createSurface();
            surfaceTexture.setDefaultBufferSize(this.width, this.height);
            textureView.setSurfaceTexture(surfaceTexture);
        }

        //重新创建渲染画面
        if (worker != null) {
            worker.post(8);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //--------------------------
    //** GL State
    //--------------------------
    private static void setupGlState(int width, int height) {
        //设置绘制信息
        GLES20.glViewport(0, 0, width, height);
        //设置清理Surface画面颜色
        GLES20.glClearColor(0f, 0.2f, 0f, 1f);
        //清除画面颜色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        //关闭多余选项
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        // With depth testing and culling off, the drawn quad always shows and draw order alone
        // decides overlap.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        //开启纹理混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour uses straight alpha blending, while alpha adds up; a source alpha of 0.5 over a
        // destination alpha of 1 gives 0.5 + 1 * 0.5 = 1.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    //--------------------------
    //** Thread Worker
    //--------------------------
    private void reportError(String message) {
        //报告错误
        if (callback != null) {
            // Called both from the public methods and from onMessage, so the callback can run on
            // either the caller's thread or the worker's.
            callback.onComposerError(composer, message);
        }

        //打印错误
        Log.e("MIBEREN", message);
    }

    /**
     * Shared by the pause, update and build messages; once state is 2, onTick stops reading frames
     * and sending audio.
     */
    private void pausePlayer() {
        //切换为暂停状态
        state = 2;

        //停止发声
        speaker.pause(true);
        if (callback != null) {
            callback.onComposerPlayerStatus(composer, state);
        }
    }

    @Override
    public void onStart() {
        Log.d("MIBEREN", "composer timer start with thread = " +
                Thread.currentThread().getId());
        //创建环境
        glContext = new NXSDKGLContext();
        // The context must exist before createRenderSurface, because the GL surface is created
        // with its config.
        glContext.create(2);

        //创建画面
        createRenderSurface();

        //创建处理
        if (processor != null) {
            // Opened after the render surface is current, so the processor starts with a GL
            // context available.
            processor.onOpen();
        }

        //回调
        if (callback != null) {
            callback.onComposerWorkerStart(composer);
        }
    }

    /** Releases the loaded source: speaker, reader and processor, and goes back to state 0. */
    private void releaseSource() {
        //关闭扬声器
        releaseSpeaker();

        //关闭reader
        if (reader != null) {
            reader.release();
            reader = null;
        }
        audioBuffer = null;
        // A fresh MediaInfo keeps values from the previous source from carrying over into the next
        // load.
        mediaInfo = new MediaInfo();

        //关闭处理器
        if (processor != null) {
            // Pairs with the onStart on load; onClose follows separately when the worker stops.
            processor.onStop();
        }

        state = 0;
    }

    @Override
    public void onStop() {
        //选择主环境
        glContext.makeCurrent();

        //关闭reader
        if (reader != null) {
            releaseSource();
        }

        //移除处理
        if (processor != null) {
            processor.onClose();
        }

        //移除画面
        releaseRenderSurface();

        //释放环境
        if (glContext != null) {
            // The context is destroyed last, after everything that was created on it.
            glContext.destory();
            glContext = null;
        }

        //回调
        if (callback != null) {
            callback.onComposerWorkerStop(composer);
        }
    }

    @Override
    public void onTick(float time) {
        //切换环境
        glContext.setSurface(glSurface.getSurface());

        //处理播放
        if (state == 1) {
            //结束播放
            if (!reader.renderFrame() && reader.isFinished()) {
                // A false renderFrame alone keeps playing, and only a finished reader ends
                // playback. Setting state 3 here also skips the audio and video blocks below on
                // the same tick.
                state = 3;
                if (callback != null) {
                    callback.onComposerPlayerStatus(composer, state);
                    callback.onComposerPlayerEnd(composer);
                }

                //停止发声
                if (speaker != null) {
                    speaker.pause(true);
                    speaker.clear();
                }
            }
        }

        //处理音频
        if (state == 1) {
            //写入音频
            if (speaker != null) {
                // Sends the shared buffer once per playing tick.
                speaker.speak(audioBuffer);
            }

            //刷新状态
            if (callback != null) {
                callback.onComposerPlayerProgress(composer, reader.getTime());
            }
        }

        //处理视频
        if (state == 1 &&
                renderer != null) {
            //获取纹理ID
            int textureId = reader.getTextureId();
            if (processor != null) {
                // The processor's return value replaces the reader's texture as the texture that
                // gets drawn.
                textureId = processor.onProcess(
                        reader.getDuration(), reader.getTime(), time
                );
            }

            //渲染画面
            glContext.setSurface(glSurface.getSurface());
            // The viewport uses the view size, not the source size held in mediaInfo.
            setupGlState(width, height);
            renderer.draw(textureId);
            // Swapping presents the frame on the preview surface.
            glContext.swapBuffers();
        }
    }

    //消息：1加载 2卸载 3更新 4音频 5播放 6暂停 7跳转 8重建画面 10生成
    @Override
    public void onMessage(int message, Object argv) {
        // Rebuilding is handled first because it does not depend on the reader.
        if (message == 8) {
            //重新创建渲染画面
            createRenderSurface();

            return;
        }

        if (message == 1) {
            //判断reader
            if (reader != null) {
                reportError("compose reader is loaded !!!");
                return;
            }

            //设置媒体格式
            mediaInfo.video.width = composition.getTrackVideo().getWidth();
            mediaInfo.video.height = composition.getTrackVideo().getHeight();
            mediaInfo.video.frameRate = composition.getTrackVideo().getFrameRate();
            mediaInfo.video.bitrate = composition.getTrackVideo().getBitRate();
            // The key-frame interval is fixed at 1 for every export.
            mediaInfo.video.keyFrameInterval = 1;

            // Always true for a source accepted by setSource.
            if (composition.hasAudioTrack()) {
                mediaInfo.audio.sampleRate = composition.getTrackAudio().getSampleRate();
                mediaInfo.audio.channels = composition.getTrackAudio().getChannels();
                mediaInfo.audio.bitrate = composition.getTrackAudio().getBitRate();
                mediaInfo.audio.bitDepth = composition.getTrackAudio().getBitCount();
            }

            //创建reader
            reader = new CompositionReader(composition);
            reader.prepare();
            // The buffer is fetched only after prepare, and the same instance is used for the
            // whole load.
            audioBuffer = reader.getAudioBuffer();

            //关闭扬声器
            releaseSpeaker();

            //打开扬声器
            if (composition.hasAudioTrack()) {
                //获取音频参数
                int channels = composition.getTrackAudio().getChannels();
                int sampleRate = composition.getTrackAudio().getSampleRate();
                int sampleBits = composition.getTrackAudio().getBitCount();
                //打开扬声器
                speaker = new MIBERENSpeaker();
                // The speaker is opened from the audio track's rate, channel count and bit depth.
                speaker.open(sampleRate, channels, sampleBits);
            }

            //打开处理器
            if (processor != null) {
                // Receives the reader's texture and the source frame size; this pairs with onStop
                // in releaseSource or in the update message.
                processor.onStart(
                        reader.getTextureId(), mediaInfo.video.width, mediaInfo.video.height
                );
            }

            //刷新状态
            if (callback != null) {
                // Reports the loaded duration so the caller can scale progress.
                callback.onComposerLoadSource(composer, reader.getDuration());
            }
            return;
        }

        if (message == 2) {
            //判断reader
            if (reader == null) {
                reportError("compose reader is not loaded !!!");
                return;
            }

            // Releases the speaker, reader and processor, and sets state back to 0.
            releaseSource();

            //刷新状态
            if (callback != null) {
                callback.onComposerUnloadSource(composer);
            }
            return;
        }

        if (message == 3) {
            //判断reader
            if (reader == null) {
                reportError("compose reader is not loaded !!!");
                return;
            }

            //停止
            pausePlayer();

            //重置reader
            if (reader != null) {
                reader.reload();
            }

            //重新打开处理器
            if (processor != null) {
                // The processor is restarted with the texture id read after the reload.
                processor.onStop();
                processor.onStart(
                        reader.getTextureId(), mediaInfo.video.width, mediaInfo.video.height
                );
            }

            //清空声音
            speaker.clear();

            //刷新
            if (callback != null) {
                // Reports both the new duration and the reader's current time, so the caller can
                // refresh its position display.
                callback.onComposerUpdateSource(composer, reader.getDuration());
                callback.onComposerPlayerProgress(composer, reader.getTime());
            }
            return;
        }

        // The whole export runs inside this one message call and only returns after the writer is
        // drained and released.
        if (message == 10) {
            //获取目标文件路径
            String toPath = (String)argv;

            //暂停播放
            if (state != 2) {
                // Pausing stops onTick from reading frames or sending audio, so the export loop
                // alone moves the reader.
                pausePlayer();
            }

            //开始回调
            if (callback != null) {
                callback.onComposerBuildBegin(composer);
            }

            //重置到头部
            reader.seek(0.0f);

            // These shadow the view size: a 1280x720 source gives the encoder a 1280x720 viewport
            // even if the view is 640x480.
            int width = mediaInfo.video.width;
            int height = mediaInfo.video.height;
            MediaWriter writer = new MediaWriter();
            // On failure the writer is released and the player stays paused, with the reader
            // already seeked to 0.
            if (!writer.prepare(toPath, mediaInfo)) {
                writer.release();
                reportError("create media writer failure !!!");
                if (callback != null) {
                    callback.onComposerBuildFailure(composer);
                }

                return;
            }

            writer.start();

            //准备渲染目标
            glContext.setSurface(glSurface.getSurface());
            Surface writeSurface = writer.getInputSurface();
            NXSDKGLSurface glWriteSurface = new NXSDKGLSurface();
            // The encoder's input Surface is wrapped with the same config as the preview, so the
            // one context can switch between the two surfaces.
            glWriteSurface.create(writeSurface, glContext.getConfig());
            NX2DTextureDrawer writeRenderer = new NX2DTextureDrawer();
            writeRenderer.open(width, height, true);

            //处理所有帧
            while (reader.renderFrame()) {
                //获取渲染纹理
                glContext.setSurface(glSurface.getSurface());
                // The reader and processor run with the preview surface current, as they do in
                // onTick.
                int textureId = reader.getTextureId();
                if (processor != null) {
                    // The frame duration is passed in place of the tick interval, so the
                    // processor's time step follows the source frame rate.
                    textureId = processor.onProcess(
                            reader.getDuration(), reader.getTime(), reader.getFrameDuration()
                    );
                }

                //渲染画面
                glContext.setSurface(glWriteSurface.getSurface());

                setupGlState(width, height);
                writeRenderer.draw(textureId);
                // swapBuffers on the encoder's input surface is what hands the frame to the
                // writer. It must come before writeAudio so that video and audio for one frame are
                // submitted together.
                glContext.swapBuffers();

                //写入音视频
                writer.writeAudio(audioBuffer);
                if (callback != null) {
                    // Progress is the fraction of the duration reached, so a time of 5 in a
                    // 20-second source reports 0.25.
                    callback.onComposerBuildProgress(composer,
                            1.0f * reader.getTime() / reader.getDuration());
                }
            }

            //关闭写入
            writer.signalEndOfStream();
            // drain is called over and over until it returns true.
            while (!writer.drain()) {
                //等待写入完成
            }

            //切换到主Surface
            glContext.setSurface(glSurface.getSurface());

            //销毁writer
            glWriteSurface.destroy();
            // The encoder GL surface is destroyed only after the context has switched back to the
            // preview surface; then the renderer and writer are released.
            writeRenderer.close();
            writer.release();

            //恢复位置
            reader.seek(0.0f);

            //回调
            if (callback != null) {
                // The reader is back at 0 and the player stays paused when the finish callback
                // fires.
                callback.onComposerBuildFinish(composer, toPath);
            }
            return;
        }

        if (message == 7) {
            // Unboxes the float that seek posted.
            float time = (float)argv;

            //切换为准备状态
            speaker.pause(true);
            // Reports states 4, 5 and then 2 within this one call, so the caller sees preparing,
            // seeking and then paused in order.
            state = 4;
            if (callback != null) {
                callback.onComposerPlayerStatus(composer, state);
            }

            //跳转时间位置
            reader.seek(time);

            //进度指示
            state = 5;
            if (callback != null) {
                callback.onComposerPlayerStatus(composer, state);
            }

            //切换为暂停状态
            state = 2;
            if (callback != null) {
                callback.onComposerPlayerStatus(composer, state);
            }
        }

        if (message == 6) {
            // Pause has no extra checks; pausePlayer sets state 2 and reports it.
            pausePlayer();
            return;
        }

        if (message == 5) {
            //切换为播放状态
            state = 1;

            //开始发声
            speaker.pause(false);
            if (callback != null) {
                callback.onComposerPlayerStatus(composer, state);
            }
            return;
        }

        if (message == 4) {
            // Unboxes the flag that setAudioEnabled posted.
            boolean enabled = (boolean)argv;

            //设置音频是否可用
            if (reader != null) {
                // Only the reader's audio flag changes; the speaker stays open, and the callback
                // fires only when a reader is loaded.
                reader.setAudioDirect(enabled);
                if (callback != null) {
                    callback.onComposerPlayerAudio(composer, enabled);
                }
            }
        }
    }
}

/*
 * Runs a caption screen that previews the shared clip list and lets the user place a sticker over
 * it. onCreate reads the screen size and the clip list, and initViews wires the buttons and starts
 * a frame retriever that fills a thumbnail strip. On the first onResume, initDatas measures the
 * first clip, sizes the player and overlay, builds a Composition with video and audio ranges per
 * clip, and opens a composer on the player frame. A timer then starts playback. Composer callbacks
 * push duration and progress to the seek bar and time labels and loop playback at the end. Done
 * hands the selected sticker's size, offsets and rotation to the ProcessorUtils singleton, which
 * is also the composer's processor.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnotia.video.library.imageviewtouch.imageviewoverlay.Addon;
import com.velnotia.video.library.imageviewtouch.imageviewoverlay.EffectUtil;
import com.velnotia.video.library.imageviewtouch.imageviewoverlay.MyHighlightView;
import com.velnotia.video.library.imageviewtouch.imageviewoverlay.MyImageViewDrawableOverlay;
import com.velnotia.video.library.videorangeview.RangeSlider;
import com.velnotia.video.model.MAddAudio;
import com.velnotia.video.model.MVideoEditor;
import com.velnotia.video.utils.ProcessorUtils;
import com.velnotia.xpai.R;
import com.miberen.MIBEREN;
import com.miberen.data.Composition;
import com.miberen.data.RangeAudio;
import com.miberen.data.RangeVideo;
import com.miberen.export.IComposer;
import com.miberen.export.IComposerCallback;
import com.miberen.export.IRetriever;
import com.miberen.export.IRetrieverCallback;
import com.miberen.nx2d.engine.util.NX2DMission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Caption editing screen: previews the clip list from VideoEditorActivity.sMVideoEditors through
 * an MIBEREN composer and places a sticker overlay on top of it. Implements both the composer and
 * the retriever callbacks, whose bodies repost UI work to the views.
 */
public class VideoCaptionActivity extends Activity implements IComposerCallback, IRetrieverCallback {

    /**
     * Same list object as VideoEditorActivity.sMVideoEditors; the assignment copies the reference,
     * not the elements.
     */
    private List<MVideoEditor> mVideoPaths;
    /**
     * Static, so it is shared by every instance of this screen; the range slider writes its pin
     * indices here.
     */
    private static MAddAudio sMAddAudio = new MAddAudio();
    private boolean isNeadOriginalVoice = true;
    /**
     * Used in initDatas as a running sum and then as an audio offset.
     */
    private float mPartVideoLength = 0;
    private FrameLayout mPlayerVideo;
    private SeekBar mComposSeek;
    private TextView mComposText;

    private TextView mTvCancel;
    private TextView mTvTimeStart;
    private TextView mTvTimeEnd;
    private LinearLayout mLlOperation;
    private RelativeLayout mRelativeAudioContent;
    private HorizontalScrollView mHorizontalRv;
    private LinearLayout mRangeRv;
    private RangeSlider mRangeSlider;
    private ImageView mPlayStart;
    private ImageView mJumpHead;
    private ImageView mAddCaption;
    private ImageView mJumpEnd;
    private TextView mTvTitle;
    private TextView mTvDone;

    private MyImageViewDrawableOverlay mDrawableOverlay;

    /**
     * Stays null until initDatas builds it; onResume uses that null to build the composer only
     * once.
     */
    private IComposer mComposer = null;
    private Composition datasource = null;
    private IRetriever mRetriever = null;

    /**
     * Display orientation size of the first clip, with width and height swapped for 90 or 270
     * degree rotation.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    /**
     * Pixel size of the default display, read once in onCreate; setPreViewParams scales against
     * the width.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private int audioState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to be called before setContentView, so both window settings
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_caption);
        mVideoPaths = VideoEditorActivity.sMVideoEditors;
        initViews();
    }

    private void initViews() {
        mPlayerVideo =  (FrameLayout) findViewById(R.id.player_video);
        mComposSeek = (SeekBar) findViewById(R.id.compos_seek);
        mComposText = (TextView) findViewById(R.id.compos_text);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        mTvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        mLlOperation = (LinearLayout) findViewById(R.id.ll_operation);
        mRelativeAudioContent = (RelativeLayout) findViewById(R.id.relative_audio_content);
        mHorizontalRv = (HorizontalScrollView) findViewById(R.id.horizontal_rv);
        mRangeRv = (LinearLayout) findViewById(R.id.range_rv);
        mRangeSlider = (RangeSlider) findViewById(R.id.range_slider);
        mPlayStart = (ImageView) findViewById(R.id.play_start);
        mJumpHead = (ImageView) findViewById(R.id.jump_head);
        mAddCaption = (ImageView) findViewById(R.id.add_caption);
        mJumpEnd = (ImageView) findViewById(R.id.jump_end);
        mTvTitle = (TextView) findViewById(io.rong.imkit.R.id.tv_title);
        mTvDone = (TextView) findViewById(R.id.tv_done);
        mDrawableOverlay = (MyImageViewDrawableOverlay) findViewById(R.id.drawable_overlay);


        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no sticker selected, Done does nothing.
                MyHighlightView view1 = mDrawableOverlay.getSelectedHighlightView();
                if (view1 == null) {
                    return;
                }
                Log.e("MIBEREN", view1.getDisplayRectF().toString());
                // Size comes from the sticker's display rect, in the overlay's pixel coordinates.
                ProcessorUtils.getInstance(VideoCaptionActivity.this).setStickerHeight(view1.getDisplayRectF().height());
                ProcessorUtils.getInstance(VideoCaptionActivity.this).setStickerWeigth(view1.getDisplayRectF().width());

                // X comes from the horizontal offset and Y from the vertical offset, both from
                // getStickerLocation.
                ProcessorUtils.getInstance(VideoCaptionActivity.this).setStickerX(getStickerLocation(view1.getDisplayRectF(), true));
                ProcessorUtils.getInstance(VideoCaptionActivity.this).setStickerY(getStickerLocation(view1.getDisplayRectF(), false));

                ProcessorUtils.getInstance(VideoCaptionActivity.this).setStickerRotate(view1.getRotation());
                // Position, size and rotation are all set on the singleton before addFrames is
                // called.
                ProcessorUtils.getInstance(VideoCaptionActivity.this).addFrames();
            }
        });

        // The seek bar's max is the duration times 1000, so its progress is in milliseconds.
        mComposSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last progress reported, held until the drag ends.
            int pro = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pro = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused during a drag so progress callbacks don't move the thumb.
                mComposer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division drops to whole seconds, so a drop at 2750 ms seeks to 2.
                mComposer.seek(pro / 1000);
                mComposer.play();
            }
        });

        mAddCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always adds the first entry of EffectUtil.addonList; removal needs no handling
                // here.
                EffectUtil.addStickerImage(mDrawableOverlay, VideoCaptionActivity.this, EffectUtil.addonList.get(0), new EffectUtil.StickerCallback() {
                    @Override
                    public void onRemoveSticker(Addon sticker) { }
                });
                MyHighlightView view1 = mDrawableOverlay.getSelectedHighlightView();
                Log.e("MIBEREN", view1.getDisplayRectF().toString() + "\" + view.getRotation()\t" + mPlayerVideo.getWidth() + "\t" + mPlayerVideo.getHeight() + "\t" + mVideoWidth + "\t" + mVideoHeight);
            }
        });

        // Tick count is set to whole seconds in onComposerLoadSource, so the stored pin indices
        // are tick positions.
        mRangeSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider view, int leftPinIndex, int rightPinIndex) {
                sMAddAudio.mAudioStart = leftPinIndex;
                sMAddAudio.mAudioEnd = rightPinIndex;
                Log.e("MIBEREN", "当前位置" + leftPinIndex + "\t" + rightPinIndex);
            }
        });

        mRetriever = MIBEREN.createRetriever(this);
        // Thumbnails come only from the first clip.
        mRetriever.open(mVideoPaths.get(0).getVideoPath(), this);
        mRetriever.start();
        // Passes a quarter of the first clip's length and its full length, both in whole seconds
        // from getVideoLength, e.g. 10 and 40 for a 40-second clip.
        mRetriever.retriever(getVideoLength(mVideoPaths.get(0).getVideoPath())/4, getVideoLength(mVideoPaths.get(0).getVideoPath()), 10);
    }

    /**
     * The offset is half the distance from the rect's centre to the player's centre, horizontally
     * when isLand is true and vertically otherwise.
     * For a 1080-wide player and a rect spanning 100..300, the centre is 200, giving (200 - 540) /
     * 2 = -170. The sign is then flipped by which quadrant the
     * rect's top-left corner sits in.
     */
    public float getStickerLocation(RectF rectF, boolean isLand) {
        // The halved player size uses integer division, so an odd width of 1081 gives a centre of
        // 540.
        float directionValue = isLand
                ? ((rectF.right - rectF.left) / 2 + rectF.left - (mPlayerVideo.getWidth() / 2)) / 2
                : ((rectF.bottom - rectF.top) / 2 + rectF.top - (mPlayerVideo.getHeight() / 2)) / 2;
        float x = rectF.left;
        float y = rectF.top;
        // Horizontally, the sign flips whenever the corner is above the middle, on either side. A
        // corner exactly on either middle line gives 0.
        if (isLand) {
            if (x < mPlayerVideo.getWidth() / 2 && y < mPlayerVideo.getHeight() / 2){
                directionValue = -directionValue;
            } else if (x > mPlayerVideo.getWidth() / 2 && y > mPlayerVideo.getHeight() / 2){

            } else if (x > mPlayerVideo.getWidth() / 2 && y < mPlayerVideo.getHeight() / 2) {
                directionValue = -directionValue;
            } else if (x < mPlayerVideo.getWidth() / 2 && y > mPlayerVideo.getHeight() / 2) {

            } else {
                directionValue = 0;
            }
        } else {
            // Vertically, the sign flips whenever the corner is left of the middle, above or below
            // it. For a 1080x1920 player and a rect at left 100, top 200, the corner is upper
            // left, so -170 becomes 170.
            if (x < mPlayerVideo.getWidth() / 2 && y < mPlayerVideo.getHeight() / 2) {
                directionValue = -directionValue;
            } else if (x > mPlayerVideo.getWidth() / 2 && y > mPlayerVideo.getHeight() / 2) {

            } else if (x > mPlayerVideo.getWidth() / 2 && y < mPlayerVideo.getHeight() / 2) {

            } else if (x < mPlayerVideo.getWidth() / 2 && y > mPlayerVideo.getHeight() / 2) {
                directionValue = -directionValue;
            } else {
                directionValue = 0;
            }
        }
        return directionValue;
    }

    private void initDatas() {
        // An empty list returns before the composer is built, leaving mComposer null.
        if (mVideoPaths.size() == 0){
            return;
        }
        isNeadOriginalVoice = true; //当前设置默认使用原声
        mPartVideoLength = 0;

        // Output size and preview size come from the first clip only.
        getVideoHeightAndWith(VideoEditorActivity.sMVideoEditors.get(0).getVideoPath());
        //设置预览界面的大小
        setPreViewParams();
        datasource = new Composition();
        // config video and audio properties
        //添加视频轨
        if (mVideoHeight >= 720) {
            datasource.createTrackVideo(mVideoWidth * 2 / 3, mVideoHeight * 2 / 3, 25, 5000000); // 25 fps
        } else {
            datasource.createTrackVideo(mVideoWidth, mVideoHeight, 25, 5000000); // 25 fps
        }
        //添加音频轨
        datasource.createTrackAudio(44100, 2, 128000); //44100 Hz, stereo, 128 kbps
        //添加视频轨片段
        for (int i = 0; i < VideoEditorActivity.sMVideoEditors.size(); i ++) {
            RangeVideo rangeV = new RangeVideo(VideoEditorActivity.sMVideoEditors.get(i).getVideoPath());
            rangeV.setInputRect(0.0f, 0.0f, 1.0f, 1.0f);
            rangeV.setStart(VideoEditorActivity.sMVideoEditors.get(i).getStart());
            rangeV.setDuration(VideoEditorActivity.sMVideoEditors.get(i).getEnd());
            datasource.getTrackVideo().addRange(rangeV);

            mPartVideoLength += VideoEditorActivity.sMVideoEditors.get(i).getEnd();
        }
        //设置音频轨片段
        mPartVideoLength = -1;
        for (int i = 0; i < VideoEditorActivity.sMVideoEditors.size() && isNeadOriginalVoice; i++) {
            // A nonnegative value acts as an offset to skip. With offset 3 and clips of 2 and 5,
            // the first clip is dropped, leaving 1. The second then starts at 1 and lasts 4, and
            // the offset becomes -4, so later clips are added in full.
            if (mPartVideoLength >= VideoEditorActivity.sMVideoEditors.get(i).getEnd()) {
                mPartVideoLength -= (float) VideoEditorActivity.sMVideoEditors.get(i).getEnd();
            } else {
                if (mPartVideoLength < 0) {
                    RangeAudio rangeA = new RangeAudio(VideoEditorActivity.sMVideoEditors.get(i).getAudioPath());
                    rangeA.setStart(VideoEditorActivity.sMVideoEditors.get(i).getStart());
                    rangeA.setDuration(VideoEditorActivity.sMVideoEditors.get(i).getEnd());
                    datasource.getTrackAudio().addRange(rangeA);
                } else {
                    RangeAudio rangeA = new RangeAudio(VideoEditorActivity.sMVideoEditors.get(i).getAudioPath());
                    rangeA.setStart(mPartVideoLength);
                    rangeA.setDuration(VideoEditorActivity.sMVideoEditors.get(i).getEnd() - mPartVideoLength);
                    datasource.getTrackAudio().addRange(rangeA);

                    mPartVideoLength -= VideoEditorActivity.sMVideoEditors.get(i).getEnd();
                }
            }
        }

        // The composer draws into the player frame. Data source and processor are set before the
        // worker starts and sources load; the loaded duration comes back through
        // onComposerLoadSource.
        mComposer = MIBEREN.createComposer(this);
        mComposer.open(mPlayerVideo, this);
        mComposer.setDataSource(datasource);
        mComposer.setProcessor(ProcessorUtils.getInstance(this));
        mComposer.startWorker(); //create worker thread
        mComposer.loadSource(); //load all slice info
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The composer is built once, on the first resume; onPause only pauses it.
        if (mComposer == null) {
            initDatas();
        }
        // Play runs 50 ms later on a Timer thread, not on the main thread, and each resume creates
        // a new Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mComposer.play();
            }
        }, 50);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The composer is kept across pauses and only released in onDestroy, worker first and then
        // close.
        mComposer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mComposer.stopWorker();
        mComposer.close();
    }


    //设置预览界面的大小
    public void setPreViewParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerVideo.getLayoutParams();

        // The longer side is fitted to the screen width. A 1920x1080 clip on a 1080-wide screen
        // gets 1080x607, and 1080x1920 gets 607x1080.
        if (mVideoWidth == mVideoHeight) {
            params.width = mScreenWidth;
            params.height = mScreenWidth;
        }
        if (mVideoWidth > mVideoHeight) {
            params.width = mScreenWidth;
            params.height = (mVideoHeight * mScreenWidth / mVideoWidth);
        }
        if (mVideoWidth < mVideoHeight) {
            params.width = (mVideoWidth * mScreenWidth / mVideoHeight);
            params.height = mScreenWidth;

        }

        mPlayerVideo.setLayoutParams(params);
        // The overlay gets the same params object, so sticker coordinates share the player's size.
        // getStickerLocation relies on that.
        mDrawableOverlay.setLayoutParams(params);
    }

    public void getVideoHeightAndWith(String videoPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
        String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);// 视频旋转方向

        Log.e("ww", height + "\t" + width + "\t" + rotation);

        // parseInt throws on the null that extractMetadata returns when the key is absent.
        mVideoHeight = Integer.parseInt(height);
        mVideoWidth = Integer.parseInt(width);
        // A clip recorded with the phone upright is stored turned a quarter and shows with its
        // sides swapped.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            // Width takes the old height, and height is parsed again from the width string because
            // mVideoWidth was just overwritten.
            mVideoWidth = mVideoHeight;
            mVideoHeight = Integer.parseInt(width);
        }
    }

    public long getVideoLength(String videoPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 视频时长

        // Milliseconds are cut down to whole seconds, so 40999 ms gives 40.
        return Integer.parseInt(duration)/1000;
    }

    @Override
    public void onComposerError(IComposer composer, String msg) {

    }

    @Override
    public void onComposerWorkerStart(IComposer composer) {
        Log.e("NXDEMO", "onComposerWorkerStart");
    }

    @Override
    public void onComposerWorkerStop(IComposer composer) {
        Log.e("NXDEMO", "onComposerWorkerStop");
    }

    @Override
    public void onComposerLoadSource(IComposer composer, float duration) {
        // Each update is posted so it runs on the view's UI thread.
        mComposSeek.post(new Runnable() {
            @Override
            public void run() {
                // Max is in milliseconds to match onComposerPlayerProgress, e.g. 12.8 s gives
                // 12800.
                mComposSeek.setMax((int) (duration * 1000));
                mComposSeek.setProgress(0 * 1000);
            }
        });

        mRangeSlider.post(new Runnable() {
            @Override
            public void run() {
                // Ticks are whole seconds, so 12.8 s gives 12 ticks.
                mRangeSlider.setTickCount((int) (duration));
            }
        });
        final int pro = (int) duration;
        mTvTimeStart.post(new Runnable() {
            @Override
            public void run() {
                mTvTimeStart.setText(String.format("%02d:%02d",0/60,0%60));
            }
        });

        mTvTimeEnd.post(new Runnable() {
            @Override
            public void run() {
                // Whole seconds are shown as minutes and seconds, e.g. 125 gives "02:05".
                mTvTimeEnd.setText(String.format("%02d:%02d",pro/60,pro%60));
            }
        });
    }

    @Override
    public void onComposerUnloadSource(IComposer composer) {

    }

    @Override
    public void onComposerUpdateSource(IComposer composer, float duration) {
        mComposText.post(new Runnable() {
            @Override
            public void run() {
                // Shows how many video and audio ranges the data source holds.
                mComposText.setText(String.format("图像片段:%d, 声音片段:%d",
                        datasource.getTrackVideo().getRangeCount(),
                        datasource.getTrackAudio().getRangeCount()));
            }
        });
        mComposSeek.post(new Runnable() {
            @Override
            public void run() {
                // Same reset as on load: max set to the new duration, with the thumb back at zero.
                mComposSeek.setMax((int) (duration * 1000));
                mComposSeek.setProgress(0 * 1000);
            }
        });
    }

    @Override
    public void onComposerPlayerStatus(IComposer composer, int status) {

    }

    @Override
    public void onComposerPlayerProgress(IComposer composer, final float progress) {
        mComposSeek.post(new Runnable() {
            @Override
            public void run() {
                // Progress arrives in seconds and is scaled to the seek bar's millisecond range.
                mComposSeek.setProgress((int) (progress * 1000));
            }
        });

        mTvTimeStart.post(new Runnable() {
            @Override
            public void run() {
                // The label truncates to whole seconds while the seek bar keeps milliseconds.
                int pro = (int) progress;
                mTvTimeStart.setText(String.format("%02d:%02d",pro/60,pro%60));
            }
        });
    }

    @Override
    public void onComposerPlayerAudio(IComposer composer, boolean bPlay) {

    }

    @Override
    public void onComposerPlayerEnd(IComposer composer) {
        // Playback loops by seeking to zero and playing again whenever it ends.
        composer.seek(0.0f);
        composer.play();
    }

    @Override
    public void onComposerBuildBegin(IComposer composer) {
        Log.e("MIBEREN", "onComposerBuildBegin");
    }

    @Override
    public void onComposerBuildProgress(IComposer composer, float progress) {
        Log.e("MIBEREN", "onComposerBuildProgress:" + progress);
    }

    @Override
    public void onComposerBuildFinish(IComposer composer, String outfile) {
        Log.e("www", "onComposerBuildFinish");

    }

    @Override
    public void onComposerBuildFailure(IComposer composer) {
        Log.e("MIBEREN", "onComposerBuildFailure");
    }

    @Override
    public void onReceiveBegin(IRetriever retriever) {

    }

    @Override
    public void onReceiveBitmap(IRetriever retriever, Bitmap bitmap, float ts, int num) {
        if (bitmap != null) {
            // Each frame is scaled to 200x200 without filtering before it goes on the UI thread.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
            Map<String, Object> params = new HashMap<>();
            params.put("image", newBitmap);
            params.put("context", this);
            // The mission carries the bitmap and context in the map built above. It is posted to
            // the strip, which gains one 200x200 ImageView per frame in arrival order.
            mRangeRv.post(
                    new NX2DMission(params) {
                        @Override
                        public void process(Map<String, Object> params) {
                            Bitmap bitmap = (Bitmap)params.get("image");
                            Context context = (Context)params.get("context");

                            ImageView imgView = new ImageView(context);
                            imgView.setImageBitmap(bitmap);
                            mRangeRv.addView(imgView, new LinearLayout.LayoutParams(200, 200));
                        }
                    }
            );
        }
    }

    @Override
    public void onReceiveComplete(IRetriever retriever) {

    }

}

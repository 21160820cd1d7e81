/*
 * Lets the user lay either a recorded voice-over or a chosen music file over the clip list that
 * VideoEditorActivity holds in static fields. onCreate binds the views, starts the audio recorder,
 * and asks a frame retriever for thumbnails of the first clip; those thumbnails fill the strip
 * under the range slider. Every onResume rebuilds a Composition from sMVideoEditors and sMAddAudio
 * in initDatas and starts a preview composer, and every onPause tears that composer down. Because
 * of this, the record button forces a rebuild by calling onPause then onResume. Done and cancel
 * only set the shared isAddAudio/isAddMusic flags and finish.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.velnotia.video.library.videorangeview.RangeSlider;
import com.velnotia.xpai.R;
import com.miberen.MIBEREN;
import com.miberen.data.Composition;
import com.miberen.data.RangeAudio;
import com.miberen.data.RangeVideo;
import com.miberen.export.IAudioRec;
import com.miberen.export.IAudioRecCallback;
import com.miberen.export.IComposer;
import com.miberen.export.IComposerCallback;
import com.miberen.export.IRetriever;
import com.miberen.export.IRetrieverCallback;
import com.miberen.nx2d.engine.util.NX2DMission;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static com.velnotia.video.activity.VideoEditorActivity.isAddAudio;
import static com.velnotia.video.activity.VideoEditorActivity.isAddMusic;
import static com.velnotia.video.activity.VideoEditorActivity.isGoMusic;
import static com.velnotia.video.activity.VideoEditorActivity.sMAddAudio;
import static com.velnotia.video.activity.VideoEditorActivity.sMVideoEditors;

/**
 * 类描述： 视频编辑器 配音界面
 */

public class VideoDubbingActivity extends Activity implements IComposerCallback,
        IRetrieverCallback, IAudioRecCallback {

    /**
     * 是否需要原来的音频
     */
    private boolean isNeadOriginalVoice = true;

    private SeekBar mComposSeek;
    private TextView mComposText;
    private TextView mTvCancel;
    private FrameLayout mPlayerVideo;
    private TextView mTvTimeStart;
    private TextView mTvTimeEnd;
    private LinearLayout mLlOperation;
    private RelativeLayout mRelativeAudioContent;
    private TextView mStayAudioOriginal;
    private ImageView mAudioStart;
    private TextView mTvAudio;
    private HorizontalScrollView mHorizontalRv;
    private LinearLayout mRangeRv;
    private RangeSlider mRangeSlider;
    private ImageView mPlayStart;
    private TextView mTvDone;
    private TextView mTvTitle;
    private ImageView mMusicStart;

    /**
     * Starts as the sum of clip lengths in seconds, then is reused as the second where the
     * inserted audio ends and counted down clip by clip; -1 means no audio was added.
     */
    private float mPartVideoLength = 0f;

    private int mScreenWidth, mScreenHeight;//获取屏幕的宽度与高度

    private IAudioRec mAudioRecorder = null;
    /**
     * A new composer is created on each initDatas call and closed in onPause, so one instance
     * lives from a resume to the next pause.
     */
    private IComposer mComposer = null;
    private Composition datasource = null;
    private IRetriever mRetriever = null;//封面截取

    /**
     * Record button cycle: 0 idle, 1 recording, 2 recorded; the delete branch sets -1 so the
     * shared increment brings it back to 0.
     */
    private int audioState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        // Both window settings come before setContentView, which requestWindowFeature needs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_dubbing);
        // Each visit starts with the insert point at 0, which initDatas reads as "no original
        // audio before the insert".
        sMAddAudio.mAudioStart = 0;
        initViews();
    }

    /**
     * 初始化控件与事件
     */
    private void initViews() {
        mPlayerVideo = (FrameLayout) findViewById(R.id.player_video);
        mComposSeek = (SeekBar) findViewById(R.id.compos_seek);
        mComposText = (TextView) findViewById(R.id.compos_text);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvTimeStart = (TextView) findViewById(R.id.tv_time_start);
        mTvTimeEnd = (TextView) findViewById(R.id.tv_time_end);
        mLlOperation = (LinearLayout) findViewById(R.id.ll_operation);
        mRelativeAudioContent = (RelativeLayout) findViewById(R.id.relative_audio_content);
        mStayAudioOriginal = (TextView) findViewById(R.id.stay_audio_original);
        mAudioStart = (ImageView) findViewById(R.id.audio_start);
        mTvAudio = (TextView) findViewById(R.id.tv_audio);
        mHorizontalRv = (HorizontalScrollView) findViewById(R.id.horizontal_rv);
        mRangeRv = (LinearLayout) findViewById(R.id.range_rv);
        mRangeSlider = (RangeSlider) findViewById(R.id.range_slider);
        mPlayStart = (ImageView) findViewById(R.id.play_start);
        mTvDone = (TextView) findViewById(R.id.tv_done);
        mTvTitle = (TextView) findViewById(io.rong.imkit.R.id.tv_title);
        mMusicStart = (ImageView) findViewById(R.id.music_start);
        // isGoMusic picks the mode: music mode shows the picker button, voice mode shows the
        // record button.
        if(isGoMusic){
            mTvTitle.setText("选择音乐");
            mAudioStart.setVisibility(View.GONE);
            mMusicStart.setVisibility(View.VISIBLE);
            mTvAudio.setText("选择音乐");
        }else {
            mTvTitle.setText("选择配音");
            mAudioStart.setVisibility(View.VISIBLE);
            mMusicStart.setVisibility(View.GONE);
            mTvAudio.setText("开始配音");
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears only the flag belonging to the current mode.
                finish();
                if (isGoMusic){
                    isAddMusic = false;
                }else {
                    isAddAudio = false;
                }
            }
        });

        mComposSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last progress in milliseconds, because the bar's max is duration*1000;
            // releasing at 12500 seeks to 12.5 s.
            int pro = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pro = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing while dragging stops progress callbacks from moving the thumb under the
                // finger.
                mComposer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mComposer.seek(pro / 1000f);
                mComposer.play();
            }
        });

        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isGoMusic) {
                    isAddAudio = false;
                    isAddMusic = true;
                }else {
                    isAddAudio = true;
                    isAddMusic = false;
                }
                // With no audio path (nothing recorded, or the recording was deleted), both flags
                // are cleared whatever the mode.
                if(sMAddAudio.mAudioPath==null||"".equals(sMAddAudio.mAudioPath)) {
                    isAddAudio = false;
                    isAddMusic = false;
                }
                finish();
            }
        });

        mAudioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAddAudio = true;
                isAddMusic = false;

                // Playback restarts at the insert point so the user hears the matching video while
                // speaking. The path set here is later replaced by the one the recorder reports in
                // onRecordingFinish.
                if (audioState == 0) {
                    mComposer.pause();
                    mComposer.seek(sMAddAudio.mAudioStart);
                    mComposer.play();

                    mTvAudio.setText("停止配音");
                    mAudioStart.setImageResource(R.mipmap.video_editor_tapeing);
                    mAudioRecorder.startRecording("/sdcard/DIGUATEMP/audio.m4a");
                    sMAddAudio.mAudioPath = "/sdcard/DIGUATEMP/audio.m4a";
                } else if (audioState == 1) {
                    mAudioStart.setImageResource(R.mipmap.video_editor_cancel);
                    mAudioRecorder.stopRecording();
                    mTvAudio.setText("删除");
                    onPause();
                    onResume();
                } else {
                    audioState = -1;
                    mTvAudio.setText("开始配音");
                    mAudioStart.setImageResource(R.mipmap.video_editor_audio);
                    isAddAudio = false;
                    sMAddAudio.mAudioPath = null;
                    onPause();
                    onResume();
                }
                audioState++;
            }
        });

        /**
         * 音乐浮层
         */
        mMusicStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the picker returns, onResume rebuilds the preview from whatever sMAddAudio
                // then holds.
                startActivity(new Intent(VideoDubbingActivity.this, SelectMusicActivity.class));
            }
        });

        mRangeSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider view, int leftPinIndex, int rightPinIndex) {
                // Pin indices are stored directly as seconds, since onComposerLoadSource sets one
                // tick per whole second of the composition.
                sMAddAudio.mAudioStart = leftPinIndex;
                sMAddAudio.mAudioEnd = rightPinIndex;
            }
        });
        mRetriever = MIBEREN.createRetriever(this);//封面截取
        mAudioRecorder = MIBEREN.createAudioRec(this);
        // The recorder uses 128000 bit rate, 44100 Hz and 2 channels, the same values as the audio
        // track built in initDatas.
        mAudioRecorder.open(this);
        mAudioRecorder.setAudioRate(128000);
        mAudioRecorder.setAudioFormat(44100, 2);
        mAudioRecorder.startWorker();

        mRetriever.open(sMVideoEditors.get(0).getVideoPath(), this);
        mRetriever.start();
        // Only the first clip is sampled. The arguments come from its whole-second length; a 40 s
        // clip gives 10, 40 and 10. Frames arrive in onReceiveBitmap.
        mRetriever.retriever(getVideoLength(sMVideoEditors.get(0).getVideoPath()) / 4, getVideoLength(sMVideoEditors.get(0).getVideoPath()), 10);
    }

    private int mVideoHeight = 0, mVideoWidth = 0;

    /**
     * 视频合成处理
     */
    private void initDatas() {
        // With no clips, nothing is built.
        if (sMVideoEditors.size() == 0)
            return;
        isNeadOriginalVoice = true;
        mPartVideoLength = 0;
        // Width and height must be known before the preview is sized and the video track is
        // created.
        getVideoHeightAndWith(sMVideoEditors.get(0).getVideoPath());
        setPreViewParams();
        datasource = new Composition();
        // Sources 720 high or more are rendered at two thirds size with integer division; for
        // example, 1080x1920 becomes 720x1280.
        if (mVideoHeight >= 720) {
            datasource.createTrackVideo(mVideoWidth * 2 / 3, mVideoHeight * 2 / 3, 25, 5000000);
        } else {
            datasource.createTrackVideo(mVideoWidth, mVideoHeight, 25, 5000000);
        }
        datasource.createTrackAudio(44100, 2, 128000);

        // Clips are appended in list order. getEnd is passed as the duration, so it acts as each
        // clip's length and is summed into mPartVideoLength.
        for (int i = 0; i < sMVideoEditors.size(); i++) {
            RangeVideo rangeV = new RangeVideo(sMVideoEditors.get(i).getVideoPath());
            rangeV.setInputRect(0.0f, 0.0f, 1.0f, 1.0f);
            rangeV.setStart(sMVideoEditors.get(i).getStart());
            rangeV.setDuration(sMVideoEditors.get(i).getEnd());
            datasource.getTrackVideo().addRange(rangeV);
            mPartVideoLength += sMVideoEditors.get(i).getEnd();
        }

        //算出配音是开始第N个音频的第M个
        if (isAddMusic || isAddAudio) { //有添加其他音频时计算取出音频中间的一段
            // Adds original audio for the span before the insert point: whole clips while the
            // offset exceeds them, then the remainder of the next clip. With clips of 10 s and 8 s
            // and a start of 13, clip one is added whole (offset left: 3), clip two adds 3 s, and
            // the offset drops to -5, so nothing more is added.
            int audioStart = (int) sMAddAudio.mAudioStart;
            for (int i = 0; i < sMVideoEditors.size(); i++) {
                if (sMAddAudio.mAudioStart == 0)
                    break;
                if (audioStart > sMVideoEditors.get(i).getEnd()) {
                    RangeAudio rangeA = new RangeAudio(sMVideoEditors.get(i).getAudioPath());
                    rangeA.setStart(sMVideoEditors.get(i).getStart());
                    rangeA.setDuration(sMVideoEditors.get(i).getEnd());
                    datasource.getTrackAudio().addRange(rangeA);
                    audioStart = audioStart - sMVideoEditors.get(i).getEnd();
                } else if (audioStart > 0) {
                    RangeAudio rangeA = new RangeAudio(sMVideoEditors.get(i).getAudioPath());
                    rangeA.setStart(sMVideoEditors.get(i).getStart());
                    rangeA.setDuration(audioStart);
                    datasource.getTrackAudio().addRange(rangeA);
                    audioStart = audioStart - sMVideoEditors.get(i).getEnd();
                }
            }

        } else {
            // -1 makes the loop below add every clip's full original audio.
            mPartVideoLength = -1;
        }

        // If the music fits before the video ends, it is added whole and the original sound
        // resumes after it. With 18 s of video, start 3 and 10 s of music, the insert ends at 13.
        // Otherwise the music is cut to 18-3=15 s and no original sound follows.
        if (isAddMusic) {
            //如果配音音频时长小于视频源的剩余时长就完整的添加配音音频
            if (getVideoLength(sMAddAudio.mAudioPath)+sMAddAudio.mAudioStart <= mPartVideoLength) {
                isNeadOriginalVoice = true;
                RangeAudio rangeB = new RangeAudio(sMAddAudio.mAudioPath);
                rangeB.setStart(0);
                rangeB.setDuration(getVideoLength(sMAddAudio.mAudioPath));
                datasource.getTrackAudio().addRange(rangeB);
                mPartVideoLength = getVideoLength(sMAddAudio.mAudioPath)+sMAddAudio.mAudioStart;
            } else {
                //如果配音音频时长大于视频源的剩余时长就取配音音频的一段添加进去
                isNeadOriginalVoice = false;
                RangeAudio rangeB = new RangeAudio(sMAddAudio.mAudioPath);
                rangeB.setStart(0);
                rangeB.setDuration(mPartVideoLength-sMAddAudio.mAudioStart);
                datasource.getTrackAudio().addRange(rangeB);
            }
        }
        // Same placement rule as the music branch, applied to the recorded voice.
        if (isAddAudio) {
            //如果配音音频时长小于视频源的剩余时长就完整的添加配音音频
            if (getVideoLength(sMAddAudio.mAudioPath)+sMAddAudio.mAudioStart <= mPartVideoLength) {
                isNeadOriginalVoice = true;
                RangeAudio rangeB = new RangeAudio(sMAddAudio.mAudioPath);
                rangeB.setStart(0);
                rangeB.setDuration(getVideoLength(sMAddAudio.mAudioPath));
                datasource.getTrackAudio().addRange(rangeB);
                mPartVideoLength = getVideoLength(sMAddAudio.mAudioPath)+sMAddAudio.mAudioStart;
            } else {
                //如果配音音频时长大于视频源的剩余时长就取配音音频的一段添加进去
                isNeadOriginalVoice = false;
                RangeAudio rangeB = new RangeAudio(sMAddAudio.mAudioPath);
                rangeB.setStart(0);
                rangeB.setDuration(mPartVideoLength-sMAddAudio.mAudioStart);
                datasource.getTrackAudio().addRange(rangeB);
            }
        }
        //添加配音范围以外的原始音频段
        for (int i = 0; i < sMVideoEditors.size(); i++) {
            if (!isNeadOriginalVoice)
                break;
            if (mPartVideoLength >= sMVideoEditors.get(i).getEnd()) {
                mPartVideoLength = mPartVideoLength - sMVideoEditors.get(i).getEnd();
            } else {
                if (mPartVideoLength < 0) {
                    RangeAudio rangeA = new RangeAudio(sMVideoEditors.get(i).getAudioPath());
                    rangeA.setStart(sMVideoEditors.get(i).getStart());
                    rangeA.setDuration(sMVideoEditors.get(i).getEnd());
                    datasource.getTrackAudio().addRange(rangeA);
                } else {
                    RangeAudio rangeA = new RangeAudio(sMVideoEditors.get(i).getAudioPath());
                    rangeA.setStart(sMVideoEditors.get(i).getStart() + mPartVideoLength);
                    rangeA.setDuration(sMVideoEditors.get(i).getEnd() - mPartVideoLength);
                    datasource.getTrackAudio().addRange(rangeA);
                    mPartVideoLength = mPartVideoLength - sMVideoEditors.get(i).getEnd();
                }
            }
        }

        // Saves the track so export uses the same sound layout as the preview.
        sMAddAudio.mTrackAudio = datasource.getTrackAudio(); //合成导出按预览的声音轨
        // Order used: open onto the preview frame, set the data, start the worker, then load; the
        // loaded duration comes back in onComposerLoadSource.
        mComposer = MIBEREN.createComposer(this);//视频数据源
        mComposer.open(mPlayerVideo, this); //预览显示
        mComposer.setDataSource(datasource); //设置数据源
        mComposer.startWorker(); //开始工作
        mComposer.loadSource(); //本地加载
    }

    @Override
    protected void onResume() {
        super.onResume();
        initDatas();
        // Playback starts 500 ms later on a timer thread, after the load has been requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mComposer.play();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Teardown runs in reverse order of the setup in initDatas; the next onResume creates a
        // new composer.
        mComposer.pause();
        mComposer.stopWorker();
        mComposer.unloadSource();
        mComposer.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The recorder lives from onCreate to onDestroy, unlike the composer.
        mAudioRecorder.stopRecording();
        mAudioRecorder.stopWorker();
        mAudioRecorder.close();
    }

    /**
     * Fits the preview into a square as wide as the screen. Landscape sources take the full width;
     * portrait sources take the full height. For 720x1280 on a 1080-wide screen, the width is
     * 720*1080/1280=607 (integer division) and the height is 1080.
     */
    public void setPreViewParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerVideo.getLayoutParams();
        if (mVideoWidth == mVideoHeight) {
            params.width = mScreenWidth;
            params.height = mScreenWidth;
        }
        if (mVideoWidth > mVideoHeight) {
            params.width = mScreenWidth;
            params.height = mVideoHeight * mScreenWidth / mVideoWidth;
        }
        if (mVideoWidth < mVideoHeight) {
            params.width = mVideoWidth * mScreenWidth / mVideoHeight;
            params.height = mScreenWidth;
        }
        mPlayerVideo.setLayoutParams(params);
    }


    /**
     * 获取视频宽高
     *
     * @param videoPath 视频路径
     */
    public void getVideoHeightAndWith(String videoPath) {
        // Integer.parseInt throws NumberFormatException if a dimension key yields null.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String r = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        Log.e("ww", height + "\t" + width + "\t" + r);
        mVideoHeight = Integer.parseInt(height);
        mVideoWidth = Integer.parseInt(width);
        // A clip recorded with the phone upright is stored turned a quarter and shows with its
        // sides swapped.
        if ("90".equals(r) || "270".equals(r)) {
            // Uses the saved width string because mVideoWidth is overwritten first.
            mVideoWidth = mVideoHeight;
            mVideoHeight = Integer.parseInt(width);
        }
    }


    /**
     * 获取视频总时长（秒）
     */
    public long getVideoLength(String videoPath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(videoPath);
        String length = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Drops the fraction: 12800 ms gives 12, and every duration in this class is whole
        // seconds.
        return (Integer.parseInt(length) / 1000);
    }

    /********************************************
     * IComposerCallback代理方法
     **********************************************/
    @Override
    public void onComposerError(IComposer iComposer, String s) {

    }

    @Override
    public void onComposerWorkerStart(IComposer comp) {
        Log.e("NXDEMO", "onComposerWorkerStart");
    }

    @Override
    public void onComposerWorkerStop(IComposer comp) {
        Log.e("NXDEMO", "onComposerWorkerStop");
    }

    @Override
    public void onComposerLoadSource(final IComposer comp, final float duration) {
        mComposSeek.post(new Runnable() {
            @Override
            public void run() {
                mComposSeek.setMax((int) (duration * 1000));
                mComposSeek.setProgress(0);
            }
        });
        mRangeSlider.post(new Runnable() {
            @Override
            public void run() {
                mRangeSlider.setTickCount((int) (duration));

            }
        });
        final int pro= (int) duration;
        mTvTimeStart.post(new Runnable() {
            @Override
            public void run() {
                mTvTimeStart.setText(String.format("%02d:%02d",0,0));
            }
        });
        mTvTimeEnd.post(new Runnable() {
            @Override
            public void run() {
                mTvTimeEnd.setText(String.format("%02d:%02d", pro/60,pro%60));
            }
        });
    }

    @Override
    public void onComposerUnloadSource(IComposer iComposer) {
    }

    @Override
    public void onComposerUpdateSource(IComposer iComposer, final float duration) {

        mComposText.post(new Runnable() {
            @Override
            public void run() {
                mComposText.setText(String.format("图像片段:%d, 声音片段:%d",
                        datasource.getTrackVideo().getRangeCount(),
                        datasource.getTrackAudio().getRangeCount()));
            }
        });

        mComposSeek.post(new Runnable() {
            @Override
            public void run() {
                mComposSeek.setMax((int) (duration * 1000));
                mComposSeek.setProgress(0);
            }
        });
    }

    @Override
    public void onComposerPlayerStatus(IComposer composer, int i) {

    }

    @Override
    public void onComposerPlayerProgress(final IComposer comp, final float progress) {
        mComposSeek.post(new Runnable() {
            @Override
            public void run() {
                mComposSeek.setProgress((int) (progress * 1000));

            }
        });
        mTvTimeStart.post(new Runnable() {
            @Override
            public void run() {
                int pro = (int) progress;
                mTvTimeStart.setText(String.format("%02d:%02d",pro/60,pro%60));
            }
        });
    }

    @Override
    public void onComposerPlayerAudio(IComposer iComposer, boolean b) {

    }

    /**
     * Loops the preview from the start.
     */
    @Override
    public void onComposerPlayerEnd(final IComposer comp) {
        comp.seek(0);
        comp.play();
    }

    @Override
    public void onComposerBuildBegin(IComposer iComposer) {
        Log.e("MIBEREN", "onComposerBuildBegin");
    }

    @Override
    public void onComposerBuildProgress(IComposer iComposer, float v) {
        Log.e("MIBEREN", "onComposerBuildProgress:" + v);

    }

    @Override
    public void onComposerBuildFinish(IComposer iComposer, String s) {
        Log.e("www", "onComposerBuildFinish");
    }

    @Override
    public void onComposerBuildFailure(IComposer iComposer) {
        Log.e("MIBEREN", "onComposerBuildFailure");
    }

    @Override
    public void onReceiveBegin(IRetriever iRetriever) {

    }

    @Override
    public void onReceiveBitmap(IRetriever retr, final Bitmap img, float timeoff, int frameidx) {
        // Each frame is squashed to 200x200 without keeping its aspect ratio, then added to the
        // end of the strip on the UI thread through an NX2DMission that carries the image and
        // context in its map.
        if (img != null) {
            final Bitmap scaleImage = Bitmap.createScaledBitmap(img, 200, 200, false);
            Map<String, Object> params = new HashMap<>();
            params.put("image", scaleImage);
            params.put("context", this);
            mRangeRv.post(new NX2DMission(params) {
                @Override
                public void process(Map<String, Object> params) {
                    Bitmap image = (Bitmap) params.get("image");
                    Context context = (Context) params.get("context");
                    ImageView imgView = new ImageView(context);
                    imgView.setImageBitmap(image);
                    mRangeRv.addView(imgView, new LinearLayout.LayoutParams(200, 200));
                }
            });

        }
    }

    @Override
    public void onReceiveComplete(IRetriever iRetriever) {

    }

    /********************************************
     * 音频录制
     **********************************************/
    @Override
    public void onRecordingError(IAudioRec iAudioRec, String s) {

    }

    @Override
    public void onRecordingStart(IAudioRec iAudioRec) {

    }

    @Override
    public void onRecordingProgress(IAudioRec iAudioRec, float v) {
        Log.e("MIBEREN", "onRecordingProgress" + v);
    }

    @Override
    public void onRecordingFinish(IAudioRec iAudioRec, String s) {
        // The recorder-reported path replaces the one set when recording began.
        sMAddAudio.mAudioPath = s;
    }
}

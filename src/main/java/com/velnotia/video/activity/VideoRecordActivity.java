/*
 * Records a clip from the device camera. The camera feeds a texture that the recorder both shows
 * inside the layout's frame and encodes to one fixed file under RECORD_PATH. Each tap on the
 * record button toggles recording, and the finish callback sets mVideoPath, which both the edit
 * and done buttons require. Done reads the clip's duration and has a retriever grab ten frames
 * into mVideoThumbanil before the completion callback answers the caller. The camera is released
 * in onPause and reopened in onResume, while the recorder and the texture live until onDestroy.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotia.xpai.R;
import com.miberen.MIBEREN;
import com.miberen.export.IRecorder;
import com.miberen.export.IRecorderCallback;
import com.miberen.export.IRetriever;
import com.miberen.export.IRetrieverCallback;

import java.io.File;
import java.io.IOException;

/**
 * 类描述： 视频录制界面。相机画面经 MIBEREN 录像机预览并录成 MP4。
 * "完成" answers the caller with result 112 and the extras video / thum (10 thumbnail paths) /
 * duration (ms) / videoproportion (1 landscape, 2 otherwise); "编辑" opens the editor hub with the
 * recorded clip and passes its 112 answer on.
 */
public class VideoRecordActivity extends Activity implements IRecorderCallback, IRetrieverCallback {

    /**
     * 录制目录（以分隔符结尾）：录像、合成结果和截图都写在这里
     */
    public static String RECORD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DIGUATEMP/";

    /**
     * Request code for the editor; onActivityResult forwards only answers that carry it.
     */
    private static final int REQUEST_EDITOR = 1112;

    private FrameLayout mRecordPreview;
    private ImageView mRecordStart;
    private TextView mRecordTime;
    private TextView mTvCancel;
    private TextView mRecordEdit;
    private TextView mTvDone;

    private Camera mCamera;
    private SurfaceTexture mCameraTexture;
    private IRecorder mRecorder;
    private IRetriever mRetriever;

    private boolean isRecording = false;
    /**
     * Null until the recorder reports a finished file, and cleared again when a new recording
     * starts, so edit and done never use a file still being written.
     */
    private String mVideoPath;
    private int mVideoWidth, mVideoHeight;
    private long mVideoDuration;
    /**
     * Filled slot by slot using the retriever's frame index, so a slot holds a path only if that
     * frame was delivered.
     */
    private String[] mVideoThumbanil = new String[10];
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The platform requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_record);
        // Creates the folder before the recorder is set up, so the output path's directory exists
        // when recording starts.
        new File(RECORD_PATH).mkdirs();
        // initViews must run first because initRecorder hands mRecordPreview to the recorder.
        initViews();
        initRecorder();
    }

    private void initViews() {
        mRecordPreview = (FrameLayout) findViewById(R.id.record_preview);
        mRecordStart = (ImageView) findViewById(R.id.record_start);
        mRecordTime = (TextView) findViewById(R.id.record_time);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRecordEdit = (TextView) findViewById(R.id.record_edit);
        mTvDone = (TextView) findViewById(R.id.tv_done);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecordStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再次录制会覆盖上一段
                if (!isRecording && mRecorder.startRecording(RECORD_PATH + "video.mp4")) {
                    // The flag flips only when the recorder accepts the start or stop call; a
                    // refused call leaves the button and the state unchanged.
                    isRecording = true;
                    // Drops the previous path so edit and done stay blocked until
                    // onRecordingFinish reports the new file.
                    mVideoPath = null;
                    mRecordStart.setImageResource(R.mipmap.video_editor_tapeing);
                } else if (isRecording && mRecorder.stopRecording()) {
                    isRecording = false;
                    mRecordStart.setImageResource(R.mipmap.video_editor_audio);
                }
            }
        });

        mRecordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPath == null) {
                    Toast.makeText(VideoRecordActivity.this, "请先录制视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The editor reads its clips from this shared static list, so it is reset to hold
                // only the recorded clip.
                VideoEditorActivity.sMVideoEditors.clear();
                VideoEditorActivity.sMVideoEditors.add(VideoEditingActivity.clipOf(mVideoPath));
                startActivityForResult(new Intent(VideoRecordActivity.this, VideoEditorActivity.class), REQUEST_EDITOR);
            }
        });

        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoPath == null) {
                    Toast.makeText(VideoRecordActivity.this, "请先录制视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until onReceiveComplete dismisses it.
                mProgressDialog = ProgressDialog.show(VideoRecordActivity.this, "", "正在处理请稍后");
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(mVideoPath);
                // The duration arrives as a string in milliseconds; for a 2000 ms clip the
                // retriever is later asked for frames up to 2.0 seconds.
                mVideoDuration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    retr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 截取10张封面：从头到尾均匀分布
                mRetriever = MIBEREN.createRetriever(VideoRecordActivity.this);
                mRetriever.open(mVideoPath, VideoRecordActivity.this);
                mRetriever.start();
                // Asks for 10 frames between 0 and the duration in seconds; each frame arrives in
                // onReceiveBitmap, then onReceiveComplete ends the flow.
                mRetriever.retriever(0, mVideoDuration / 1000f, 10);
            }
        });
    }

    private void initRecorder() {
        mCameraTexture = MIBEREN.createSurface();
        openCamera();
        // The camera must already be open before its preview size can be read.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // 竖屏录制：相机画面旋转90度，输出的宽高与相机相反
        mVideoWidth = size.height;
        // For example, a 640x480 preview gives 480x640 output, so done later reports
        // videoproportion 2.
        mVideoHeight = size.width;
        mRecorder = MIBEREN.createRecorder(this);
        mRecorder.open(mRecordPreview, this);
        // The input is given in the camera's own orientation; the recorder applies the 90-degree
        // turn and then encodes at the swapped size.
        mRecorder.setInputSource(mCameraTexture, size.width, size.height);
        mRecorder.setInputRotate(90);
        mRecorder.setVideoSize(mVideoWidth, mVideoHeight);
        mRecorder.setVideoFps(25);
        mRecorder.setVideoRate(2000000);
        mRecorder.setAudioEnable(true);
        // 手机麦克风单声道录音；参数顺序（声道数, 采样率）同接口和 PreviewRecorder.setInputSize
        mRecorder.setAudioFormat(1, 44100);
        mRecorder.setAudioRate(128000);
    }

    // 打开相机，画面接到预览纹理上
    private void openCamera() {
        mCamera = Camera.open();
        try {
            mCamera.setPreviewTexture(mCameraTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 暂停时相机已交还，回来时重新打开
        if (mCamera == null) {
            openCamera();
        }
        // The camera preview starts before the recorder's preview, and onPause stops them in the
        // reverse order.
        mCamera.startPreview();
        mRecorder.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRecorder.stopPreview();
        mCamera.stopPreview();
        // 暂停时交还相机，别的应用才能打开它
        mCamera.release();
        mCamera = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A retriever exists only after done was tapped, hence the null check.
        if (mRetriever != null) {
            mRetriever.stop();
            try {
                mRetriever.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The recorder and the texture are released only here, since onPause keeps them for the
        // next resume.
        mRecorder.close();
        mCameraTexture.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑器合成完成，把结果交回给启动录制的界面
        if (requestCode == REQUEST_EDITOR && resultCode == 112) {
            // Any other result, such as backing out of the editor, leaves the user on the recorder
            // with the clip still usable.
            setResult(112, data);
            finish();
        }
    }

    /********************************************
     * IRecorderCallback（在录像机的工作线程回调）
     **********************************************/
    @Override
    public void onRecorderError(IRecorder recorder, String err) {
        Log.e("MIBEREN", err);
    }

    @Override
    public void onPreviewStarted(IRecorder recorder) {
    }

    @Override
    public void onPreviewStoped(IRecorder recorder) {
    }

    @Override
    public void onRecordingStart(IRecorder recorder) {
    }

    @Override
    public void onRecordingFinish(IRecorder recorder, final String path) {
        // Callbacks arrive on the recorder's worker thread; posting through a view moves the write
        // to the main thread, where the click handlers read it.
        mRecordTime.post(new Runnable() {
            @Override
            public void run() {
                mVideoPath = path;
            }
        });
    }

    @Override
    public void onRecordingFrame(IRecorder recorder, float time) {
        // Time is in seconds and truncated, so 75.6 becomes 75 and shows as 01:15.
        final int pro = (int) time;
        mRecordTime.post(new Runnable() {
            @Override
            public void run() {
                mRecordTime.setText(String.format("%02d:%02d", pro / 60, pro % 60));
            }
        });
    }

    @Override
    public void onPreviewSizeChange(IRecorder recorder, int width, int height) {
    }

    @Override
    public void onVideoSizeChanged(IRecorder recorder, int width, int height) {
    }

    /********************************************
     * IRetrieverCallback（在截图线程回调）
     **********************************************/
    @Override
    public void onReceiveBegin(IRetriever retriever) {
    }

    @Override
    public void onReceiveBitmap(IRetriever retriever, Bitmap bitmap, float fTicks, int index) {
        // Runs on the retriever's thread; the index decides the slot, so the array keeps frame
        // order.
        mVideoThumbanil[index] = VideoComposActivity.bitmap2File(bitmap, "image" + index);
    }

    @Override
    public void onReceiveComplete(IRetriever retriever) {
        mRecordTime.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread because dismissing the dialog and finishing must run
                // there; the answer carries whatever paths were gathered.
                mProgressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("video", mVideoPath);
                intent.putExtra("thum", mVideoThumbanil);
                intent.putExtra("duration", mVideoDuration);
                // The clip counts as landscape only when its width exceeds its height; equal sides
                // give 2.
                intent.putExtra("videoproportion", mVideoWidth > mVideoHeight ? 1 : 2);
                setResult(112, intent);
                finish();
            }
        });
    }
}

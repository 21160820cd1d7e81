/*
 * Main editor screen whose static fields are shared state: the clip and filter screens write the
 * clip list and sFilter directly, and the dubbing screen is started with isGoMusic set. onCreate
 * resets the audio, music and filter state but not the clip list. The filter strip, the cover
 * preview and the clip filter screen all go through filter(index). Next gathers each clip's video
 * path in list order for the compose screen, and the compose reply with code 1234 is forwarded
 * upward as 112.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.video.adapter.FilterRecycleViewAdapter;
import com.velnotia.video.model.MAddAudio;
import com.velnotia.video.model.MVideoEditor;
import com.velnotia.video.utils.ProcessorUtils;
import com.velnotia.xpai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述： 视频编辑器主界面。持有正在编辑的片段和添加的配音/音乐，打开片段编辑、字幕、配音、音乐
 * 界面，滤镜条在本界面；"下一步"交给合成界面，合成的结果（1234）以 112 交回录制界面。
 */
public class VideoEditorActivity extends Activity {

    /**
     * Ordered clip list used by reference from VideoEditingActivity and VideoFilterActivity;
     * onCreate never clears it, so its contents are whatever was there before this screen opened.
     */
    public static List<MVideoEditor> sMVideoEditors = new ArrayList<>();
    /**
     * Reset with mMusicPath in every onCreate; isGoMusic is not reset there and is set by
     * whichever button is pressed instead.
     */
    public static MAddAudio sMAddAudio = new MAddAudio();
    public static boolean isAddAudio = false;
    public static boolean isAddMusic = false;
    /**
     * true 时配音界面按选择音乐工作，false 时按录制配音工作
     */
    public static boolean isGoMusic = false;
    public static String mMusicPath;

    /**
     * 当前滤镜（0为原图），片段滤镜界面也读写它
     */
    static int sFilter = 0;

    private static final int REQUEST_COMPOS = 1234;
    /**
     * The position in this array is the index passed to filter(); 0 leaves the colours unchanged.
     */
    private static final String[] FILTER_NAMES = {"原图", "黑白", "暖色", "冷色", "怀旧", "明亮"};

    private ImageView mEditorCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which is why the order here
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_editor);
        // 每次进入编辑器都从原声、原图开始
        sMAddAudio = new MAddAudio();
        isAddAudio = false;
        isAddMusic = false;
        mMusicPath = null;
        sFilter = 0;
        ProcessorUtils.getInstance(this).reset();
        initViews();
    }

    private void initViews() {
        mEditorCover = (ImageView) findViewById(R.id.editor_cover);

        RecyclerView filterRv = (RecyclerView) findViewById(R.id.editor_filter);
        filterRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        FilterRecycleViewAdapter filterAdapter = new FilterRecycleViewAdapter(this);
        filterAdapter.setDatas(Arrays.asList(FILTER_NAMES));
        filterRv.setAdapter(filterAdapter);

        findViewById(R.id.editor_clip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoEditorActivity.this, VideoEditingActivity.class));
            }
        });
        findViewById(R.id.editor_caption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoEditorActivity.this, VideoCaptionActivity.class));
            }
        });
        // Both buttons open VideoDubbingActivity; only the flag written just before startActivity
        // tells the two modes apart.
        findViewById(R.id.editor_dubbing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoMusic = false;
                startActivity(new Intent(VideoEditorActivity.this, VideoDubbingActivity.class));
            }
        });
        findViewById(R.id.editor_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoMusic = true;
                startActivity(new Intent(VideoEditorActivity.this, VideoDubbingActivity.class));
            }
        });
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compose receives only the file paths, under "path", one per clip in list order:
                // three clips give a three-element list.
                ArrayList<String> paths = new ArrayList<>();
                for (MVideoEditor editor : sMVideoEditors) {
                    paths.add(editor.getVideoPath());
                }
                Intent intent = new Intent(VideoEditorActivity.this, VideoComposActivity.class);
                intent.putStringArrayListExtra("path", paths);
                // Request code 1234 lets onActivityResult recognise the compose reply.
                startActivityForResult(intent, REQUEST_COMPOS);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 片段可能在片段编辑界面被改动，封面取当前第一段
        mEditorCover.setImageBitmap(sMVideoEditors.isEmpty() ? null : sMVideoEditors.get(0).getCover());
        // Re-applied here because the clip filter screen writes sFilter directly while this screen
        // is paused.
        mEditorCover.setColorFilter(filter(sFilter));
    }

    /**
     * 滤镜条点击：预览换成所选滤镜
     */
    public void changeFilter(int index) {
        sFilter = index;
        mEditorCover.setColorFilter(filter(index));
    }

    /**
     * Starts from an identity matrix and changes it only for indices 1 to 5, so 0 or any other
     * index yields a filter that leaves colours as they are. The setScale factors are per channel:
     * warm (2) scales red by 1.1 and blue by 0.85 and cold (3) the reverse, so a pixel (200, 150,
     * 200) becomes (220, 150, 170) under warm.
     */
    static ColorMatrixColorFilter filter(int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                matrix.setScale(1.1f, 1f, 0.85f, 1f);
                break;
            case 3:
                matrix.setScale(0.85f, 1f, 1.1f, 1f);
                break;
            case 4:
                // Row-major 4 x 5 matrix, each output channel a weighted sum of the input R, G and
                // B: a grey (100, 100, 100) gets red 0.393*100 + 0.769*100 + 0.189*100 = 135.1.
                matrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 5:
                // The fifth column of each row is an offset added to that channel, so R, G and B
                // each gain 40 and alpha is kept: (250, 100, 0) becomes (255 after clamping, 140,
                // 40).
                matrix.set(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0});
                break;
        }
        return new ColorMatrixColorFilter(matrix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 合成界面以 1234 结束，它的结果（video/thum/duration/videoproportion）以 112 交回
        if (requestCode == REQUEST_COMPOS && resultCode == 1234) {
            // Any other result code, including a cancel, leaves the editor open.
            setResult(112, data);
            finish();
        }
    }
}

/*
 * Edits the shared clip list VideoEditorActivity.sMVideoEditors in place and shows it in a
 * ListView, so the editor sees the changes when it resumes. Adding a local video goes from the
 * system picker through onActivityResult to clipOf, which builds a clip from the file's metadata,
 * and the clip is inserted just after mCurrentPosition.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotia.video.adapter.ItemLvVideoEditingActivityAdapter;
import com.velnotia.video.model.MVideoEditor;
import com.velnotia.video.utils.FileUtils;
import com.velnotia.xpai.R;

import java.io.IOException;

/**
 * 类描述： 片段列表编辑（复制、删除、添加本地视频、滤镜），直接修改 VideoEditorActivity.sMVideoEditors
 */
public class VideoEditingActivity extends Activity {

    /**
     * 最近一次点击的片段序号（列表的按钮在处理前写入）
     */
    public static int mCurrentPosition = 0;

    private static final int REQUEST_VIDEO = 10;

    private ItemLvVideoEditingActivityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_editing);
        ListView listView = (ListView) findViewById(R.id.editing_list);
        mAdapter = new ItemLvVideoEditingActivityAdapter(this);
        mAdapter.setObjects(VideoEditorActivity.sMVideoEditors);
        listView.setAdapter(mAdapter);
        ((TextView) findViewById(R.id.tv_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 从本地选择一段视频，加在当前片段之后
     */
    public void openVideoFromPath() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // The picker's answer comes back to onActivityResult under request code 10.
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null) {
            // A null path adds nothing and leaves the list as it was.
            String path = FileUtils.getPhotoPathFromContentUri(this, data.getData());
            if (path != null) {
                // Clamped to the list size so a stale position still inserts at the end: with 3
                // clips and mCurrentPosition 5, min(6, 3) = 3 appends.
                int index = Math.min(mCurrentPosition + 1, VideoEditorActivity.sMVideoEditors.size());
                VideoEditorActivity.sMVideoEditors.add(index, clipOf(path));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 由视频文件生成一个完整片段：从0秒开始，长度取整秒，封面取一帧
     */
    static MVideoEditor clipOf(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        // Duration metadata is in milliseconds and integer division truncates, so a 12,800 ms file
        // gives 12 seconds and anything shorter than one second gives 0.
        int seconds = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        Bitmap cover = retr.getFrameAtTime();
        // release declares IOException, so the call needs the try; a failure is only printed and
        // the clip is still returned.
        try {
            retr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new MVideoEditor(path, path, 0, seconds, cover);
    }
}

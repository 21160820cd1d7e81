/*
 * Shows the cover of the clip at the "position" extra, tinted with the current
 * VideoEditorActivity.sFilter, above a row of six thumbnails. Each tap writes its index straight
 * into sFilter and re-tints the preview, so Done only closes the screen; the editor reapplies the
 * stored value in its onResume.
 */
package com.velnotia.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;

/**
 * 类描述： 片段滤镜：以 "position" 片段的封面预览六种滤镜，所选滤镜回到编辑器主界面
 */
public class VideoFilterActivity extends Activity {

    /**
     * Array order is the filter index: thumbnail i sets sFilter to i.
     */
    private int[] drawable = {R.mipmap.video_filter_00, R.mipmap.video_filter_01, R.mipmap.video_filter_02,
            R.mipmap.video_filter_03, R.mipmap.video_filter_04, R.mipmap.video_filter_05};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_filter);
        final ImageView cover = (ImageView) findViewById(R.id.filter_cover);
        int position = getIntent().getIntExtra("position", 0);
        // Position defaults to 0; an index outside sMVideoEditors throws here.
        cover.setImageBitmap(VideoEditorActivity.sMVideoEditors.get(position).getCover());
        cover.setColorFilter(VideoEditorActivity.filter(VideoEditorActivity.sFilter));

        LinearLayout content = (LinearLayout) findViewById(R.id.filter_content);
        for (int i = 0; i < drawable.length; i++) {
            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int index = i;
            ImageView image = new ImageView(this);
            image.setImageResource(drawable[i]);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoEditorActivity.sFilter = index;
                    cover.setColorFilter(VideoEditorActivity.filter(index));
                }
            });
            // Width 0 with weight 1 gives each thumbnail an equal share of the row.
            content.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        ((TextView) findViewById(R.id.tv_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

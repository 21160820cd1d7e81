/*
 * Lists video clips, each row showing its cover and a set of action buttons whose tags carry the
 * row position. A tap first stores that position in VideoEditingActivity.mCurrentPosition, then
 * acts by view id: the filter button opens VideoFilterActivity with a "position" extra, copy
 * duplicates the clip in place, delete removes it, and add asks the hosting VideoEditingActivity
 * to open another video. Copy and delete edit the list given to setObjects and refresh the rows.
 * copyFile is a standalone static helper that streams one file's bytes into another.
 */
package com.velnotia.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.video.activity.VideoEditingActivity;
import com.velnotia.video.activity.VideoFilterActivity;
import com.velnotia.video.model.MVideoEditor;
import com.velnotia.xpai.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ItemLvVideoEditingActivityAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 until setObjects is called.
     */
    private List<MVideoEditor> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ItemLvVideoEditingActivityAdapter(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    public void setObjects(List<MVideoEditor> objects) {
        // Only the reference is stored, so copy and delete change the caller's list as well.
        this.objects = objects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }


    @Override
    public MVideoEditor getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts whenever a clip is copied or deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only for a fresh row; recycled rows reuse the one stored in their
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lv_video_editor_activity, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // 复用的视图也要更新为当前的position
        ((ViewHolder) convertView.getTag()).position = position;
        this.initializeViews(this.getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(MVideoEditor object, ViewHolder holder) {
        // With no cover the image view is left as is, so a recycled row keeps the bitmap it
        // already shows.
        if (object.getCover() != null) {
            holder.mImageCoverVideoEditor.setImageBitmap(object.getCover());
        }
        holder.mClipVideoEditor.setOnClickListener(this);
        // Tags are rewritten on every bind because a recycled row may now stand for a different
        // position.
        holder.mClipVideoEditor.setTag(holder.position);//设置每个button的tag为position
        holder.mCopyVideoEditor.setOnClickListener(this);
        holder.mCopyVideoEditor.setTag(holder.position);
        holder.mSegmentationVideoEditor.setOnClickListener(this);
        holder.mSegmentationVideoEditor.setTag(holder.position);
        holder.mShanchuVideoEditor.setOnClickListener(this);
        holder.mShanchuVideoEditor.setTag(holder.position);
        holder.mAddVideoEditor.setOnClickListener(this);
        holder.mAddVideoEditor.setTag(holder.position);
        holder.mFilterVideoEditor.setOnClickListener(this);
        holder.mFilterVideoEditor.setTag(holder.position);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();//获取到点击的button的tag 即position
        VideoEditingActivity.mCurrentPosition = position;
        switch (v.getId()) {
            case R.id.filter_video_editor:
                Intent intent1 = new Intent(mContext, VideoFilterActivity.class);
                intent1.putExtra("position", position);
                mContext.startActivity(intent1);
                break;
            case R.id.copy_video_editor:
                // Inserts the same instance again at position, pushing the original one place
                // down; for example [A, B] copied at 1 becomes [A, B, B] with both B entries the
                // same object.
                objects.add(position,objects.get(position));
                notifyDataSetChanged();
                break;
            case R.id.shanchu_video_editor:
                // remove(Object) drops the first element equal to the one at position, so after a
                // copy the earlier of two duplicates goes.
                objects.remove(objects.get(position));
                notifyDataSetChanged();
                break;
            case R.id.add_video_editor:
                ((VideoEditingActivity) mContext).openVideoFromPath();
                break;
        }
    }


    /**
     * Reads the source in 5120-byte chunks until read returns -1, writing exactly len bytes each
     * time; FileOutputStream creates or truncates the target, and any open or I/O failure is
     * thrown as IOException.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        FileInputStream input = new FileInputStream(sourceFile);
        BufferedInputStream inBuff = new BufferedInputStream(input);

        // 新建文件输出流并对它进行缓冲
        FileOutputStream output = new FileOutputStream(targetFile);
        BufferedOutputStream outBuff = new BufferedOutputStream(output);

        // 缓冲数组
        byte[] b = new byte[1024 * 5];
        int len;
        while ((len = inBuff.read(b)) != -1) {
            outBuff.write(b, 0, len);
        }
        // 刷新此缓冲的输出流
        outBuff.flush();
        // 关闭流
        inBuff.close();
        // Closing the buffered streams also closes the file streams beneath them.
        outBuff.close();
        output.close();
        input.close();

    }



    /**
     * Caches the row's views, found once per inflated row; position is reset by getView on every
     * bind.
     */
    protected class ViewHolder {
        private int position;
        private ImageView mImageCoverVideoEditor;
        private TextView mFilterVideoEditor;
        private TextView mClipVideoEditor;
        private TextView mSegmentationVideoEditor;
        private TextView mCopyVideoEditor;
        private TextView mShanchuVideoEditor;
        private ImageView mAddVideoEditor;

        public ViewHolder(View view) {
            this.mImageCoverVideoEditor = (ImageView) view.findViewById(R.id.image_cover_video_editor);
            this.mFilterVideoEditor = (TextView) view.findViewById(R.id.filter_video_editor);
            this.mClipVideoEditor = (TextView) view.findViewById(R.id.clip_video_editor);
            this.mSegmentationVideoEditor = (TextView) view.findViewById(R.id.segmentation_video_editor);
            this.mCopyVideoEditor = (TextView) view.findViewById(R.id.copy_video_editor);
            this.mShanchuVideoEditor = (TextView) view.findViewById(R.id.shanchu_video_editor);
            this.mAddVideoEditor = (ImageView) view.findViewById(R.id.add_video_editor);
        }

    }
}

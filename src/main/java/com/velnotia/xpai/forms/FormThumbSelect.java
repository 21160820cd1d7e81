/*
 * Lets the user choose a cover image for a draft, crop it to a fixed 16:9 frame and send the
 * cropped bitmap back with REQ_C_BACK. onCreate fills a horizontal list with the draft's thumbnail
 * paths and loads the draft's current thumbnail into the crop view. Tapping a thumbnail, or
 * picking a gallery photo through onActivityResult, replaces the crop view's image. Every decode
 * shares the half-size options, and every decoded bitmap goes through getBitmap to reach screen
 * width. getBitmap reads mContext, so onCreate must run before any image is loaded.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotia.xpai.CropImageView.CropImageView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.PickUriUtils;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MDraft;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormThumbSelect extends NForm implements View.OnClickListener {


    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.CropImageView)
    CropImageView cImageView;
    MDraft draft;

    Context mContext;

    /**
     * Shared by every decode in this form. inSampleSize is set to 2 in onCreate, so a 1920x1080
     * file decodes to 960x540.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();

    /**
     * Holds the scaled bitmap from the latest thumbnail tap so that onDestory can recycle it.
     */
    Bitmap bitMap = null;

    /**
     * Holds the raw decoded bitmap from the latest thumbnail tap, also recycled in onDestory.
     */
    Bitmap img = null;
    int index;

    @Override
    public void onCreate(Context context, Object data) {
        setView(context, R.layout.form_thumbnil_select);
        // Injection looks up views inside getView(), so it must follow setView; recyclerview and
        // cImageView are null until it runs.
        x.view().inject(this, getView());
        mContext = context;
        setLeftIcon(R.mipmap.btn_back);
        setRightIcon(R.mipmap.tb_tribe_save);
        setTitle("编辑封面");
        options.inSampleSize = 2;
        draft = (MDraft) data;
        // reverseLayout is true, so position 0 sits at the right end of the horizontal strip.
        recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        recyclerview.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setPadding(2, 2, 2, 2);
                int w = UIUtil.dip2px(parent.getContext(), 100);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
                return new ImageHolder(imageView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageHolder mHolder = (ImageHolder) holder;
                // The tag carries the position so onClick can look up which thumbnail path to
                // decode.
                mHolder.imageView.setTag(position);
                x.image().bind(mHolder.imageView, draft.getThumbnils()[position]);
                // These ImageViews are created in code and have no id, so their taps reach
                // onClick's default branch.
                mHolder.imageView.setOnClickListener(FormThumbSelect.this);
            }

            @Override
            public int getItemCount() {
                return draft.getThumbnils().length;
            }
        });
        // Scrolls the strip to the draft's currently chosen thumbnail.
        recyclerview.scrollToPosition(draft.thumbnil_index);
        ImageOptions imageOptions = new ImageOptions
                .Builder()
                .setUseMemCache(false)
                .build();
        // Decodes the current thumbnail at half size and scales it to screen width before it is
        // shown under the 16:9 crop frame.
        Bitmap img = BitmapFactory.decodeFile(draft.getThumbnils()[draft.thumbnil_index], this.options);
        cImageView.setImageBitmap(getBitmap(img));
        cImageView.setFixedAspectRatio(true);
        cImageView.setAspectRatio(16, 9);
        cImageView.setGuidelines(2);
    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Asks the picker to also return the image as a bitmap in the "data" extra.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    private static final int PHOTO_PICKED_WITH_DATA = 10002;
    private File picture;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current image in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PICKED_WITH_DATA:
                    // Some pickers return only a URI, so when no bitmap comes back the URI is
                    // resolved to a file path and decoded. If both fail, photo stays null and the
                    // crop view is unchanged.
                    Bitmap photo = data.getParcelableExtra("data");
                    if (photo == null) {
                        try {
                            photo = BitmapFactory.decodeFile(PickUriUtils.getPath(getView().getContext(), data.getData()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (photo != null) {
                        // The picked image is written to the cache directory and decoded again, so
                        // it gets the same half-size sampling as the thumbnails.
                        picture = new File(RP.LocalInfo.cache_path, RP.Utils.getTimeHH(new Date()) + "temp.png");
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(picture);
                            // PNG is lossless, so the quality value 80 is ignored.
                            photo.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            // The stream is closed before the file is decoded, so that the whole
                            // image has been written.
                            fos.close();
                            Bitmap img = BitmapFactory.decodeFile(picture.getAbsolutePath(), options);
                            cImageView.setImageBitmap(getBitmap(img));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (img != null)
            img.recycle();
        if (bitMap != null)
            bitMap.recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                // Sending null returns without a selection.
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.topbar_btn_right: {
                // The crop region is shown in place and sent as the result object of REQ_C_BACK.
                Bitmap bitmap = cImageView.getCroppedImage();
                cImageView.setImageBitmap(bitmap);
                sendMessage(Event.REQ_C_BACK, bitmap);
            }
            break;
            case R.id.board:
                selectPicture();
                break;
            default:
                // Views without a matching id are treated as thumbnails only if they are
                // ImageViews.
                if (v instanceof ImageView) {
                    index = (Integer) v.getTag();
                    img = BitmapFactory.decodeFile(draft.getThumbnils()[index], options);
                    bitMap = getBitmap(img);
                    cImageView.setImageBitmap(bitMap);
                    // The crop settings are applied again after each new image is set.
                    cImageView.setFixedAspectRatio(true);
                    cImageView.setAspectRatio(16, 9);
                    cImageView.setGuidelines(2);
                }
                break;
        }
    }

    /**
     * Scales a bitmap narrower than the display up to the display width, keeping its aspect ratio,
     * and returns null for null input. For example, on a 1080-pixel screen a 540x304 bitmap gets
     * scale 2.0 and becomes 1080x608. Bitmaps at least as wide as the screen keep scale 1.
     */
    public Bitmap getBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        float scaleWidth = 1;
        float scaleHeight = 1;
        if (bitmap.getWidth() < width) {
            scaleWidth = (float) width / bitmap.getWidth();
            scaleHeight = scaleWidth;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is enabled, so upscaled pixels are smoothed rather than blocky.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}

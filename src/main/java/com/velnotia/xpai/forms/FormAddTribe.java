/*
 * Form for creating a tribe. The user enters a name and an introduction, chooses whether uploads
 * are allowed with a checkbox, and picks a cover image from the camera or the gallery. The chosen
 * image returns through onActivityResult, is saved as a PNG in the cache directory, and is shown
 * in place of the add button. The create button validates the fields and sends an MTribe carrying
 * that file as REQ_CREATE_TRIBE_REQUEST. onMessage handles the success or failure reply; on
 * success it stores the returned id and goes back, passing the tribe.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.PickUriUtils;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.views.SheetDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormAddTribe extends NForm implements View.OnClickListener {

    /**
     * Request codes used to tell results apart in onActivityResult; the crop step after a camera
     * shot reuses PHOTO_PICKED_WITH_DATA, so both sources end in the same save code.
     */
    private static final int CAMERA_WITH_DATA = 10001;
    private static final int PHOTO_PICKED_WITH_DATA = 10002;
    private MTribe mTribe;
    /**
     * The saved PNG cover; it stays null until an image has been processed, and creation is
     * refused while it is null.
     */
    private File picture;
    /**
     * Target file for the camera app's full-size photo, set in btnTakePic and checked when the
     * camera returns.
     */
    private File cameraFile;
    private Context context;
    @ViewInject(R.id.add_tribe)
    private ImageButton add_tribe;
    @ViewInject(R.id.tribe_img)
    private ImageView tribeImg;
    @ViewInject(R.id.tribe_name)
    private EditText tribeName;
    @ViewInject(R.id.tribe_introduction)
    private EditText introduction;
    @ViewInject(R.id.addimg)
    private RelativeLayout addimg;
    @ViewInject(R.id.createbutton)
    private Button createButon;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.checkbox)
    CheckBox checkBox;
    /**
     * Upper bound on the tribe name length, read once from server parameters in onCreate and used
     * both in the hint and in validation.
     */
    private int mTribeNameMaxLength;

    @Override
    public void onCreate(Context context, Object p) {
        this.context = context;
        setView(context, R.layout.add_tribe);
        setFormType(FormType.ONLY_ONE);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("创建部落");
        setRightIcon(R.mipmap.tb_btn_add);
        x.view().inject(this, getView());
        mTribeNameMaxLength = RP.ServerInfo.parametersetting.tribeNameMaxLen;
        tribeName.setHint("请输入" + mTribeNameMaxLength + "字以内的部落名字");
        // Routes clicks on the create button and on all four cover-image views to onClick.
        monitor();

    }

    private void monitor() {
        createButon.setOnClickListener(this);
        addimg.setOnClickListener(this);
        add_tribe.setOnClickListener(this);
        textView.setOnClickListener(this);
        tribeImg.setOnClickListener(this);
    }

    public void btnTakePic() //调用相机拍照
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo always goes to the same cache file, so each new shot overwrites the previous
        // one.
        cameraFile = new File(RP.LocalInfo.cache_path, "trible.jpg");
        // EXTRA_OUTPUT makes the camera write the full image to cameraFile rather than return a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // return-data asks the picker to put a Bitmap in the "data" extra; when a picker does not,
        // onActivityResult falls back to decoding the file behind the returned URI.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onPush(boolean first) {
        // Sets the form type to ONLY_TOP on every push, replacing the ONLY_ONE set in onCreate.
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four image-related views open the same sheet, with a camera choice and a gallery
            // choice.
            case R.id.addimg:
            case R.id.textView:
            case R.id.tribe_img:
            case R.id.add_tribe:
                new SheetDialogView(getView().getContext())
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照上传", SheetDialogView.SheetItemColor.Orange,
                                new SheetDialogView.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        btnTakePic();
                                    }
                                })
                        .addSheetItem("手机相册上传", SheetDialogView.SheetItemColor.Orange,
                                new SheetDialogView.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        selectPicture();
                                    }
                                }).show();
                break;
            // The right top-bar icon and the create button both submit.
            case R.id.topbar_btn_right:
            case R.id.createbutton:
                // Rejects an empty name or one longer than the maximum; for example, with a
                // maximum of 10, an 11-character name shows the toast. Length counts UTF-16 chars
                // before emoji are filtered.
                if (tribeName.getText().toString().equals("") || tribeName.getText().toString().length() < 1 || tribeName.getText().toString().length() > mTribeNameMaxLength) {
                    sendMessage(Event.SYS_TOAST, "请输入" + mTribeNameMaxLength + "字以内的内容");
                } else if (introduction.getText().toString().equals("") || introduction.getText().toString().length() < 1 || introduction.getText().toString().length() > 50) {
                    sendMessage(Event.SYS_TOAST, R.string.shequ_introduction);
                } else if (picture != null) {
                    mTribe = new MTribe();
                    // Emoji are stripped after validation, so the length check ran on the
                    // unfiltered text.
                    mTribe.setTribe_name(EmojiUtil.filterEmoji(tribeName.getText().toString()));
                    // The checks above already require a non-empty introduction, so this branch
                    // always runs here.
                    if (!introduction.getText().toString().equals("") || introduction.getText().toString().length() > 1) {
                        mTribe.setIntroduction(EmojiUtil.filterEmoji(introduction.getText().toString()));
                    }
                    if (checkBox.isChecked()) {
                        mTribe.isallowupload = 1;
                    } else {
                        mTribe.isallowupload = 0;
                    }
                    mTribe.setTribePicFile(picture);
                    mTribe.setPic_path(picture.getAbsolutePath());
                    mTribe.setContext(context);
                    // mTribe is kept in the field, because the success reply writes the new id
                    // into this same object.
                    sendMessage(Event.REQ_CREATE_TRIBE_REQUEST, mTribe);
                } else {
                    sendMessage(Event.SYS_TOAST, "请上传部落封面");
                }
                break;
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    @Override
    public boolean onMessage(Event event, Object p) {
        boolean ret = true;
        switch (event) {
            case REQ_CREATE_TRIBE_REQUEST_SUCCESS:
                MessageCenter.sendMessage(Event.SYS_TOAST, "部落创建成功");
                sendMessage(Event.SYS_LOADING_HIDE, null);
                // On success p is the new tribe id as a String; parseInt throws if it is not
                // numeric.
                mTribe.setTribe_id(Integer.parseInt((String) p));
                // Goes back and hands the completed tribe, with its id, to the previous form.
                sendMessage(Event.REQ_C_BACK, mTribe);
                break;
            case REQ_CREATE_TRIBE_REQUEST_FAIL:
                sendMessage(Event.SYS_LOADING_HIDE, null);
                // On failure p is the error text shown in the toast.
                MessageCenter.sendMessage(Event.SYS_TOAST, (String) p);
                break;
            default:
                // Other events are reported as not handled.
                ret = false;
        }
        return ret;
    }

    /**
     * Kept as a field so onDestory can recycle the last picked bitmap.
     */
    Bitmap photo1 = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves picture unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // A camera result is not saved directly. It launches a 1:1 crop at 320x320
                    // that returns the bitmap in "data", and that result comes back under
                    // PHOTO_PICKED_WITH_DATA.
                    if (cameraFile != null && cameraFile.exists()) {// 判断文件是否在
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);// 裁剪框比例
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 320);// 输出图片大小
                        intent.putExtra("outputY", 320);
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:// 相册
                    // Takes the bitmap from the "data" extra first, and falls back to decoding the
                    // file path that PickUriUtils resolves from the URI; a decode failure is only
                    // printed, so photo1 stays null.
                    photo1 = data.getParcelableExtra("data");
                    if (photo1 == null) {
                        try {
                            photo1 = BitmapFactory.decodeFile(PickUriUtils.getPath(getView().getContext(), data.getData()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (photo1 != null) {
                        // picture is reassigned to a new cache file named from the current time
                        // via RP.Utils.getTimeHH; create uploads whatever file picture points to
                        // last.
                        picture = new File(RP.LocalInfo.cache_path, RP.Utils.getTimeHH(new Date()) + "temp.png");
                        try {
                            FileOutputStream fos = new FileOutputStream(picture);
                            // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
                            photo1.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            fos.close();
                            ImageOptions io = new ImageOptions.Builder().setCircular(false).build();
                            // Hides the add button and its prompt text, and shows the saved image
                            // in tribeImg instead.
                            add_tribe.setVisibility(View.GONE);
                            tribeImg.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            x.image().bind(tribeImg, picture.getAbsolutePath(), io);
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
        // The isRecycled check prevents recycling the same bitmap twice.
        if (this.photo1 != null && !this.photo1.isRecycled()) {
            this.photo1.recycle();
            this.photo1 = null;
        }
    }
}

/*
 * Lets the user edit an existing tribe's name, introduction, upload permission and picture, then
 * sends the edited MTribe as a revise request. onCreate fills the fields from the MUserTribeVideo
 * passed in. The picture sheet starts either the camera or a gallery pick, and onActivityResult
 * saves the returned bitmap to a cache file held in picture. The right top-bar button checks the
 * inputs, builds mMTribe and sends REQ_REVISEADDTRIBE_INFO. On the success event the local picture
 * path is written into mMTribe, which is then broadcast with REQ_C_BACK.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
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
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MUserTribeVideo;
import com.velnotia.xpai.views.SheetDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 修改部落页面
 *
 */
public class FormReviseTribe extends NForm implements View.OnClickListener {

    @ViewInject(R.id.tribe_img)
    private ImageView tribeImg;// 部落图片
    @ViewInject(R.id.tribe_name)
    private EditText tribeName;// 部落别名
    @ViewInject(R.id.tribe_introduction)
    private EditText introduction; // 简介
    @ViewInject(R.id.createbutton)
    private Button createButon;
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.textView1)
    private TextView textView1;
    @ViewInject(R.id.add_tribe)
    private ImageButton add_tribe;
    /**
     * Mirrors the tribe's isallowupload flag: checked means 1, unchecked means 0, both when
     * loading and when saving.
     */
    @ViewInject(R.id.checkbox)
    CheckBox checkBox;

    @ViewInject(R.id.addimg)
    private RelativeLayout addimg;// 选择图片

    /**
     * 拍摄部落图片标记
     */
    private static final int CAMERA_WITH_DATA = 10001;

    /**
     * 获取本地部落图片标记
     */
    private static final int PHOTO_PICKED_WITH_DATA = 10002;

    /**
     * Tribe being edited, passed in as the onCreate value; it supplies the initial field values,
     * the tribe id and the old picture path.
     */
    MUserTribeVideo mtinfo;

    /**
     * 图片路径
     */
    private File picture;
    /**
     * True only after a new image was written and shown; the success handler checks it and resets
     * it.
     */
    private boolean flag = false;
    /**
     * Fixed cache path the camera writes to, so each new photo overwrites the previous one.
     */
    private File cameraFile;

    /**
     * Rebuilt on every save press and kept so the success handler can return the same object.
     */
    private MTribe mMTribe;
    private Context context;

    private int mTribeNameMaxLength;

    @Override
    public void onCreate(Context context, Object value) {
        this.context = context;
        // setView must run before inject, because inject binds the annotated fields against
        // getView().
        setView(context, R.layout.add_tribe);
        setFormType(FormType.ONLY_ONE);
        x.view().inject(this, getView());

        // The value must be a MUserTribeVideo; initData reads it straight away.
        mtinfo = (MUserTribeVideo) value;

        setTitle("修改部落信息");
        setLeftIcon(R.mipmap.btn_back);
        setRightIcon(R.mipmap.tb_tribe_save);

        // Both calls need the injected views, so they must follow the inject step.
        monitor();
        initData();
        //请输入****字以内的部落名字
        mTribeNameMaxLength = RP.ServerInfo.parametersetting.tribeNameMaxLen;
        tribeName.setHint("请输入" + mTribeNameMaxLength + "字以内的部落名字");
    }

    /**
     * 初始化界面数据
     */
    public void initData() {
        introduction.setText(mtinfo.getIntroduction());
        tribeName.setText(mtinfo.getTribe_name());
        // A non-empty picture path swaps the add button and its label for the image. An empty
        // string keeps the add layout. equals is called on the value, so it must not be null.
        if (!mtinfo.getTribe_pic().equals("")) {
            add_tribe.setVisibility(View.GONE);
            tribeImg.setVisibility(View.VISIBLE);
            textView1.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

        }
        // Only the value 1 checks the box; any other value leaves it unchecked.
        if (mtinfo.isallowupload == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // The bind runs even for an empty path, in which case the image view may still be hidden.
        x.image().bind(tribeImg, mtinfo.getTribe_pic());
    }

    private void monitor() {
        createButon.setOnClickListener(this);
        addimg.setOnClickListener(this);
    }

    /**
     * 拍照选择部落图片
     */
    public void btnTakePic() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = new File(RP.LocalInfo.cache_path, "trible.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // The result returns to onActivityResult under CAMERA_WITH_DATA, which then starts the
        // crop step.
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 选择本地选择部落图片
     */
    private void selectPicture() {
        // The extras ask for a 1:1 crop scaled to 320x320 and for the bitmap to come back in the
        // "data" extra, which is where onActivityResult reads it.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onPush(boolean fromback) {
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:// 返回
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.addimg:// 修改照片
                // Two sheet entries: the first opens the camera, the second the gallery. Both
                // results end in onActivityResult.
                new SheetDialogView(getView().getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照上传", SheetDialogView.SheetItemColor.Orange, new SheetDialogView.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                btnTakePic();
                            }
                        }).addSheetItem("手机相册上传", SheetDialogView.SheetItemColor.Orange, new SheetDialogView.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        selectPicture();
                    }
                }).show();
                break;
            case R.id.topbar_btn_right:// 保存修改

                // Rejects an empty name or one longer than the server limit, counted in UTF-16
                // chars before emoji filtering. With a limit of 10, an 11-character name shows the
                // toast and returns before any MTribe is built.
                if (tribeName.getText().toString().equals("")
                        || tribeName.getText().toString().length() < 1
                        || tribeName.getText().toString().length() > mTribeNameMaxLength) {
                    sendMessage(Event.SYS_TOAST, "请输入" + mTribeNameMaxLength + "字以内的部落名字");
                    return;
                }
                mMTribe = new MTribe();
                // Without a new picture, the MTribe keeps the path of the existing tribe picture.
                if (picture != null) {
                    mMTribe.setTribePicFile(picture);
                } else {
                    mMTribe.setPic_path(mtinfo.getTribe_pic());
                }

                if (checkBox.isChecked()) {
                    mMTribe.isallowupload = 1;
                } else {
                    mMTribe.isallowupload = 0;
                }

                mMTribe.setTribe_id(mtinfo.getTribe_id());
                mMTribe.setTribe_name(EmojiUtil.filterEmoji(tribeName.getText().toString()));
                // The introduction must be 1–50 chars. With 51 chars, only the toast is shown and
                // nothing is sent, although mMTribe has already been rebuilt.
                if(introduction.getText().toString().equals("")
                        || introduction.getText().toString().length() < 1
                        || introduction.getText().toString().length() > 50
                        ){
                    sendMessage(Event.SYS_TOAST, R.string.shequ_introduction);
                }else{
                    // Emoji are filtered after the length check, so the limit applies to the
                    // unfiltered text.
                    mMTribe.setIntroduction(EmojiUtil.filterEmoji(introduction.getText().toString()));
                    mMTribe.setContext(context);
                    Log.e("test", mMTribe.toString());
                    // The reply comes back through onMessage as REQ_REVISEADDTRIBE_INFO_SUCCESS or
                    // a failure event.
                    sendMessage(Event.REQ_REVISEADDTRIBE_INFO, mMTribe);

                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        // Returns true for the events handled here and false for all others.
        boolean ret = true;
        switch (event) {// 请求成功

            case REQ_REVISEADDTRIBE_INFO_SUCCESS:
                sendMessage(Event.SYS_LOADING_HIDE, null);// 关闭加载状态
                setFormType(FormType.ONLY_TOP);
                // Replaces the path with the local file only when a new image was saved this
                // session, so the caller can show the picture without reloading it.
                if (picture != null && picture.isFile() && flag) {
                    mMTribe.setPic_path(picture.getAbsolutePath());
                    flag = false;
                }

                // Broadcast through MessageCenter so the form being returned to receives the
                // updated tribe.
                MessageCenter.sendMessage(Event.REQ_C_BACK, mMTribe);

                break;
            case REQ_CREATE_TRIBE_REQUEST_SUCCESS:
                sendMessage(Event.SYS_LOADING_HIDE, null);// 关闭加载状态
                sendMessage(Event.REQ_C_BACK, null);// 返回上一页
                MessageCenter.sendMessage(Event.SYS_TOAST, (String) value);// 请求数据成功
                break;

            case REQ_CREATE_TRIBE_REQUEST_FAIL:
                sendMessage(Event.SYS_LOADING_HIDE, null);// 关闭加载状态
                MessageCenter.sendMessage(Event.SYS_TOAST, (String) value);// 请求数据失败
                // The server's message is shown first, then a fixed failure toast.
                MessageCenter.sendMessage(Event.SYS_TOAST, "修改失败");
                break;
            default:
                ret = false;
        }

        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so picture and flag keep their earlier values.
        if (resultCode == Activity.RESULT_OK) {// RESULT_OK回调

            switch (requestCode) {
                case CAMERA_WITH_DATA:// 拍照返回，进入裁剪
                    // The camera writes straight to cameraFile, and its result is sent on to the crop
                    // activity; the crop comes back under the gallery request code, so both paths
                    // are handled by one case.
                    if (cameraFile != null && cameraFile.exists()) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 320);
                        intent.putExtra("outputY", 320);
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:// 从图库或裁剪返回
                    // 读取返回的图片
                    Bitmap photo = data.getParcelableExtra("data");

                    if (photo != null) {
                        // A time-based name plus "temp.png" in the cache dir, unlike the fixed
                        // camera file.
                        picture = new File(RP.LocalInfo.cache_path, RP.Utils.getTimeHH(new Date()) + "temp.png");
                        FileOutputStream fos = null;

                        try {
                            fos = new FileOutputStream(picture);
                            // Bitmap.compress ignores the quality value for lossless PNG, so 80
                            // has no effect here.
                            photo.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            fos.close();
                            // The preview is bound with a corner radius of 10.
                            ImageOptions io = new ImageOptions.Builder().setRadius(10).build();

                            add_tribe.setVisibility(View.GONE);
                            tribeImg.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);

                            x.image().bind(tribeImg, picture.getAbsolutePath(), io);
                            // Set last, so it is true only when the write and the preview bind
                            // both finished without an exception.
                            flag = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}

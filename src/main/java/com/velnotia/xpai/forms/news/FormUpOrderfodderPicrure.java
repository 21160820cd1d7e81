/*
 * Lets the user fill up to three picture slots, upload each one to OSS, and submit the returned
 * names with a description as material for the order. Tapping an empty slot opens a sheet to take
 * a photo or pick from the gallery. onActivityResult crops camera shots first, saves the bitmap as
 * a PNG in the cache folder and shows it in the slot named by selectBtn. Uploading runs on a
 * worker thread that stores the returned image name for the slot and asks mHandler to hide that
 * slot's upload button. Submit joins the stored names with commas and sends
 * REQ_UPORDER_FODDERVIDEO; onMessage goes back when it succeeds.
 */
package com.velnotia.xpai.forms.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.OssManage;
import com.velnotia.xpai.common.PickUriUtils;
import com.velnotia.xpai.models.OssMessage;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.views.SheetDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传图片素材
 */

public class FormUpOrderfodderPicrure extends NForm {

    /**
     * Request codes for startActivityForResult. The crop step started after a camera shot also
     * uses PHOTO_PICKED_WITH_DATA, so cropped and gallery images are handled by the same branch.
     */
    private static final int CAMERA_WITH_DATA = 10001;
    private static final int PHOTO_PICKED_WITH_DATA = 10002;
    @ViewInject(R.id.btn_one)
    ImageView btn_one;
    @ViewInject(R.id.btn_two)
    ImageView btn_two;
    @ViewInject(R.id.btn_three)
    ImageView btn_three;
    @ViewInject(R.id.delete_one)
    ImageView delete_one;
    @ViewInject(R.id.delete_two)
    ImageView delete_two;
    @ViewInject(R.id.delete_three)
    ImageView delete_three;
    @ViewInject(R.id.upload_one)
    TextView upload_one;
    @ViewInject(R.id.upload_two)
    TextView upload_two;
    @ViewInject(R.id.upload_three)
    TextView upload_three;
    @ViewInject(R.id.edit_remark)
    EditText edit_remark;
    /**
     * Set only after an upload succeeds and reset to null on delete. A slot with a local picture
     * that was never uploaded stays null and is left out of the submit.
     */
    public String upOnePicString = null;
    public String upTwoPicString = null;
    public String upThreePicString = null;
    ImageOptions io = new ImageOptions.Builder().build();
    Bitmap photo1 = null;
    Context mContext;
    /**
     * Holds the camera target first, then the PNG written for the latest result; each new result
     * replaces it.
     */
    private File picture;
    private File pictureOne;
    private File pictureTwo;
    private File pictureThree;
    /**
     * True once a slot holds a saved picture. Tapping a full slot opens a large preview instead of
     * the picker.
     */
    private boolean btnOnehasPic = false, btnTwohasPic = false, btnThreehasPic = false;
    /**
     * Slot index 0 to 2, matching SELECTONE to SELECTTHREE. Slot clicks set it, and
     * onActivityResult and upLoadOSS read it. The else branches treat any other value as slot
     * three.
     */
    private int selectBtn = 0;
    private final int SELECTONE = 0;
    private final int SELECTTWO = 1;
    private final int SELECTTHREE = 2;
    Map<String, Object> params = new HashMap<>();
    SendOrder sendOrder = null;
    /**
     * Rebuilt on every submit from the slots that have an uploaded name.
     */
    List mUrlList = new ArrayList<>();
    String upLoadurl = "";
    /**
     * A no-argument Handler runs on the looper of the thread that creates this form. The upload
     * thread sends here so that button visibility changes on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the slot index of a finished upload.
            switch (msg.what) {
                case SELECTONE:
                    upload_one.setVisibility(View.GONE);
                    break;
                case SELECTTWO:
                    upload_two.setVisibility(View.GONE);
                    break;
                case SELECTTHREE:
                    upload_three.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_upfooder_picture);
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setTitle("上传图片");
        sendOrder = (SendOrder) value;
        // Kept so the submit can put it into the request params.
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.btn_one:
                // The slot is stored before the picker opens so that onActivityResult knows where
                // the image goes.
                selectBtn = 0;
                if (!btnOnehasPic) {
                    showTakepicture();
                } else {
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pictureOne.getAbsolutePath());
                }
                break;
            case R.id.delete_one:
                // Resets the slot to empty. Its uploaded name is cleared, so a later submit leaves
                // it out; pictureOne still holds the old file, but btnOnehasPic now decides what a
                // tap does.
                btnOnehasPic = false;
                delete_one.setVisibility(View.GONE);
                upload_one.setVisibility(View.GONE);
                upOnePicString = null;
                btn_one.setImageDrawable(getView().getResources().getDrawable(R.mipmap.add_bank_evidence));
                break;
            case R.id.upload_one:
                selectBtn = 0;
                // The upload thread hides the loading view on success and on failure.
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                upLoadOSS(pictureOne);
                break;
            case R.id.btn_two:
                selectBtn = 1;
                if (!btnTwohasPic) {
                    showTakepicture();
                } else {
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pictureTwo.getAbsolutePath());
                }
                break;
            case R.id.delete_two:
                delete_two.setVisibility(View.GONE);
                upload_two.setVisibility(View.GONE);
                btnTwohasPic = false;
                upTwoPicString = null;
                btn_two.setImageDrawable(getView().getResources().getDrawable(R.mipmap.add_bank_evidence));
                break;
            case R.id.upload_two:
                selectBtn = 1;
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                upLoadOSS(pictureTwo);
                break;
            case R.id.btn_three:
                selectBtn = 2;
                if (!btnThreehasPic) {
                    showTakepicture();
                } else {
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pictureThree.getAbsolutePath());
                }
                break;
            case R.id.delete_three:
                delete_three.setVisibility(View.GONE);
                upload_three.setVisibility(View.GONE);
                btnThreehasPic = false;
                upThreePicString = null;
                btn_three.setImageDrawable(getView().getResources().getDrawable(R.mipmap.add_bank_evidence));
                break;
            case R.id.upload_three:
                selectBtn = 2;
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                upLoadOSS(pictureThree);
                break;
            case R.id.btn_submit:
                // start from an empty list on every submit so earlier attempts are not repeated
                mUrlList.clear();
                // Cleared together with mUrlList so names from an earlier submit are not carried
                // over.
                upLoadurl = "";
                if (RP.Utils.stringIsNotEmpty(upOnePicString))
                    mUrlList.add(upOnePicString);
                if (RP.Utils.stringIsNotEmpty(upTwoPicString))
                    mUrlList.add(upTwoPicString);
                if (RP.Utils.stringIsNotEmpty(upThreePicString))
                    mUrlList.add(upThreePicString);

                if (mUrlList.size() == 0) {
                    sendMessage(Event.SYS_TOAST, "请上传图片");
                    return;
                }
                for (int i = 0; i < mUrlList.size(); i++) {
                    // Example: names "a" and "b" build "a,b,"; the trailing comma is cut off
                    // below, giving "a,b".
                    upLoadurl = upLoadurl + mUrlList.get(i) + ",";
                }
                // Pictures are checked before the description, so a missing picture is reported
                // first.
                if (!RP.Utils.stringIsNotEmpty(edit_remark.getText().toString())) {
                    sendMessage(Event.SYS_TOAST, "请填写素材说明");
                    return;
                }
                params.put("context", mContext);
                params.put("clientuserid", RP.User.user_id);
                params.put("orderid", sendOrder.order_id);
                params.put("contact_userid", sendOrder.contact_userid);
                params.put("contact_phone", sendOrder.contact_phone);
                params.put("contact_name", sendOrder.contact_name);
                params.put("order_number", sendOrder.order_number);
                // There is at least one name, so the string has at least one character and the cut
                // is within range.
                params.put("videopicurl", upLoadurl.substring(0, upLoadurl.length() - 1));
                params.put("teamid", sendOrder.team_id);
                // An empty videourl and type "2" go with this picture submit. In the list form,
                // any type other than "1" opens the picture detail.
                params.put("videourl", "");
                params.put("type", "2");
                // Emoji are filtered out of the description before it is sent.
                params.put("desc", EmojiUtil.filterEmoji(edit_remark.getText().toString()));
                sendMessage(Event.REQ_UPORDER_FODDERVIDEO, params);
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                break;
        }
    }

    @Override
    public void onPush(boolean fromback) {
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        boolean isHandle = true;
        // Hides the loading view for every incoming event, including ones this form does not
        // handle.
        MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
        switch (event) {
            case REQ_UPORDER_FODDERVIDEO_SUCCESS:
                sendMessage(Event.SYS_TOAST, value);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case REQ_UPORDER_FODDERVIDEO_FAIL:
                sendMessage(Event.SYS_TOAST, value);
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    public void upLoadOSS(final File file) {
        final int slot = selectBtn;
        new Thread() {
            public void run() {
                // The OssManage is created on first use and kept in RP.User, so later uploads
                // reuse it.
                if (RP.User.ossManage == null) {
                    RP.User.ossManage = new OssManage("2");
                }
                UUID uuid = UUID.randomUUID();
                // The random UUID prefix gives each upload its own object name, even if the same
                // local file is sent twice.
                String fileName = uuid.toString() + file.getName();
                // The upload blocks this worker thread until OssManage returns a result.
                OssMessage ossMessage = RP.User.ossManage.uploadImgFile(getView().getContext(), file.getPath().trim(), fileName);
                // Only code 9999 takes this branch. Any other code shows the raw message and
                // leaves the slot's stored name as it was.
                if (ossMessage.getCode() == 9999) {
                    Message msg = new Message();
                    MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                    Log.d("osss", ossMessage.getImgName());
                    MessageCenter.sendMessage(Event.SYS_TOAST, ossMessage.getRawMessage());
                    // The slot is read from selectBtn when the upload started, not when it
                    // finishes. The returned image name is stored for that slot, and the slot's
                    // upload button is then hidden through mHandler.
                    if (slot == SELECTONE) {
                        upOnePicString = ossMessage.getImgName();
                        msg.what = SELECTONE;
                    } else if (slot == SELECTTWO) {
                        upTwoPicString = ossMessage.getImgName();
                        msg.what = SELECTTWO;
                    } else {
                        upThreePicString = ossMessage.getImgName();
                        msg.what = SELECTTHREE;
                    }
                    mHandler.sendMessage(msg);

                } else {
                    MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                    MessageCenter.sendMessage(Event.SYS_TOAST, ossMessage.getRawMessage());
                }
            }

        }.start();
    }

    /**
     * Offers a camera shot or a gallery pick, and both lead to onActivityResult.
     */
    public void showTakepicture() {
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
    }

    public void btnTakePic() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every camera shot is written to the same capture.jpg in the cache folder, replacing the
        // one before.
        picture = new File(RP.LocalInfo.cache_path, "capture.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Asks the picker to return the bitmap in the "data" extra. When it doesn't,
        // onActivityResult reads the file through the URI.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the slot keeps its current state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // The crop step runs only if the camera wrote the file. It asks for a 1:1 crop
                    // scaled to 320 by 320 pixels, with the bitmap returned in "data".
                    if (picture.exists()) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 320);
                        intent.putExtra("outputY", 320);
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", true);
                        intent.setDataAndType(Uri.fromFile(picture), "image/*");
                        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // If no bitmap came back in "data", the URI is resolved to a file path and
                    // decoded. If that fails too, photo1 stays null and nothing is saved.
                    photo1 = data.getParcelableExtra("data");
                    if (photo1 == null) {
                        try {
                            String imgPath = PickUriUtils.getPath(getView().getContext(), data.getData());
                            photo1 = BitmapFactory.decodeFile(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (photo1 != null) {
                        picture = new File(RP.LocalInfo.cache_path, RP.Utils.getTimeHH(new Date()) + "temp.png");
                        try {
                            FileOutputStream fos = new FileOutputStream(picture);
                            // PNG is lossless, so Bitmap.compress ignores the quality of 80.
                            photo1.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            fos.close();
                            // The slot comes from selectBtn at the time the result arrives. The
                            // slot's delete and upload buttons appear only after the file is
                            // written.
                            if (selectBtn == SELECTONE) {
                                delete_one.setVisibility(View.VISIBLE);
                                upload_one.setVisibility(View.VISIBLE);
                                pictureOne = picture;
                                x.image().bind(btn_one, picture.getAbsolutePath(), io);
                                btnOnehasPic = true;

                            } else if (selectBtn == SELECTTWO) {
                                delete_two.setVisibility(View.VISIBLE);
                                upload_two.setVisibility(View.VISIBLE);
                                pictureTwo = picture;
                                x.image().bind(btn_two, picture.getAbsolutePath(), io);
                                btnTwohasPic = true;
                            } else {
                                delete_three.setVisibility(View.VISIBLE);
                                upload_three.setVisibility(View.VISIBLE);
                                x.image().bind(btn_three, picture.getAbsolutePath(), io);
                                pictureThree = picture;
                                btnThreehasPic = true;
                            }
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
        // Removes pending slot messages so that an upload finishing after destruction does not
        // change the views. The upload thread itself keeps running.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestory();
    }
}

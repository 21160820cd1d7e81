/*
 * Lets the user submit an offline bank payment for an order, with the order's details shown in a
 * WebView. Up to three proof images are filled by camera (then cropped) or gallery. Each image is
 * uploaded separately to OSS on its own tap, and on submit the form fields and uploaded image
 * names are sent as one REQ_ORDER_BANKPAY message. selectBtn ties it together: onClick sets it
 * before the picker or the upload starts, onActivityResult reads it to pick the slot, and
 * upLoadOSS captures it. Each slot keeps a local file, a has-picture flag and an uploaded name,
 * and submit reads only the uploaded names, so a picked but not uploaded image is not sent.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.OssManage;
import com.velnotia.xpai.common.PickUriUtils;
import com.velnotia.xpai.models.OssMessage;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.otherPayModel;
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
 * One instance handles a single order, whose id comes from the SendOrder or otherPayModel passed
 * to onCreate.
 */
public class FormOrderBankPay extends NForm {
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
    @ViewInject(R.id.text_name)
    EditText text_name;
    @ViewInject(R.id.text_money)
    EditText text_money;
    @ViewInject(R.id.edit_remark)
    EditText edit_remark;
    @ViewInject(R.id.webView)
    WebView webView;
    /**
     * Image names returned by the upload thread for each slot; null or empty means nothing
     * uploaded, and submit skips that slot.
     */
    public String upOnePicString = null;
    public String upTwoPicString = null;
    public String upThreePicString = null;
    /**
     * Bitmap from the latest pick or crop result, written to disk before it is assigned to a slot.
     */
    Bitmap photo1 = null;
    /**
     * First the camera output file, then replaced by the PNG saved from the picked bitmap.
     */
    private File picture;
    private static final int CAMERA_WITH_DATA = 10001;
    /**
     * The crop started after a camera shot also uses this code, so cropped shots and gallery picks
     * share one result branch.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 10002;
    private File pictureOne;
    private File pictureTwo;
    private File pictureThree;
    /**
     * Slot (SELECTONE, SELECTTWO or SELECTTHREE) that the current pick or upload targets; any
     * other value falls through to slot three in the result branches.
     */
    private int selectBtn = 0;
    private final int SELECTONE = 0;
    private final int SELECTTWO = 1;
    private final int SELECTTHREE = 2;
    ImageOptions io = new ImageOptions.Builder().build();
    /**
     * True once a local image has been saved for the slot; a tap on the slot then opens the
     * full-size view instead of the picker.
     */
    private boolean btnOnehasPic = false;
    private boolean btnTwohasPic = false;
    private boolean btnThreehasPic = false;
    /**
     * Reused across submits, and each submit overwrites the same seven keys.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Exactly one of sendOrder and payModel is set, chosen by the type of the onCreate argument.
     */
    SendOrder sendOrder = null;
    otherPayModel payModel = null;
    String orderID;
    String upLoadurl = "";
    List mUrlList = new ArrayList<>();

    /**
     * Builds the view, binds the injected fields and loads the order page.
     */
    @Override
    public void onCreate(Context _context, Object value) {
        setView(_context, R.layout.form_orderbank_pay);
        setLeftIcon(R.mipmap.btn_back);
        setRightTitle("提交");
        setTitle("线下银行支付");
        // Any value that is not a SendOrder is cast to otherPayModel, so a value of another type
        // throws ClassCastException here.
        if (value instanceof SendOrder) {
            sendOrder = (SendOrder) value;
            orderID = sendOrder.order_id;
        } else {
            payModel = (otherPayModel) value;
            orderID = payModel.order_id;
        }
        // Must follow setView, because injection binds the annotated fields from getView() and
        // every field use below depends on it.
        x.view().inject(this, getView());
        setFormType(FormType.ONLY_TOP);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The order id is appended as a query parameter of the page URL.
        webView.loadUrl("https://app.orderservice.example/zsz/pages/page/offline_order_info.jsp?order_id=" + orderID);
    }

    @Override
    public void onPush(boolean _fromback) {
        setFormType(FormType.ONLY_TOP);
        super.onPush(_fromback);
    }

    /**
     * For each slot, the image button either picks or views, the delete button clears it, and the
     * upload button sends its local file to OSS.
     */
    @Override
    public void onClick(View _view) {
        switch (_view.getId()) {
            case R.id.topbar_btn_left: // 返回
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.btn_one: // 选择或查看第一张凭证
                selectBtn = SELECTONE;
                // Without an image the tap opens the camera/gallery sheet; with one it asks for
                // the full-size view of the local file.
                if (!btnOnehasPic) {
                    showTakepicture();
                } else {
                    // ONLY_ONE is set before each request that opens another form; onPush and the
                    // back action restore ONLY_TOP.
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pictureOne.getAbsolutePath());
                }
                break;
            // Clearing the uploaded name stops this slot from being sent on submit; pictureOne
            // stays set but is ignored while the flag is false.
            case R.id.delete_one:
                btnOnehasPic = false;
                delete_one.setVisibility(View.GONE);
                upload_one.setVisibility(View.GONE);
                upOnePicString = null;
                btn_one.setImageDrawable(getView().getResources().getDrawable(R.mipmap.add_bank_evidence));
                break;
            case R.id.upload_one:
                // selectBtn is set first because upLoadOSS captures it to decide which slot the
                // result fills.
                selectBtn = SELECTONE;
                // The loading indicator is hidden by the upload thread on both success and
                // failure.
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                upLoadOSS(pictureOne);
                break;

            case R.id.btn_two: // 选择或查看第二张凭证
                selectBtn = SELECTTWO;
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
                selectBtn = SELECTTWO;
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                upLoadOSS(pictureTwo);
                break;

            case R.id.btn_three: // 选择或查看第三张凭证
                selectBtn = SELECTTHREE;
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
                selectBtn = SELECTTHREE;
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                upLoadOSS(pictureThree);
                break;

            // Submit checks name, then remark, then amount, then images, and stops at the first
            // failure with a toast.
            case R.id.topbar_right_title:

                if (!RP.Utils.stringIsNotEmpty(text_name.getText().toString())) {
                    sendMessage(Event.SYS_TOAST, "请输入支付方姓名");
                    return;
                }
                if (!RP.Utils.stringIsNotEmpty(edit_remark.getText().toString())) {
                    sendMessage(Event.SYS_TOAST, "请输入备注说明");
                    return;
                }
                try {
                    // Rejects empty text, zero and anything below 0.01; for example "0.005" fails
                    // the last test, and "abc" throws NumberFormatException, which the catch turns
                    // into the same toast.
                    if (text_money.getText().length() == 0 || Double.valueOf(text_money.getText().toString()) == 0 ||
                            (Double.valueOf(text_money.getText().toString()) < 0.01)) {
                        sendMessage(Event.SYS_TOAST, "请输入有效金额");
                        return;
                    }
                } catch (NumberFormatException e) {
                    sendMessage(Event.SYS_TOAST, "请输入有效金额");
                    return;
                }

                // 每次提交都从当前已上传的图片重新组装
                mUrlList.clear();
                upLoadurl = "";
                // Slots are added in order one, two, three, skipping empty ones, so uploads in
                // slots one and three give two entries.
                if (RP.Utils.stringIsNotEmpty(upOnePicString)) {
                    mUrlList.add(upOnePicString);
                }
                if (RP.Utils.stringIsNotEmpty(upTwoPicString)) {
                    mUrlList.add(upTwoPicString);
                }
                if (RP.Utils.stringIsNotEmpty(upThreePicString)) {
                    mUrlList.add(upThreePicString);
                }
                if (mUrlList.size() == 0) {
                    sendMessage(Event.SYS_TOAST, "请上传图片");
                    return;
                }
                // Joins with a trailing comma, for example "a" and "b" become "a,b,", and the
                // substring below drops the last character to give "a,b"; the size check above
                // guarantees at least one character to drop.
                for (int i = 0; i < mUrlList.size(); i++) {
                    upLoadurl = upLoadurl + mUrlList.get(i) + ",";
                }
                // The Editable objects from getText are stored, not String copies.
                params.put("pay_name", text_name.getText());
                params.put("pay_price", text_money.getText());
                params.put("price_photo", upLoadurl.substring(0, upLoadurl.length() - 1));
                params.put("desc", edit_remark.getText());
                if (sendOrder != null) {
                    params.put("order_id", sendOrder.order_id);
                    params.put("fundInstruction", sendOrder.orderStatus.fundInstruction);
                    params.put("pay_id", sendOrder.orderStatus.detail_id);
                } else {
                    params.put("order_id", payModel.order_id);
                    params.put("fundInstruction", 804);
                    params.put("pay_id", payModel.data_id);
                }

                // The outcome comes back through onMessage as REQ_ORDER_BANKPAY_SUCCESS or
                // REQ_ORDER_BANKPAY_FAIL.
                sendMessage(Event.REQ_ORDER_BANKPAY, params);
                break;

        }

    }

    //上传oss服务器
    public void upLoadOSS(File pictureOne) {
        final int slot = selectBtn;
        // The upload runs off the UI thread, and view changes for the finished slot go through
        // mHandler.
        new Thread() {
            public void run() {
                // Creates the shared OssManage on first use and keeps it in RP.User for later
                // uploads.
                if (RP.User.ossManage == null) {
                    RP.User.ossManage = new OssManage("1");
                }
                UUID uuid = UUID.randomUUID();
                // A random UUID prefix keeps stored names distinct when local file names repeat,
                // for example two files both ending in "temp.png".
                String fileName = uuid.toString() + pictureOne.getName();
                OssMessage ossMessage = RP.User.ossManage.uploadImgFile(getView().getContext(), pictureOne.getPath().trim(), fileName);
                // On code 9999 the loading indicator is hidden, the server message is shown, the
                // slot's name is stored and the slot is posted to mHandler.
                if (ossMessage.getCode() == 9999) {
                    Message message = new Message();
                    MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                    Log.d("osss", ossMessage.getImgName());
                    MessageCenter.sendMessage(Event.SYS_TOAST, ossMessage.getRawMessage());
                    // The slot is read from selectBtn when the upload started, so a slot tapped
                    // during the upload does not receive this result.
                    if (slot == SELECTONE) {
                        upOnePicString = ossMessage.getImgName();
                        message.what = SELECTONE;
                    } else if (slot == SELECTTWO) {
                        upTwoPicString = ossMessage.getImgName();
                        message.what = SELECTTWO;
                    } else {
                        upThreePicString = ossMessage.getImgName();
                        message.what = SELECTTHREE;
                    }
                    mHandler.sendMessage(message);
                } else {
                    MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                    MessageCenter.sendMessage(Event.SYS_TOAST, ossMessage.getRawMessage());
                }
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the form; hiding a slot's upload button is the only visible sign of a finished
     * upload.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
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

    /**
     * Offers two choices: the camera leads to btnTakePic and the gallery to selectPicture, and
     * both return through onActivityResult.
     */
    public void showTakepicture() { //拍照
        new SheetDialogView(getView().getContext()).builder()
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

    /**
     * The camera writes the full image to a fixed capture.jpg in the cache path, replacing the
     * previous capture, and the result arrives as CAMERA_WITH_DATA.
     */
    public void btnTakePic() { //拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
        picture = new File(RP.LocalInfo.cache_path,
                "capture.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        startActivityForResult(intent, CAMERA_WITH_DATA);

    }

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 调用android的图库
        // Asks the picker to put the bitmap in the "data" extra; when it returns only a URI, the
        // result branch decodes the file instead.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCod, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCod == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // Crops the captured file to a square 320 by 320 image, returned as a bitmap
                    // under PHOTO_PICKED_WITH_DATA.
                    if (picture.exists()) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.putExtra("crop", "true");
                        // 设置剪裁
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 320);
                        intent.putExtra("outputY", 320);
                        intent.putExtra("scale", true); // 按比例缩放
                        intent.putExtra("return-data", true); // 返回bitmap对象
                        intent.setDataAndType(Uri.fromFile(picture), "image/*");
                        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA: // 直接读取已经剪裁了的图像
                    // A crop returns the bitmap in the "data" extra; otherwise the URI is resolved
                    // to a file path by PickUriUtils and decoded, and a failure leaves photo1 null
                    // so no slot changes.
                    photo1 = data.getParcelableExtra("data");
                    if (photo1 == null) {
                        try {
                            photo1 = BitmapFactory.decodeFile(PickUriUtils.getPath(getView().getContext(), data.getData()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (photo1 != null) {
                        // Saved under a name built from RP.Utils.getTimeHH and "temp.png"; PNG is
                        // lossless, so the quality value 80 has no effect.
                        picture = new File(RP.LocalInfo.cache_path, RP.Utils.getTimeHH(new Date()) + "temp.png");
                        try {
                            FileOutputStream fos = new FileOutputStream(picture);
                            photo1.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            fos.close();
                            // Fills the chosen slot by showing its delete and upload buttons,
                            // keeping the file, showing the preview and setting its flag; the
                            // uploaded name stays unset until the upload button is tapped.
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
    public boolean onMessage(Event event, Object _value) {
        switch (event) {
            case REQ_ORDER_BANKPAY_SUCCESS:
                sendMessage(Event.SYS_TOAST, _value);
                setFormType(FormType.ONLY_TOP);
                sendMessage(Event.REQ_C_BACK, "关闭付款界面");
                break;
            case REQ_ORDER_BANKPAY_FAIL:
                sendMessage(Event.SYS_TOAST, _value);
                break;
        }
        return false;
    }

    @Override
    public void onDestory() {
        // Drops queued slot messages so none reach the views after the form is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestory();
    }
}

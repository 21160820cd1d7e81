/*
 * Shows and edits the user's profile: avatar, nickname, sex, birthday and signature. When onCreate
 * gets no value, the fields are filled from the cached RP.User data. When it gets an MUser, they
 * are filled from that object and the click listeners are wired. The avatar comes from the camera
 * (followed by a square crop) or from the gallery, returns through onActivityResult, and is
 * written to a cache file that the save step attaches. On save, the input is checked, packed into
 * a new MUser and sent as REQ_USERINFO_UPDATE, and onMessage handles the success or failure reply.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.PickUriUtils;
import com.velnotia.xpai.models.MUser;
import com.velnotia.xpai.models.parameterSetting;
import com.velnotia.xpai.views.SheetDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormUserMessage extends NForm implements View.OnClickListener {
    //用户中心需要的变量
    @ViewInject(R.id.user_change_img)
    ImageView user_img;
    @ViewInject(R.id.userchangename)
    EditText userchangename;
    @ViewInject(R.id.tv_sex)
    TextView mTvSex;
    @ViewInject(R.id.change_birthday)
    TextView change_birthday;
    @ViewInject(R.id.relativelayout_change_icon)
    RelativeLayout relativelayout_change_icon;
    //relativelayout_change_username:修改用户名所用的布局(每一行)
    @ViewInject(R.id.relativelayout_change_username)
    LinearLayout getRelativelayout_change_username;
    /**
     * Set to true once a new avatar file exists in picture. The save step attaches that file only
     * while this is true.
     */
    boolean flag = false;

    private FormManager formManager;
    private Context context;
    private SheetDialogView menuWindow;
    private MUser mUser;

    @ViewInject(R.id.edit_descript)
    EditText edit_descript;

    /**
     * Avatar file to upload. It holds the camera's fixed capture target, and after decoding it is
     * replaced by a timestamped PNG.
     */
    private File picture;

    private final static int CAMERA_WITH_DATA = 10001;
    private final static int PHOTO_PICKED_WITH_DATA = 10002;
    /**
     * True only on the no-argument path of onCreate. showWebview is cleared again after the first
     * onPush.
     */
    boolean first = false;
    boolean showWebview = false;

    /**
     * The last decoded avatar bitmap, kept so that onDestory can recycle it.
     */
    Bitmap photo1 = null;

    /**
     * Formats a date as four-digit year, two-digit month and two-digit day joined by hyphens,
     * which is the text the birthday field shows and sends.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    TimePickerView pvTime;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Context context, Object value) {
        this.setView(context, R.layout.form_user_message);
        setFormType(FormType.ONLY_ONE);
        this.context = context;

        ((Activity) getView().getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setTitle(R.string.title_mineusermessage);
        x.view().inject(this, getView());
        // The hint and the save-time length check both read the same server limit, so they stay in
        // sync.
        userchangename.setHint("请输入" + RP.ServerInfo.parametersetting.nickNameMaxLen + "字以内的昵称");

        RP.Font.setTypeface(getView());

        pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // The picker covers the last 100 years up to the current one. If the current year is Y,
        // selectable years run from Y-100 to Y.
        pvTime.setRange(year - 100, year);
        Date s = new Date();
        pvTime.setTime(s);

        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                change_birthday.setText(getTime(date));
            }
        });


        // A null value means there is no MUser. Fields come from the cached RP.User, the birthday
        // gets a fixed default, and neither a back icon nor row listeners are installed.
        if (value == null) {
            first = true;
            showWebview = true;
            edit_descript.setText(RP.User.useintroduction);
            userchangename.setText(RP.User.user_name);
            change_birthday.setText("1990-08-11");
        } else {
            this.setLeftIcon(R.mipmap.btn_back);
            mUser = (MUser) value;
            initview();
            initListener();
        }


    }

    private void initview() {

        String usernickname = mUser.getUsernickname();
        String userportraitURL = mUser.getUserportraitURL();
        String usersex = mUser.getUsersex();
        NLog.i(userportraitURL);

        // Loads the portrait as a circular drawable without the memory cache, so a changed
        // portrait at the same URL is fetched again. Only success updates the view.
        ImageOptions o = new ImageOptions.Builder().setUseMemCache(false).setCircular(true).build();
        x.image().loadDrawable(userportraitURL, o, new Callback.CommonCallback<Drawable>() {

            @Override public void onCancelled(Callback.CancelledException cex) {
            }

            @Override public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override public void onFinished() {
            }

            @Override public void onSuccess(Drawable result) {
                user_img.setImageDrawable(result);
            }
        });

        ImageOptions imageOption = RP.Utils.getImageOption(true, R.mipmap.icon_header_big);
        // Also binds the same URL to user_img, using a placeholder header icon.
        x.image().bind(user_img, userportraitURL, imageOption);

        userchangename.setText(usernickname);
        mTvSex.setText(usersex);

        edit_descript.setText(mUser.getUserintroduction());

        change_birthday.setText(mUser.getUserBirthday());

    }

    private void initListener() {
        relativelayout_change_icon.setOnClickListener(this);
        getRelativelayout_change_username.setOnClickListener(this);
        change_birthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                // Clears the stack back to the main screen rather than popping one level. The
                // argument 5 is passed through as given.
                sendMessage(Event.SYS_CLEAR_TO_MAIN, 5);
                break;
            case R.id.relativelayout_change_icon:
                //拍照或手机相册上传
                new SheetDialogView(getView().getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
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
            case R.id.relative_sex:
                showSexDialog();
                break;
            case R.id.change_birthday:
                pvTime.show();
                break;
            case R.id.submit_save:
                // The form type changes before validation, so it changes even when the input is
                // rejected.
                setFormType(FormType.ONLY_TOP);
                parameterSetting parametersetting = RP.ServerInfo.parametersetting;
                MUser muser = new MUser();
                // The length is counted in chars. With a limit of 8, a 9-character nickname shows
                // the toast and nothing is sent.
                if (userchangename.getText().length() > parametersetting.nickNameMaxLen) {//昵称输入字符超过后台限制
                    sendMessage(Event.SYS_TOAST, "请输入" + parametersetting.nickNameMaxLen + "字以内的昵称");
                } else {
                    // An empty field keeps the previously cached name. A non-empty one has its
                    // emoji stripped and is persisted to RP.User before the request, so the local
                    // name changes even if the update later fails.
                    if (!userchangename.getText().toString().equals("")) {
                        RP.User.user_name = EmojiUtil.filterEmoji(userchangename.getText().toString());
                        RP.User.save();
                    }
                    // An empty signature is replaced by a default text, both in the field and in
                    // the request.
                    if (edit_descript.getText().toString().equals(""))//未填写时使用默认个性签名
                    {
                        edit_descript.setText("不用诠释，不用解释，我就是我。");
                        muser.setUserintroduction("不用诠释，不用解释，我就是我。");
                    } else if (edit_descript.getText().toString().length() < 31) {//个性签名

                        muser.setUserintroduction(EmojiUtil.filterEmoji(edit_descript.getText().toString()));
                    } else {
                        sendMessage(Event.SYS_TOAST, R.string.user_sign);
                        break;
                    }

                    if (flag) {
                        muser.setFile(picture);
                    }
                    muser.setUsernickname(RP.User.user_name);
                    // Sex is sent as a code: "2" when the label reads 男, and "3" for anything
                    // else, including an unchosen label.
                    if ("男".equals(mTvSex.getText()))//说明是男
                    {
                        muser.setUsersex("2");
                    } else {
                        muser.setUsersex("3");
                    }
                    muser.setUserBirthday(change_birthday.getText().toString());
                    muser.setContext(context);
                    if (first) {
                        // Shows the loading overlay before the request. Both outcomes handled in
                        // onMessage end it, by leaving the form on success or by hiding it on
                        // failure.
                        MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                        sendMessage(Event.REQ_USERINFO_UPDATE, muser);
                    } else {
                        MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                        sendMessage(Event.REQ_USERINFO_UPDATE, muser);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        // Returns true only for the two update replies, so other events stay unhandled here.
        boolean result = true;
        switch (event) {
            case REP_USERINFO_UPDATE_SUCCESS:
                // On success, the returned value is passed back to the previous form, and then the
                // stack is cleared to main.
                sendMessage(Event.REQ_C_BACK, value);
                sendMessage(Event.SYS_CLEAR_TO_MAIN, 5);
                break;
            case REP_USERINFO_UPDATE_FAIL:
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Runs the chosen picture source for a popup menu's buttons, then always dismisses menuWindow.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    btnTakePic();
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
                default:
                    break;
            }
            //关闭弹出菜单
            menuWindow.dismiss();
        }
    };

    public void btnTakePic() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image straight into this fixed cache file, so each new
        // capture overwrites the last one.
        picture = new File(RP.LocalInfo.cache_path, "capture.jpg");
        Uri uri = Uri.fromFile(picture);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
    }

    private void selectPicture() {
        Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Asks the picker to return a bitmap in the "data" extra. onActivityResult falls back to
        // the returned URI when that extra is absent.
        photo.putExtra("return-data", true);
        startActivityForResult(photo, PHOTO_PICKED_WITH_DATA);
    }

    @Override
    public void onPush(boolean fromback) {
        //首次填写资料且没有额外信息时，跳转到注册奖励界面
        if (showWebview && RP.Utils.stringIsNotEmpty(RP.User.extra_info)) {
            MessageCenter.sendMessage(Event.REQ_FORM_REGISTER_REWARD, null);
            showWebview = false;
        }
        this.setFormType(FormType.ONLY_TOP);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result returns early, so flag and picture keep their earlier
        // values.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case CAMERA_WITH_DATA://照相后结果
                //把照相后的图片保存在picture
                if (picture.exists()) {
                    flag = true;
                    //剪裁图片所用方法
                    Intent intent1 = new Intent("com.android.camera.action.CROP");
                    intent1.putExtra("crop", "true");
                    intent1.putExtra("aspectX", 1); // 比例x
                    intent1.putExtra("aspectY", 1); // 比例y
                    intent1.putExtra("outputX", 320); // 返回保存到data中bitmap的大小
                    intent1.putExtra("outputY", 320);
                    intent1.putExtra("scale", true);
                    intent1.putExtra("return-data", true);
                    intent1.setDataAndType(Uri.fromFile(picture), "image/*");
                    startActivityForResult(intent1, PHOTO_PICKED_WITH_DATA);
                }
                break;
            case PHOTO_PICKED_WITH_DATA:
                // Prefers the bitmap in the "data" extra, which crop results supply. Otherwise it
                // decodes the file at the path resolved from the returned URI, and decoding errors
                // are only printed.
                photo1 = intent.getParcelableExtra("data");
                if (photo1 == null) {

                    try {
                        photo1 = BitmapFactory.decodeFile(PickUriUtils.getPath(getView().getContext(), intent.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (photo1 != null) {
                    // Each accepted bitmap goes to a new timestamped PNG in the cache directory,
                    // which becomes the file the save step uploads.
                    picture = new File(RP.LocalInfo.cache_path, RP.Utils.getTimeHH(new Date()) + "temp.png");
                    flag = true;
                    try {
                        FileOutputStream out = new FileOutputStream(picture);
                        photo1.compress(Bitmap.CompressFormat.PNG, 80, out);
                        out.close();
                        //裁剪成圆形
                        ImageOptions io = new ImageOptions.Builder().setCircular(true).build();
                        // Previews the saved file as a circle. If writing the file throws, the
                        // preview is skipped, but flag stays true.
                        x.image().bind(user_img, picture.getAbsolutePath(), io);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
    }

    /**
     * 性别选择弹出框
     */
    private void showSexDialog() {
        final String[] items = {"男", "女", "取消"};
        AlertDialog.Builder sexDialog = new AlertDialog.Builder(getView().getContext(), AlertDialog.THEME_TRADITIONAL);
        sexDialog.setTitle("选择性别");
        sexDialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 2 is the 取消 item, which leaves the current label unchanged. The label
                // chosen here decides the sex code sent on save.
                if (which != 2)
                    mTvSex.setText(items[which]);
            }
        });

        sexDialog.show();
    }


    @Override
    public void onDestory() {
        super.onDestory();

        // Frees the decoded avatar bitmap once the form is destroyed, and skips one that is
        // already recycled.
        if (photo1 != null && !photo1.isRecycled()) {
            photo1.recycle();
            photo1 = null;
        }
    }
}

/*
 * Lets the user pick a local video, shows one frame of it as a preview and writes that frame to
 * the cache directory. On submit, it packs the order fields from the SendOrder received at
 * creation, the remark and both paths into one map, then sends REQ_UPORDER_FODDERVIDEO and shows a
 * loading indicator. Replies come back through onMessage: success shows a toast and goes back,
 * failure shows a toast, and progress events drive the progress bar. onCreate must run first,
 * because it injects the views and stores sendOrder. videoPath and videoimgPath stay null until a
 * video has been picked.
 */
package com.velnotia.xpai.forms.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotia.video.utils.FileUtils;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.views.ProgressLineView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormUpOrderfodderVideo extends NForm {
    /**
     * The injected views are filled by the xUtils inject call in onCreate and are null before it
     * runs.
     */
    @ViewInject(R.id.add_video)
    ImageView add_video;
    @ViewInject(R.id.edit_remark)
    EditText edit_remark;
    @ViewInject(R.id.linearlayout)
    LinearLayout linearlayout;
    @ViewInject(R.id.circleProgressbar)
    ProgressLineView circleProgressbar;

    Context mContext;

    private String videoPath = null;
    private String videoimgPath = null;
    Bitmap bitmap = null;
    /**
     * One map is reused, so each submit overwrites the same keys with the current values.
     */
    Map<String, Object> params = new HashMap<>();

    SendOrder sendOrder = null;

    @Override
    public void onCreate(Context context, Object args) {
        setView(context, R.layout.form_upfooder_video);
        x.view().inject(this, this.getView());
        setLeftIcon(R.mipmap.btn_back);
        setFormType(FormType.ONLY_TOP);
        setTitle("上传视频");
        // args must be a SendOrder, or this cast throws; submit later reads every order field from
        // it.
        sendOrder = (SendOrder) args;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.add_video:
                openVideoFromPath();
                break;
            case R.id.btn_submit:
                // Submission stops here with a toast before any parameter is put, so an empty
                // remark never reaches the request.
                if (!RP.Utils.stringIsNotEmpty(edit_remark.getText().toString())) {
                    sendMessage(Event.SYS_TOAST, "请填写素材说明");
                    return;
                }
                params.put("context", mContext);//当前上下文环境
                params.put("clientuserid", RP.User.user_id);// 任务者ID(当前登录用户ID)
                params.put("orderid", sendOrder.order_id); //订单ID
                params.put("contact_userid", sendOrder.contact_userid);//联系人ID
                params.put("contact_phone", sendOrder.contact_phone);// 联系人电话
                params.put("contact_name", sendOrder.contact_name);// 联系人名字
                params.put("order_number", sendOrder.order_number);//订单编号
                // Both paths are put as they stand, so they are null when no video was picked or
                // reading it failed before the save.
                params.put("videopicurl", videoimgPath);//视频预览图
                params.put("teamid", sendOrder.team_id);// 团队id
                params.put("videourl", videoPath);// 视频路径
                params.put("type", "1");
                params.put("desc", edit_remark.getText().toString());// 视频描述
                sendMessage(Event.REQ_UPORDER_FODDERVIDEO, params);
                // The loading indicator shown here is hidden at the top of onMessage.
                MessageCenter.sendMessage(Event.SYS_LOADING_SHOW, null);
                break;
        }
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        boolean r = true;
        // This runs for every event, including progress and unhandled ones, so any reply hides the
        // loading indicator.
        MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
        switch (event) {
            case REQ_UPORDER_FODDERVIDEO_SUCCESS:
                sendMessage(Event.SYS_TOAST, data);
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case REQ_UPORDER_FODDERVIDEO_FAIL:
                sendMessage(Event.SYS_TOAST, data);
                break;

            case REP_VIDEOUPPROGRESS:
                int progress = 0;
                // data is a Double fraction, truncated to an int percent: 0.456 gives 45 and 0.999
                // gives 99, and only 1.0 gives 100, which hides the progress row.
                if ((progress = (int) ((Double) data * 100)) == 100) {
                    linearlayout.setVisibility(View.GONE);
                } else {
                    linearlayout.setVisibility(View.VISIBLE);
                    circleProgressbar.setProgress(progress);
                }
                break;
            default:
                // Events not listed here are reported back as not handled.
                r = false;
                break;
        }
        return r;
    }

    /**
     * 从本地视频选择
     */
    public void openVideoFromPath() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

//选择
        intent.setDataAndType(Uri.parse(mediaStorageDir.getAbsolutePath()), "video/*");
        // Request code 10 is the one onActivityResult matches.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (10 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                try {
                    Uri proUri = data.getData();
                    // 获取视频路径并截取一帧作为预览图
                    videoPath = FileUtils.getPhotoPathFromContentUri(getView().getContext(), proUri);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(videoPath);
                    // With no time argument, MediaMetadataRetriever returns a representative frame
                    // of the video.
                    bitmap = media.getFrameAtTime();
                    add_video.setImageBitmap(bitmap);
                    // Saving the frame also sets videoimgPath, which submit sends as the preview
                    // image.
                    SavePicInLocal(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(Event.SYS_TOAST, "您选的视频有问题");
                }
            }
        }
    }

    /**
     * 存储图片到本地
     */
    private void SavePicInLocal(Bitmap pic) {

        ByteArrayOutputStream bos = null;
        byte[] b;
        BufferedOutputStream bisos = null;
        FileOutputStream fis = null;
        try {
            bos = new ByteArrayOutputStream();
            pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
            b = bos.toByteArray();
            //存储转化后的文件
            String cut_img_path = RP.LocalInfo.cache_path + RP.Utils.getTimeHH(new Date()) + ".jpg";
            videoimgPath = cut_img_path;
            File imageFile = new File(cut_img_path);
            fis = new FileOutputStream(imageFile);
            bisos = new BufferedOutputStream(fis);
            bisos.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            try {
                if (bos != null) bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bisos != null) bisos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Recycling frees the pixel memory of the preview frame once the form is destroyed.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}

/*
 * Drives the settings screen: it shows the external cache size, a notification switch and a Wi-Fi
 * switch, and lets the user open sub-pages, clear the cache or log out. onCreate inflates and
 * injects the views. initView then paints them from the static RP.User flags, and initListener
 * makes this form the click handler. Each switch flips its RP.User flag, swaps the icon and calls
 * RP.User.save(). On a fresh push, a logged-in user's saved switch state is requested from the
 * server, and onMessage applies the reply. RP.User is the state shared by every handler, and the
 * icon list must be filled by initView before onClick or onMessage reads it.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.models.NoticeSwitch;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMineSetting extends NForm implements View.OnClickListener {
    @ViewInject(R.id.rl_newmessage)
    RelativeLayout rl_newmessage;
    @ViewInject(R.id.img_border)
    ImageView img_border;
    @ViewInject(R.id.app_cache)
    TextView app_cache;
    @ViewInject(R.id.rl_app_cache)
    RelativeLayout rl_app_cache;
    @ViewInject(R.id.exit)
    TextView exit;
    @ViewInject(R.id.wifi_img)
    ImageView wifi_img;
    @ViewInject(R.id.about)
    RelativeLayout about;
    @ViewInject(R.id.tv_newmessage)
    TextView tv_message;
    int currentImg = 0;
    NoticeSwitch noticeSwitch;
    /**
     * Holds the two switch icons, index 0 for on and index 1 for off, and is filled in initView.
     * Both switches and onMessage read it by those indexes.
     */
    private List<Integer> list = new ArrayList<>();

    @Override
    public void onCreate(Context context, Object param) {
        // The view must be set first, because inject and setTypeface both search the root returned
        // by getView().
        setView(context, R.layout.form_mine_setting);
        System.out.println("FormMineSetting.onCreate");
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_minesetting);
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        initView();
        initListener();
    }

    private void initView() {
        // Logout needs both checks to pass. A user_id of 0, or the -1 written on logout, hides the
        // exit button even if isLogin is still true.
        if (RP.User.isLogin && RP.User.user_id > 0) {
            exit.setVisibility(View.VISIBLE);
        } else {
            exit.setVisibility(View.GONE);
        }
        //缓存大小
        File file = getView().getContext().getExternalCacheDir();
        // getDirSize returns 0 for a null cache dir, which happens when external storage is
        // unavailable, so the label then reads "0.00MB".
        long files = getDirSize(file);
        String fileSizeString = formatFileSize(files);
        NLog.i("删除前" + fileSizeString);
        app_cache.setText(fileSizeString);

        list = new ArrayList<>();
        list.add(R.mipmap.setting_wifi_on);
        list.add(R.mipmap.setting_wifi_off);
        //是否允许通知
        if (RP.User.bother) {
            img_border.setImageResource(list.get(0));
            PushManager.resumeWork(getView().getContext());
            rl_newmessage.setClickable(true);
            tv_message.setTextColor(Color.BLACK);
        } else {
            img_border.setImageResource(list.get(1));
            rl_newmessage.setClickable(false);
            tv_message.setTextColor(Color.parseColor("#BBBBBB"));
            PushManager.stopWork(getView().getContext());
        }
        // wifi开关状态
        if (RP.User.isWifi) {
            wifi_img.setImageResource(list.get(0));
            RP.User.isWifi = true;
        } else {
            wifi_img.setImageResource(list.get(1));
            RP.User.isWifi = false;
        }
    }

    private void initListener() {
        rl_app_cache.setOnClickListener(this);
        app_cache.setOnClickListener(this);
        exit.setOnClickListener(this);
        wifi_img.setOnClickListener(this);
        img_border.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            /**
             * wifi开关button的处理
             */
            case R.id.wifi_img:
                // The Wi-Fi switch only flips the flag, swaps the icon and persists it. Unlike the
                // notification switch, it sends no message to the server.
                if (RP.User.isWifi) {
                    wifi_img.setImageResource(list.get(1));
                    RP.User.isWifi = false;
                    RP.User.save();
                } else {
                    wifi_img.setImageResource(list.get(0));
                    RP.User.isWifi = true;
                    RP.User.save();
                }
                currentImg++;
                break;
            /**
             * 通知button的点击事件
             */
            case R.id.img_border:
                // The local state changes and is saved first. The server is told only when a user
                // is logged in, so a logged-out toggle stays local.
                if (!RP.User.bother) {
                    img_border.setImageResource(list.get(0));
                    RP.User.bother = true;
                    RP.User.save();
                    PushManager.resumeWork(getView().getContext());
                    rl_newmessage.setClickable(true);
                    tv_message.setTextColor(Color.BLACK);
                } else {
                    img_border.setImageResource(list.get(1));
                    RP.User.bother = false;
                    RP.User.save();
                    PushManager.stopWork(getView().getContext());
                    rl_newmessage.setClickable(false);
                    tv_message.setTextColor(Color.parseColor("#BBBBBB"));
                }
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    sendMessage(Event.REQ_SWITCH_BAIDU_ON_OFF,null);
                }

                break;
            // initView and the notification switch make this row unclickable while bother is
            // false, so it normally responds only when notifications are on.
            case R.id.rl_newmessage:
                setFormType(FormType.ONLY_ONE);
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_NEWMESSAGE, null);
                } else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            case R.id.blacklist:
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    setFormType(FormType.ONLY_ONE);
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_BLACKLIST, null);
                } else {
                    setFormType(FormType.ONLY_ONE);
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            case R.id.feedback:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_SHOW_ME_FEEDBACK, null);
                break;
            case R.id.about:
                setFormType(FormType.ONLY_ONE);
                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_ABOUT, null);
                break;
            case R.id.rl_app_score:
                // The market URI carries this app's own package name. When no installed app can
                // handle it, startActivity throws, and the catch shows a toast instead of
                // crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getView().getContext().getPackageName()));
                    getView().getContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getView().getContext(), "您的手机没有安装对应的市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.rl_app_cache:
                // Files are deleted first and the size is recomputed afterwards only for the log.
                // The database is recreated as well, and the label is then set to a fixed zero
                // text rather than the recomputed size.
                deleteFilesByDirectory(getView().getContext().getExternalCacheDir());
                File file = getView().getContext().getExternalCacheDir();
                long files = getDirSize(file);
                String fileSizeString = formatFileSize(files);
                SQLO2.reCreateDatabase(getView().getContext(), null);
                NLog.i("删除后" + fileSizeString);
                sendMessage(Event.SYS_TOAST, "已清空");
                app_cache.setText("0.00M");
                break;
            case R.id.exit:
                // Logout clears the login flags and sets user_id to -1 so initView hides the exit
                // button next time. It also turns notifications off, asks for push removal, resets
                // the notice counters, logs out of the RongIM client and returns to the previous
                // form.
                if (RP.User.isLogin) {
                    RP.User.isLogin = false;
                    RP.User.bother = false;
                    RP.User.user_id = -1;
                    RP.User.save();
                    exit.setVisibility(View.GONE);
                    MessageCenter.sendMessage(Event.REQ_REMOVE_BAIDU_SEND_MESSAGE, null);
                    // 退出登录后用户的通知数量归零 标识为零
                    RP.User.notice_followed = 0;
                    RP.User.notice_dz = 0;
                    RP.User.notice_discuss = 0;
                    RP.User.notice_message = 0;
                    RP.User.notice_count = 0;
                    RongIM.getInstance().logout();
                    RP.Constant.flag = false;
                    sendMessage(Event.REQ_C_BACK, null);
                } else {
                    sendMessage(Event.SYS_TOAST, "请先登录！！");
                }
                break;
        }
    }

    /**
     * 递归计算目录大小
     */
    public static long getDirSize(File f) {
        // The result is the sum of file lengths plus each subdirectory's own length() plus its
        // contents, found by recursion. For a dir holding files of 100 and 200 bytes and a subdir
        // reporting 4096 that holds a 50-byte file, the result is 100+200+4096+50 = 4446. A null
        // argument or a non-directory yields 0.
        long size = 0;
        if (f == null) {
            return size;
        }
        if (!f.isDirectory()) {
            return size;
        }
        File flist[] = f.listFiles();
        for (File aFlist : flist) {
            if (aFlist.isFile()) {
                size = size + aFlist.length();
            } else if (aFlist.isDirectory()) {
                size = size + aFlist.length();
                size = size + getDirSize(aFlist);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        // Sizes under 1 GiB (1073741824 bytes) are divided by 1048576 and end in "MB"; larger
        // sizes are divided by 1073741824 and end in "G", both with two decimals. For example,
        // 1572864 gives "1.50MB", 0 gives "0.00MB" and 2147483648 gives "2.00G". The int product
        // 1024*1024*1024 still fits in an int.
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS < 1024 * 1024 * 1024) {
            fileSizeString = df.format(fileS / (double) (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format(fileS / (double) (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * 删除方法 这里只会删除某个文件夹下的文件
     */
    private static void deleteFilesByDirectory(File directory) {
        // Only files are deleted: it recurses into each subdirectory but leaves the directories
        // themselves in place. A null or missing directory is a no-op.
        if (directory == null) {
            return;
        }
        NLog.i(directory.getAbsolutePath());
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isFile()) {
                    item.delete();
                } else {
                    deleteFilesByDirectory(item);
                }
            }
        }
    }


    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public Animation getPushAnimation(boolean back) {
        return null;
    }

    @Override
    public void onPush(boolean back) {
        // The page-start statistics call is wrapped so that a failure in the stats library cannot
        // block the form, and the failure is logged only in debug builds. The server's switch
        // state is requested only on a forward push (back false) by a logged-in user, and the
        // reply comes back in onMessage.
        setFormType(FormType.ONLY_TOP);
        System.out.println("FormMineSetting.onPush");
        /**百度移动统计 监听某个页面开始
         *  几个参数的意义
         * param1：上下文对象
         * param2：页面的名字
         *
         */
        try {
            StatService.onPageStart(getView().getContext(), "设置");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMainSetting");
            }
        }
        if(!back){
            if (RP.User.isLogin && RP.User.user_id > 0) {
                sendMessage(Event.REQ_SWITCH_BAIDU_DEFAULT, null);
            }
        }
    }

    @Override
    public boolean onMessage(Event event, Object param) {
        // Returns true only for the switch-state reply. Every other event returns false.
        switch (event) {
            case REQ_SWITCH_BAIDU_DEFAULT_SUCCESS:
                // The cast assumes the reply always carries a NoticeSwitch, and it is dereferenced
                // without a null check.
                noticeSwitch= (NoticeSwitch) param;
                // isallow_pushmessage == 1 turns bother off and stops push work. Any other value
                // turns it on and resumes push work. The new-message row's clickability and label
                // colour follow, as in initView. The per-type switches are copied over as they
                // are and saved together.
                if(noticeSwitch.isallow_pushmessage==1){
                    RP.User.bother = false;
                    img_border.setImageResource(list.get(1));
                    PushManager.stopWork(getView().getContext());
                    rl_newmessage.setClickable(false);
                    tv_message.setTextColor(Color.parseColor("#BBBBBB"));
                }else{
                    RP.User.bother = true;
                    img_border.setImageResource(list.get(0));
                    PushManager.resumeWork(getView().getContext());
                    rl_newmessage.setClickable(true);
                    tv_message.setTextColor(Color.BLACK);
                }
                RP.User.call_me_on_off = noticeSwitch.isallow_pushcall;
                RP.User.comment_on_off = noticeSwitch.isallow_pushcomment;
                RP.User.video_on_off = noticeSwitch.isallow_pushreviewed;
                RP.User.fans_on_off = noticeSwitch.isallow_pushfans;
                RP.User.isallow_pushinvitate = noticeSwitch.isallow_pushinvitate;
                RP.User.isallow_pushtribevideo = noticeSwitch.isallow_pushtribevideo;
                RP.User.save();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPop() {
        /**
         * 百度移动统计结束
         */
        try {
            // The page name matches the one passed to onPageStart in onPush, so the start and end
            // statistics pair up. super.onPop runs last, after the statistics call.
            StatService.onPageEnd(getView().getContext(), "设置");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMainSetting");
            }
        }
        System.out.println("FormMineSetting.onPop");
        super.onPop();
    }

    /**
     * 判断当前网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when no network is active. Otherwise it reports
        // isAvailable(), which is about availability rather than an established connection.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断wifi是否可用
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks specifically for the Wi-Fi network info instead of the active network. It
            // returns false when the device reports none, or when the context is null.
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}

/*
 * Runs the app's main screen: a tab bar over a frame layout, where a FormManager swaps child forms
 * in and out and the video recorder activity is launched. onCreate builds the views and the
 * child-form manager, starts a repeating timer that posts an advertisement event, and fills in
 * default server parameters when none are loaded. The first non-back onPush then wires the tabs,
 * reads device and location data, and requests version and message data. Events this form does not
 * handle, clicks and new values go on to the current child form. Recorder results become MDraft
 * objects whose file paths are laid out under the draft cache directory, saved locally and sent
 * for upload.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.baidu.mobstat.StatService;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.velnotia.video.activity.VideoRecordActivity;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.Form;
import com.velnotia.xpai.common.FormManager;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.IFormExec;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.YesOrNoDialogObject;
import com.velnotia.xpai.forms.news.FormHomePage;
import com.velnotia.xpai.forms.news.FormPersonalPage;
import com.velnotia.xpai.models.AllMessage;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.models.MVersion;
import com.velnotia.xpai.models.TelePhone_Version;
import com.velnotia.xpai.models.parameterSetting;
import com.velnotia.xpai.qupai.RecordResult;
import com.velnotia.xpai.qupai.RequestCode;
import com.velnotia.xpai.services.SDownLoadService;
import com.velnotia.xpai.services.SVideo;
import com.velnotia.xpai.views.NXFrameLayoutWHP;
import com.velnotia.xpai.views.NXTabBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面窗体
 */
public class FormMain extends NForm {

    /**
     * Container for the current child form's view; the FormManager callbacks below add and remove
     * views here.
     */
    @ViewInject(R.id.formmain_linear)
    NXFrameLayoutWHP formmain_linear;
    @ViewInject(R.id.tabbar)
    NXTabBar main_tabBar;
    List<Fragment> list = new ArrayList<Fragment>();
    private FormManager formManager;
    /**
     * Main-screen tip view; onCreate publishes it through RP.ShowMessageInfo so other code can
     * show or hide it.
     */
    @ViewInject(R.id.text_message)
    TextView text_message;

    Context mcontext;
    /**
     * Stays null until getPhoneInfo gets past getLocation; onPush only sends the version request
     * when it is set.
     */
    TelePhone_Version phone_version;

    //声明LocationManager位置管理器
    private LocationManager locationManager;
    //声明String对象用来储存位置提供器
    private String locationProvider;
    Location location;
    /**
     * Both coordinates stay 0.0 until a last-known fix or a location update arrives.
     */
    double latitude;
    double longitude;
    ImageButton mMake;


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the
     * connectivity service is null, when the info array is null, or when no entry is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Created in onCreate, so it is bound to that thread's looper. Timer tasks run on the Timer's
     * own thread and hand their work to it.
     */
    Handler mHandler;
    parameterSetting setting;
    /**
     * 窗体创建
     */
    @Override
    public void onCreate(Context context, Object data) {

        // Kept for later calls (getPhoneInfo, getLocation) that need system services outside
        // onCreate.
        mcontext = context;

        setView(context, R.layout.form_main);
        setFormType(FormType.ONLY_ONE);
        // Injection must come after setView, because it binds the annotated fields from the view
        // that setView just created.
        x.view().inject(this, getView());
        mMake = (ImageButton) getView().findViewById(R.id.button1);
        // The static reference lets the message-count code in onMessage toggle this tip through
        // RP.ShowMessageInfo.
        RP.ShowMessageInfo.sTvFormMain = text_message;
        formManager = new FormManager(new IFormExec() {

            @Override
            public void exePop(Form form) {
                // Popping hides the child's view and then detaches it from the container, so only
                // pushed forms stay attached.
                form.getView().setVisibility(View.INVISIBLE);
                formmain_linear.removeView(form.getView());
            }

            @Override
            public void exePush(Form form) {
                View v = form.getView();
                // A view can have only one parent. Detaching it from any earlier parent first
                // keeps addView below from throwing when a form is pushed again.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                form.getView().setVisibility(View.VISIBLE);
                formmain_linear.addView(form.getView());
            }

            @Override
            public Context getContext() {
                return context;
            }
        });

        // Only message code 3, the value the timer task posts, is handled; it sends the
        // advertisement event with false.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ADVERTISEMENT,false);

                        break;
                }
            }
        };
        TimerTask task_POI_DRIVER = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        };
        // The first run comes after 1000 ms, then every 200000 ms (200 seconds) for as long as the
        // Timer lives. Each run posts what=3 to mHandler.
        new Timer().schedule(task_POI_DRIVER, 1000, 200000);

        // Defaults are used only when no server parameters are loaded yet. Storing them back into
        // RP.ServerInfo means later readers, such as toPick, never see null.
        if(RP.ServerInfo.parametersetting == null){
            setting = new parameterSetting();
            setting.nickNameMaxLen = 10;
            setting.topicNameMaxLen = 10;
            setting.tribeNameMaxLen = 10;
            setting.videoNameMaxLen = 10;
            setting.environment = "";

            setting.quPaiShowMusic = "1";//设置是否有默认音乐模板
            setting.quPaiMinDuration = 10;
            setting.quPaiMaxDuration = 180;
            // 2 * 1000000 gives 2,000,000; toPick passes this to the recorder as the video
            // bitrate.
            setting.quPaiBitRate = 2 * 1000000;//视频导出比特率

            setting.allowUpVideoTopicCount = 4;//一个视频可以上传多少个话题
            setting.shiChangeFenLeiLayout = 0 ;
            setting.shiChangeDefaultPage = 0 ;
            setting.noticeIntervalTime=24;

            setting.discusslength=50;//评论的最大长度
            setting.serchRecommend_tribe ="请输入部落名字";
            setting.serchRecommend_user ="请输入用户昵称";
            setting.serchRecommend_video ="请输入视频名字或话题";
            setting.isactivity =false;
            RP.ServerInfo.parametersetting = setting;
        }
        else{
            setting = RP.ServerInfo.parametersetting;
        }
        // In debug builds a toast shows the current environment string, which is empty when the
        // defaults above were used.
        if (RP.ThirdKey.isDebug) {
            MessageCenter.sendMessage(Event.SYS_TOAST, "前端当前是测试环境------------"+setting.environment);
        }

    }
    /**
     * Collects device, app and location details into phone_version and copies them into RP.User,
     * which is then saved. onPush sends phone_version with the version request.
     */
    public void getPhoneInfo() {

        // Runs first so the latitude and longitude fields hold any last-known fix before they are
        // copied. Later location updates do not change phone_version.
        getLocation();

        phone_version = new TelePhone_Version();
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        phone_version.model= Build.BRAND;
        phone_version.android_mac= tm.getDeviceId();
        phone_version.android_brand= Build.MODEL;

        // 系统版本号
        phone_version.phone_version= Build.VERSION.RELEASE;
        phone_version.latitude = latitude;
        phone_version.longitude= longitude;
        // If reading the version code or channel name throws, the exception is swallowed and the
        // remaining RP.User fields in this block stay unchanged.
        try{
            RP.User.app_version_code = RP.Utils.getVersonCode(mcontext);
            phone_version.app_version = String.valueOf(RP.User.app_version_code);

            RP.User.qudao_version = RP.Utils.getQuDaoName(mcontext);
            RP.User.android_brand= phone_version.android_brand;
            RP.User.phone_version= phone_version.phone_version;
        }catch (Exception e){

        }

        RP.User.android_mac= tm.getDeviceId();
        // Persists the RP.User fields set above, including the device id read again from the
        // TelephonyManager.
        RP.User.save();

    }


    /**
     * 获取位置信息
     */
    public void getLocation() {

        //获取LocationManager位置管理器对象
        locationManager = (LocationManager) mcontext.getSystemService(Context.LOCATION_SERVICE);
        // With true, only enabled providers are returned, so the checks below pick GPS first and
        // the network provider second.
        List<String> list = locationManager.getProviders(true);

        if (list.contains(LocationManager.GPS_PROVIDER)) {
            //是否为GPS位置控制器
            locationProvider = LocationManager.GPS_PROVIDER;
            location = locationManager.getLastKnownLocation(locationProvider);

        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            //是否为网络位置控制器
            locationProvider = LocationManager.NETWORK_PROVIDER;
            location = locationManager.getLastKnownLocation(locationProvider);

        }

        if (location != null) {
            // 不为空,记录地理位置经纬度
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // If neither provider is enabled, locationProvider is never assigned here and no updates
        // are requested.
        if (locationProvider != null) {
            // Updates arrive at most every 3000 ms and only after a move of at least 5 metres.
            // Each update overwrites the fields and the global RP.Constant coordinates.
            locationManager.requestLocationUpdates(locationProvider,
                    3000, 5, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            //获取请求位置
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            //记录位置信息到全局
                            RP.Constant.latitude = latitude;
                            RP.Constant.longitude = longitude;
                            // Each update also sends a toast event carrying the new latitude.
                            sendMessage(Event.SYS_TOAST, latitude);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                    });
        }
    }


    private void initView() {
        // Any exception from getPhoneInfo is swallowed so the tab setup below still runs. If it
        // fails inside getLocation, phone_version stays null.
        try{
            getPhoneInfo();
        }catch (Exception ex ){

        }

        //给TabBar添加事件
        main_tabBar.setSelectedListener(new NXTabBar.onTabSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Index 0 pushes the home page. Index 1 launches the recorder, or sends a login
                // request instead. Indexes 2 and 3 both push the personal page.
                switch (index) {
                    case 0:
                        formManager.toPush(FormHomePage.class, null);
                        break;
                    case 1:
                        text_message.setVisibility(View.GONE);
                        // The recorder opens only for a logged-in user with a positive id, with
                        // request code 1111. Both branches of the channel-name check start the
                        // same activity.
                        if (RP.User.isLogin && RP.User.user_id > 0) {
                            if ("digua_huawei".equals(RP.User.qudao_version)) {
                                startActivityForResult(new Intent((Activity) getView().getContext(),
                                        VideoRecordActivity.class), 1111);
                            } else {
                                startActivityForResult(new Intent((Activity) getView().getContext(),
                                        VideoRecordActivity.class), 1111);
                            }
                        } else {
                            sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                        }
                        break;
                    case 2:
                    case 3:
                        if (RP.User.isLogin && RP.User.user_id > 0) {
                        }

                        text_message.setVisibility(View.GONE);
                        // The tip view is hidden before the personal page is pushed, whatever the
                        // login state.
                        formManager.toPush(FormPersonalPage.class, null);
                        break;

                }
            }
        });
        // The make button opens the recorder with request code 1111 without checking the login
        // state.
        mMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("digua_huawei".equals(RP.User.qudao_version)) {
                    startActivityForResult(new Intent((Activity) getView().getContext(),
                            VideoRecordActivity.class), 1111);
                } else {
                    startActivityForResult(new Intent((Activity) getView().getContext(),
                            VideoRecordActivity.class), 1111);
                }
            }
        });
        //设置默认选项
        main_tabBar.focus(0);
        RP.Font.setTypeface(main_tabBar);
    }

    @Override
    public void onPush(boolean isBack) {

        // The local-notice event is sent on every push, including returns from forms stacked above
        // this one.
        sendMessage(Event.REQ_S_LOCAL_NOTICE_FIVE, null);

        //页面统计
        try{
            // Starts page statistics under a fixed page name. onPop ends it under the same name.
            StatService.onPageStart(getView().getContext(), "控制页");
        }catch (Exception ex){
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMain");
            }
        }

        // Setup runs only on a first push, so returning to this form does not rebuild the tab
        // listeners or repeat the version and message requests.
        if (!isBack) {
            //初始化控件
            initView();
            if(phone_version!=null){
                sendMessage(Event.REQ_S_VERSION, phone_version);
            }
            if(RP.User.isLogin && RP.User.user_id > 0){
                sendMessage(Event.REQ_S_ALLMESSAGE, null);
            }
        }

        // After its own work this form passes the push on to whichever child form the manager
        // holds.
        formManager.getForm().onPush(isBack);
    }

    @Override
    public Animation getPushAnimation(boolean isBack) {
        return null;
    }

    @Override
    public boolean onMessage(Event event, Object data) {
        // The cases below are handled here and return true. Every other event goes to the current
        // child form.
        switch (event) {
            case REQ_FORM_FIELDANGLE:
                formManager.toPush(FormMine.class, null);
                return true;
            case REQ_OPENFILELDANGLE:
                MessageCenter.sendMessage(Event.REQ_FIELDANGLE, null);
                return true;
            case REP_S_VERSION_SUCCESS:
                MVersion versionParsed = RP.ServerInfo.version;
                //判断当前的版本号与服务器获取的最新版本号是否一致，决定是否更新
                String version_code_server = versionParsed.version_code;
                // The codes are compared as strings, so any mismatch, not only a newer server
                // version, leads to the checks below. For example, a local 25 against a server
                // "26" differs.
                if (!String.valueOf(RP.User.app_version_code).equals(version_code_server)) {

                    // Type 12001 shows the dialog with an empty negative button label, and 12002
                    // shows it with both buttons. Any other type shows nothing.
                    if(12001==versionParsed.update_type){
                        //强制升级
                        YesOrNoDialogObject obj = new YesOrNoDialogObject("发现新版本，请更新使用", RP.ServerInfo.version.update_descript);
                        obj.setNegativeButton("");
                        sendMessage(Event.SYS_DIALOG_YES_OR_NO_SHOW,obj);

                    }else if(12002==versionParsed.update_type) {
                        //提醒升级
                        YesOrNoDialogObject obj = new YesOrNoDialogObject("发现新版本，是否更新?",RP.ServerInfo.version.update_descript);
                        sendMessage(Event.SYS_DIALOG_YES_OR_NO_SHOW,obj);
                    }
                }
                return true;
            // Any yes confirmation that reaches this form starts the download service, with the
            // server's version_address in the "path" extra.
            case SYS_DIALOG_CONFIRM_YES://版本升级
                // 启动后台服务下载新版本
                Intent updateIntent = new Intent(getView().getContext(), SDownLoadService.class);
                updateIntent.putExtra("path", RP.ServerInfo.version.version_address);
                getView().getContext().startService(updateIntent);
                return true;
            case REQ_S_ALLMESSAGE_SUCCESS:
                AllMessage allview = (AllMessage) data;
                //获取全局变量
                if(RP.User.notice_count>0) {
                    if(RP.User.notice_discuss > 0) {
                        NLog.e("我执行到了2");
                        RP.ShowMessageInfo.showTvFormCommentTip(true, ""+RP.User.notice_discuss);
                        //评论提示可见时同时显示主窗体的提示
                        if(RP.ShowMessageInfo.sTvFormComment!=null&&RP.ShowMessageInfo.sTvFormComment.getVisibility() == View.VISIBLE) {
                            NLog.e("我执行到了1");
                            RP.ShowMessageInfo.showTvFormMainTip(true);
                        }
                    }
                    // The message tip appears when notice_message is positive, but its label is
                    // the total notice_count.
                    if(RP.User.notice_message > 0) {
                        NLog.e("我执行到了3");
                        RP.ShowMessageInfo.showTvFormMessage(true, ""+RP.User.notice_count);
                        //消息提示可见时同时显示主窗体的提示
                        if(RP.ShowMessageInfo.sTvFormMessage!=null&&RP.ShowMessageInfo.sTvFormMessage.getVisibility() == View.VISIBLE) {
                            NLog.e("我执行到了1");
                            RP.ShowMessageInfo.showTvFormMainTip(true);
                        }
                    }
                }
                return true;
            // These two results are taken without any action and end in the return true after the
            // switch.
            case REQ_S_LOCAL_NOTICE_SAVE_SUCCESS:
            case REQ_S_LOCAL_NOTICE_TAKE_SUCCESS:
                break;
            default:
                return formManager.getForm().onMessage(event, data);
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        //先交给TabBar处理
        main_tabBar.onClick(v);
        formManager.getForm().onClick(v);

    }

    @Override
    public void newValue(Object data) {
        formManager.getForm().newValue(data);
    }

    /**
     * Sets up the recorder service and opens its record page. The result comes back with
     * RequestCode.RECORDE_SHOW. If the service is unavailable, a toast is shown instead.
     */
    private void toPick() {
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        if (qupaiService == null) {
            Toast.makeText(getView().getContext(), "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
        }
        else {

            UISettings _UISettings = new UISettings() {

                @Override
                public boolean hasEditor() {
                    return true;
                }

                @Override
                public boolean hasImporter() {
                    return true;
                }

                @Override
                public boolean hasGuide() {
                    return false;
                }
                @Override
                public boolean hasSkinBeautifer() {
                    return true; //美肤
                }

            };

            // The bitrate comes from setting, 2,000,000 by default. The "+faststart" muxer flag
            // writes the MP4 index at the start of the file so playback can begin before the
            // download completes.
            MovieExportOptions movie_options =
                    new MovieExportOptions.Builder()
                            .setVideoBitrate(setting.quPaiBitRate)
                            .configureMuxer("movflags", "+faststart")
                            .setVideoPreset("faster")
                            .setOutputVideoLevel(51)
                            .build();

            // Sets square 480x480 video at 30 fps. The allowed length comes from setting, 10 to
            // 180 by default.
            ProjectOptions projectOptions = new ProjectOptions.Builder()
                    .setVideoSize(480,480)
                    .setVideoFrameRate(30)
                    .setDurationRange(setting.quPaiMinDuration,setting.quPaiMaxDuration)
                    .get();

            // Ten thumbnails are exported, the same count the draft code in onActivityResult
            // rewrites paths for.
            ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
                    .setCount(10)
                    .get();

            VideoSessionCreateInfo info =
                    new VideoSessionCreateInfo.Builder()
                            .setWaterMarkPath("assets://Qupai/watermark/qupai-logo.png") //设置水印
                            .setWaterMarkPosition(1) //设置水印位置
                            .setCameraFacing(0) //设置默认摄像头
                            .setBeautyProgress(80)			//美颜程度
                            .setBeautySkinOn(true)			//是否开启美肤
                            .setMovieExportOptions(movie_options)	//导出参数
                            .setThumbnailExportOptions(thumbnailExportOptions)	//缩略图导出参数
                            .build();

            qupaiService.initRecord(info, projectOptions, _UISettings);
            // Reads the global parameter object directly; onCreate ensures it is non-null. The six
            // bundled tracks are added only when the flag is "1".
            if("1".equals(RP.ServerInfo.parametersetting.quPaiShowMusic )){
                qupaiService.addMusic(0, "Athena", "assets://Qupai/music/Athena");//添加音乐,添加第一个音乐
                qupaiService.addMusic(1, "Box Clever", "assets://Qupai/music/Box Clever");
                qupaiService.addMusic(2, "Byebye love", "assets://Qupai/music/Byebye love");
                qupaiService.addMusic(3, "chuangfeng", "assets://Qupai/music/chuangfeng");
                qupaiService.addMusic(4, "Early days", "assets://Qupai/music/Early days");
                qupaiService.addMusic(5, "Faraway", "assets://Qupai/music/Faraway");
            }
            // Uses the root view's context as the Activity that receives the record page's result.
            qupaiService.showRecordPage((Activity) mView.getContext(), RequestCode.RECORDE_SHOW, false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 112 is the custom return from the recorder screen; its extras ("video",
        // "thum", "duration", "videoproportion") are read in getData. The emptiness check on
        // "video" runs before getData, so only results with a non-empty "video" extra go on to
        // build a draft.
        if(resultCode==112)
        {
            if(!RP.Utils.stringIsNotEmpty(data.getStringExtra("video"))){
                return;
            }
            getData(data);
        }
        // This branch handles a standard successful result. RecordResult reads the video path and
        // thumbnail array from the returned intent.
        if (resultCode == Activity.RESULT_OK) {

            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            String[] thum = result.getThumbnail();
            MDraft md = new MDraft();
            md.setVideo_path(videoPath);
            md.setThumbnils(thum);
            // The draft name is "draft_" plus the current time in milliseconds. It also names the
            // draft's cache folder below.
            md.setName("draft_" + new Date().getTime());
            md.thumbnil_index = 1;
            md.data = data;
            // The save event carries this same MDraft instance before its paths are rewritten.
            // Whether a receiver sees the old or the new paths depends on when it reads them.
            sendMessage(Event.REQ_S_DRAFT_SAVE,md);
            //文件操作
            String path = RP.LocalInfo.cache_path_draft + "/" + md.getName();

            String video_path = path + "/video.mp4";
            md.setVideo_path(video_path);
            // This requires a thumbnail array of at least ten entries, or the loop throws. Each
            // entry becomes path/video_thumbnilN.jpg for N from 0 to 9, next to path/video.mp4.
            for (int i = 0; i < 10; i++) {
                String img_path = path + "/video_thumbnil"+i+".jpg";
                md.getThumbnils()[i] = img_path;
            }
            SVideo.saveDraftToLocal(md,false);
            sendMessage(Event.REQ_FORM_UPLOAD,md);
        }
    }

    private void getData(Intent data){
        new RecordResult(data);
        String videoPath = data.getStringExtra("video");
        String[] thum = data.getStringArrayExtra("thum");
        MDraft md = new MDraft();
        // The long duration is narrowed to int and defaults to 0 when the extra is absent.
        md.video_playtime = (int) data.getLongExtra("duration", 0);
        md.setVideo_path(videoPath);
        md.setThumbnils(thum);
        // When the intent carries no proportion, the default is 2.
        md.videoproportion = data.getIntExtra("videoproportion", 2);
        md.setName("draft_" + new Date().getTime());
        md.thumbnil_index = 1;
        md.data = data;
        sendMessage(Event.REQ_S_DRAFT_SAVE,md);
        //文件操作
        String path = RP.LocalInfo.cache_path_draft + "/" + md.getName();
        String video_path = path + "/video.mp4";
        md.setVideo_path(video_path);
        // As in onActivityResult, the "thum" extra must be non-null with at least ten entries,
        // since each of the first ten is replaced by a path inside the draft folder.
        for (int i = 0; i < 10; i++) {
            String img_path = path + "/video_thumbnil"+i+".jpg";
            md.getThumbnils()[i] = img_path;
        }
        SVideo.saveDraftToLocal(md,false);
        sendMessage(Event.REQ_FORM_UPLOAD,md);
        NLog.e(md.toString());

    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public void onPop() {

        try{
            // Ends the statistics page begun in onPush. A failure is only logged, and only in
            // debug builds, so super.onPop still runs.
            StatService.onPageEnd(getView().getContext(), "控制页");
        }catch (Exception ex){
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMain");
            }
        }

        super.onPop();
    }
}

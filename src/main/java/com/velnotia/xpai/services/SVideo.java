/*
 * Wraps the app's backend calls for videos, comments, follows, reports, uploads and sharing, and
 * manages video drafts stored both as folders on disk and as SQLO2 rows. Each network method
 * builds an HttpUtil with an anonymous callback, fills a parameter map from the global RP.User
 * state and the model passed in, and posts on a background thread. The callback parses the reply
 * with fastjson and reports the outcome only through MessageCenter events, never through a return
 * value. The draft methods share one folder layout under RP.LocalInfo.cache_path_draft:
 * saveDraftFiles writes video.mp4 and video_thumbnil<i>.jpg into a folder named after the draft,
 * and getDrafts reads that layout back and matches each folder name to a stored MDraft row.
 * getVideoInfo also writes RP.Constant fields that other code reads later.
 */
package com.velnotia.xpai.services;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Files;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.HttpUtil;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NLog;
import com.velnotia.xpai.common.NUtil;
import com.velnotia.xpai.common.SQLO2;
import com.velnotia.xpai.models.MComment;
import com.velnotia.xpai.models.MDraft;
import com.velnotia.xpai.models.MTag;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.models.MVideo;
import com.velnotia.xpai.models.MVideoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.FileUtil;

public class SVideo {
    /**
     * 点击视频播放
     */
    public static void getVideoInfo(final MVideo mv){

        // Requests playback data for mv. The callback posts SYS_LOADING_HIDE before anything else,
        // so the hide is sent for every reply that reaches it, even a non-success one. Only a
        // reply with type 1 that carries an errorcode leads to REP_S_VIDEO_INFO_SUCCESS or
        // REP_S_VIDEO_INFO_FAIL; any other reply produces only the hide.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                if (type == 1) {
                    NLog.i(value);
                    // The reply body is parsed here, outside any try block, unlike doReport and
                    // the later methods that catch parse errors.
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        // Only errorcode 99999 is treated as success here and in every other
                        // callback in this class; any other code takes the errormsg branch.
                        if (code == 99999) {
                            MVideoInfo info = jobj.getObject("result", MVideoInfo.class);
                            // Putting the constant first makes a null proportion fall to the else
                            // branch. "1" gives scale 1, and any other value, including null or
                            // "2", gives scale 2. This is a global setting, so the last video info
                            // received decides it for all readers.
                            if ("1".equals(info.videoproportion)){
                                RP.Constant.VIDEO_SCALE = 1;
                            }else {
                                RP.Constant.VIDEO_SCALE = 2;
                            }
                            MessageCenter.sendMessage(Event.REP_S_VIDEO_INFO_SUCCESS,info );
                        } else {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_VIDEO_INFO_FAIL,errormsg );
                        }
                    }
                }
            }
        });

        // The request identifies the video by its dataid, sourcetype, orderno and sourceid;
        // sourceid is sent for every sourcetype.
        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("videoid", mv.getDataid());
        params.put("sourcetype", mv.sourcetype);
        params.put("orderno", mv.getOrderno());
        if(mv.sourcetype == 8 || mv.sourcetype == 5) {
            params.put("sourceid", mv.sourceid);
        }else {
            params.put("sourceid", mv.sourceid);
        }
        // The same source fields are copied into RP.Constant before the post, so they already hold
        // this video's values while the reply is still pending, and the next call overwrites them.
        RP.Constant.sourcetype = mv.sourcetype;
        RP.Constant.sourceid = mv.sourceid;
        RP.Constant.orderno = mv.getOrderno();
        http.postInThread("https://api.platform.example/zsz/pages/page/play_video.jsp", params);

    }

    /**
     * 加载评论数据
     */
    public static void getComment(final MVideoInfo mv){

        // Loads one page of comments for the video. On success the callback sends an untyped
        // two-element list: index 0 is the List<MComment> from result.discusspagelist, and index 1
        // is the discusscount value. Receivers of REP_S_COMMENT_SUCCESS must read the list by
        // those positions. A non-success reply sends no event.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {

                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            JSONObject jo = jobj.getJSONObject("result");
                            JSONArray arrays = jo.getJSONArray("discusspagelist");
                            List datalist = new ArrayList();
                            List<MComment> list = new ArrayList<MComment>();
                            for (int i = 0; i < arrays.size(); i++) {
                                MComment mComment = arrays.getObject(i, MComment.class);
                                // Each comment is stamped with the page number that was requested,
                                // so the receiver can tell which page a comment came from when it
                                // merges several pages.
                                mComment.pagges = mv.pages;
                                list.add(mComment);
                            }
                            datalist.add(list);
                            int commentnum = jo.getInteger("discusscount");
                            datalist.add(commentnum);
                            MessageCenter.sendMessage(Event.REP_S_COMMENT_SUCCESS, datalist);
                        }
                    }
                }
            }
        });
            Map<String, Object> params = new HashMap<>();
            params.put("poid", mv.getVideoid());
            // discussto is the same 904 value that doAddComment posts when it creates a comment.
            // Here it goes as a String, and there as an int.
            params.put("discussto", "904");
            params.put("pages", mv.pages);
            // The real user id is sent only when the user is logged in and the id is positive.
            // Otherwise -1 is sent, so anonymous viewers can still load comments.
            if (RP.User.isLogin && RP.User.user_id > 0) {
                params.put("clientuserid", RP.User.user_id);
            }else{
                params.put("clientuserid", -1);
            }
            http.postInThread("https://api.platform.example/zsz/pages/page/discuss_load.jsp", params);
    }


    /**
     * 点赞和取消赞
     */
    public static void doDZ(final MVideoInfo mv, final boolean ido) {

        // Likes or unlikes a video. ido chooses both the endpoint (add or delete attention) and
        // which pair of events the callback sends. For example, doDZ(mv, false) posts to the
        // delete endpoint and reports REP_S_VIDEO_UNDZ_SUCCESS or REP_S_VIDEO_UNDZ_FAIL.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_DZ_SUCCESS : Event.REP_S_VIDEO_UNDZ_SUCCESS,null);
                        } else {
                            String message = jobj.getString("errormsg");
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_DZ_FAIL : Event.REP_S_VIDEO_UNDZ_FAIL,message);
                        }
                    }
                }
            }
        });


        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("poid", mv.getVideoid());
        // relationtype is what separates like ("dz"), collect ("sc") and forward ("zf"), because
        // all three post to the same attention endpoints with potype "video".
        params.put("relationtype", "dz");
        params.put("potype", "video");
        http.postInThread(ido ? "https://api.platform.example/zsz/pages/action/video_addattention.jsp"
                : "https://api.platform.example/zsz/pages/action/video_deleteattention.jsp", params);
    }
    /**
     * 转发
     */
    public static void doZF(MVideoInfo mVideoInfo) {

        // Records a forward of the video. Unlike the like and collect methods, every failure path
        // sends REP_S_VIDEO_ZF_FAIL: a reply with a type other than 1, a reply without errorcode,
        // and a non-success code. The payload is the string resource id R.string.tip_deal_fail
        // rather than the server's errormsg, so the receiver has to resolve it as a resource.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(Event.REP_S_VIDEO_ZF_SUCCESS,null);
                        }else{
                            MessageCenter.sendMessage(Event.REP_S_VIDEO_ZF_FAIL,R.string.tip_deal_fail);
                        }
                    }else{
                        MessageCenter.sendMessage(Event.REP_S_VIDEO_ZF_FAIL,R.string.tip_deal_fail);
                    }
                }else{
                    MessageCenter.sendMessage(Event.REP_S_VIDEO_ZF_FAIL,R.string.tip_deal_fail);
                }
            }
        });
        Map<String, Object> params = new HashMap<>();

        params.put("clientuserid", RP.User.user_id);
        params.put("poid", mVideoInfo.videoid);
        params.put("relationtype", "zf");
        params.put("potype", "video");
        // A forward is only ever added, so this always posts to the add endpoint.
        http.postInThread("https://api.platform.example/zsz/pages/action/video_addattention.jsp", params);

    }

    /**
     * 收藏和取消收藏
     */
    public static void doSC(final MVideoInfo mv, final boolean ido){

        // Collects or uncollects a video. It follows the same pattern as doDZ, with relationtype
        // "sc" and its own SC and UNSC events. ido selects the endpoint and the event pair in the
        // same way.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_SC_SUCCESS : Event.REP_S_VIDEO_UNSC_SUCCESS,null);
                        } else {
                            String message = jobj.getString("errormsg");
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_SC_FAIL : Event.REP_S_VIDEO_UNSC_FAIL,message);
                        }
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("poid", mv.getVideoid());
        params.put("relationtype", "sc");
        params.put("potype", "video");
        http.postInThread(ido ? "https://api.platform.example/zsz/pages/action/video_addattention.jsp"
                : "https://api.platform.example/zsz/pages/action/video_deleteattention.jsp", params);
    }

    /**
     * 关注 取消关注
     *
     */
    public static void doGZ(final int userid, final boolean ido){

        // Follows or unfollows another user rather than a video, using the user_ endpoints. The
        // userid argument is sent as poid, and ido selects follow or unfollow and the matching GZ
        // or UNGZ events.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_GZ_SUCCESS : Event.REP_S_VIDEO_UNGZ_SUCCESS,null);
                        } else {
                            String message = jobj.getString("errormsg");
                            MessageCenter.sendMessage(ido ? Event.REP_S_VIDEO_GZ_FAIL : Event.REP_S_VIDEO_UNGZ_FAIL, message);
                        }
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("poid", userid);//被关注的人
        params.put("usernickname", RP.User.user_name);//关注人
        http.postInThread(ido ? "https://api.platform.example/zsz/pages/action/user_addattention.jsp"
                : "https://api.platform.example/zsz/pages/action/user_deleteattention.jsp", params);
    }

    /**
     * 删除视频
     */
    public static void dleteVideo(final Integer videoId){

        // Deletes one of the user's videos by id. On failure the server's errormsg is forwarded
        // with REP_S_DETELE_VIDEO_FAIL.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(Event.REP_S_DETELE_VIDEO_SUCCESS, null);
                        } else {
                            MessageCenter.sendMessage(Event.REP_S_DETELE_VIDEO_FAIL, jobj.getString("errormsg"));
                        }
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("videoid", videoId);
        http.postInThread("https://api.platform.example/zsz/pages/user/delete_video.jsp", params);
    }

    /**
     * 删除评论
     */
    public static void dleteCommet(final MVideoInfo mv){
        // Deletes a comment. Only success has a dedicated event (REQ_S_DELETECOMMENT_SUCCESS); a
        // failure message goes straight to SYS_TOAST, so a caller waiting for a result hears
        // nothing on failure.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            MessageCenter.sendMessage(Event.REQ_S_DELETECOMMENT_SUCCESS, null);
                        } else {
                            MessageCenter.sendMessage(Event.SYS_TOAST, jobj.getString("errormsg"));
                        }
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        // The comment is identified by mv.dataid, together with the video id as poid. discussto is
        // taken from the denounceto field, the same field that doReport sends as denounceto.
        params.put("dataid", mv.dataid);
        params.put("discussto",mv.denounceto);
        params.put("poid", mv.videoid);
        http.postInThread("https://api.platform.example/zsz/pages/action/discuss_delete.jsp", params);
    }

    /**
     * 评论回复
     */
    public static void doAddComment(final MVideoInfo mv ){

        // Posts a new comment or a reply. On success the server's result string is forwarded with
        // REP_S_ADDCOMMENT_SUCCESS. The parameters below depend on mv.comment_type, which selects
        // between a top-level comment and a threaded reply.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            String message=jobj.getString("result");
                            MessageCenter.sendMessage(Event.REP_S_ADDCOMMENT_SUCCESS,message);
                        } else {
                            MessageCenter.sendMessage(Event.REP_S_ADDCOMMEN_FAIL, jobj.getString("errormsg"));
                        }
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("poid", mv.getVideoid());
        params.put("discusscontent", mv.comment_);
        params.put("clientuserid", RP.User.user_id);
        params.put("discussto", 904);
        params.put("uploadclientuserid", mv.upload_clientuserid);
        // The original video name is sent only when it is non-null and non-empty; otherwise the
        // key is left out of the request.
        if (mv.videonameoriginal !=null && !mv.videonameoriginal.equals("")) {
            params.put("videonameoriginal", mv.videonameoriginal);
        }
        // For comment_type 1, usernickname is sent from commentName, but only when
        // getUsernickname() is non-empty.
        if (mv.comment_type == 1 && mv.getUsernickname() !=null && !mv.getUsernickname().equals("")){
            params.put("usernickname", mv.commentName);
        }
        // For types 0 and 2, the current user's own name is sent when the uploader id is positive.
        // If neither condition in these two blocks matches, usernickname is left out.
        if ((mv.comment_type ==0 || mv.comment_type ==2) && mv.upload_clientuserid>0){
            params.put("usernickname", RP.User.user_name);
        }
        // Types 1 and 2 are threaded replies and carry the mentioned user ids plus the first and
        // last parent comment ids. Every other type is posted as a top-level comment, with an
        // empty mention string and -1 for both parent ids.
        if (mv.comment_type ==1 || mv.comment_type ==2){
            params.put("callclientuserids", mv.callclientuserids);
            params.put("firstparentdataid",mv.firstparentdataid);
            params.put("lastparentdataid", mv.lastparentdataid);
        }else{
            params.put("callclientuserids", "");
            params.put("firstparentdataid",-1);
            params.put("lastparentdataid", -1);
        }
        http.postInThread("https://api.platform.example/zsz/pages/action/discuss_add.jsp",  params);
    }

    /**
     * 获取草稿
     */
    public static void getDrafts(){
        // Lists saved drafts on a new thread, because it scans the filesystem and queries SQLO2.
        // Results arrive as REP_S_DRAFT_SUCCESS with a List<MDraft>. Any exception becomes
        // REP_S_DRAFT_FAIL with R.string.tip_deal_fail. This includes a missing draft folder:
        // listFiles then returns null, and sorting that null array throws.
        new Thread(){
            @Override
            public void run() {
                try {
                    File file = new File(RP.LocalInfo.cache_path_draft);
                    File[] files=file.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // dir is the folder being listed, so this test always passes and only
                            // the name decides. Any entry whose name contains "draft", whether a
                            // folder or a file, is kept.
                            return (dir.isDirectory() && filename.indexOf("draft")>-1);
                        }
                    });

                    // newest first
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File file, File t1) {
                            // Compares the times in whole seconds, newer first. For files modified
                            // at 5000 ms and 2000 ms, (-5000 + 2000) / 1000 = -3, so the newer
                            // file sorts first. Files modified less than a second apart compare as
                            // 0 and keep their listing order, because this object sort is stable.
                            return (int)((-file.lastModified() + t1.lastModified())/1000);
                        }
                    });

                    List<MDraft> list = new ArrayList<>();
                    for (File f:files){
                        // Each matching entry becomes one MDraft, built from the folder layout
                        // that saveDraftFiles writes: the folder's name and path, video.mp4 inside
                        // it, and the folder's modification time.
                        MDraft md = new MDraft();
                        list.add(md);
                        String path = f.getAbsolutePath();
                        md.setName(f.getName());
                        // The description starts empty. Only a matching database row, applied
                        // below, can supply saved metadata.
                        md.descript = "";
                        md.dir = path;
                        md.setVideo_path(path + "/" + "video.mp4");
                        md.time = NUtil.getFormatTime(f.lastModified());
                        // Ten thumbnail paths, video_thumbnil0.jpg to video_thumbnil9.jpg, are
                        // always produced whether or not those files exist. saveDraftFiles writes
                        // one file per entry in md.thumbnils, so a draft saved with fewer
                        // thumbnails leaves some of these paths pointing at nothing.
                        String[] thumbs = new String[10];
                        for(int i=0;i<10;i++){
                            thumbs[i] = path+"/video_thumbnil"+i+".jpg";
                        }
                        md.setThumbnils(thumbs);
                        // Finds the stored row by folder name. Single quotes are doubled so that a
                        // name such as it's becomes 'it''s' inside the SQL literal. selectOne
                        // yields null when there is no match, and md then keeps only the values
                        // derived from the folder.
                        MDraft mdf = SQLO2.selectOne(MDraft.class,"select * from MDraft where  name='"+md.getName().replace("'", "''")+"'") ;
                        List l=SQLO2.select(MDraft.class, "select * from MDraft");
                        for(int i=0; i<l.size(); i++){
                            MDraft ff=(MDraft) l.get(i);
                            System.out.println("kkkk"+ff.getName());
                        }
                        System.out.println("uuuuuuu"+md.getName()+" "+mdf);
                        // When a row matches, copyDBData fills md from it, which is how fields
                        // such as keyid come back for a draft.
                        if(mdf != null){
                            md.copyDBData(mdf);
                            System.out.println("555555555555"+md.keyid);
                        }
                    }

                    MessageCenter.sendMessage(Event.REP_S_DRAFT_SUCCESS, list);
                }catch (Exception e){
                    MessageCenter.sendMessage(Event.REP_S_DRAFT_FAIL, R.string.tip_deal_fail);
                }
            }
        }.start();
    }

    /**
     * 删除草稿
     */
    public static void deleteDraft(final MDraft md){
        // Deletes a draft on a new thread, removing the folder first and the database row only
        // after the folder is confirmed gone. If the folder survives, REP_S_DRAFT_DELETE_FAIL is
        // sent and the row is kept, so the draft still appears in getDrafts. If SQLO2.delete
        // returns false or throws, no event is sent at all.
        new Thread(){
            @Override
            public void run() {
                String path = md.dir;
                File file = new File(path);
                FileUtil.deleteFileOrDir(file);
                if (file.exists()) {
                    MessageCenter.sendMessage(Event.REP_S_DRAFT_DELETE_FAIL, R.string.tip_deal_fail);
                }else{
                    try {
                        if (SQLO2.delete(md)) {
                            MessageCenter.sendMessage(Event.REP_S_DRAFT_DELETE_SUCCESS, md);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 草稿文件保存
     */
    public static void saveDraftFiles(MDraft md){
        // Runs on the caller's thread, unlike getDrafts and deleteDraft. The folder is named after
        // md.getName(), which is the name getDrafts later uses to match the database row.
        // getDrafts lists the folder only if that name contains "draft".
        String path=RP.LocalInfo.cache_path_draft+"/"+md.getName();
        File file = new File(path);
        file.mkdirs();
        try {
            // Guava's Files.move relocates the files, so the source video and thumbnails no longer
            // exist at their old paths afterwards, and md's own path fields are not updated here.
            // If any move throws, the stack trace is printed and no event is sent. Files already
            // moved stay in the draft folder.
            Files.move(new File(md.getVideo_path()), new File(path + "/" + "video.mp4"));
            int i = 0;
            for (String th : md.thumbnils) {
                // Thumbnails are renamed by their position in md.thumbnils, giving
                // video_thumbnil0.jpg, video_thumbnil1.jpg and so on, which matches the names
                // getDrafts rebuilds.
                Files.move(new File(th), new File(path + "/video_thumbnil" + i + ".jpg"));
                i++;
            }
            MessageCenter.sendMessage(Event.REP_S_DRAFT_SAVE_SUCCESS, null);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 视频上传
     */
    public static void upload(final MDraft md) throws FileNotFoundException {
        // Publishes a draft as a multipart upload of the video plus one cover image. The callback
        // sends SYS_LOADING_HIDE on both the success and the error-code paths. It sends neither
        // that nor a result event when the type is not 1 or errorcode is missing.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                Log.e("jsonk","00998");
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            Log.e("jsonk","00999");
                            MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                            MessageCenter.sendMessage(Event.REP_S_VIDEO_UPLOAD_SUCCESS,"发布成功");
                        } else {
                            MessageCenter.sendMessage(Event.SYS_LOADING_HIDE, null);
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_VIDEO_UPLOAD_FAIL,errormsg);
                        }
                    }
                }
            }
        });

            Map<String, Object> params = new HashMap<>();
            // The pattern "######0.00" gives two decimals and at least one integer digit. The size
            // is sent in megabytes: a 5,242,880-byte file gives 5242880 / 1024 / 1024 = 5.0, which
            // is sent as "5.00", and a missing file has length 0 and is sent as "0.00".
            DecimalFormat df   = new DecimalFormat("######0.00");
            // Uploads are always sent with classificationid -1.
            params.put("classificationid", -1);
            params.put("videotopic", md.videotopic);
            params.put("videonameserdefined", md.descript);
            params.put("clientuserid", RP.User.user_id);
            params.put("videoproportion", md.videoproportion);
            params.put("video_playtime", md.video_playtime);
            File videoFile=new File(md.getVideo_path());
            params.put("video_size", df.format((double)videoFile.length()/1024/1024));
        // tribe_ids is left out only when tribeId holds the literal text "null"; any other value,
        // including an empty string, is sent.
        if (!md.tribeId.equals("null")) {
            params.put("tribe_ids", md.tribeId);
        }
            // A cover chosen by the user (cutpicname) takes priority. When it is empty, the
            // thumbnail at thumbnil_index is uploaded instead. Either way the image goes in field
            // "video_pic" and the video in field "video_path".
            if (!md.cutpicname.equals("")){
                http.uploadVideoAndPostInThread("https://api.platform.example/zsz/pages/action/video_upload.jsp", params, "video_pic", "video_path",
                        md.getContext(),  videoFile, new File(md.cutpicname));
            }else{
                http.uploadVideoAndPostInThread("https://api.platform.example/zsz/pages/action/video_upload.jsp", params, "video_pic", "video_path",
                        md.getContext(),  videoFile, new File(md.getThumbnils()[md.thumbnil_index]));
            }
    }

    /**
     *上传素材
     */

    public static void uploadfodder(Map<String, Object> params) throws FileNotFoundException {
        // Submits order material. The params map carries both the request fields and the upload
        // inputs: "type", "videourl", "videopicurl" and "context" are read from it, and the whole
        // map is then passed on as the form data. On success the server's result string is
        // forwarded with REQ_UPORDER_FODDERVIDEO_SUCCESS.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            String errormsg=jobj.getString("result");
                            MessageCenter.sendMessage(Event.REQ_UPORDER_FODDERVIDEO_SUCCESS,errormsg );

                        } else {
                            String errormsg = jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_UPORDER_FODDERVIDEO_FAIL,errormsg );
                        }
                    }
                }
            }
        });
        File videoFile=null;
        File imgFile=null;
        // Files are attached only when type is the String "1"; an Integer 1 does not match. In
        // every other case null is passed for both the video and the image.
        if("1".equals(params.get("type"))) {
            videoFile = new File((String) params.get("videourl"));
            imgFile = new File((String) params.get("videopicurl"));
        }
        // The Context travels inside params and is also left in the map that is sent along with
        // the request.
        Context mContext = (Context) params.get("context");
        http.uploadVideoAndPostInThread("https://api.platform.example/zsz/pages/order/order_submit_material.jsp", params, "videopicurl", "videourl",
                mContext,  videoFile, imgFile);


    }

    /**
     * 团队提交申请
     */
    public static void submitTeamApply(HashMap<String, Object> map){
        // Forwards the caller's map unchanged as the team application request. On success the
        // event payload is an empty string.
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                                MessageCenter.sendMessage(Event.REQ_S_TEAM_APPLY_SUCESS, "");
                        } else {
                            String errormsg =jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REQ_S_TEAM_APPLY_FAILD,errormsg);
                        }
                    }
                }
            }
        });
        http.postInThread("https://api.platform.example/zsz/pages/order/field_team_apply.jsp", map);
    }

    /**
     * 获取话题列表
     */
    public static void getTopicList(){
        // Fetches hot topics with an empty parameter map. Each element of the result array becomes
        // one MTopString, in server order.
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            JSONArray arrays = jobj.getJSONArray("result");
                            List<MTopString> list = new ArrayList<>();
                            for (int i = 0; i < arrays.size(); i++) {
                                list.add(arrays.getObject(i, MTopString.class));
                            }
                                MessageCenter.sendMessage(Event.REP_S_TOPICLIST_SUCCESS, list);
                        } else {
                            String errormsg =jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.REP_S_TOPICLIST_FAIL,errormsg);
                        }
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        http.postInThread("https://api.platform.example/zsz/pages/page/hot_topic.jsp", params);
    }

    /**
     * 获取标签列表
     */
    public static void getTag(){
        // Fetches the label list the same way, with each result element becoming an MTag. Unlike
        // getTopicList, a failure message goes to SYS_TOAST instead of a dedicated fail event.
        HttpUtil http=new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    JSONObject jobj = JSON.parseObject(value);
                    if (jobj.containsKey("errorcode")) {
                        int code = jobj.getIntValue("errorcode");
                        if (code == 99999) {
                            JSONArray arrays = jobj.getJSONArray("result");
                            Log.e("JSON",arrays.toString());
                            List<MTag> list = new ArrayList<>();
                            for (int i = 0; i < arrays.size(); i++) {
                                list.add(arrays.getObject(i, MTag.class));
                            }
                            MessageCenter.sendMessage(Event.REP_S_TAGLIST_SUCCESS, list);
                        } else {
                            String errormsg =jobj.getString("errormsg");
                            MessageCenter.sendMessage(Event.SYS_TOAST,errormsg);
                        }
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        http.postInThread("https://api.platform.example/zsz/pages/page/hot_label.jsp", params);
    }

    /**
     * 保存草稿，到本地数据库
     */
    public static void saveDraftToLocal( final MDraft md, final boolean t){
        // Saves synchronously on the caller's thread. The result of updateOrInsert is only logged.
        // When t is true, REP_DRAFT_SAVE_LOCAL_SUCCESS is sent even if r is null, so the event
        // does not prove that the row was written.
        Object r=SQLO2.updateOrInsert(md);
        if (r==null){
            Log.e("json", "uuu2");
        }else {
            Log.e("json", "uuu3");
        }
        if (t) {
            MessageCenter.sendMessage(Event.REP_DRAFT_SAVE_LOCAL_SUCCESS, md);
        }
    }
    /**
     * 举报
     */
    public static void doReport(final MVideoInfo mv){

        // Reports content. Parsing sits inside a try block, so a malformed reply is only printed.
        // Both the success result and the server's errormsg are shown through SYS_TOAST, so the
        // caller gets no separate result event.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {
                            int code = jobj.getIntValue("errorcode");
                            if (code == 99999) {
                                String msg = jobj.getString("result");
                                MessageCenter.sendMessage(Event.SYS_TOAST, msg);
                            } else {
                                String errormsg = jobj.getString("errormsg");
                                MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        // A positive dataid is reported in place of the video. When dataid is 0 or negative, the
        // video id is used as poid.
        if(mv.dataid>0){
            params.put("poid", mv.dataid);
        }else{
            params.put("poid", mv.getVideoid());
        }
        // The user's reason is sent with the fixed Chinese prefix meaning "report video:" put in
        // front of it.
        params.put("discusscontent", "举报视频:"+mv.report);
        params.put("denounceto", mv.denounceto);

        http.postInThread("https://api.platform.example/zsz/pages/action/denounce.jsp", params);
    }

    /**
     *点赞/取消赞
     */
    public static void parise_cancleComment(final MComment mComment){
        // Likes or unlikes a comment. okorcancel is both sent to the server and used to choose the
        // event: 1 gives REQ_COMMENT_PARISE_SUCCESS, and any other value gives
        // REQ_COMMENT_UNPARISE_SUCCESS. Failures go to SYS_TOAST.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    NLog.i(value);
                    try {
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {
                            int code = jobj.getIntValue("errorcode");
                            if (code == 99999) {
                                if(mComment.okorcancel==1) {
                                    MessageCenter.sendMessage(Event.REQ_COMMENT_PARISE_SUCCESS, null);
                                }else{
                                    MessageCenter.sendMessage(Event.REQ_COMMENT_UNPARISE_SUCCESS, null);
                                }
                            } else {
                                String errormsg = jobj.getString("errormsg");
                                MessageCenter.sendMessage(Event.SYS_TOAST, errormsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("clientuserid", RP.User.user_id);
        params.put("okorcancel", mComment.okorcancel);
        params.put("dataid", mComment.dataid);
        // type is always 1 for this request.
        params.put("type", 1);
        http.postInThread("https://api.platform.example/zsz/pages/action/discuss_dz.jsp", params);
    }


    /**
     * 分享渠道
     */
    public static void shareQudao(MVideoInfo mv) {

        // Records an external share. The callback sends no event for any outcome and discards the
        // errormsg it reads, so callers learn nothing about the result.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {
            @Override
            public void onHttpReceive(int type, String value) {
                try {
                    if (type == 1) {
                        NLog.i(value);
                        JSONObject jobj = JSON.parseObject(value);
                        if (jobj.containsKey("errorcode")) {
                            int code = jobj.getIntValue("errorcode");
                            if (code != 99999) {
                                jobj.getString("errormsg");
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        if (RP.User.isLogin && RP.User.user_id>0){
            params.put("clientuserid", RP.User.user_id);
        }else{
            // A user who is not logged in is sent as "-1". This is a String here, while getComment
            // sends the int -1.
            params.put("clientuserid", "-1");
        }
        params.put("poid", mv.getVideoid());
        // The share channel chosen by the user is sent as the relationtype.
        params.put("relationtype", mv.shareQudao);
        params.put("potype", "video");
        http.postInThread("https://api.platform.example/zsz/pages/action/video_external_forward.jsp", params);
    }

    /**
     * 新浪短域名
     */
    public static void makeSinaShortUrl(String url) {

        // Asks the external short-URL service to shorten url through postSinawebThread. The
        // callback takes url_short from the first element of the urls array. Any exception, such
        // as a missing or empty array, is swallowed and no event is sent, so waiting for
        // REQ_SINA_SHORT_URL_SUCCESS gives nothing on failure.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {
                if (type == 1) {
                    try {
                        NLog.i(value);
                        JSONObject obj = (JSONObject) JSON.parseObject(value).getJSONArray("urls").get(0);
                        String shortUrl = obj.getString("url_short");
                        MessageCenter.sendMessage(Event.REQ_SINA_SHORT_URL_SUCCESS, shortUrl);
                    } catch (Exception e) {

                    }
                }
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("url_long", url);
        params.put("source", "YOUR_WEIBO_APP_KEY");
        http.postSinawebThread("https://api.weibo.com/2/short_url/shorten.json", params);


    }

    /**
     * 查询是否含有敏感词
     */
    public static void sentStive(String string) {
        // Checks text against the backend's sensitive-word service through postSinawebThread. On
        // success the boolean result is sent with REQ_SENSTIVE_SUCCESS. Any other error code is
        // sent as false on that same event. A reply with a type other than 1, a reply without
        // errorcode, or an exception sends nothing.
        HttpUtil http = new HttpUtil(new HttpUtil.HttpCallBack() {

            @Override
            public void onHttpReceive(int type, String value) {

                try {
                        if (type == 1) {
                            NLog.i(value);
                            JSONObject jobj = JSON.parseObject(value);
                            if (jobj.containsKey("errorcode")) {
                                int error = jobj.getIntValue("errorcode");
                                if (error == 99999) {
                                    boolean is = jobj.getBoolean("result");
                                    MessageCenter.sendMessage(Event.REQ_SENSTIVE_SUCCESS, is);
                                } else {
                                    MessageCenter.sendMessage(Event.REQ_SENSTIVE_SUCCESS, false);
                                }
                            }
                        }
                    } catch(Exception e){

                    }
                }
        });
            Map<String, Object> params = new HashMap<>();
            params.put("word", string);
            http.postSinawebThread("https://api.platform.example/zsz/pages/page/sensitive_words.jsp", params);
        }
}

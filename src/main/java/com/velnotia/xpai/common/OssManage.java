/*
 * Gets temporary cloud storage credentials from the app's server and uploads files to Alibaba
 * Cloud OSS. The constructor stores the address type and calls getToken once, which fills the
 * static endpoint, bucket and directory fields that the uploads read. The credential provider
 * calls getToken again whenever the SDK asks for a token. Videos go through a resumable upload
 * that reports progress through MessageCenter and blocks until it ends. Images go through a
 * synchronous put. Both uploads return an OssMessage with code 9999 on success and 10000 on the
 * failures they handle.
 */
package com.velnotia.xpai.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.OssMessage;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OssManage {
	private static String endpoint;
	private static String bucket;
	private static String dir_pic;
	private static String dir_video;
	private static String mtype;
	private static Context context;
	private static OSS oss;

	/**
	 * The SDK calls this provider itself, so each refresh repeats the full request in getToken and
	 * updates the static fields again.
	 */
	static OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
		@Override
		public OSSFederationToken getFederationToken() {
			return  getToken();
		}
	};
	public OssManage(String type){
	       // mtype is static, so the most recently constructed OssManage sets the address type for
	       // every later token request.
	       this.mtype = type;
	       getToken();
	}
	
	public static OSSFederationToken getToken(){
		try{
			String url = "https://api.example/zsz/pages/oss/snap_token.jsp?clientuserid="+RP.User.user_id+"&tokenid="+RP.User.user_token+"&addressType="+mtype;
			long applocaltime = (new Date()).getTime();
			// The same millisecond value is hashed into apptoken and sent as applocaltime, so both
			// parameters always match.
			String apptoken = MD5.GetMD5Code(RP.User.appTokenA+RP.User.user_id+applocaltime);
			url+= "&apptoken="+apptoken+"&applocaltime="+applocaltime+"&equipmentid="+RP.User.load("android_mac");
			URL urls = new URL (url);
			HttpURLConnection conn = (HttpURLConnection)urls.openConnection();
			InputStream input = conn.getInputStream();
			String jsonText = IOUtils.readStreamAsString(input, "utf-8");
			JSONObject jsonObjs = new JSONObject(jsonText);
			int code = jsonObjs.getInt("errorcode");
			// Only errorcode 99999 produces a token. Any other code, or any network, JSON or
			// date-parse exception, returns null.
			if(code==99999){
				JSONObject json = jsonObjs.getJSONObject("result");
				endpoint = json.getString("host");
				String ak = json.getString("access_key_id");
				String sk = json.getString("access_key_secret");
				String token = json.getString("security_token");
				String expir = json.getString("expire");
				SimpleDateFormat sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(expir);
				// 过期时间提前80小时
				expir = sdf.format(new Date(date.getTime()-80*60*60*1000));
				String expirs[] = expir.split(" ");
				// The formatted time is split at its single space and rejoined as the date part,
				// "t", the time part and "z".
				String expiration= expirs[0]+"t"+expirs[1]+"z";
				// A call that fails before these assignments leaves the values from the previous
				// successful call in place.
				dir_pic = json.getString("dir_pic");
				bucket = json.getString("bucket");
				dir_video = json.getString("dir_video");
			    return new OSSFederationToken(ak, sk, token, expiration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 上传视频模实现
	 */
	public OssMessage uploadVideoFile(Context context,String filePatch,final String fileName){
		final OssMessage rs = new OssMessage();
		this.context = context;

		// With no endpoint no upload is started and a failure result is returned.
		if(endpoint!=null&&!"".equals(endpoint)) {
			// A new client is built on every upload and stored in the static oss field.
			oss = new OSSClient(context, endpoint, credentialProvider);
		}else{
				MessageCenter.sendMessage(Event.REQ_FORM_DRAFT, R.string.upload_failed);
				rs.setCode(10000);
				rs.setRawMessage("上传失败");
				return rs;
		}

		// The SDK keeps its resumable-upload records in this external-storage folder, which is
		// created on first use.
		String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/oss_record/";
		File recordDir = new File(recordDirectory);
		if (!recordDir.exists()){
			recordDir.mkdirs();
		}
		// The object key is dir_video followed by fileName: for example "v/" and "a.mp4" give
		// "v/a.mp4". The same key is stored in rs on success.
		ResumableUploadRequest request = new ResumableUploadRequest(bucket, dir_video+fileName, filePatch, recordDirectory);
		request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
			@Override
			public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
				Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
				// Casting to double before dividing gives a fraction, for example 512 of 2048
				// bytes gives 0.25. A totalSize of 0 would give NaN.
				MessageCenter.sendMessage(Event.REP_VIDEOUPPROGRESS, (double)currentSize / totalSize);
			}
		});
		OSSAsyncTask<ResumableUploadResult> resumableTask = oss.asyncResumableUpload(request,new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
			@Override
			public void onSuccess(ResumableUploadRequest request,ResumableUploadResult result) {
				rs.setCode(9999);
				rs.setRawMessage("上传成功");
				rs.setVideoName(dir_video+fileName);
			}

			@Override
			public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// 请求异常
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
					rs.setCode(10000);
					MessageCenter.sendMessage(Event.REP_S_VIDEO_UPLOAD_FAIL, "上传失败");
					rs.setRawMessage("上传失败");
				}
				if (serviceException != null) {
					rs.setCode(10000);
					rs.setRawMessage("上传失败");
					MessageCenter.sendMessage(Event.SYS_TOAST, "服务异常");
				}
			}
		});
		// Blocks the calling thread until the task ends, so rs is returned only after the upload
		// has finished.
		resumableTask.waitUntilFinished();
		return rs;
	}

	/**
	 * 上传一个图片文件
	 */
	public OssMessage uploadImgFile(Context context,String filePatch,String fileName){
		OssMessage rs = new OssMessage();
		this.context = context;
		try{
			// Any exception while building the client is ignored, and oss keeps whatever value it
			// held before.
			oss = new OSSClient(context, endpoint, credentialProvider);
		}catch (Exception e){

		}
		PutObjectRequest put = new PutObjectRequest(bucket, dir_pic+fileName, filePatch);

		try {
			// putObject is synchronous, so the success fields are set only after the upload
			// returns.
			oss.putObject(put);
			rs.setCode(9999);
			rs.setRawMessage("上传成功");
			rs.setImgName(dir_pic+fileName);
		} catch (ClientException e) {
			// 本地异常如网络异常等
			rs.setCode(10000);
			rs.setRawMessage("上传失败");
			e.printStackTrace();
		} catch (ServiceException e) {
			// 服务异常
			rs.setCode(10000);
			rs.setRawMessage("上传失败");
			MessageCenter.sendMessage(Event.SYS_TOAST,R.string.upload_failed);
			Log.e("RequestId", e.getRequestId());
			Log.e("ErrorCode", e.getErrorCode());
			Log.e("HostId", e.getHostId());
			Log.e("RawMessage", e.getRawMessage());
		} catch (Exception e) {
			// This catch-all sets the failure code without a message.
			rs.setCode(10000);
			e.printStackTrace();
		}
		return rs;
	}
}

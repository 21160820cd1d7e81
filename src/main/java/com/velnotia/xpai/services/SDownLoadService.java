/*
 * Started service that downloads the file at the URL in the "path" extra with xUtils, saves it as
 * xpai.apk in the cache directory and, on success, opens the package installer on it. Each start
 * ends with stopSelf for its own startId once its request finishes, so a newer start keeps the
 * service alive until that start's own request is done.
 */
package com.velnotia.xpai.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.velnotia.xpai.RP;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本: downloads the apk named by the extra "path" into the cache and opens the installer
 */
public class SDownLoadService extends Service {

	/**
	 * Binding is not supported; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A missing intent or a missing extra ends this start at once without any request.
		String path = intent == null ? null : intent.getStringExtra("path");
		if (path == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		Toast.makeText(this, "开始下载新版本", Toast.LENGTH_SHORT).show();
		RequestParams params = new RequestParams(path);
		params.setSaveFilePath(new File(RP.LocalInfo.cache_path, "xpai.apk").getAbsolutePath());
		// Turning auto-rename off keeps the fixed name instead of one taken from the response.
		params.setAutoRename(false);
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File apk) {
				// 安装
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Required because the activity is started from a Service context, which has no
				// task of its own.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(SDownLoadService.this, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			// xUtils calls onFinished after success, error or cancel alike, so every path stops
			// this start.
			@Override
			public void onFinished() {
				stopSelf(startId);
			}
		});
		// The service is not recreated with this command if its process is killed, so an
		// interrupted download is not retried.
		return START_NOT_STICKY;
	}
}

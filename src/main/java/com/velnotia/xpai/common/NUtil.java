package com.velnotia.xpai.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class NUtil {

	/**
	 * Same order as PLATFORM_TITLES, so the dialog's which index picks both the title and the
	 * platform.
	 */
	static final String[] PLATFORMS = { Wechat.NAME, QQ.NAME, SinaWeibo.NAME };
	static final String[] PLATFORM_TITLES = { "微信", "QQ", "新浪微博" };

	/** 最近一次分享的渠道 */
	static String sQudao;

	/**
	 * 一键分享: the user picks a platform, then the link is shared there; the result comes back
	 * through the listener
	 * @param extra the shared item (not used by the share itself)
	 */
	public static void share(Context context, final String title, final String text, final String imageUrl,
			final String imagePath, final String url, Object extra, final PlatformActionListener listener) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(PLATFORM_TITLES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(title);
						sp.setText(text);
						sp.setImageUrl(imageUrl);
						sp.setImagePath(imagePath);
						sp.setUrl(url);
						// Set before sharing, so shareQudao reports this platform even while the
						// share is pending or if it fails.
						sQudao = PLATFORMS[which];
						Platform platform = ShareSDK.getPlatform(sQudao);
						platform.setPlatformActionListener(listener);
						platform.share(sp);
					}
				}).show();
	}

	/**
	 * @return the platform name of the last share
	 */
	public static String shareQudao() {
		return sQudao;
	}

	/**
	 * 分享文字到新浪微博
	 */
	public static void shareSinwwo(String content) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(content);
		// This share also replaces the platform that shareQudao reports.
		sQudao = SinaWeibo.NAME;
		ShareSDK.getPlatform(SinaWeibo.NAME).share(sp);
	}

	/**
	 * @return the time as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getFormatTime(long millis) {
		// A new format is made on each call, so it is never shared between threads. The default
		// time zone is used.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}

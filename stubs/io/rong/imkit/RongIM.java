// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), which no package registry serves. Plain:
// there is no IM server behind it, so connect reports failure; the user info handed to it is kept
// but nothing is sent. startPrivateChat / startConversationList open the app's own
// com.velnotia.xpai.forms.news.ConversationActivity the way the real kit opens its chat screens: an
// ACTION_VIEW intent with a data URI rong://<package>/conversation... that carries the title.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class RongIM {

	/** The app's chat screen, started by name as the kit starts the app's conversation activity. */
	private static final String CONVERSATION_ACTIVITY = "com.velnotia.xpai.forms.news.ConversationActivity";

	private static final RongIM instance = new RongIM();

	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;

	private final HashMap<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	/**
	 * Does nothing in this stub; the library's init sets up the IM SDK.
	 */
	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Asynchronous; there is no IM server, so the callback always hears onError on the main thread. */
	public static void connect(String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
				}
			}
		});
	}

	/** Where the kit asks for the name and portrait of a chat partner (cached when isCacheUserInfo). */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	/**
	 * Only forgets the current user here; the library's logout also disconnects from the IM
	 * server.
	 */
	public void logout() {
		currentUserInfo = null;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	/** Whether sent messages carry the current user's info. */
	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		start(context, uri);
	}

	public void startConversationList(Context context) {
		start(context, Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversationlist").build());
	}

	private static void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClassName(context.getPackageName(), CONVERSATION_ACTIVITY);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}
}

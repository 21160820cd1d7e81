// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), which no package registry
// serves. Sign-in (authorize, showUser) and share report the platform as not available through
// PlatformActionListener.onError, unless a test handed ShareSDK a user or a share result.
// Results are delivered on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True while a signed-in user is kept for this platform. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/** Whether the platform's client app is there: only when a test handed ShareSDK a user. */
	public boolean isClientValid() {
		return ShareSDK.testUserId != null;
	}

	public void removeAccount() {
		db.clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on through the client app or the web page: both are unavailable here. */
	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	/** Signs in if needed and fetches the user's profile (account null: the signed-in user). */
	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	private void signIn(final int action) {
		final String id = ShareSDK.testUserId;
		if (id == null) {
			fail(action);
			return;
		}
		final String nickname = ShareSDK.testUserName;
		final String icon = ShareSDK.testUserIcon;
		post(new Runnable() {
			@Override
			public void run() {
				db.set(id, nickname, icon);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", id);
				res.put("nickname", nickname);
				res.put("icon", icon);
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/**
	 * Nothing reaches a platform here. With no test result set this always ends in onError,
	 * whereas ShareSDK's Platform shares through the platform itself.
	 */
	public void share(ShareParams params) {
		final Boolean result = ShareSDK.testShareResult;
		if (result == null) {
			fail(ACTION_SHARE);
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (result) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	private void fail(final int action) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, action, new IllegalStateException(name + " is not available"));
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** What a share carries. */
	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String imagePath;
		private String url;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}

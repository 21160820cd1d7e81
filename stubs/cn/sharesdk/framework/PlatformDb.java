// Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb), which no
// package registry serves: the signed-in user of one platform (empty until a sign-in completes).
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;
	private String userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void set(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	void clear() {
		set(null, null, null);
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** "m" or "f" when the platform tells it; unknown (null) here. */
	public String getUserGender() {
		return null;
	}
}

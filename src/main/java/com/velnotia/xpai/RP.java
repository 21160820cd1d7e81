/*
 * Holds app-wide static state and helpers in nested classes. INIT loads the saved user into User's
 * static fields, creates the cache and draft directories, records their paths in LocalInfo, and
 * sets the database config and the typeface. User saves its own plain fields into one preferences
 * file by reflection. Utils formats numbers, times and server text, and checks network and
 * notification state. The remaining nested classes hold static values that screens read and write.
 */
package com.velnotia.xpai;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velnotia.xpai.common.OssManage;
import com.velnotia.xpai.models.Advertisement;
import com.velnotia.xpai.models.MNotice;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MVersion;
import com.velnotia.xpai.models.parameterSetting;

import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局资源: the logged-in user and saved settings, server data, local paths and helpers.
 * INIT() runs once in XPaiApplication.onCreate, after x.Ext.init.
 */
public class RP {

	/**
	 * 初始化: loads the saved user and sets up the local paths and the database
	 */
	public static void INIT() {
		// x.app() supplies the application context used here and by every prefs() call.
		Application app = x.app();
		// Loading first means the fields hold their saved values before any screen reads them.
		User.load();

		File dir = app.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is not available, so the internal
		// cache directory is the fallback.
		if (dir == null) {
			dir = app.getCacheDir();
		}
		File cache = new File(dir, "xpai");
		File draft = new File(cache, "draft");
		// mkdirs on the draft directory also creates its parent cache directory; a directory that
		// already exists is left alone.
		draft.mkdirs();
		// cache_path_draft has no trailing slash, unlike cache_path, so callers add one when
		// joining names.
		LocalInfo.cache_path = cache.getAbsolutePath() + "/";
		LocalInfo.cache_path_draft = draft.getAbsolutePath();

		// Only the config object is built here; nothing is opened.
		DBConfig.daoConfig = new DbManager.DaoConfig().setDbName("xpai.db").setDbVersion(1);

		Font.typeface = Typeface.SANS_SERIF;
	}

	/**
	 * 用户信息和本地设置; every field of a plain type is saved by save() and read back by INIT()
	 */
	public static class User {
		/**
		 * Being final and not public, the file name itself is skipped by saved().
		 */
		static final String PREFS = "xpai_user";

		/**
		 * -1 means no user; delete() sets it back.
		 */
		public static int user_id = -1;
		public static boolean isLogin;
		public static String user_name;
		public static String user_token;
		public static String im_token;
		public static String appTokenA;
		public static String user_iconpath;
		public static String useintroduction;
		public static String isteam;
		public static String extra_info;
		public static String android_mac;
		public static String android_brand;
		public static String phone_version;
		public static int app_version_code;
		public static String qudao_version;
		public static String push_channelid;

		/**
		 * Unread counters; delete() sets them to zero.
		 */
		public static int notice_count;
		public static int notice_message;
		public static int notice_dz;
		public static int notice_discuss;
		public static int notice_followed;
		public static int notice_order;
		public static int notice_ordermaterial;
		public static int notice_ordervideo;

		public static int call_me_on_off;
		public static int comment_on_off;
		public static int fans_on_off;
		public static int video_on_off;
		public static int isallow_pushinvitate;
		public static int isallow_pushtribevideo;

		/** 第一次启动: shows the introduction */
		public static boolean isFirst = true;
		/** 第一次进入: the splash skips the advertisement */
		public static boolean iswelcome = true;
		/** 仅wifi下自动播放 */
		public static boolean isWifi = true;
		/** 允许通知 */
		public static boolean bother = true;
		public static boolean isShowMain = true;
		public static boolean isShowSquare = true;
		public static boolean isShowTeam = true;
		public static boolean isShowVideo = true;
		public static boolean isThrid;
		public static boolean isThridFirst;
		public static boolean is_first_versionvisit = true;
		public static boolean isfirstupfodder = true;

		/**
		 * Fields of other types, like these, are never written by save(), so they last only as
		 * long as the process.
		 */
		public static OssManage ossManage;
		public static MTribe tribeInfo;
		public static Map<Integer, Advertisement> webviewMap = new HashMap<Integer, Advertisement>();

		static SharedPreferences prefs() {
			return x.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}

		/**
		 * 保存: every int, long, boolean and String field, each as a string under its name
		 */
		public static void save() {
			// All changes go into one editor and are applied together by the single commit at the
			// end.
			SharedPreferences.Editor editor = prefs().edit();
			try {
				for (Field f : User.class.getDeclaredFields()) {
					if (saved(f)) {
						Object value = f.get(null);
						// A null String removes its key; load() then leaves that field at its
						// default null rather than setting the text "null".
						if (value == null) {
							editor.remove(f.getName());
						} else {
							// Numbers and booleans are stored as text, e.g. user_id 42 as "42" and
							// isWifi as "true", and load() parses them back by field type.
							editor.putString(f.getName(), String.valueOf(value));
						}
					}
				}
			} catch (IllegalAccessException e) {
				// An access failure is rethrown unchecked, so save() and its callers need no try
				// block.
				throw new IllegalStateException(e);
			}
			editor.commit();
		}

		/**
		 * 读取保存的用户
		 */
		static void load() {
			SharedPreferences sp = prefs();
			try {
				for (Field f : User.class.getDeclaredFields()) {
					// A key missing from the file leaves the field at its initializer, so a first
					// run keeps isFirst true and user_id -1.
					if (saved(f) && sp.contains(f.getName())) {
						String value = sp.getString(f.getName(), null);
						Class<?> type = f.getType();
						if (type == int.class) {
							// Parsing expects the text that save() writes; a value stored by
							// save(key, value) under a field's name would be parsed here too.
							f.setInt(null, Integer.parseInt(value));
						} else if (type == long.class) {
							f.setLong(null, Long.parseLong(value));
						} else if (type == boolean.class) {
							f.setBoolean(null, Boolean.parseBoolean(value));
						} else {
							f.set(null, value);
						}
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * This one test decides both what save() writes and what load() reads: public, static,
		 * non-final fields of type int, long, boolean or String.
		 */
		static boolean saved(Field f) {
			int m = f.getModifiers();
			Class<?> type = f.getType();
			return Modifier.isStatic(m) && Modifier.isPublic(m) && !Modifier.isFinal(m)
					&& (type == int.class || type == long.class || type == boolean.class || type == String.class);
		}

		/**
		 * Shares the file with the fields, so a key equal to a field name is read back into that
		 * field by load().
		 */
		public static void save(String key, String value) {
			prefs().edit().putString(key, value).commit();
		}

		/**
		 * @return the value saved under key, "" when there is none
		 */
		public static String load(String key) {
			// A missing key and a saved empty string both come back as the empty string.
			return prefs().getString(key, "");
		}

		/**
		 * 删除本地用户: the account is forgotten; the settings of this device stay
		 */
		public static void delete() {
			// push_channelid and the device info fields are not cleared here, so save() writes
			// them back as they are.
			isLogin = false;
			user_id = -1;
			user_name = null;
			user_token = null;
			im_token = null;
			appTokenA = null;
			user_iconpath = null;
			useintroduction = null;
			isteam = null;
			extra_info = null;
			tribeInfo = null;
			ossManage = null;
			notice_count = 0;
			notice_message = 0;
			notice_dz = 0;
			notice_discuss = 0;
			notice_followed = 0;
			notice_order = 0;
			notice_ordermaterial = 0;
			notice_ordervideo = 0;
			// save() removes the keys of the nulled Strings and writes -1, false and the zeros, so
			// a later load() restores the logged-out state.
			save();
		}
	}

	public static class Utils {

		/**
		 * @return true when the text has something in it (not null, not blank)
		 */
		public static boolean stringIsNotEmpty(String str) {
			// trim() drops leading and trailing whitespace, so "  " counts as empty.
			return str != null && str.trim().length() > 0;
		}

		/**
		 * 数字格式化: 12345 gives "1.2万"
		 */
		public static String getFormatNumberCN(int number) {
			// Below 10000 the number prints as is; 10000 itself gives "1.0万".
			if (number < 10000) {
				return String.valueOf(number);
			}
			// %.1f rounds, so 19999 shows as "2.0万".
			return String.format("%.1f万", number / 10000f);
		}

		/**
		 * 上拉加载的提示: true restores the library's labels, false shows that there is no more
		 */
		public static void setRefreshLale(PullToRefreshBase<?> refreshView, boolean hasMore) {
			// This proxy covers only the end (pull-up) loading layout, so the pull-down header
			// keeps its own labels.
			ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
			Context context = refreshView.getContext();
			if (hasMore) {
				end.setPullLabel(context.getText(R.string.pull_to_refresh_from_bottom_pull_label));
				end.setRefreshingLabel(context.getText(R.string.pull_to_refresh_from_bottom_refreshing_label));
				end.setReleaseLabel(context.getText(R.string.pull_to_refresh_from_bottom_release_label));
			} else {
				end.setPullLabel(context.getText(R.string.nullmessage));
				end.setRefreshingLabel(context.getText(R.string.nullmessage));
				end.setReleaseLabel(context.getText(R.string.nullmessage));
			}
		}

		/**
		 * 服务器文字: HTML entities become their characters
		 */
		public static String formatText(String text) {
			if (text == null) {
				return null;
			}
			// &amp; is replaced last, so "&amp;lt;" becomes the literal "&lt;" rather than "<".
			return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
		}

		/**
		 * 播放时长: seconds as "mm:ss", or "h:mm:ss" from one hour on
		 */
		public static String getPlayTime(int seconds) {
			// 3725 seconds gives h 1, m 2, s 5 and "1:02:05"; 125 gives "02:05".
			int h = seconds / 3600;
			int m = seconds % 3600 / 60;
			int s = seconds % 60;
			return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
		}

		public static ImageOptions getImageOption(boolean circular, int defaultResId) {
			return new ImageOptions.Builder().setCircular(circular).setLoadingDrawableId(defaultResId)
					.setFailureDrawableId(defaultResId).setUseMemCache(true).build();
		}

		public static ImageOptions getImageOption(boolean circular) {
			return new ImageOptions.Builder().setCircular(circular).setUseMemCache(true).build();
		}

		static Date parse(String time) {
			try {
				// A new formatter on each call keeps threads from sharing one SimpleDateFormat,
				// which is not thread-safe. A null time throws NullPointerException, which is
				// caught so it returns null like any unparsable text.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (ParseException e) {
				return null;
			} catch (NullPointerException e) {
				return null;
			}
		}

		/**
		 * 时间格式化: "刚刚", "5分钟前", "3小时前", "2天前", then the date
		 * @param time "yyyy-MM-dd HH:mm:ss"; anything else is shown as it is
		 */
		public static String getFormatTimeCN(String time) {
			Date date = parse(time);
			if (date == null) {
				return time;
			}
			// Whole minutes since the given time; a time in the future gives zero or less and
			// falls into the first case.
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				// 150 minutes gives "2小时前" and 3000 minutes "2天前"; from 10080 minutes, a full
				// week, the plain date is shown.
				return minutes / 60 + "小时前";
			} else if (minutes < 7 * 24 * 60) {
				return minutes / (24 * 60) + "天前";
			}
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		}

		/**
		 * @param time "yyyy-MM-dd HH:mm:ss"
		 * @return the month, day and time of this year ("MM-dd HH:mm"), or the date of another year
		 */
		public static String getData(String time) {
			Date date = parse(time);
			if (date == null) {
				return time;
			}
			// The current year is read before setTime overwrites the calendar with the parsed
			// date.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			c.setTime(date);
			return new SimpleDateFormat(c.get(Calendar.YEAR) == year ? "MM-dd HH:mm" : "yyyy-MM-dd").format(date);
		}

		/**
		 * @param time "yyyy-MM-dd HH:mm:ss"
		 * @return "今天 HH:mm" for today, otherwise the date
		 */
		public static String getNowData(String time) {
			Date date = parse(time);
			if (date == null) {
				return time;
			}
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			// Comparing the formatted days compares calendar dates in the default time zone, not
			// 24-hour spans.
			if (day.format(date).equals(day.format(new Date()))) {
				return "今天 " + new SimpleDateFormat("HH:mm").format(date);
			}
			return day.format(date);
		}

		/**
		 * 去掉话题: the name without its "#topic#" parts
		 */
		public static String getNoneTopic(String name) {
			if (name == null) {
				return null;
			}
			// Each match runs from a # to the next #, so "a #b# c #d" gives "a  c #d". A lone #
			// stays, inner spaces stay, and only the ends are trimmed.
			return name.replaceAll("#[^#]*#", "").trim();
		}

		/**
		 * 文件名用的时间: "yyyyMMddHHmmss"
		 */
		public static String getTimeHH(Date date) {
			return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
		}

		public static boolean isNetValidate() {
			ConnectivityManager cm = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives null, which counts as offline.
			return info != null && info.isConnected();
		}

		public static boolean isWifiState(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Only a connected Wi-Fi network counts; mobile data gives false.
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		}

		/**
		 * 公告关闭后是否已过了提示间隔 (parameterSetting.noticeIntervalTime hours; 0: never again)
		 */
		public static boolean isOverTimeInterver(long closeTime) {
			// Until the server settings arrive, the interval of a fresh parameterSetting is used.
			int hours = ServerInfo.parametersetting != null ? ServerInfo.parametersetting.noticeIntervalTime
					: new parameterSetting().noticeIntervalTime;
			if (hours <= 0) {
				return false;
			}
			// The hours are widened to long before multiplying; e.g. 2 hours means at least
			// 7,200,000 ms since closeTime.
			return System.currentTimeMillis() - closeTime >= hours * 3600000L;
		}

		public static boolean isNotificationEnabled(Context context) {
			return NotificationManagerCompat.from(context).areNotificationsEnabled();
		}

		/**
		 * 打开本应用的设置页 (to allow notifications)
		 */
		public static void toSetting(Context context) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package URI opens this app's own details page rather than the general settings
			// list.
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
			// NEW_TASK lets this start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		public static int getVersonCode(Context context) {
			try {
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package cannot be found, the result is 0.
				return 0;
			}
		}

		/**
		 * 渠道名: the manifest's meta-data BaiduMobAd_CHANNEL, "" when there is none
		 */
		public static String getQuDaoName(Context context) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				// The value is read as an Object and turned into text, so a number in the
				// meta-data comes back as its digits.
				if (info.metaData != null && info.metaData.get("BaiduMobAd_CHANNEL") != null) {
					return String.valueOf(info.metaData.get("BaiduMobAd_CHANNEL"));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return "";
		}

		public static void showKeyBoard(View view) {
			// Focus is requested first because the input method shows for the focused view.
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 服务器下发的数据
	 */
	public static class ServerInfo {
		public static parameterSetting parametersetting;
		public static MVersion version;
	}

	public static class Constant {
		/** 1: 短视频, 2: 其他 */
		public static int VIDEO_SCALE = 1;
		public static int sourcetype;
		public static int sourceid;
		public static int orderno;
		public static double latitude;
		public static double longitude;
		public static boolean isfirstLogin_concern = true;
		public static boolean isfirstLogin_Tribe = true;
		public static boolean isfirstLogin_Field = true;
		public static boolean isFirstShowTribe = true;
		public static boolean outTribe;
		public static boolean isRequestSuccess;
		public static boolean isclient_busness;
		public static boolean isformOrderdetail;
		public static boolean isformTeamOrder;
		public static boolean isfrom_team_client;
		public static boolean WEIPAYSUCCESS;
		public static boolean flag;
	}

	public static class ThirdKey {
		public static final boolean isDebug = true;
	}

	public static class Font {
		static Typeface typeface;

		/**
		 * 换字体: every TextView under view gets the app typeface, keeping its style
		 */
		public static void setTypeface(View view) {
			// Until INIT sets the typeface, this does nothing.
			if (typeface == null || view == null) {
				return;
			}
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				// The old typeface's style is passed on so bold or italic text keeps it; a view
				// with no typeface gets NORMAL.
				tv.setTypeface(typeface, tv.getTypeface() != null ? tv.getTypeface().getStyle() : Typeface.NORMAL);
			} else if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					// Recurses into every child, so one call on a layout root covers the whole
					// tree.
					setTypeface(group.getChildAt(i));
				}
			}
		}
	}

	public static class LocalInfo {
		/** 缓存目录, ends with "/" */
		public static String cache_path;
		/** 草稿目录 */
		public static String cache_path_draft;
	}

	/**
	 * 公告: the last notice of each type; the types are the keys of the notices in the list replies
	 */
	public static class Notice {
		public static String[] fNoticeType = { "ht_notice", "sq_notice", "cg_notice", "tm_notice", "tribe_notice" };
		/**
		 * Same length and order as fNoticeType: fNotice[i] holds the notice of type
		 * fNoticeType[i], and is null until one arrives.
		 */
		public static MNotice[] fNotice = new MNotice[fNoticeType.length];
	}

	public static class DBConfig {
		public static DbManager.DaoConfig daoConfig;
	}

	/**
	 * 列表项的类型 (MVideo.type and the list view types)
	 */
	public static class MediaType {
		public static final String ALBUM = "2";
		public static final String BANNER = "3";
		public static final String AD = "4";
		public static final String VIDEO_SMALL = "5";

		/**
		 * @return true for a small video, shown two in a row
		 */
		public static boolean isSmallMedai(String type, String proportion) {
			return VIDEO_SMALL.equals(type);
		}
	}

	/**
	 * 列表接口 (paged: the page goes in "pages", or in the file name when inside_and_outside)
	 */
	public static class Urls {
		public static boolean inside_and_outside = false;
		public static String URL_CHANEL = "https://api.service.example/zsz/pages/page/classify.jsp";
		public static String URL_VIDEOS = "https://api.service.example/zsz/pages/page/home_page.jsp";
		public static String URL_TRIBE = "https://api.service.example/zsz/pages/tribe/hot_tribe.jsp";
		public static String URL_SQUAREVIDEO = "https://api.service.example/zsz/pages/tribe/square_video.jsp";
		public static String URL_FIELD_MOIVE = "https://app.media-host.example/zsz/pages/team/field_category.jsp";
		public static String URL_FIELD_TEAM = "https://app.media-host.example/zsz/pages/team/field_team.jsp";
	}

	/**
	 * 未读提示: the badges of the main tab bar, the comment row and the message row
	 */
	public static class ShowMessageInfo {
		/**
		 * Static references to the badge views; each call checks for null, so updates made before
		 * a screen sets them are dropped.
		 */
		public static TextView sTvFormMain;
		public static TextView sTvFormComment;
		public static TextView sTvFormMessage;

		public static void showTvFormMainTip(boolean show) {
			if (sTvFormMain != null) {
				sTvFormMain.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}

		public static void showTvFormCommentTip(boolean show, String text) {
			show(sTvFormComment, show, text);
		}

		public static void showTvFormMessage(boolean show, String text) {
			show(sTvFormMessage, show, text);
		}

		static void show(TextView tv, boolean show, String text) {
			if (tv != null) {
				tv.setText(text);
				tv.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}
}

/*
 * Holds one shared preference key name as a constant.
 */
package com.velnotia.xpai.qupai;

public class AppConfig {
    public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";
}

/*
 * Holds one user's profile, account and count data as a mutable bean that is filled through
 * setters and read through getters, with no computation or validation. Only the nickname and
 * introduction setters change their input: both pass it through RP.Utils.formatText before storing
 * it. IDs and counts are boxed Integers, so they stay null until set, while apptype starts at 0
 * and pages at 1.
 */
package com.velnotia.xpai.models;

import android.content.Context;

import com.velnotia.xpai.RP;

import java.io.File;

public class  MUser {
    /**
     * The Context is stored and returned as given and never used inside this class.
     */
    private Context context;
    private File file;
    private String userBirthday;
    /**
     * This is a boxed Integer, so it is null until set, and unboxing it into an int while unset
     * throws NullPointerException.
     */
    private Integer VideoUserID;
    private String userintroduction;
    private File headicon;
    private String usernickname;
    /**
     * This is also boxed, so callers that compare it with == or unbox it must handle null first.
     */
    private Integer clientuserID;
    private String usersex;
    private String userportraitURL;
    /**
     * All four counts are boxed Integers that start as null rather than 0, so a user never given
     * counts reads as null, not zero.
     */
    private Integer videocount;
    private Integer zfcount;
    private Integer fensicount;
    private Integer gzcount;
    // 登录账号
    private String name;
    // 密码
    private String password;
    // 电话号码
    private String phone;
    // 是否属于奥运会模块 0:小派 1：奥运模块
    private int apptype = 0;
    /**
     * This field is public with no accessor, so it is written directly and stays null until
     * assigned.
     */
    public Integer isattention;//0：未关注   1：已关注    2：相互为关注

    /**
     * Like tribecount below, this has no accessor, so callers read and write it directly;
     * tribecount defaults to 0.
     */
    public String isteam;
    public int tribecount;

    /**
     * Reads securitycode, which is declared further down; Java resolves fields regardless of where
     * they are declared.
     */
    public String getSecuritycode() {
        return securitycode;
    }

    public void setSecuritycode(String securitycode) {
        this.securitycode = securitycode;
    }

    // 验证码
    private String securitycode;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public Integer getVideoUserID() {
        return VideoUserID;
    }

    public void setVideoUserID(Integer videoUserID) {
        VideoUserID = videoUserID;
    }

    public String getUserintroduction() {
        return userintroduction;
    }

    public void setUserintroduction(String userintroduction) {
        // Stores RP.Utils.formatText's result, so getUserintroduction returns the formatted text,
        // not the raw argument.
        this.userintroduction = RP.Utils.formatText(userintroduction);
    }

    public File getHeadicon() {
        return headicon;
    }

    public void setHeadicon(File headicon) {
        this.headicon = headicon;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        // Same as the introduction setter: the stored nickname is the formatted value.
        this.usernickname = RP.Utils.formatText(usernickname);
    }

    public Integer getClientuserID() {
        return clientuserID;
    }

    public void setClientuserID(Integer clientuserID) {
        this.clientuserID = clientuserID;
    }

    public String getUsersex() {
        return usersex;
    }

    public void setUsersex(String usersex) {
        this.usersex = usersex;
    }
    public String getUserportraitURL() {
        return userportraitURL;
    }

    public void setUserportraitURL(String userportraitURL) {
        this.userportraitURL = userportraitURL;
    }

    public Integer getVideocount() {
        return videocount;
    }

    public void setVideocount(Integer videocount) {
        this.videocount = videocount;
    }

    public Integer getZfcount() {
        return zfcount;
    }

    public void setZfcount(Integer zfcount) {
        this.zfcount = zfcount;
    }

    public Integer getFensicount() {
        return fensicount;
    }

    public void setFensicount(Integer fensicount) {
        this.fensicount = fensicount;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Exposes apptype under the bean name appType; no range check is done, so any int passed to
     * setAppType is kept as given.
     */
    public int getAppType() {
        return apptype;
    }
    public void setAppType(int type)
    {
        this.apptype = type;
    }

    public Integer getGzcount() {
        return gzcount;
    }

    public void setGzcount(Integer gzcount) {
        this.gzcount = gzcount;
    }

    /**
     * Starts at 1 and has no accessor, so callers change it directly.
     */
    public int pages = 1;
}

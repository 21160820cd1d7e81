/*
 * Gathers the profile fields a third-party login hands back (ids, nickname, introduction, portrait
 * file and sex) together with an Android Context, as plain fields with getters and setters and no
 * logic.
 */
package com.velnotia.xpai.models;

import android.content.Context;

import java.io.File;

public class MThrid {

	/**
	 * 第三方登录返回的确认唯一标识
	 */
	private String comform_tp;
	
	/**
	 * 第三方登录返回的用户ID
	 */
	private String openid_tp;
	
	/**
	 * 第三方登录返回的用户昵称
	 */
	private String usernickname_tp;
	
	/**
	 * 第三方登录返回的用户简介
	 */
	private String userintroduction_tp;
	
	/**
	 * 第三方登录返回的用户头像
	 */
	private File clientuserportrait;
	
	/**
	 * 第三方登录返回的用户性别
	 */
	private int usersex_tp;

	/**
	 * 应用程序运行时的 Context
	 */
	private Context context;
	
	/**
	 * The Context is held by reference, so it stays reachable for as long as this object does.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getComform_tp() {
		return comform_tp;
	}

	public void setComform_tp(String comform_tp) {
		this.comform_tp = comform_tp;
	}

	public String getOpenid_tp() {
		return openid_tp;
	}

	public void setOpenid_tp(String openid_tp) {
		this.openid_tp = openid_tp;
	}

	public String getUsernickname_tp() {
		return usernickname_tp;
	}

	public void setUsernickname_tp(String usernickname_tp) {
		this.usernickname_tp = usernickname_tp;
	}

	public String getUserintroduction_tp() {
		return userintroduction_tp;
	}

	public void setUserintroduction_tp(String userintroduction_tp) {
		this.userintroduction_tp = userintroduction_tp;
	}

	public File getClientuserportrait() {
		return clientuserportrait;
	}

	/**
	 * The portrait is held as a File rather than a path, and setting it does not check that the
	 * file exists.
	 */
	public void setClientuserportrait(File clientuserportrait) {
		this.clientuserportrait = clientuserportrait;
	}

	/**
	 * An int that reads 0 until it is set, so 0 cannot be told apart from a value that was never
	 * supplied.
	 */
	public int getUsersex_tp() {
		return usersex_tp;
	}

	public void setUsersex_tp(int usersex_tp) {
		this.usersex_tp = usersex_tp;
	}
}

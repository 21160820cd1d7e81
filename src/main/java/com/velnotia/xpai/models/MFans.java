/*
 * Holds one user entry behind getter and setter pairs. Descriptions and nickname go through
 * RP.Utils.formatText; isgz is a boxed Boolean.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

public class MFans {
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int clientuserid;
	/**
	 * Boxed Boolean: it is null until set, and unboxing a null result of getIsgz into a boolean
	 * throws NullPointerException.
	 */
	private Boolean isgz;
	private String descriptions;
	private String creattime;
	private String usernickname;
	private int dataid;
	private String userportraitdownloadpath;

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		// Stores the formatted result of RP.Utils.formatText.
		this.descriptions = RP.Utils.formatText(descriptions);
	}

	public Boolean getIsgz() {
		return isgz;
	}

	public void setIsgz(Boolean isgz) {
		this.isgz = isgz;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		// Also formatted before storing.
		this.usernickname = RP.Utils.formatText(usernickname);
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		// Stored unchanged.
		this.creattime = creattime;
	}

	public int getClientuserid() {
		return clientuserid;
	}

	public void setClientuserid(int clientuserid) {
		this.clientuserid = clientuserid;
	}

	public int getDataid() {
		return dataid;
	}

	public void setDataid(int dataid) {
		this.dataid = dataid;
	}

	public String getUserportraitdownloadpath() {
		return userportraitdownloadpath;
	}

	public void setUserportraitdownloadpath(String userportraitdownloadpath) {
		// Stored unchanged.
		this.userportraitdownloadpath = userportraitdownloadpath;
	}

}

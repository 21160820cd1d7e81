/*
 * Holds one ranked user row: an id, a nickname, a portrait path, descriptions, an int count and
 * five String fields, sp1 to sp5. Only the nickname and descriptions setters change their input,
 * by storing RP.Utils.formatText's result; the rest store values as given.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

public class MRank {
	private int clientuserid;
	private String nickname;
	private String userportraitpath;
	private String descriptions;
	private int dzcount;
	/**
	 * sp1 to sp5 are declared out of order but are independent fields; nothing here links them or
	 * checks which ones are set.
	 */
	private String sp5;
	private String sp3;
	private String sp4;
	private String sp1;
	private String sp2;
	
	public String getSp2() {
		return sp2;
	}
	public void setSp2(String sp2) {
		this.sp2 = sp2;
	}
	public String getSp1() {
		return sp1;
	}
	public void setSp1(String sp1) {
		this.sp1 = sp1;
	}
	public String getSp4() {
		return sp4;
	}
	public void setSp4(String sp4) {
		this.sp4 = sp4;
	}
	public String getSp3() {
		return sp3;
	}
	public void setSp3(String sp3) {
		this.sp3 = sp3;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		// Stores the formatted nickname, so getNickname may differ from the argument.
		this.nickname = RP.Utils.formatText(nickname);
	}
	public String getUserportraitpath() {
		return userportraitpath;
	}
	public void setUserportraitpath(String userportraitpath) {
		this.userportraitpath = userportraitpath;
	}
	public String getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(String descriptions) {
		// Formatted in the same way as the nickname before it is stored.
		this.descriptions = RP.Utils.formatText(descriptions);
	}
	public String getSp5() {
		return sp5;
	}
	public void setSp5(String sp5) {
		this.sp5 = sp5;
	}
	public int getDzcount() {
		return dzcount;
	}
	public void setDzcount(int dzcount) {
		this.dzcount = dzcount;
	}
	public int getClientuserid() {
		return clientuserid;
	}
	public void setClientuserid(int clientuserid) {
		this.clientuserid = clientuserid;
	}
	
	
}

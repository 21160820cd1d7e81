/*
 * Holds one record with uploader details, counts and image paths as plain fields with getters and
 * setters. Only the usernickname and poname setters change their input, by storing what
 * RP.Utils.formatText returns; every other setter stores its argument as given, and no getter
 * transforms anything. The int counts read 0 and the String fields read null until their setters
 * run.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

public class MLike {
	/**
	 * uploaduserid is a String here, while MNewvideo keeps its uploader id as an int, so moving a
	 * value between the two needs a conversion.
	 */
	private String uploaduserid;
	private String introduction;
	private int playcount;
	private int potype;
	private String userportraitdownloadpath;
	private String thumbnaildownloadpath;
	private int zfcount;
	private int dzcount;
	private String usernickname;
	private String classification;
	private String poname;
	/**
	 * creattime and uploadtime are kept as text and are never parsed here, so their format is
	 * whatever the setter received.
	 */
	private String creattime;
	private String uploadtime;
	private int poid;
	private int sccount;
	/**
	 * posize is a String, unlike the int counts around it, so no numeric check happens on it.
	 */
	private String posize;
	private int dataid;
	
	public String getUploaduserid() {
		return uploaduserid;
	}
	public void setUploaduserid(String uploaduserid) {
		this.uploaduserid = uploaduserid;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public int getPlaycount() {
		return playcount;
	}
	public void setPlaycount(int playcount) {
		this.playcount = playcount;
	}
	public int getPotype() {
		return potype;
	}
	public void setPotype(int potype) {
		this.potype = potype;
	}
	public String getUserportraitdownloadpath() {
		return userportraitdownloadpath;
	}
	public void setUserportraitdownloadpath(String userportraitdownloadpath) {
		this.userportraitdownloadpath = userportraitdownloadpath;
	}
	public String getThumbnaildownloadpath() {
		return thumbnaildownloadpath;
	}
	public void setThumbnaildownloadpath(String thumbnaildownloadpath) {
		this.thumbnaildownloadpath = thumbnaildownloadpath;
	}
	public int getZfcount() {
		return zfcount;
	}
	public void setZfcount(int zfcount) {
		this.zfcount = zfcount;
	}
	public int getDzcount() {
		return dzcount;
	}
	public void setDzcount(int dzcount) {
		this.dzcount = dzcount;
	}
	public String getUsernickname() {
		return usernickname;
	}
	public void setUsernickname(String usernickname) {
		// The field holds RP.Utils.formatText's result, so getUsernickname may not equal the
		// string passed in; comparisons against raw input must run that input through the same
		// call.
		this.usernickname = RP.Utils.formatText(usernickname);
	}
	public String getClassification() {
		return classification;
	}
	public void setClassification(String classification) {
		this.classification = classification;
	}
	public String getPoname() {
		return poname;
	}
	public void setPoname(String poname) {
		// Formatted in the same way as the nickname, so getPoname returns the formatted value, not
		// the argument.
		this.poname = RP.Utils.formatText(poname);
	}
	public String getCreattime() {
		return creattime;
	}
	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
	public String getUploadtime() {
		return uploadtime;
	}
	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}
	public int getPoid() {
		return poid;
	}
	public void setPoid(int poid) {
		this.poid = poid;
	}
	public int getSccount() {
		return sccount;
	}
	public void setSccount(int sccount) {
		this.sccount = sccount;
	}
	public String getPosize() {
		return posize;
	}
	public void setPosize(String posize) {
		this.posize = posize;
	}
	public int getDataid() {
		return dataid;
	}
	public void setDataid(int dataid) {
		this.dataid = dataid;
	}
}

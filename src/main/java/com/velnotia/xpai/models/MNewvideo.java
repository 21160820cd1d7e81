/*
 * Carries one video entry with its uploader's id, nickname and image paths. Only the setters for
 * videonameoriginal and usernickname change their input, by storing RP.Utils.formatText's result;
 * the others store values unchanged.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

public class MNewvideo {

	private int videoid;
	private String videonameoriginal;
	/**
	 * Kept as an int, while MLike stores its uploader id as a String.
	 */
	private int uploadclientuserid;
	private String uploadtime;
	private String thumbnaildownloadpath;
	private String usernickname;
	private String userportraitdownloadpath;	
	
	public String getVideonameoriginal() {
		return videonameoriginal;
	}
	public void setVideonameoriginal(String videonameoriginal) {
		// getVideonameoriginal returns the formatted text, so a caller that needs the raw name
		// must keep its own copy before calling this.
		this.videonameoriginal = RP.Utils.formatText(videonameoriginal);
	}
	public String getUsernickname() {
		return usernickname;
	}
	public void setUsernickname(String usernickname) {
		// Same formatting as the name above, so the nickname read back may differ from the
		// argument.
		this.usernickname = RP.Utils.formatText(usernickname);
	}
	public String getUploadtime() {
		return uploadtime;
	}
	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public String getUserportraitdownloadpath() {
		return userportraitdownloadpath;
	}
	public void setUserportraitdownloadpath(String userportraitdownloadpath) {
		this.userportraitdownloadpath = userportraitdownloadpath;
	}
	public int getVideoid() {
		return videoid;
	}
	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}
	public int getUploadclientuserid() {
		return uploadclientuserid;
	}
	public void setUploadclientuserid(int uploadclientuserid) {
		this.uploadclientuserid = uploadclientuserid;
	}
	public String getThumbnaildownloadpath() {
		return thumbnaildownloadpath;
	}
	public void setThumbnaildownloadpath(String thumbnaildownloadpath) {
		this.thumbnaildownloadpath = thumbnaildownloadpath;
	}
	
}

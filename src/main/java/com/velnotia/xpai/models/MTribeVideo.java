/*
 * Holds one video from a group's feed with counts, uploader details and a description, plus public
 * paging counters. The private fields have plain getters and setters; discusscount, play_count,
 * video_playtime, tribeid, page_current_ and mypage_current_ are public with none. toString covers
 * the private fields only.
 */
package com.velnotia.xpai.models;

public class MTribeVideo {
	/**
	 * 视频标识
	 */
	private int video_id;
	/**
	 * 视频名称
	 */
	private String video_name;	
	/**
	  * 帧图路径
	  */
	private String video_pic;
	/**
	  * 评论数
	  */	
	private int discuss_count;
	/**
	  *  点赞数
	  */		
	private int dz_count;	
	/**
	  * 上传时间
	  */
	private String upload_time;	
	/**
	  * 上传人ID	
	  */
	private int upload_userid;
	/**
	  * 上传人昵称		
	  */
	private String upload_name;
	
	/**
	 * 视频描述
	 */	
	private String introduction;
	
	/**
	 * A separate public field from the private discuss_count; setting one never changes the other,
	 * and only discuss_count appears in toString.
	 */
	public int discusscount;
	public int play_count;
	public int video_playtime;
	/**
	 * A public int with no accessor, so it reads 0 until a caller assigns it directly.
	 */
	public int tribeid;
	/**
	 *  存储从群组视频流中拉取的页数
	 */
	public int page_current_=1;

	public int getDiscuss_count() {
		return discuss_count;
	}
	public void setDiscuss_count(int discuss_count) {
		this.discuss_count = discuss_count;
	}
	public int getDz_count() {
		return dz_count;
	}
	public void setDz_count(int dz_count) {
		this.dz_count = dz_count;
	}
	public String getUpload_time() {
		return upload_time;
	}
	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}
	public int getUpload_userid() {
		return upload_userid;
	}
	public void setUpload_userid(int upload_userid) {
		this.upload_userid = upload_userid;
	}
	public String getUpload_name() {
		return upload_name;
	}
	public void setUpload_name(String upload_name) {
		this.upload_name = upload_name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public int getVideo_id() {
		return video_id;
	}
	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}
	public String getVideo_name() {
		return video_name;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public String getVideo_pic() {
		return video_pic;
	}
	public void setVideo_pic(String video_pic) {
		this.video_pic = video_pic;
	}

	/**
	 * A second page counter that also starts at 1 and is independent of page_current_, so each one
	 * must be advanced or reset on its own.
	 */
	public int mypage_current_=1;

	private String user_pic;//头像路径
	public String getUser_pic() {
		return user_pic;
	}
	public void setUser_pic(String user_pic) {
		this.user_pic = user_pic;
	}

	@Override
	public String toString() {
		// Leaves out discusscount, play_count, video_playtime, tribeid and both page counters, so
		// two objects that differ only in those fields print the same.
		return "MTribeVideo{" +
				"video_id=" + video_id +
				", video_name='" + video_name + '\'' +
				", video_pic='" + video_pic + '\'' +
				", discuss_count=" + discuss_count +
				", dz_count=" + dz_count +
				", upload_time='" + upload_time + '\'' +
				", upload_userid=" + upload_userid +
				", upload_name='" + upload_name + '\'' +
				", introduction='" + introduction + '\'' +
				", user_pic='" + user_pic + '\'' +
				'}';
	}
}

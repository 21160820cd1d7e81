/*
 * Holds one search result with every field, including ids and counts, kept as a String.
 * getIntDataid is the only member that converts a value; all the others store or return fields
 * unchanged.
 */
package com.velnotia.xpai.models;

public class MSearchResult {

	private String date_id;
	private String date_name;
	private String pic_path;
	private String introduction;
	private String proportion;
	/**
	 * count, teamid and teamvideoid stay text, with no numeric helpers like getIntDataid.
	 */
	private String count;
	private String create_time;
	private String create_name;
	private String type;
	private String teamid;
	private String teamvideoid;
	
	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	public String getTeamvideoid() {
		return teamvideoid;
	}
	public void setTeamvideoid(String teamvideoid) {
		this.teamvideoid = teamvideoid;
	}
	/**
	 * Returns 0 when date_id is null or empty, otherwise Integer.parseInt of it. For example, "42"
	 * gives 42 and "" gives 0, but " 7" or "abc" makes parseInt throw NumberFormatException, which
	 * is not caught here. A stored "0" also gives 0, so the result alone cannot tell a missing id
	 * from a zero id.
	 */
	public int getIntDataid() {
		if(date_id != null && date_id.length() != 0){
			return Integer.parseInt(date_id);
		}
		return 0;
	}
	public String getDate_id() {
		return date_id;
	}
	public void setDate_id(String date_id) {
		this.date_id = date_id;
	}
	public String getDate_name() {
		return date_name;
	}
	public void setDate_name(String date_name) {
		this.date_name = date_name;
	}
	public String getPic_path() {
		return pic_path;
	}
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getProportion() {
		return proportion;
	}
	public void setProportion(String proportion) {
		this.proportion = proportion;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCreate_name() {
		return create_name;
	}
	public void setCreate_name(String create_name) {
		this.create_name = create_name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Wraps a list of MTribe objects with a type tag. The constructor creates the list, and getmTribes
 * returns that same list, so changes made through it show up in size and getVideo.
 */
package com.velnotia.xpai.models;

import com.velnotia.xpai.RP;

import java.util.ArrayList;
import java.util.List;

public class MTribe2 {
	/**
	 * 存储群组列表
	 */
	List<MTribe> mTribes;
	private String type=null;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public MTribe2(){
		mTribes = new ArrayList<MTribe>();
	}
	
	public int size() {
		return mTribes.size();
	}

	public void addItem(MTribe mv){
		mTribes.add(mv);
	}

	public List<MTribe> getmTribes() {
		return mTribes;
	}

	/**
	 * Parses RP.MediaType.VIDEO_SMALL on every call, so that constant must hold a decimal integer
	 * or this throws NumberFormatException.
	 */
	public int getViewType() {
		return Integer.parseInt(RP.MediaType.VIDEO_SMALL);
	}

	/**
	 * Index-based access that throws IndexOutOfBoundsException outside 0 to size() - 1.
	 */
	public MTribe getVideo(int i) {
		return  mTribes.get(i);
	}
}

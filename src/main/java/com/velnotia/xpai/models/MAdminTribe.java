/*
 * Holds one tribe's picture path, name, id, order value, video count and chief flag behind getter
 * and setter pairs. isjoin and to_user_id are public fields with no accessors. It also keeps
 * whatever Android Context is passed to setContext.
 */
package com.velnotia.xpai.models;

import android.content.Context;

public class MAdminTribe {

    private String pic_path;

    /**
     * Holds the Context passed in; that Context stays reachable for as long as this object does.
     */
    private Context context;

    private String tribe_name;

    private String tribe_id;

    /**
     * Kept as a String and returned exactly as set.
     */
    private String order;

    /**
     * A primitive boolean, so it reads false until setIschief runs.
     */
    private boolean ischief; //部落长才有权限

    /**
     * Reads 0 until setVideo_count runs.
     */
    private int video_count;

    //---------------------------部落首页实体----------------
    /**
     * 是否关注当前部落
     */
    public int isjoin;

    /**
     * 用户id
     */
    public int to_user_id;
    //-----------------------------------------------------


    public boolean ischief() {
        // Named ischief() rather than the isIschief() form.
        return ischief;
    }

    public void setIschief(boolean ischief) {
        this.ischief = ischief;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getTribe_id() {
        return tribe_id;
    }

    public void setTribe_id(String tribe_id) {
        this.tribe_id = tribe_id;
    }

    public String getTribe_name() {
        return tribe_name;
    }

    public void setTribe_name(String tribe_name) {
        this.tribe_name = tribe_name;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Stores the reference as given, with no check for null.
        this.context = context;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }
}

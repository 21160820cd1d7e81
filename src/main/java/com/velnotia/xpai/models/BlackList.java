/*
 * Holds one listed user in public fields, with pages starting at 1.
 */
package com.velnotia.xpai.models;

//blackList集合实体
public class BlackList {
    public String introduction;
    public String user_name;
    public String user_pic;
    /**
     * Boxed Integer, so it stays null until assigned.
     */
    public Integer user_id;
    public int type; //1 用户  2 部落长
    public int  pages = 1;
}

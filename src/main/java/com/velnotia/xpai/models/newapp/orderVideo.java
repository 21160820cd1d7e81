/*
 * Plain record of five public Strings with no methods; each stays null until assigned.
 */
package com.velnotia.xpai.models.newapp;

public class orderVideo {
    public String type;
    public String desc;
    public String videourl;
    public String videopicurl;
    public String uploadtime;
}

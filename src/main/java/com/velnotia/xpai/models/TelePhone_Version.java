/*
 * Holds device and app details: eq_type defaults to "2", both coordinates to 0, android_mac to
 * "0", and palylistinfo to an empty string.
 */
package com.velnotia.xpai.models;

/**
 * 获取手机与配置和手机型号
 */
public class TelePhone_Version {

    public String phone_version ;
    
    public String android_brand;
    
    public String model ;
    
    // 1:iphone或iphone app 2：andriod or bandriod app
    public String eq_type = "2";
    
    public String app_version ;

    public double longitude = 0;

    public double latitude = 0;

    public String android_mac = "0";

    public String palylistinfo = "";
    
}

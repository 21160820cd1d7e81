/*
 * Plain public-field holder of six Strings with no methods or checks; all start null.
 */
package com.velnotia.xpai.models.newapp;

public class payMessageModel {

    public String appid;
    public String mch_id;
    public String nonce_str;
    public String prepay_id;
    public String sign;
    public String create_time;

}

/*
 * Plain public-field record of five Strings with no methods; every field starts null.
 */
package com.velnotia.xpai.models.newapp;

public class OrderAdvice {
    public String order_id;
    public String advice;
    public String create_time;
    public String detail_type;
    public String detail_abs;
}

/*
 * Public-field record for one payment entry. Every field is a String, so pay_count and is_erro
 * hold text that callers must parse or compare themselves.
 */
package com.velnotia.xpai.models.newapp;

public class otherPayModel {
    public String order_id;
    public String data_id;// '数据id',
    public String pay_count;//交易次数',
    public String is_erro;//'交易的次数是否异常',
    public String pay_type;//交易的类型',
    public String status;//状态',

    public String teamName;
    public String order_pay_number;//'编号',
    public String team_id;
    public String contact_userid;
    public String pay_abs;//'交易描述',
    public String err_abs;
    public String create_time;
}

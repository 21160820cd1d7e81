/*
 * Public-field record of order payment figures, all held as Strings, so amounts must be parsed
 * before any arithmetic. Nothing here keeps un_paid and has_paid consistent with project_price.
 */
package com.velnotia.xpai.models.newapp;

public class OrderStatus {
    public  String order_id;
    public  String detail_id;
    public  String pay_proportion;//交易比例
    public  String un_paid ;//未付款金额
    public  String has_paid ;//已付款金额
    public  String is_pay;//交易状态
    public  String pay_type ;//  交易类型',
    public  String detail_abs ;// 交易备注',
    public  String create_time ;//'更新时间',
    public  String apply_pay_count ;
    public String middle_pay;// 中期款
    public String first_pay;// 定金
    public String last_pay;// 尾款
    public String fundInstruction;// 资金说明
    public String project_price;
}

package com.velnotia.xpai.models.newapp;

/**
 * Every field is a String, including the price and proportion, so callers parse numbers
 * themselves. The snake_case names must match the keys.
 */
public class OrderContractModel {
    public String contract_id;//合同id
    public String status;//合同状态
    public String party_a;//  合同甲方',
    public String party_b ;// 合同乙方',
    public String description ;//'合同描述',
    public String project_price ;//'项目金额',
    public String pay_proportion;//  '付款比例',
    public String completion_time;// '项目完成时间',
    public String order_parameters ;//'订单参数',
    public String video_length;//  '视频时长',
    public String order_id;// '订单id',
    public String team_id ;//'团队id',
    public String contact_userid ;//  '客户用户的id',
    public String create_time ;//'创建时间',
    public String update_time;//  '修改时间',
    public String  projectname;//项目名称
    public String party_a_phone;
    public String party_a_email;
    public String party_b_phone;
    public String party_b_email;
}

/*
 * Extends SendOrder and redeclares every field whose name it shares, so these fields hide the
 * inherited ones; only cancelResult and IsotherPayShow are taken from SendOrder alone. The
 * overriding methods use the hiding fields. Through a SendOrder reference, getOrderStatus returns
 * this class's value, but direct access to orderStatus reads the inherited field, which these
 * methods never set.
 */
package com.velnotia.xpai.models.newapp;

public class ReceiveOrder extends SendOrder{
    public String order_id;// '订单id',
    public String order_number ;// '订单号',
    public String contact_userid ;//  '客户用户的id',
    public String team_id ;//'团队id',
    public String team_name ;//'团队名称',
    public String team_pic ;// '团队图片',
    public String team_manager_id;//  '接单的id',
    public String team_introduction ;//  '团队介绍',
    public int showtime;// '出片时间',
    public String contact_name;// 下单人的名称',
    public String contact_username ;//  '下单人的昵称
    public String contact_pic;//   下单人的图片',
    public String contact_email ;// 下单人的email',
    public String contact_phone ;//  下单人的电话',
    public String contact_abs  ;//'下单人的描述',
    public String order_parameters ;// '订单参数',
    public String quoted_price  ;//'团队报价',
    public String status ;// '订单状态',
    public String status_name ;//  '状态名称',
    public int mark_count=0;
    public String evaluate_abs;
    public String create_time  ;//'创建时间',
    public int  pages =1;
    public String isread;
    public  OrderStatus orderStatus;//交易情况
    public  OrderContractModel orderContractMode;//合同情况

    @Override
    public void SetOrderStatus(OrderStatus mm){
        // The field ends up pointing at mm itself, not a copy. Later edits to mm therefore show
        // through getOrderStatus, and a null mm leaves the field null.
        orderStatus = new OrderStatus();
        orderStatus = mm;
    }

    @Override
    public void SetOrderContractModel(OrderContractModel mm){
        orderContractMode = new OrderContractModel();
        orderContractMode = mm;
    }

    @Override
    public OrderStatus getOrderStatus(){
        return orderStatus;
    }
}

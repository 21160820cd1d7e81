/*
 * Public-field record of one order, with an OrderStatus and an OrderContractModel attached through
 * SetOrderStatus and SetOrderContractModel. Only the status has a getter, so the contract is read
 * from orderContractMode directly. ReceiveOrder overrides these methods and hides these fields.
 */
package com.velnotia.xpai.models.newapp;

public class SendOrder {
    public int showtime;
    public String order_id;//'订单id',
    public String order_number ;// '订单号',
    public String order_parameters ;// '订单参数',
    public String team_id ;//'团队id',
    public String quoted_price  ;//'团队报价',
    public String contact_userid ;//  '客户用户的id',
    public String contact_username ;//  '下单人的昵称',
    public String contact_pic;//   下单人的图片',
    public String contact_phone ;//  下单人的电话',
    public String contact_abs  ;//'下单人的描述',
    public String  contact_name;// 下单人的名称',
    public String contact_email ;// 下单人的email',
    public String team_name ;//'团队名称',
    public String team_manager_id;//  '接单的id',
    public String team_pic ;// '团队图片',
    public String team_introduction ;//  '团队介绍',
    public String status ;// '订单状态',
    public String status_name ;//  '状态名称',
    public String create_time  ;//'创建时间',
    /**
     * pages starts at 1 and mark_count at 0, and nothing here bounds or updates either one.
     */
    public int  pages =1;
    public int mark_count=0;
    public String evaluate_abs;
    public String isread;
    public String cancelResult = "";//取消原因, "" until one is chosen
  public  OrderStatus orderStatus;//交易情况
  public  OrderContractModel orderContractMode;//合同情况
    public void SetOrderStatus(OrderStatus mm){
        // After this call the field holds mm itself, so the caller and this order share one
        // OrderStatus object.
        orderStatus = new OrderStatus();
        orderStatus = mm;
    }
    public OrderStatus getOrderStatus(){
        return orderStatus;
    }
    public void SetOrderContractModel(OrderContractModel mm){
        orderContractMode = new OrderContractModel();
        orderContractMode = mm;
    }
    /**
     * Starts false and changes only by direct assignment; no method here sets it.
     */
    public boolean IsotherPayShow = false;
}

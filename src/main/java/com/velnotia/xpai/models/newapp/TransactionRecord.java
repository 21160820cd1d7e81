/*
 * Public-field record of one transaction as Strings, plus pages, which starts at 1 and is never
 * changed here.
 */
package com.velnotia.xpai.models.newapp;

public class TransactionRecord {
    public   String order_id;// 交易编号',
    public   String create_time ;//'交易时间',
    public   String detail_type ;// '交易类型',
    public   String detail_abs ;//'交易描述',
    public   int pages =1;
}

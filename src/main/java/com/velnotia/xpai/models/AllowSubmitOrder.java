/*
 * Carries whether an order may be submitted, along with a creation time string.
 */
package com.velnotia.xpai.models;

//是否能下单实体
public class AllowSubmitOrder {
    public boolean allow;
    public String create_time;
}

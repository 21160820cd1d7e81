/*
 * Plain holder for one payment record, every field kept as a string.
 */
package com.velnotia.xpai.models.newapp;

public class payRecord {
    public String data_id;
    public String fundInstruction;
    public String pay_count;
    public String pay_abs;
    public String pay_time;
}

/*
 * Holds an order's team id, contact details and price range; email and abstract start as empty
 * strings and both prices start at 0.
 */
package com.velnotia.xpai.models;

public class FieldOrder {
    public String teamid;

    public String contact_name ;

    public String contact_phone;

    public String contact_email = "";

    public String contact_abs = "";

    public String model_videoid;

    public int lower_price = 0;

    public int uper_price = 0;
}

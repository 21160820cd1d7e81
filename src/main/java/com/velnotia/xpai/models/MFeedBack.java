/*
 * Holds three feedback strings. toString prints them in the order problem, advice, contactWay,
 * which differs from the order the fields are declared in.
 */
package com.velnotia.xpai.models;

public class MFeedBack {
    public String contactWay;
    public String problem;
    public String advice;

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "MFeedBack{" +
                "problem='" + problem + '\'' +
                ", advice='" + advice + '\'' +
                ", contactWay='" + contactWay + '\'' +
                '}';
    }
}

/*
 * Public-field record whose getCopyData joins type and name with three spaces, so "A" and "B" give
 * "A   B".
 */
package com.velnotia.xpai.models.newapp;

public class MOrderDetail {

   public  String type;
   public  String name;
   public  String dataid;

   public String getCopyData(){
       return type + "   " + name;
   }
}

/*
 * SQLO2 stores it as table Mlable, with id and name as columns.
 */
package com.velnotia.xpai.models;

/**
 * 本地保存的标签(话题)
 */
public class Mlable {
    public int id;          //话题ID
    public String name;     //话题名称

    public String getName() {
        return name;
    }
}

/*
 * Data holder for a hot tag: a numeric id and its name.
 */
package com.velnotia.xpai.models;

/**
 * 热门标签
 */
public class MTag {
    public int id;
    public String name;
}

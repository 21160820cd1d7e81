/*
 * Holds a title field and an untyped list that starts empty.
 */
package com.velnotia.xpai.models.newapp;

import java.util.ArrayList;
import java.util.List;

public class subSeleModel {
    public String tiele;
    public List mList = new ArrayList<>();
}

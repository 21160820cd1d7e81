/*
 * Holds a title, a string-to-string map and an untyped list; the map and list start empty.
 */
package com.velnotia.xpai.models.newapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class subMondel {
    public String title;
    public Map<String, String> map = new HashMap<>();
    public List list = new ArrayList<>();
}

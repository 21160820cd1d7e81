/*
 * Keeps each key's search history as one comma-joined string in RP.User storage. The newest entry
 * comes first, repeated values are not added, and the list holds at most 30 entries.
 */
package com.velnotia.xpai.common;

import com.velnotia.xpai.RP;

public class SearchHistoryUtil {
    /**
     * 获取搜索历史
     */
    public static String [] getSearchHistory(String key){
        String searchH = RP.User.load(key);//读取最近搜索历史
        String[] searchHistory = null;
        // A stored string of one character or fewer reads as no history and returns null, so
        // callers must handle null.
        if(searchH != null&&searchH.length()>1){
            searchHistory = searchH.split(",");
        }
        return searchHistory;
    }

    /**
     * 删除所有搜索历史
     */
    public static void delectSearchHistory(String key){
        RP.User.save(key, "");
    }

    /**
     * 存入一条搜索记录，保存在一个字符串中，以逗号隔开
     *
     * @param value 搜索关键词
     */
    public static void setSearchHistory(String key,String value) {
        String searchH = RP.User.load(key);//读取最近搜索历史
        if (value != null && value.length() > 0) {
            // Splitting an empty string gives one empty element, so the first search on an empty
            // history is saved as "a,". Later reads drop the trailing empty part.
            String[] searchHistory = searchH.split(",");
            if (searchHistory.length > 0) {
                for (String ss : searchHistory) {//查询上一次搜索历史是否有该关键词，有则不操作
                    if (ss.equals(value)) {
                        return;
                    }
                }
                // With 30 entries stored, the new value is followed by the first 29 old ones, so
                // the oldest entry is dropped.
                if (searchHistory.length == 30) {//如果最近记录为30条，则去除最后一条，插入最新的一条
                    searchH = value;
                    for (int i = 0; i < searchHistory.length - 1; i++) {
                        searchH += "," + searchHistory[i];
                    }
                } else {//若没有30条记录，插入最新的一条即可
                    searchH = value + "," + searchH;
                }
            } else {//若没有搜索历史，直接插入一条即可
                searchH = value;
            }
        }
        // The string is saved even when value is empty, which rewrites the unchanged history.
        RP.User.save(key,searchH);//存入最新的搜索记录
    }
}

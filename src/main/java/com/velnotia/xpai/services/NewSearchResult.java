/*
 * Search history kept in the local xUtils database opened with RP.DBConfig.daoConfig. The methods
 * read all entries, delete all entries or save one entry, and each sends its own Event through
 * MessageCenter on success. A DbException is only printed, so on failure no event is sent.
 */
package com.velnotia.xpai.services;

import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.newapp.MSearchHistory;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

public class NewSearchResult {
    public static void getAllSearchResult() {
        try {
            List<MSearchHistory> all = x.getDb(RP.DBConfig.daoConfig).findAll(MSearchHistory.class);
            MessageCenter.sendMessage(Event.REP_S_SEARCH_HISTORY_ALL_SUCCESS, all);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllSearchHistory() {
        try {
            // Removes every MSearchHistory row at once; the success event carries null data.
            x.getDb(RP.DBConfig.daoConfig).delete(MSearchHistory.class);
            MessageCenter.sendMessage(Event.REP_S_SEARCH_HISTORY_DELETE_SUCCESS, null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveSearchHistory(MSearchHistory data) {
        try {
            x.getDb(RP.DBConfig.daoConfig).save(data);
            MessageCenter.sendMessage(Event.REP_S_SEARCH_HISTORY_SAVE_SUCCESS, null);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Reads and writes MNotice rows in the local database opened from RP.DBConfig.daoConfig. It keeps
 * RP.Notice.fNotice, which has one slot per entry of RP.Notice.fNoticeType, filled with the newest
 * notice of each type. "Newest" means the largest poid, found by ordering poid descending and
 * taking the first row. Most methods both return a result and post a MessageCenter event.
 * selectNoticeByTypeAndDataIDOnly, the all-types loop and the close-time update send no events.
 * Database errors are printed and become null or false.
 */
package com.velnotia.xpai.services;

import android.util.Log;

import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MNotice;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 公告的本地数据库处理
 */
public class SLocalNotice {

    /**
     * 根据公告类型查询出最大的poid
     */
    public static MNotice selectBiggestNoticeByType(String type) {
        MNotice mNotice = null;
        try {
            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            // orderBy with true sorts descending, so findFirst gives the highest poid of that
            // type, or null when no row matches.
            mNotice = db.selector(MNotice.class).where("data_type", "=", type).orderBy("poid", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Sent from finally, so both an exception and an empty result end in the FAIL event
            // with a null payload.
            if (mNotice == null) {
                MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_TAKE_FAIL, mNotice);
            } else {
                MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_TAKE_SUCCESS, mNotice);
            }
        }
        return mNotice;
    }

    /**
     * 根据公告类型和数据id查询出最大的poid
     */
    public static MNotice selectNoticeByTypeAndDataID(int dataId) {
        MNotice mNotice = null;
        try {
            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            // The type is always slot 4 of fNoticeType; only the data id comes from the caller.
            mNotice = db.selector(MNotice.class).where("data_type", "=", RP.Notice.fNoticeType[4])
                    .and("data_id", "=", dataId)
                    .orderBy("poid", true)
                    .findFirst();
            // The slot is overwritten even with null when no row matches, which clears any notice
            // cached there earlier.
            RP.Notice.fNotice[4] = mNotice;
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Sent after the try, so the SUCCESS event fires even when the query failed or found
        // nothing. Its payload is then null.
        MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_AREA_SUCCESS, mNotice);
        return mNotice;

    }

    /**
     * 根据公告类型和数据id查询出最大的poid
     */
    public static MNotice selectNoticeByTypeAndDataIDOnly(int dataId) {
        MNotice mNotice = null;
        try {
            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            // Same query and cache update as selectNoticeByTypeAndDataID, but without the event,
            // for callers that only need the return value.
            mNotice = db.selector(MNotice.class).where("data_type", "=", RP.Notice.fNoticeType[4])
                    .and("data_id", "=", dataId)
                    .orderBy("poid", true)
                    .findFirst();
            RP.Notice.fNotice[4] = mNotice;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mNotice;

    }


    /**
     * 查询所有公告  每种类型的最大的poid
     */
    public static boolean selectBiggestNoticeByType() {

        boolean flag = true;
        try {
            // Slot i of fNotice mirrors type i of fNoticeType. Both arrays must be at least as
            // long as fNoticeType, or the assignment below throws.
            for (int i = 0; i < RP.Notice.fNoticeType.length; i++) {
                DbManager db = x.getDb(RP.DBConfig.daoConfig);
                MNotice mNotice = db.selector(MNotice.class).where("data_type", "=", RP.Notice.fNoticeType[i]).orderBy("poid", true).findFirst();


                // A type with no rows leaves its slot's old value in place, unlike the data-id
                // lookup, which writes null.
                if (mNotice != null) {
                    Log.e("xiao", mNotice.toString());
                    RP.Notice.fNotice[i] = mNotice;
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
            // The first failing query ends the loop. Slots filled before it stay updated, and
            // later slots keep their old values.
            flag = false;
        }

        return flag;
    }

    /**
     * 查询所有公告
     */
    public static List<MNotice> setlectNoticeAll() {
        List<MNotice> mNoticeList = null;
        try {
            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            mNoticeList = db.findAll(MNotice.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Only a null list, as after an exception, counts as failure. Any returned list, even
            // an empty one, sends the SUCCESS event.
            if (mNoticeList == null) {
                MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_TAKE_ALL_FAIL, mNoticeList);
            } else {
                MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_TAKE_ALL_SUCCESS, mNoticeList);
            }
        }
        return mNoticeList;

    }

    /**
     * 保存公告
     */
    public static boolean saveNotice(MNotice mNotice) {
        boolean isSaveSucccess = true;
        try {

            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            // The success event is sent only if save returns without a DbException.
            db.save(mNotice);
            Log.e("save", "成功");
            MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE_SUCCESS, null);
        } catch (DbException e) {
            e.printStackTrace();
            isSaveSucccess = false;
            MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_SAVE_FAIL, null);
        }
        return isSaveSucccess;
    }

    /**
     * 删除公告
     */
    public static boolean deleteNotice(MNotice mNotice) {
        boolean isDeleteSuccess = true;
        try {
            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            // On a DbException the FAIL event is sent and false is returned.
            db.delete(mNotice);
            MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE_SUCCESS, null);
        } catch (DbException e) {
            e.printStackTrace();
            isDeleteSuccess = false;
            MessageCenter.sendMessage(Event.REQ_S_LOCAL_NOTICE_DELETE_FAIL, null);
        }
        return isDeleteSuccess;
    }

    /**
     * 更新关闭时间
     */
    public static boolean upDataNoticeCloseTime(MNotice mNotice) {
        boolean isUpdateSuccess = true;
        try {
            DbManager db = x.getDb(RP.DBConfig.daoConfig);
            //只更新close_time列
            db.update(mNotice, "close_time");
        } catch (DbException e) {
            e.printStackTrace();
            isUpdateSuccess = false;
        }
        // No event is sent here, so callers must check the returned boolean.
        return isUpdateSuccess;
    }
}

/*
 * Shows announcements read from local storage in a list, with an empty-state panel. Every push,
 * fresh or from back, sends REQ_S_LOCAL_NOTICE_TAKE_ALL. The success reply replaces mMNotices and
 * hands it to the adapter. A failure reply shows the empty panel but leaves earlier rows in the
 * adapter. Tapping a row sends the matching MNotice to open in the web form. Events other than
 * these two go to NForm's handler.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.ItemMineNoticeAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MNotice;

import java.util.ArrayList;
import java.util.List;

public class FormMineNotice extends NForm {
    private ItemMineNoticeAdapter mItemMineNoticeAdapter;
    private ListView mLvNoticeForm;
    /**
     * Replaced by each success reply; the adapter is given this same list, so row taps index it
     * directly.
     */
    private List<MNotice> mMNotices = new ArrayList<>();
    private LinearLayout mNullMessage;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_mine_notice);
        setLeftIcon(R.mipmap.btn_back);
        setTitle("公告");

        mItemMineNoticeAdapter = new ItemMineNoticeAdapter(getView().getContext());
        // Views are found by id here; no injection call is made.
        mNullMessage = (LinearLayout) getView().findViewById(R.id.null_message);
        mLvNoticeForm = (ListView) getView().findViewById(R.id.lv_notice_form);
        mLvNoticeForm.setAdapter(mItemMineNoticeAdapter);
        mLvNoticeForm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setFormType(FormType.ONLY_ONE);
                // ONLY_ONE is set before the web form opens; onPush sets ONLY_TOP again on return.
                sendMessage(Event.REQ_FORM_SHOW_WEB, mMNotices.get(position));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
        }
    }

    @Override
    public void onPush(boolean fromback) {
        // Unlike the other forms, this one reloads on every push, including a return from back,
        // before deferring to NForm.
        setFormType(FormType.ONLY_TOP);
        sendMessage(Event.REQ_S_LOCAL_NOTICE_TAKE_ALL, null);
        super.onPush(fromback);
    }

    @Override
    public boolean onMessage(Event event, Object value) {
        // Starts true, so both notice events report as handled; only the default branch takes
        // NForm's result.
        boolean isSuccessMessageBox = true;
        switch (event) {
            case REQ_S_LOCAL_NOTICE_TAKE_ALL_SUCCESS:
                // A null value makes size() throw. An empty result shows the empty view and
                // clears the adapter's previous rows.
                mMNotices = (List<MNotice>) value;
                if (mMNotices.size() > 0) {
                    mNullMessage.setVisibility(View.GONE);
                    mItemMineNoticeAdapter.setObjects(mMNotices);
                } else {
                    mNullMessage.setVisibility(View.VISIBLE);
                    mItemMineNoticeAdapter.setObjects(mMNotices);
                }
                break;
            case REQ_S_LOCAL_NOTICE_TAKE_ALL_FAIL:
                // On failure the empty panel is shown, but the adapter keeps any earlier rows.
                mNullMessage.setVisibility(View.VISIBLE);
                break;
            default:
                isSuccessMessageBox = super.onMessage(event, value);
                break;
        }
        return isSuccessMessageBox;
    }
}

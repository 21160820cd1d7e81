/*
 * Runs the search entry screen: a text box with a clear icon, and three-column grids of
 * recommended keywords and past searches. Recommendations and history are requested through
 * NewSHomePage and NewSearchResult on create and on every push, and onMessage refills mRecommend
 * and mHistory from the replies. Submitting from the keyboard or tapping any keyword sets
 * FormType.ONLY_ONE and sends REQ_FORM_SEARCH_HOME_RESULT with the key; onPush sets
 * FormType.ONLY_TOP again. Each adapter holds the very list it was given, so clearing history
 * through the adapter empties mHistory.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MSearchHistory;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.services.NewSearchResult;
import com.velnotia.xpai.views.news.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/*********
 * 搜索
 ********/
public class FormHomeSearch extends NForm {
    private EditText mEditSearch;
    private TextView mCancelSearch;
    private RecyclerView mRecommendContainer;
    private RecyclerView mHistoryContainer;
    /**
     * Keyword list handed by reference to each new recommendation adapter, and refilled in place
     * on each successful reply.
     */
    private List<String> mRecommend = new ArrayList<>();
    /**
     * History keys, shared with mContainerAdapter. A typed key is checked against this list before
     * it is saved, so a key already listed is not stored twice.
     */
    private List<String> mHistory = new ArrayList<>();
    private TextView mTvHistory;
    private TextView mTvClear;
    /**
     * Adapter for the history grid only. It is created on each history reply and is used by the
     * clear label.
     */
    private RecommendContainerAdapter mContainerAdapter;

    @Override
    public void onCreate(Context context, Object initData) {
        setView(context, R.layout.form_home_search);
        mEditSearch = (EditText) getView().findViewById(R.id.edit_search);
        mCancelSearch = (TextView) getView().findViewById(R.id.cancel_search);
        mRecommendContainer = (RecyclerView) getView().findViewById(R.id.recommend_container);
        mHistoryContainer = (RecyclerView) getView().findViewById(R.id.history_container);
        mTvHistory = (TextView) getView().findViewById(R.id.tv_history);
        mTvClear = (TextView) getView().findViewById(R.id.tv_clear);
        //推荐
        mRecommendContainer.setLayoutManager(new FullyGridLayoutManager(getView().getContext(), 3));
        //历史
        mHistoryContainer.setLayoutManager(new FullyGridLayoutManager(getView().getContext(), 3));

        //初始化
        mEditSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean consume = false;
                //编辑框内内置图片的点击事件
                Drawable drawable = mEditSearch.getCompoundDrawables()[2];
                // Index 2 of getCompoundDrawables is the right-hand drawable. With none set, or on
                // any action but ACTION_UP, the touch is left to the EditText.
                if (drawable == null) return false;
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;

                // A release counts as on the icon when x is past width minus right padding minus
                // icon width. For width 600, padding 20 and a 40 px icon, any release past x 540
                // clears the text. Returning false still lets the EditText handle the touch.
                if (motionEvent.getX() > mEditSearch.getWidth() - mEditSearch.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    mEditSearch.setText("");
                }
                return consume;
            }
        });

        //监听软键盘事件
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean consume = false;
                // Only the search action is consumed, so other editor actions keep their default
                // handling; blank or whitespace-only input just shows a toast.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(textView.getText().toString().trim()) && textView.getText() != null) {
                        String key = textView.getText().toString().trim();
                        // mHistory holds what the last history reply listed, so a key typed again
                        // is not saved a second time.
                        if (!mHistory.contains(key)) {
                            NewSearchResult.saveSearchHistory(new MSearchHistory(key));
                        }
                        // The form type is changed before the result screen is requested, and
                        // onPush restores FormType.ONLY_TOP when this screen is pushed again.
                        setFormType(FormType.ONLY_ONE);
                        MessageCenter.sendMessage(Event.REQ_FORM_SEARCH_HOME_RESULT, key);
                    } else {
                        Toast.makeText(textView.getContext(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    consume = true;
                }
                return consume;
            }
        });
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(Event.REQ_C_BACK, null);
            }
        });
        mTvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the stored history, then empties the shared mHistory through the adapter
                // and hides the header and clear label, as for an empty reply.
                NewSearchResult.deleteAllSearchHistory();
                mContainerAdapter.clearDatas();
                mTvHistory.setVisibility(View.GONE);
                mTvClear.setVisibility(View.GONE);
            }
        });
        //请求推荐数据
        NewSHomePage.getRecommendData();
        //请求历史
        NewSearchResult.getAllSearchResult();
    }

    @Override
    public void onPush(boolean out) {
        super.onPush(out);
        // Both lists are requested again on each push, so the grids are rebuilt from fresh replies
        // each time.
        setFormType(FormType.ONLY_TOP);
        //请求推荐数据
        NewSHomePage.getRecommendData();
        //请求历史
        NewSearchResult.getAllSearchResult();
    }

    @Override
    public boolean onMessage(Event e, Object m) {
        switch (e) {
            case REP_SEARCH_RECOMMEND_SUCESS:
                // Only a success replaces the list, together with the adapter; a failed code keeps
                // what is shown.
                JSONObject jobj = JSON.parseObject((String) m);
                int code = jobj.getIntValue("errorcode");
                if (code == 99999) {
                    mRecommend.clear();
                    JSONObject jo1 = jobj.getJSONObject("result");
                    JSONArray jo2 = jo1.getJSONArray("key");
                    for (int i = 0; i < jo2.size(); i++) {
                        mRecommend.add(jo2.getObject(i, String.class));
                    }
                    // Each success sets a new adapter over the same mRecommend list rather than
                    // notifying the old one.
                    mRecommendContainer.setAdapter(new RecommendContainerAdapter(mRecommend));
                }
                break;
            case REP_S_SEARCH_HISTORY_ALL_SUCCESS:
                // History is cleared first, so a null payload counts as no history: the header and
                // clear label are hidden and the grid is empty.
                mHistory.clear();
                // The payload is cast to a list of MSearchHistory without a check; only each
                // entry's getSearch value is kept.
                List<MSearchHistory> history = (List<MSearchHistory>) m;
                if (history != null) {
                    for (int i = 0; i < history.size(); i++) {
                        mHistory.add(history.get(i).getSearch());
                    }
                }
                if (mHistory.size() == 0) {
                    mTvHistory.setVisibility(View.GONE);
                    mTvClear.setVisibility(View.GONE);
                } else {
                    mTvHistory.setVisibility(View.VISIBLE);
                    mTvClear.setVisibility(View.VISIBLE);
                }
                //初始化历史
                mContainerAdapter = new RecommendContainerAdapter(mHistory);
                mHistoryContainer.setAdapter(mContainerAdapter);
                break;
            default:
                return super.onMessage(e, m);
        }

        return true;
    }

    private class RecommendContainerAdapter extends RecyclerView.Adapter {
        private List<String> mStrings;

        public RecommendContainerAdapter(List<String> data) {
            // Keeps the caller's list, not a copy, so setStrings and clearDatas change mRecommend
            // or mHistory directly.
            mStrings = data;
        }

        public void setStrings(String strings) {
            mStrings.add(strings);
            notifyDataSetChanged();
        }

        public void clearDatas() {
            mStrings.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell inflates simple_text_view, whose tv child shows the keyword.
            View v = LayoutInflater.from(getView().getContext()).inflate(R.layout.simple_text_view, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).mTextView.setText(mStrings.get(position));
        }

        @Override
        public int getItemCount() {
            return mStrings.size();
        }

        /**
         * The instance initializer below runs right after super, before the constructor body, so
         * mTextView is already set when the click listener is attached.
         */
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView.setOnClickListener(this);
            }

            private TextView mTextView;

            {
                mTextView = (TextView) itemView.findViewById(R.id.tv);
            }

            @Override
            public void onClick(View v) {
                setFormType(FormType.ONLY_ONE);
                // Sends the tapped cell's text as the key; unlike the keyboard path, this does not
                // save history.
                MessageCenter.sendMessage(Event.REQ_FORM_SEARCH_HOME_RESULT, ((TextView) v).getText());
            }
        }

    }
}

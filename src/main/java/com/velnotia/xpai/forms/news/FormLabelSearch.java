/*
 * Shows the results of a label search in a two-column grid. onCreate titles the form with the
 * label wrapped in # signs and sets up the list with refresh and load-more turned off. It then
 * requests the data with NewSHomePage.getSearchLabelData. The REP_SEARCH_RESULT_SUCESS message
 * brings back JSON, which onMessage parses into SearchBean items and passes to the adapter.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.SearchResultRecycleViewAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.MHomeSearchResult;
import com.velnotia.xpai.services.NewSHomePage;
import com.velnotia.xpai.views.swipelayout.OnLoadMoreListener;
import com.velnotia.xpai.views.swipelayout.OnRefreshListener;
import com.velnotia.xpai.views.swipelayout.SuperRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FormLabelSearch extends NForm {
	private TextView mTopbarTitle;
	private ImageButton mTopbarBtnLeft;
	private ImageButton mTopbarBtnRight;
	private SuperRefreshRecyclerView mSearchResult;

	private String mSearchText;
    /**
     * Changed only by the refresh and load-more listeners; nothing reads it, and onCreate disables
     * both gestures.
     */
    private int mCurrentPage = 1;
	private SearchResultRecycleViewAdapter mResultAdapter;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private List<MHomeSearchResult.ResultBean.SearchBean> mResultBeen = new ArrayList<>();

	@Override
	public void onCreate(Context context, Object data) {
		setView(context, R.layout.form_label_search);
		mTopbarTitle = (TextView) getView().findViewById(R.id.topbar_title);
		mTopbarBtnLeft = (ImageButton) getView().findViewById(R.id.topbar_btn_left);
		mTopbarBtnRight = (ImageButton) getView().findViewById(R.id.topbar_btn_right);

		mSearchResult = (SuperRefreshRecyclerView) getView().findViewById(R.id.search_result);

		// data must be the label text; any other type makes the cast throw ClassCastException.
		mSearchText = (String) data;


		setTitle("#"+mSearchText+"#");
		setLeftIcon(R.mipmap.btn_back);

		// The listeners must exist before init receives them, so initSuperRecycle runs first.
		initSuperRecycle();
		mSearchResult.init(new GridLayoutManager(getView().getContext(), 2), mOnRefreshListener, mOnLoadMoreListener);
		mResultAdapter = new SearchResultRecycleViewAdapter(new ArrayList<>(), getView().getContext());
		mSearchResult.setRefreshEnabled(false);
		mSearchResult.setLoadingMoreEnable(false);
		mSearchResult.setAdapter(mResultAdapter);
		mSearchResult.showData();

		NewSHomePage.getSearchLabelData((String) data);
	}

	@Override
	public boolean onMessage(Event event, Object data) {
		switch (event){
			case REP_SEARCH_RESULT_SUCESS:
				// The list is emptied on every response, but the adapter is updated only when
				// errorcode equals 99999. In that case each element of result.search becomes one
				// SearchBean, in response order.
				mResultBeen.clear();
				JSONObject jobj = JSON.parseObject((String) data);
				int errorcode = jobj.getIntValue("errorcode");
				if(99999 == errorcode){
					JSONObject result = jobj.getJSONObject("result");
					JSONArray jo = result.getJSONArray("search");
					for (int i = 0; i < jo.size(); i++){
						MHomeSearchResult.ResultBean.SearchBean info = jo.getObject(i,MHomeSearchResult.ResultBean.SearchBean.class);
						mResultBeen.add(info);
					}
					mResultAdapter.setVideoSquares(mResultBeen, true);
				}

				break;
		}
		// Handled and unhandled events both go on to the base class.
		return super.onMessage(event, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.topbar_btn_left:
				MessageCenter.sendMessage(Event.REQ_C_BACK, null);
				break;
		}
		// Clicks also reach the base class after the back button sends REQ_C_BACK.
		super.onClick(view);
	}

	private void initSuperRecycle(){
		mOnRefreshListener = new OnRefreshListener() {
			@Override
			public void onRefresh() {
				mCurrentPage = 1;
			}
		};

		mOnLoadMoreListener = new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				mCurrentPage ++;
			}
		};
	}

}

/*
 * Shows the progress history of one order as a vertical timeline. onCreate takes the SendOrder
 * passed in, fills the order number and team name headers and attaches the inner adapter to the
 * RecyclerView. onPush then requests the order's records by order_id, and onMessage receives the
 * resulting list. A non-empty list goes to the adapter, while an empty or null one swaps the list
 * for the placeholder view. The adapter styles the first row as the current step and hides the
 * connector lines at the ends of the timeline.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.SendOrder;
import com.velnotia.xpai.models.newapp.TransactionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormClientOrderProgress extends NForm {
	@ViewInject(R.id.order_num)
	TextView order_num;
	@ViewInject(R.id.business_name)
	TextView business_name;
	@ViewInject(R.id.form_mine_list)
	RecyclerView ptv_listview;
	/**
	 * Replaced wholesale by the message payload on each success; starts empty so the adapter has
	 * nothing to draw before the first reply.
	 */
	private List<TransactionRecord> list = new ArrayList<TransactionRecord>();
	clientProgressAdapter adapter;
	@ViewInject(R.id.null_message)
	LinearLayout null_message;
	TransactionRecord transactionRecord;
	SendOrder sendOrder = null;
	/**
	 * Reused across pushes; the single order_id key is overwritten each time.
	 */
	Map<String, Object> parmes = new HashMap<String, Object>();
	@Override
	public void onCreate(Context context, Object arg) {
		setView(context, R.layout.form_record_comment);
		setLeftIcon(R.mipmap.btn_back);
		setTitle("订单进度");
		// Must run after setView, because injection looks the annotated views up inside getView();
		// before this the view fields are null.
		x.view().inject(this, getView());
		// arg must be a SendOrder: another type throws ClassCastException here, and null fails on
		// the next line.
		sendOrder = (SendOrder) arg;
		order_num.setText("订单号：" + sendOrder.order_number);
		business_name.setText("商    家：" + sendOrder.team_name);
		transactionRecord = new TransactionRecord();
		setFormType(FormType.ONLY_TOP);
		ptv_listview.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
		adapter = new clientProgressAdapter();
		ptv_listview.setAdapter(adapter);
	}

	@Override
	public void onPush(boolean isBack) {
		// Only a forward push fetches records; returning to this form from another one keeps the
		// current list.
		if (false == isBack) {
			parmes.put("order_id", sendOrder.order_id);
			sendMessage(Event.REQ_MINE_ORDER_TRANSACTIONRECORD, parmes);
		}
	}
	public void initData() {
		adapter.setData(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onMessage(Event event, Object arg) {
		// Both handled events report true; the default branch reports false for every other event.
		boolean ret = true;
		switch (event) {
			case REQ_MINE_ORDER_TRANSACTIONRECORD_SUCCESS: {
				// Unchecked cast of the payload; a null payload falls into the empty branch below.
				list = (List<TransactionRecord>) arg;
				if (list != null && list.size() != 0) {
					ptv_listview.setVisibility(View.VISIBLE);
					null_message.setVisibility(View.GONE);
					initData();
				} else {
					ptv_listview.setVisibility(View.GONE);
					null_message.setVisibility(View.VISIBLE);
				}
			}
			break;
			case REQ_MINE_ORDER_TRANSACTIONRECORD_FAIL: {
				// The failure payload is forwarded unchanged as the toast content.
				sendMessage(Event.SYS_TOAST, arg);
			}
			break;
			default:
				ret = false;
		}

		return ret;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topbar_btn_left:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		}
	}

	private class clientProgressAdapter extends  RecyclerView.Adapter{

		/**
		 * Held by reference after setData; getItemCount reads its size directly.
		 */
		private List<TransactionRecord> mList = new ArrayList<>();
		public void setData(List<TransactionRecord> list) {
			this.mList = list;
			this.notifyDataSetChanged();
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(FormClientOrderProgress.this.getView().getContext()).inflate(R.layout.item_client_order_progress, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Both branches set background, text colour and top line, so a recycled holder never
			// keeps styling from its previous position. Row 0 is the latest step: it gets the blue
			// spot, black text and no line above.
			if (position == 0){
				((ViewHolder) holder).view.setBackground(FormClientOrderProgress.this.getView().getResources().getDrawable(R.mipmap.orderprogressbluespot));
				((ViewHolder) holder).text_name.setTextColor(FormClientOrderProgress.this.getView().getResources().getColor(R.color.black));
				((ViewHolder) holder).top_line.setVisibility(View.INVISIBLE);
			} else {
				((ViewHolder) holder).view.setBackground(FormClientOrderProgress.this.getView().getResources().getDrawable(R.drawable.round_bg_gray));
				((ViewHolder) holder).text_name.setTextColor(FormClientOrderProgress.this.getView().getResources().getColor(R.color.text_gray));
				((ViewHolder) holder).top_line.setVisibility(View.VISIBLE);
			}
			// The last row hides its bottom connector. With 3 records, row 2 hides it; with 1
			// record, row 0 is both first and last, so both connectors are hidden.
			if (position == mList.size() - 1) {
				((ViewHolder) holder).bottom_line.setVisibility(View.INVISIBLE);
			} else {
				((ViewHolder) holder).bottom_line.setVisibility(View.VISIBLE);
			}
			((ViewHolder) holder).text_name.setText(mList.get(position).detail_abs);
			((ViewHolder) holder).text_time.setText(mList.get(position).create_time);
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			TextView text_name,text_time;
			View top_line, bottom_line, view;

			public ViewHolder(View itemView) {
				super(itemView);
				text_name = (TextView) itemView.findViewById(R.id.text_name);
				top_line = itemView.findViewById(R.id.top_line);
				bottom_line = itemView.findViewById(R.id.bottom_line);
				view = itemView.findViewById(R.id.view);
				text_time = (TextView) itemView.findViewById(R.id.text_time);
			}

			@Override
			public void onClick(View v) {

			}
		}
	}
}

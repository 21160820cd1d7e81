/*
 * Shows a search page for one search type. The type arrives as a numeric string; it picks the
 * input hint and the history key in searchItem, and it is stored in a shared MTopString. On the
 * first push the form requests the saved history and the hot words for that type. Their replies
 * reach onMessage, which rebuilds the history list and adds one tappable TextView per hot word.
 * Submitting typed text, tapping a hot word or tapping a history row each send
 * REQ_FORM_SHOW_ME_SEARCH; the first two also save the term to history.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.XPaiApplication;
import com.velnotia.xpai.adapters.FormSearchGridViewAdapter;
import com.velnotia.xpai.common.EmojiUtil;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.SearchHistoryUtil;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MTopString;
import com.velnotia.xpai.views.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormSearch extends NForm implements View.OnClickListener {

	@ViewInject(R.id.Search_video_name)
	ContentLayout Search_video_name;
	@ViewInject(R.id.start_search)
	TextView mTvStartSearch;
	@ViewInject(R.id.form_search_gridview_edittext)
	EditText editText;
	@ViewInject(R.id.form_search_listview)
	ListView form_search_listview;
	@ViewInject(R.id.search_commend)
	TextView search_commend;
	@ViewInject(R.id.btn_jiazai)
	Button btn_jiazai;
	@ViewInject(R.id.lr_no)
	LinearLayout lr_no;
	LinearLayout ll_AllTopic;
	/**
	 * Not injected; onCreate looks it up by id after inject.
	 */
	ImageView btnBack;
	private FormSearchGridViewAdapter adapter;
	/**
	 * Tag put on the hot-word views so onClick can tell them apart from the back and search
	 * buttons.
	 */
	final int TAG_TOPIC = 1001;

	/**
	 * 各搜索类型对应的搜索历史键，按类型序号索引
	 */
	private static String[] searchItem = { "searchAll", "searchVideo", "searchBuluo", "searchUser", "searchtopic",
			"searchalbum", "searchLable", "searchTeam", "searchMovie", "searchFVideo", "searchmyVideo", "searchSqVideo" };

	MTopString mTopString;
	/**
	 * 10 dp converted to pixels once, at construction, through the application context.
	 */
	public int pad_w = UIUtil.dip2px(XPaiApplication.getInstance().getApplicationContext(), 10);
	public int pad_h = pad_w;

	/**
	 * Index into searchItem parsed from the type string. Valid values are 0–11, since the array
	 * has 12 keys. It is also sent as the argument of the hot-word request.
	 */
	int searchNam = 0;
	/**
	 * Running counter across all hot-word replies. It is never reset, so backgrounds continue
	 * cycling from where the last reply stopped.
	 */
	int i = 0;
	private List<String> list = new ArrayList<String>();
	private int[] backGround = new int[] { R.drawable.item_round_white,R.drawable.item_round_white,
			R.drawable.item_round_white, R.drawable.item_round_white,R.drawable.item_round_white };

	/**
	 * Type string set on MTopString when searching. It is "" for type 0, in which case setType is
	 * skipped for history and hot-word searches.
	 */
	private String searchItemNam = "";
	FrameLayout searchHistoryHeaderLayout;
	LinearLayout searchHistoryFooterLayout;
	FrameLayout searchHistoryNullLayout;
	@Override
	public void onCreate(Context context, Object value) {
		// Header and footers are inflated once here and then removed and re-added by each
		// updatelistview call.
		searchHistoryNullLayout = (FrameLayout) View.inflate(context, R.layout.search_history_footer_nulllayout, null);
		searchHistoryFooterLayout = (LinearLayout) View.inflate(context, R.layout.search_history_footer_layout, null);
		searchHistoryHeaderLayout = (FrameLayout) View.inflate(context,R.layout.search_history_header_layout, null);
		setView(context, R.layout.form_search);
		setFormType(FormType.ONLY_TOP);
		x.view().inject(this, getView());

		// value may be null, in which case updateHint falls to the default hint and searchNam
		// stays 0.
		String type = (String) value;

		updateHint(type);

		if (value != null) {
			searchItemNam = (String) value;
			// Integer.valueOf throws NumberFormatException for non-numeric text. For "2" the index
			// is 2, the third history key.
			searchNam = Integer.valueOf(searchItemNam);
			if ("0".equals(searchItemNam)) {
				searchItemNam = "";
			}
		}

		btnBack = (ImageView) getView().findViewById(R.id.btn_back);
		initListener();
		RP.Font.setTypeface(getView());
		mTopString = new MTopString();
		// Gets the raw type, including "0", unlike searchItemNam, which is cleared for "0".
		mTopString.setType(type);

	}

	private void initListener() {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// actionId 0 is EditorInfo.IME_NULL, as sent for the enter key. Returning false
				// leaves the default handling in place.
				if (actionId == 0) {
					startSearch();
				}
				return false;
			}
		});

		// 点击历史记录项进行搜索，点击最后一项清空历史
		form_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header and the last position is the footer, which clears
				// history. Items sit at position - 1 in the adapter: with 3 entries, positions 1–3
				// are items and 4 clears.
				if (position != 0) {
					if (position == form_search_listview.getCount() - 1) {
						SearchHistoryUtil.delectSearchHistory(searchItem[searchNam]);
						// Requesting history right after deleting it redraws the list with the
						// empty footer.
						sendMessage(Event.REQ_RE_SEARCHHISTOR, searchItem[searchNam]);
					} else {
						String item = (String) adapter.getItem(position - 1);
						// A fresh MTopString is built for each tap, while typed and hot-word
						// searches reuse the shared field.
						MTopString mTopString = new MTopString();
						if (searchItemNam != null && !searchItemNam.equals("")) {
							mTopString.setType(searchItemNam);
						}
						mTopString.setTopicname(item);
						sendMessage(Event.REQ_FORM_SHOW_ME_SEARCH, mTopString);
					}
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormSearch.this.onClick(v);
			}
		});
		mTvStartSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormSearch.this.onClick(v);
			}
		});
		btn_jiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry for the no-network panel: it hides the panel and requests topics only when
				// the network check passes.
				if (RP.Utils.isNetValidate()) {
					lr_no.setVisibility(View.GONE);
					sendMessage(Event.REQ_S_TOPICLIST, null);
				} else {
					sendMessage(Event.SYS_TOAST, "网络连接失败，请检查网络");
				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			sendMessage(Event.REQ_C_BACK, null);
			break;
		case R.id.start_search:
			startSearch();
			break;
		default:
			break;
		}

		// Runs after the id switch. Only views carrying an Integer tag, the hot words, go further.
		if (view instanceof TextView && view.getTag() instanceof Integer) {
			int tag = (Integer) view.getTag();
			switch (tag) {
			case TAG_TOPIC:
				if (searchItemNam != null && !searchItemNam.equals("")) {
					// The type is set only when searchItemNam is non-empty, so a tapped hot
					// word keeps the form's search type.
					mTopString.setType(searchItemNam);
				}
				mTopString.setTopicname(((TextView) view).getText().toString());

				// The tapped word is saved under the current type's history key before the results
				// form is shown.
				SearchHistoryUtil.setSearchHistory(searchItem[searchNam], ((TextView) view).getText().toString());
				setFormType(FormType.ONLY_ONE);
				sendMessage(Event.REQ_FORM_SHOW_ME_SEARCH, mTopString);
				break;

			default:
				break;
			}
		}

	}

	public void startSearch() {

		// Empty input shows one toast, a single char shows another, and two or more chars search.
		// Length is measured before emoji are filtered, so the filtered term can be shorter than
		// two.
		if (editText.getText().toString().isEmpty()) {
			sendMessage(Event.SYS_TOAST, "请输入搜索内容！");
		} else {
			if (editText.getText().toString().length() >= 2) {
				mTopString.setTopicname(EmojiUtil.filterEmoji(editText.getText().toString()));

				SearchHistoryUtil.setSearchHistory(searchItem[searchNam],
						EmojiUtil.filterEmoji(editText.getText().toString()));
				setFormType(FormType.ONLY_ONE);
				sendMessage(Event.REQ_FORM_SHOW_ME_SEARCH, mTopString);
			} else {
				sendMessage(Event.SYS_TOAST, "最少输入两个字检索");
			}
		}
	}

	@Override
	public Animation getPushAnimation(boolean fromback) {
		return null;

	}

	@Override
	public Animation getPopAnimation() {
		return null;
	}

	@Override
	public void onPush(boolean fromback) {
		// A first push loads both history and hot words; a return reloads only history, so the
		// hot-word views added earlier stay. A return while offline leaves lr_no unchanged.
		if (!fromback) {

			if (!RP.Utils.isNetValidate()) {
				lr_no.setVisibility(View.VISIBLE);

			} else {
				lr_no.setVisibility(View.GONE);
				sendMessage(Event.REQ_RE_SEARCHHISTOR, searchItem[searchNam]);
				sendMessage(Event.REQ_SEARCH_HOTVIDEONAME, searchNam);

			}

		} else {
			if (RP.Utils.isNetValidate()) {
				lr_no.setVisibility(View.GONE);
				sendMessage(Event.REQ_RE_SEARCHHISTOR, searchItem[searchNam]);
			}
		}
		setFormType(FormType.ONLY_TOP);
	}

	@Override
	public void newValue(Object value) {
		// Applies a new type when the form is reused, doing the same steps as onCreate and also
		// setting it on mTopString. Hot words are not re-requested here.
		if (value != null && value instanceof String) {
			searchItemNam = (String) value;
			mTopString.setType(searchItemNam);
			updateHint(searchItemNam);
			searchNam = Integer.valueOf(searchItemNam);
			if ("0".equals(searchItemNam)) {
				searchItemNam = "";
			}
		}
	}

	private void updateHint(String type) {
		// Types "7", "8" and "3" get fixed hints. "9", "2" and any other value, including null,
		// use hint texts from the server parameters.
		if ("7".equals(type)) {
			editText.setHint("请输入团队昵称");
		} else if ("9".equals(type)) {
			editText.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
		} else if ("8".equals(type)) {
			editText.setHint("请输入样片名字");
		} else if ("2".equals(type)) {
			editText.setHint(RP.ServerInfo.parametersetting.serchRecommend_tribe);
		} else if ("3".equals(type)) {
			editText.setHint("请输入用户昵称");
		} else {
			editText.setHint(RP.ServerInfo.parametersetting.serchRecommend_video);
		}
	}

	/**
	 * Clears the input, then removes the header and both footers before re-adding them, so
	 * repeated calls don't stack duplicates. The header and footer are added before setAdapter,
	 * the order older ListView versions need.
	 */
	public void updatelistview(List<String> list) {
		editText.setText("");
		adapter = new FormSearchGridViewAdapter(getView().getContext(), list);

		form_search_listview.removeFooterView(searchHistoryFooterLayout);
		form_search_listview.removeFooterView(searchHistoryNullLayout);
		form_search_listview.removeHeaderView(searchHistoryHeaderLayout);
		form_search_listview.addHeaderView(searchHistoryHeaderLayout, null, true);
		// Non-empty history gets the clear-history footer; an empty history gets the empty-state
		// footer.
		if (list.size() > 0 && list != null) {
			form_search_listview.addFooterView(searchHistoryFooterLayout, null, true);
		}else{
			form_search_listview.addFooterView(searchHistoryNullLayout, null, true);
		}
		form_search_listview.setAdapter(adapter);
		form_search_listview.setHeaderDividersEnabled(true);
	}

	@Override
	public boolean onMessage(Event event, Object value) {
		boolean ret = true;
		switch (event) {
		case REQ_RE_SEARCHHISTOR_SUCCESS:
			// A null reply yields an empty list and so shows the empty-state footer.
			list = new ArrayList<String>();
			if (value != null) {
				String[] searchHistory = (String[]) value;
				for (int i = 0; i < searchHistory.length; i++) {
					list.add(searchHistory[i]);
				}
			}
			updatelistview(list);
			break;
		case REQ_SEARCH_HOTVIDEONAME_SUCCESS:

			List<String> allLableList = (List<String>) value;
			if (allLableList.size() > 0) {
				search_commend.setVisibility(View.VISIBLE);

			} else {
				search_commend.setVisibility(View.GONE);

			}
			// Each reply appends new views to the layout without removing those already there.
			for (String str : allLableList) {
				TextView textView = new TextView(getView().getContext());
				textView.setTextColor(getView().getResources().getColor(R.color.font_light));
				textView.setClickable(true);
				textView.setOnClickListener(this);
				textView.setTag(TAG_TOPIC);
				textView.setBackgroundResource(backGround[i++ % 5]);
				// Left, top and bottom use pad_h and right uses pad_w; both hold the same 10 dp
				// value.
				textView.setPadding(pad_h, pad_h, pad_w, pad_h);
				textView.setText(str);
				Search_video_name.addView(textView);
			}
			break;
		default:
			ret = false;
		}

		return ret;
	}
}

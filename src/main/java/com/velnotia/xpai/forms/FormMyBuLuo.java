/*
 * Shows the tribes of the user whose integer id arrives as the onCreate state, inside a ViewPager
 * whose single page is a TribeRefreshView. Requests go out as REQ_MYBULUOTRIBE_LIST carrying
 * mytribe, whose page_current_ counts pages. onPush requests page 1 only while the counter is
 * still 1, the view's refresh callback resets it to 1, and its next-page callback increments it.
 * Each REQ_MYTRIBE_LIST_SUCCESS reply is appended to myTribes, and initData regroups the whole
 * list into two-tribe MTribe2 rows, sometimes followed by a row typed mybuluo, and hands them to
 * the view. Tapping a tribe sends REQ_FORM_SHOW_VIDEOLIST_PAGE with it.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.AttentionVideo;
import com.velnotia.xpai.models.MTribe;
import com.velnotia.xpai.models.MTribe2;
import com.velnotia.xpai.views.TribeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormMyBuLuo extends NForm implements View.OnClickListener {
    @ViewInject(R.id.null_message)
    LinearLayout null_message;
    private Context context;
    /**
     * Loop index used by initData, which also advances it inside the loop body.
     */
    int i;
    /**
     * Passed as the type argument of TribeRefreshView.setData.
     */
    int MY_TRIBE_TYPE = 1;

    /**
     * first stays true until a reply is handled while flag is true; while it holds, an empty reply
     * shows the empty view.
     */
    boolean first = true;
    /**
     * When set, initData appends one extra MTribe2 of type mybuluo and then clears it.
     */
    boolean false_data = false;
    /**
     * Cleared by an empty reply and set again only by the view's refresh callback.
     */
    boolean flag = true;
    /**
     * Lets a reply that arrives while flag is false set false_data at most once.
     */
    boolean failed_first = true;
    public ViewPager tribevp;
    List<MTribe2> tribe2s = new ArrayList<MTribe2>();
    List<MTribe> tribeList = new ArrayList<MTribe>();
    List<MTribe> tribeListmore = new ArrayList<MTribe>();
    MTribe mytribe;
    private List<MTribe> myTribes = new ArrayList<MTribe>();

    @Override
    public void onCreate(Context context, Object state) {
        this.context = context;
        setView(context, R.layout.form_my_buluo);
        x.view().inject(this, getView());
        mytribe = new MTribe();
        // The cast unboxes the state as an Integer, so state must be a non-null Integer.
        mytribe.userId = (int) state;
        initview();
        myTribes = new ArrayList<MTribe>();
    }

    private void initview() {
        tribevp = (ViewPager) getView().findViewById(R.id.tribe_viewpager);
        tribevp.setAdapter(new TribePageAdapter());
    }


    @Override
    public boolean onMessage(Event event, Object message) {
        switch (event) {
            case REQ_MYTRIBE_LIST_SUCCESS:
                tribeList = (ArrayList<MTribe>) message;
                // An empty reply clears flag, which then stays false until the next
                // pull-to-refresh.
                if (tribeList.size() == 0) {
                    flag = false;
                }
                if (flag) {
                    tribevp.setVisibility(View.VISIBLE);
                    null_message.setVisibility(View.GONE);
                    // Example: 7 items gives 5 < 7 < 10, so the extra mybuluo row is added; 3 or
                    // 10 items add none. Both branches append and redraw.
                    if (5 < tribeList.size() && tribeList.size() < 10) {
                        first = false;
                        false_data = true;
                        myTribes.addAll(tribeList);
                        initData(MY_TRIBE_TYPE);
                    } else {
                        first = false;
                        myTribes.addAll(tribeList);
                        initData(MY_TRIBE_TYPE);
                    }
                } else {
                    // With nothing shown yet, the empty view replaces the pager; later replies of
                    // fewer than 10 items set false_data only while failed_first is still true.
                    if (first) {
                        tribevp.setVisibility(View.GONE);
                        null_message.setVisibility(View.VISIBLE);
                    } else if (tribeList.size() < 10 && tribeList.size() >= 0 && failed_first) {
                        failed_first = false;
                        false_data = true;
                    }
                    // Runs on both branches, so even the empty-view case still passes the
                    // accumulated list to initData.
                    myTribes.addAll(tribeList);
                    initData(MY_TRIBE_TYPE);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public void initData(int type) {
        // This aliases myTribes rather than copying it, so clearing tribeListmore in onPush also
        // empties myTribes.
        tribeListmore = myTribes;
        tribe2s = new ArrayList<MTribe2>();
        // Each pass takes index i and, if another tribe follows, advances i to take it too.
        // Example: 5 tribes give rows [0,1], [2,3], [4].
        for (i = 0; i < tribeListmore.size(); i++) {
            MTribe2 t2 = new MTribe2();
            MTribe tribeL = tribeListmore.get(i);
            t2.addItem(tribeL);
            if (i < tribeListmore.size() - 1) {
                i++;
                MTribe tribeR = tribeListmore.get(i);
                t2.addItem(tribeR);
            }
            tribe2s.add(t2);
        }
        if (false_data) {
            MTribe2 tribeR = new MTribe2();
            tribeR.setType("mybuluo");
            tribe2s.add(tribeR);
            false_data = false;
        }


        // The pager has exactly one page, so child 0 is the TribeRefreshView created in
        // instantiateItem.
        TribeRefreshView ga = (TribeRefreshView) tribevp.getChildAt(0);
        ga.setData(tribe2s, type);
        ga.setRefreshing(false);
    }

    //点击部落的监听
    public void onClick(int tribetype, int what, MTribe mt) {
        this.setFormType(FormType.ONLY_ONE);
        this.sendMessage(Event.REQ_FORM_SHOW_VIDEOLIST_PAGE, mt);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                setFormType(FormType.ONLY_TOP);
                this.sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.red_addtribe:
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_CREATE_TRIBE, null);
                break;
        }
    }

    @Override
    public void onPush(boolean state) {
        try {
            StatService.onPageStart(getView().getContext(), "我的部落");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMyBuLuo");
            }
        }
        tribevp.setVisibility(View.VISIBLE);
        null_message.setVisibility(View.GONE);

        // Only reloads while the counter is still at 1, so returning after paging forward keeps
        // the current data.
        if (mytribe.page_current_ == 1) {
            if (tribe2s.size() > 0) {
                tribe2s.clear();
                tribeList.clear();
                tribeListmore.clear();
            }
            MessageCenter.sendMessage(Event.REQ_MYBULUOTRIBE_LIST, mytribe);
        }
        this.setFormType(FormType.ONLY_TOP);
    }

    /**
     * Returns the pager child whose Integer tag equals id, or null when none matches.
     */
    private TribeRefreshView getViewByChanelId(int id) {
        TribeRefreshView groupAdapter = null;
        for (int i = 0; i < tribevp.getChildCount(); i++) {
            if ((int) tribevp.getChildAt(i).getTag() == id) {
                groupAdapter = (TribeRefreshView) tribevp.getChildAt(i);
                break;
            }
        }
        return groupAdapter;
    }

    public class TribePageAdapter extends PagerAdapter {

        Map<Integer, TribeRefreshView> views = new HashMap<Integer, TribeRefreshView>();

        @Override
        public int getCount() {
            // A single page holds the whole tribe list.
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TribeRefreshView swipe = (TribeRefreshView) View.inflate(container.getContext(), R.layout.view_refreshtribe, null);
            swipe.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            swipe.setListener(new TribeRefreshView.RefershListener() {

                @Override
                public void onStart(TribeRefreshView nkrview) {
                    // A refresh drops everything accumulated, re-enables paging and asks for page
                    // 1 again.
                    if (myTribes != null && myTribes.size() != 0)
                        myTribes.clear();
                    flag = true;
                    mytribe.page_current_ = 1;
                    MessageCenter.sendMessage(Event.REQ_MYBULUOTRIBE_LIST, mytribe);
                }

                @Override
                public void onRequestNextPage(TribeRefreshView nkrview) {
                    // The next page is requested only when the list already shows items.
                    if (nkrview.list.getAdapter().getItemCount() > 0) {
                        mytribe.page_current_++;
                        MessageCenter.sendMessage(Event.REQ_MYBULUOTRIBE_LIST, mytribe);
                    }
                }

                @Override
                public void onScrollChange(TribeRefreshView nkrview) {

                }

                @Override
                public void onClick(int tribetype, int what, MTribe mt) {
                    // Forwards tribe taps to the form's own onClick, which opens the tribe's video
                    // list.
                    FormMyBuLuo.this.onClick(tribetype, what, mt);
                }

                @Override
                public void onClick(int tribetype, int what, AttentionVideo lv) {

                }

            });


            container.addView(swipe);
            return swipe;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }
    }

    @Override
    public Animation getPushAnimation(boolean state) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }


    @Override
    public void onPop() {
        try {
            // Ends the statistics session begun in onPush; errors are logged only in debug builds.
            StatService.onPageEnd(getView().getContext(), "我的部落");
        } catch (Exception e) {
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormMyBuLuo");
            }
        }
        super.onPop();
    }
}

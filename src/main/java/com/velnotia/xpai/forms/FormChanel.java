/*
 * Manages the user's channel selection as two grids: channels with visible equal to 1 go to the
 * draggable user grid, and all others go to the second grid. On a fresh push it requests the
 * channel list, and the reply builds both lists and their adapters. Tapping a cell appends the
 * channel to the opposite adapter, hidden, and flies a bitmap snapshot of the cell across the
 * window. The source item is removed only when the animation ends. Leaving, by the back button or
 * a REP_BACK_CHANEL_SAVE message, renumbers both lists and sends them to be saved; the save reply
 * then triggers REQ_C_BACK.
 */
package com.velnotia.xpai.forms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.adapters.DragAdapter;
import com.velnotia.xpai.adapters.OtherAdapter;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.MChanel;
import com.velnotia.xpai.views.DragGrid;
import com.velnotia.xpai.views.OtherGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormChanel extends NForm implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.userGridView)
    private DragGrid userGridView;
    @ViewInject(R.id.otherGridView)
    private OtherGridView otherGridView;

    //其它栏目数据源

    ArrayList<MChanel> otherChannelList=new ArrayList<>();
    //用户选择的栏目数据源
    ArrayList<MChanel> userChannelList=new ArrayList<>();

    /**
     * Set true when a move animation starts and false when it ends, and onItemClick ignores taps
     * while it is true, so two moves do not overlap.
     */
    boolean isMove = false;
    /**
     * Both adapters are created in initView, so they stay null until the first
     * REP_COLUMN_LIST_SUCCESS reply arrives.
     */
    DragAdapter userAdapter;
    OtherAdapter otherAdapter;

    @Override
    public void onCreate(Context context, Object value) {
        setView(context, R.layout.form_channel);
        setTitle("栏目管理");
        setLeftIcon(R.mipmap.btn_back);
        // Injection looks up the annotated ids inside getView(), so it must come after setView has
        // inflated the layout.
        x.view().inject(this, getView());
    }

    /**
     * Any visible value other than 1 puts the channel in the other list. New lists replace the old
     * ones, so a repeated reply does not add duplicates.
     */
    private void initView(Context context, List<MChanel> list) {

        userChannelList=new ArrayList<>();
        otherChannelList=new ArrayList<>();

        for (MChanel mc : list) {
            if (mc.visible == 1)
                userChannelList.add(mc);
            else
                otherChannelList.add(mc);
        }

        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
        userAdapter = new DragAdapter(context, userChannelList);
        //绑定数据
        otherAdapter = new OtherAdapter(context, otherChannelList);

        userGridView.setAdapter(userAdapter);
        otherGridView.setAdapter(otherAdapter);
    }

    /**
     * Only a fresh push loads the list; returning to this form keeps the grids as they are.
     */
    public void onPush(boolean fromback) {
        if (!fromback) {
            sendMessage(Event.REQ_COLUMN_LIST_FROMDB,null);
        }
    }

    /**
     * An empty user list is refused with a toast and nothing is saved. Otherwise vorder is each
     * channel's index within its own list, and visible is forced to match that list. For example,
     * user [A,B] and other [C] gives A 0/1, B 1/1, C 0/0, with user channels first in the result.
     */
    public void saveChaneBace(){
        if (userChannelList.size()==0){
            sendMessage(Event.SYS_TOAST, "栏目必须保留至少一个");
        }else{
            List<MChanel> result=new ArrayList<>();
            for (int i=0;i<userChannelList.size();i++)
            {
                MChanel mc=userChannelList.get(i);
                mc.vorder=i;
                mc.visible=1;
                result.add(mc);
            }
            for (int i=0;i<otherChannelList.size();i++)
            {
                MChanel mc=otherChannelList.get(i);
                mc.vorder=i;
                mc.visible=0;
                result.add(mc);
            }
            sendMessage(Event.REQ_CHANEL_SAVE, result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button saves instead of closing; the form closes later, when
            // REP_CHANEL_SAVE_SUCCESS sends REQ_C_BACK.
            case R.id.topbar_btn_left:
                saveChaneBace();
                break;
        }
    }


    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event) {
            case REP_COLUMN_LIST_SUCCESS:
                initView(getView().getContext(), (List<MChanel>) value);
                break;
            case REP_CHANEL_SAVE_SUCCESS:
                sendMessage(Event.REQ_C_BACK,value);
                break;
            case REP_BACK_CHANEL_SAVE:
                saveChaneBace();
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * Destroying the old cache first makes getDrawingCache render the current pixels. The bitmap
     * is copied with createBitmap before the cache is disabled, because disabling it releases the
     * cached bitmap.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(getView().getContext());
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (isMove)
            return;
        switch (parent.getId()) {
            case R.id.userGridView:
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final MChanel channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                    otherAdapter.setVisible(false);
                    //添加到最后一个
                    otherAdapter.addItem(channel);
                    // The 50 ms delay gives the target grid time to lay out the appended item, so
                    // getChildAt(getLastVisiblePosition()) is that new cell. Any exception in the
                    // runnable is swallowed, so no animation runs and no source item is marked.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                // This only marks the source position; the item is removed by
                                // userAdapter.remove() in onAnimationEnd.
                                userAdapter.setRemove(position);
                            } catch (Exception localException) {
                            }
                        }
                    }, 50L);
                }
                break;
            case R.id.otherGridView:
                final ImageView moveImageView2 = getView(view);
                if (moveImageView2 != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final MChanel channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    userAdapter.setVisible(false);
                    //添加到最后一个
                    userAdapter.addItem(channel);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(moveImageView2, startLocation, endLocation, channel, otherGridView);
                                otherAdapter.setRemove(position);
                            } catch (Exception localException) {
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }



    /**
     * Requires the form's context to be an Activity. The new layer is added to the window's decor
     * view with MATCH_PARENT (-1) size, so the flying snapshot draws above all form content.
     */
    private ViewGroup getMoveViewGroup() {
        //window中最顶层的view
        ViewGroup moveViewGroup = (ViewGroup) ((Activity)getView().getContext()).getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(getView().getContext());
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * TranslateAnimation takes fromX, toX, fromY, toY as absolute pixel offsets. Moving from
     * startLocation to endLocation shifts the snapshot by those window coordinates on top of its
     * margin position.
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final MChanel moveChannel, final GridView clickGridView) {
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        //创建移动VIEW
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation( startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // AnimationSet(true) makes the set's interpolator shared by its children.
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }
            public void onAnimationRepeat(Animation animation) {}
            // clickGridView being a DragGrid means the move went from the user grid to the other
            // grid. The target's hidden item is revealed, and the item marked by setRemove is
            // dropped from the source.
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                // 判断点击的是DragGrid还是OtherGridView设置其删除样式
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });
    }

    /**
     * WRAP_CONTENT (-2) params with left and top margins place the view at initLocation inside the
     * full-window layer.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }


}

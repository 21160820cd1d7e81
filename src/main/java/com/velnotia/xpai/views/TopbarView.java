/*
 * Lays out a title bar by hand. The title is centred in the bar; a left image button and left text
 * sit at an inset of 1/30 of the width, and a right image button and right text are mirrored at
 * the same inset from the right. The child views are looked up by id on first use, so onMeasure
 * and every setter call initVars before touching them. The setters switch each side between its
 * image button and its text label, making one visible and the other GONE. They request a new
 * layout when given a non-zero resource.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velnotia.xpai.R;

public class TopbarView extends ViewGroup
{
    /**
     * Looked up among the inflated children; all of them stay null until initVars runs.
     */
    ImageButton btn_left, btn_right;
    TextView text_right_title, text_title, text_left_title;

    public TopbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initVars() {
        // btn_left marks that the lookup has happened; all five fields are filled together.
        if (btn_left == null) {
            btn_left = (ImageButton) findViewById(R.id.topbar_btn_left);
            btn_right = (ImageButton) findViewById(R.id.topbar_btn_right);
            text_title = (TextView) findViewById(R.id.topbar_title);
            text_right_title = (TextView) findViewById(R.id.topbar_right_title);
            text_left_title = (TextView) findViewById(R.id.topbar_left_title);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initVars();
        // Takes whatever size the parent offers, whatever the spec mode, and lets each child
        // measure itself against the same specs.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child is centred vertically from its own measured height. The title is also centred
        // horizontally: a bar 1080 wide with a 300 px title gives x 390.
        int title_x = (r - l - text_title.getMeasuredWidth()) / 2;
        int title_y = (b - t - text_title.getMeasuredHeight()) / 2;
        text_title.layout(title_x, title_y, title_x + text_title.getMeasuredWidth(), title_y + text_title.getMeasuredHeight());
        //左按钮位置
        int left_x = (r - l) / 30;
        int left_y = (b - t - btn_left.getMeasuredHeight()) / 2;
        btn_left.layout(left_x, left_y, left_x + btn_left.getMeasuredWidth(), left_y + btn_left.getMeasuredHeight());

        left_y = (b - t - text_left_title.getMeasuredHeight()) / 2;
        text_left_title.layout(left_x, left_y, left_x + text_left_title.getMeasuredWidth(), left_y + text_left_title.getMeasuredHeight());

        //右按钮位置
        left_y = (b - t - btn_right.getMeasuredHeight()) / 2;
        // Right-side children end at the same inset from the right edge. For example, a 96 px
        // button on a 1080 px bar starts at 1080-36-96=948.
        int right_x = r - l - left_x - btn_right.getMeasuredWidth();
        btn_right.layout(right_x, left_y, right_x + btn_right.getMeasuredWidth(), left_y + btn_right.getMeasuredHeight());

        left_y = (b - t - text_right_title.getMeasuredHeight()) / 2;
        right_x = r - l - left_x - text_right_title.getMeasuredWidth();
        text_right_title.layout(right_x, left_y, right_x + text_right_title.getMeasuredWidth(), left_y + text_right_title.getMeasuredHeight());

    }

    /**
     * Runs initVars first, because btn_left is null until initVars runs.
     */
    public void setBtnLeftVisible(int v) {
        initVars();
        btn_left.setVisibility(v);
    }

    /**
     * Takes a View visibility constant and applies it to the right button only.
     */
    public void setBtnRightVisible(int v) {
        initVars();
        btn_right.setVisibility(v);
    }

    /**
     * 设置左按钮背景,如果传入0，则显示title 文本内容
     *
     * @param rid
     */
    public void setBtnLeftbg(int rid) {
        initVars();
        if (rid != 0) {
            text_left_title.setVisibility(GONE);
            btn_left.setImageResource(rid);
            btn_left.setVisibility(VISIBLE);
            requestLayout();
        } else {
            btn_left.setVisibility(GONE);
            text_left_title.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirror of setBtnLeftbg: a non-zero string resource shows the text and hides the button,
     * while 0 shows the button again and leaves the text unchanged.
     */
    public void setBtnLeftTitle(int rid) {
        initVars();
        if (rid != 0) {
            text_left_title.setText(rid);
            text_left_title.setVisibility(VISIBLE);
            btn_left.setVisibility(GONE);
            requestLayout();
        } else {
            btn_left.setVisibility(VISIBLE);
            text_left_title.setVisibility(GONE);
        }
    }

    /**
     * A non-zero drawable resource shows the right button with that image and hides the right
     * text; 0 hides the button and shows the text.
     */
    public void setBtnRightbg(int rid) {
        initVars();
        if (rid != 0) {
            text_right_title.setVisibility(GONE);
            btn_right.setImageResource(rid);
            btn_right.setVisibility(VISIBLE);
            requestLayout();
        } else {
            btn_right.setVisibility(GONE);
            text_right_title.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置右按钮文字,如果传入0，则显示按钮
     *
     * @param rid
     */
    public void setBtnRightTitle(int rid) {
        initVars();
        if (rid != 0) {
            btn_right.setVisibility(GONE);
            text_right_title.setText(rid);
            text_right_title.setVisibility(VISIBLE);
            requestLayout();
        } else {
            text_right_title.setVisibility(GONE);
            btn_right.setVisibility(VISIBLE);
        }
    }

    /**
     * A new layout is needed because the title is centred from its measured width, which changes
     * with the text.
     */
    public void setTitle(String title) {
        initVars();
        text_title.setText(title);
        requestLayout();
    }

    public void setTitle(int rid) {
        initVars();
        text_title.setText(rid);
        requestLayout();
    }
}

/*
 * Flow layout that places children left to right with a 10 dp gap and starts a new row when the
 * next child would pass the content width. onMeasure and onLayout walk the children with the same
 * wrapping rule. Because of that, the measured height matches where children are actually placed.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velnotia.xpai.common.UIUtil;

/**
 * 视频正文页面 内容
 */

public class ContentLayout extends ViewGroup {
    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int offwh = UIUtil.dip2px(getContext(), 10);
        //一次性子view根据此容器可获取的范围进行尺寸计算
        measureChildren(widthMeasureSpec,heightMeasureSpec);

        //根据测量规定获取尺寸
        int width = MeasureSpec.getSize(widthMeasureSpec);

        //根据子view 进行自身的布局规定尺寸
        int       leftp = getPaddingLeft();
        int      rightp = getPaddingRight();
        // Rows start one gap below the top padding; the final height adds the last row's tallest
        // child plus one more gap.
        int        top  =getPaddingTop() + offwh;
        int v_w=width-leftp-rightp;

        int x=leftp;

        // Row height is the tallest child in the current row.
        int c_h = 0;
        for (int i=0;i<getChildCount();i++){
            View view= getChildAt(i);
            int c_w=view.getMeasuredWidth();
            int h=view.getMeasuredHeight();
            x+=offwh;
            // Wraps when the child's right edge would pass v_w, e.g. with v_w 300, x already 200
            // after the gap and a 120 px child, 320 > 300, so the child starts the next row at
            // leftp plus the gap.
            if (x + c_w > v_w){
                x=leftp + offwh;
                top +=c_h + offwh;
                c_h = 0;
            }
            c_h = Math.max(c_h, h);
            x+=c_w;
        }

        //规定自身的尺寸
        setMeasuredDimension(widthMeasureSpec,  MeasureSpec.makeMeasureSpec( top+c_h +offwh,  MeasureSpec.EXACTLY));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offwh = UIUtil.dip2px(getContext(), 10);
        int width =r-l;
        //根据子view 进行自身的布局规定尺寸
        int       leftp = getPaddingLeft();
        int      rightp = getPaddingRight();
        int        top  =getPaddingTop() + offwh;

        int v_w=width-leftp-rightp;

        int x=leftp;
        int rowH = 0;
        for (int i=0;i<getChildCount();i++){
            View view= getChildAt(i);
            int c_w=view.getMeasuredWidth();
            int c_h=view.getMeasuredHeight();
            x+=offwh;
            // This must wrap by the same rule as onMeasure, or children would land outside the
            // measured height.
            if (x + c_w > v_w){
                x=leftp + offwh;
                top +=rowH + offwh;
                rowH = 0;
            }
            rowH = Math.max(rowH, c_h);
            // Children are top-aligned within their row; rowH only decides where the next row
            // starts.
            view.layout(x,top,x+c_w,top+c_h);
            x+=c_w;
        }
    }
}

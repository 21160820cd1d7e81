/*
 * Shows a list of text options in a full-width popup at the bottom of the screen and reports which
 * option the user taps. The static show() builds one TextView per option in view_popmenu, tags
 * each with its position, and sets the popup itself as each row's click handler. onClick passes
 * the index and the row's text to the caller's Listener, then closes the popup.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.UIUtil;

import java.util.List;

public class NKPopMenu extends PopupWindow implements View.OnClickListener {

    /**
     * The tag argument receives the tapped row's text, so callers can use either the index or the
     * label.
     */
    public interface Listener{
        void onClick(int index,Object tag);
    }

    Listener listener;

    public NKPopMenu(Context context) {

        super(context);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Making the popup focusable lets it receive key events, such as back, while it is
        // showing.
        this.setFocusable(true);

        // The background is a partly transparent ARGB color that shows behind the option rows.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.menu_style);
    }


    /**
     * Each call creates a new popup, and options are numbered in list order. Example: with ops
     * ["Save", "Delete"], tapping the second row calls listener.onClick(1, "Delete"). An empty
     * list shows the popup with no rows.
     */
    public static void show(View item,List<String> ops,Listener listener){

        NKPopMenu nkPopMenu=new NKPopMenu(item.getContext());
        nkPopMenu.listener=listener;

        View view=View.inflate(item.getContext(),R.layout.view_popmenu,null);

        LinearLayout list= (LinearLayout) view.findViewById(R.id.list);

        int index=0;
        for (String op:ops){

            TextView text=new TextView(item.getContext());

            // Each row is 40dp high with 20dp margins on all sides, converted to pixels for the
            // current screen density.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,UIUtil.dip2px(item.getContext(),40));
            int pad=UIUtil.dip2px(item.getContext(),20);
            lp.setMargins(pad, pad, pad, pad);

            text.setGravity(Gravity.CENTER);
            text.setBackgroundResource(R.drawable.input_round);
            text.setLayoutParams(lp);
            text.setText(op);
            text.setTextColor(item.getResources().getColor(R.color.black));
            text.setClickable(true);
            list.addView(text);

            text.setTag(index);
            text.setOnClickListener(nkPopMenu);

            index++;
        }


        // The app font is applied after all rows are added, so the generated TextViews get it too.
        RP.Font.setTypeface(view);


        nkPopMenu.setContentView(view);


        nkPopMenu.showAtLocation(item, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void onClick(View view) {

        // The type checks restrict this handler to the generated option rows, which are the only
        // views tagged with an Integer index.
        if (view instanceof TextView && view.getTag() instanceof Integer){

            int index= (int) view.getTag();

            listener.onClick(index, ((TextView) view).getText().toString());

            dismiss();
        }
    }
}

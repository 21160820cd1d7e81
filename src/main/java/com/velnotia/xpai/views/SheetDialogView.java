/*
 * Builds the sheet in code. builder() creates the vertical container holding the 取消 row and the
 * Dialog, and it must run before setCancelable, setCanceledOnTouchOutside, addSheetItem, show or
 * dismiss, because all of them use the fields it sets. Each addSheetItem inserts its row above the
 * cancel row, so the rows appear in the order of the calls. The window is transparent, full width
 * and placed at the bottom of the screen.
 */
package com.velnotia.xpai.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: one row per addSheetItem, then 取消. A tapped row
 * closes the sheet and calls its listener with the row's number, counted from 1.
 */
public class SheetDialogView {

    /**
     * Each constant carries the text colour of a row as an ARGB int.
     */
    public enum SheetItemColor {
        Orange(0xffff8800);

        private int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout content;
    /**
     * Holds the rows added so far, without the cancel row; its size gives both the next row number
     * and the index where that row is inserted.
     */
    private List<TextView> items = new ArrayList<TextView>();
    /**
     * Pixels per dp: at density 3, the 48 * dp rows are 144 pixels tall.
     */
    private float dp;

    public SheetDialogView(Context context) {
        this.context = context;
        this.dp = context.getResources().getDisplayMetrics().density;
    }

    public SheetDialogView builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffeeeeee);

        TextView cancel = row("取消", 0xff333333);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The 6dp top margin leaves a gap of the grey background between the item rows and the
        // cancel row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) (48 * dp));
        lp.topMargin = (int) (6 * dp);
        content.addView(cancel, lp);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Bottom gravity together with a full-width, wrap-content layout makes the sheet rise from
        // the bottom edge at its natural height.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public SheetDialogView setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public SheetDialogView setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SheetDialogView addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Numbers start at 1: the first call gets 1, the third call gets 3.
        final int which = items.size() + 1;
        TextView item = row(text, color.getColor());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so it is gone whatever the
                // listener goes on to do.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, (int) (48 * dp));
        // A 1-pixel top margin (raw pixels, not dp) lets the grey background show as a divider
        // between rows; the first row has none.
        if (!items.isEmpty()) {
            lp.topMargin = 1;
        }
        // Inserting at index items.size() places the row after the earlier items and before the
        // cancel row, which stays last.
        content.addView(item, items.size(), lp);
        items.add(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The layout params set here are replaced by the LinearLayout params that each caller passes
     * to addView.
     */
    private TextView row(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(17);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (48 * dp)));
        return row;
    }
}

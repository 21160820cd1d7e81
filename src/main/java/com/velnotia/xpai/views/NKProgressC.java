/*
 * Video playback controller that shows a progress bar with elapsed and remaining times and a
 * play/pause button, and can switch to a slim progress line. Child views are looked up only by
 * init(), which only setSeekListener calls, so setSeekListener must run before any other method
 * that touches them. Times are given in milliseconds and shown as mm:ss. After setRectHideDelay, a
 * Timer hides the full controller after three seconds through a Handler, and the slim line is
 * shown in its place.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;

import java.util.Timer;
import java.util.TimerTask;

public class NKProgressC extends FrameLayout {

    NKImageButton btn_pause_play;
    ProgressLineView p_line;
    ProgressView p_time;
    LinearLayout p_rect;
    TextView text_time_left;
    TextView text_time_right;
    boolean init;
    Timer timer;
    int max;

    /**
     * The Timer runs on its own thread, so hiding is posted to this Handler, which uses the thread
     * that created the view, instead of changing views from the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setRectVisible(false);
        }
    };

    /**
     * Top offset for the controller panel: 0 when shown in place, 100 when moved down out of view.
     */
    int pos = 0;

    public NKProgressC(Context context) {
        super(context);
    }

    public NKProgressC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NKProgressC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {

        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The lookups run only on the first call, but every call makes the panel visible again.
     */
    private void init() {
        if (!init) {
            p_rect = (LinearLayout) findViewById(R.id.progress_rect);

            p_time = (ProgressView) p_rect.findViewById(R.id.progress_time);
            p_line = (ProgressLineView) findViewById(R.id.progress_line);
            text_time_left = (TextView) findViewById(R.id.time_left);
            text_time_right = (TextView) findViewById(R.id.time_right);
            btn_pause_play = (NKImageButton) findViewById(R.id.btn_play_pause);
            // The two-argument call loads the bitmaps that NKImageButton draws, and these are
            // shared by every NKImageButton.
            btn_pause_play.setImageResource(R.mipmap.icon_btn_pause,R.mipmap.icon_btn_play);
        }

        init = true;
        p_rect.setVisibility(View.VISIBLE);
    }

    public void setProgress(int second) {

        p_time.setProgress(second);
        p_line.setProgress(second);

        // Both values are cut to whole seconds. Example: second 75000 and max 200000 give vs 75
        // and vm 200, so the left text shows 01:15 and the right text shows the 125 seconds left
        // as 02:05.
        int vs = second/1000;
        int vm = max/1000;
        text_time_left.setText(String.format("%02d:%02d",vs/60,vs%60));
        text_time_right.setText(String.format("%02d:%02d",(vm-vs)/60,(vm-vs)%60));
        text_time_left.invalidate();
        text_time_right.invalidate();
    }

    public void setProgressMax(int max) {
        this.max = max;
        p_time.setMax(max);
        p_line.setMax(max);
    }

    public int getMax(){
        return max;
    }

    public void repaint() {
        p_time.invalidate();
        p_line.invalidate();
    }


    public void setRectHideDelay() {
        setRectHideDelay(true);
    }

    /**
     * Any pending hide is cancelled first, so calling this again restarts the 3000 ms countdown.
     * If delay is false, or the panel is already hidden, the call only cancels.
     */
    public void setRectHideDelay(boolean delay) {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        if (p_rect.getVisibility() == View.VISIBLE && delay) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 3000);
        }
    }


    /**
     * Toggles the panel's top offset between 0 and 100 without changing its visibility.
     */
    public void rollbackLocation() {
        if (pos == 0)
            pos = 100;
        else
            pos = 0;

        p_rect.setTop(pos);
    }

    public void rollbackLocationtwo(int pos) {
        p_rect.setTop(pos);
    }

    /**
     * The full panel and the slim line are never visible together; this sets one visible and the
     * other INVISIBLE, and moves the panel to match.
     */
    public void setRectVisible(boolean v) {


        if (v) {
            pos = 0;
            p_rect.setVisibility(View.VISIBLE);
            p_line.setVisibility(View.INVISIBLE);
        } else {
            p_rect.setVisibility(View.INVISIBLE);
            p_line.setVisibility(View.VISIBLE);
            pos = 100;
        }
        p_rect.setTop(pos);
    }

    public void setSeekListener(ProgressView.SeekListener l) {
        init();
        p_time.setSeekListener(l);
    }

    public boolean isControllerVisible() {
        return p_rect.getVisibility() == VISIBLE;
    }

    public void setSeekable(boolean able) {
        p_time.setSeekable(able);
    }

    /**
     * setFocus(pause) selects the drawn bitmap: icon_btn_play while paused, icon_btn_pause
     * otherwise. The single-argument setImageResource that follows sets ImageButton's own
     * drawable, which NKImageButton.onDraw does not paint.
     */
    public void setPause(boolean pause) {
        btn_pause_play.setFocus(pause);
        btn_pause_play.setImageResource(pause?R.mipmap.icon_btn_play:R.mipmap.icon_btn_pause);
    }
}

/*
 * Shows four notification switches whose states live in RP.User. onCreate paints each switch from
 * its stored value. Each tap flips the value and swaps the icon, then RP.User is saved and, for a
 * logged-in user, REQ_SWITCH_BAIDU_ON_OFF is sent.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.NForm;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormNewMessage extends NForm implements View.OnClickListener {
    @ViewInject(R.id.call_me)
    ImageView call_me;
    @ViewInject(R.id.comment)
    ImageView comment;
    @ViewInject(R.id.new_fans)
    ImageView new_fans;
    @ViewInject(R.id.video_out)
    ImageView video_out;
    /**
     * Icon table indexed by switch value: index 0 holds the on icon and index 1 the off icon, so
     * the add order in onCreate must match SWITCH_ON and SWITCH_OFF.
     */
    List<Integer> list = new ArrayList<>();
    /**
     * Each constant is both the stored switch value and its icon index in list.
     */
    private int SWITCH_ON = 0;
    private int SWITCH_OFF = 1;

    @Override
    public void onCreate(Context context, Object data) {
        setView(context, R.layout.form_mine_newmessage);
        setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_newmessage);
        x.view().inject(this, getView());
        RP.Font.setTypeface(getView());
        list = new ArrayList<>();
        list.add(R.mipmap.setting_wifi_on);
        list.add(R.mipmap.setting_wifi_off);
        // Any stored value other than SWITCH_ON is drawn with the off icon.
        if (RP.User.call_me_on_off == SWITCH_ON) {
            call_me.setImageResource(list.get(SWITCH_ON));
        } else {
            call_me.setImageResource(list.get(SWITCH_OFF));
        }
        if (RP.User.comment_on_off == SWITCH_ON) {
            comment.setImageResource(list.get(SWITCH_ON));
        } else {
            comment.setImageResource(list.get(SWITCH_OFF));
        }
        if (RP.User.video_on_off == SWITCH_ON) {
            video_out.setImageResource(list.get(SWITCH_ON));
        } else {
            video_out.setImageResource(list.get(SWITCH_OFF));
        }
        if (RP.User.fans_on_off == SWITCH_ON) {
            new_fans.setImageResource(list.get(SWITCH_ON));
        } else {
            new_fans.setImageResource(list.get(SWITCH_OFF));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                sendMessage(Event.REQ_C_BACK, null);
                break;
            case R.id.call_me:
                // Each toggle writes SWITCH_OFF when the value is SWITCH_ON and SWITCH_ON
                // otherwise, so a value other than 0 or 1 becomes on after one tap.
                if (RP.User.call_me_on_off == SWITCH_ON) {
                    RP.User.call_me_on_off = SWITCH_OFF;
                    call_me.setImageResource(list.get(SWITCH_OFF));
                } else {
                    RP.User.call_me_on_off = SWITCH_ON;
                    call_me.setImageResource(list.get(SWITCH_ON));
                }
                break;
            case R.id.comment:
                if (RP.User.comment_on_off == SWITCH_ON) {
                    RP.User.comment_on_off = SWITCH_OFF;
                    comment.setImageResource(list.get(SWITCH_OFF));
                } else {
                    RP.User.comment_on_off = SWITCH_ON;
                    comment.setImageResource(list.get(SWITCH_ON));
                }
                break;
            case R.id.video_out:
                if (RP.User.video_on_off == SWITCH_ON) {
                    RP.User.video_on_off = SWITCH_OFF;
                    video_out.setImageResource(list.get(SWITCH_OFF));
                } else {
                    RP.User.video_on_off = SWITCH_ON;
                    video_out.setImageResource(list.get(SWITCH_ON));
                }
                break;
            case R.id.new_fans:
                if (RP.User.fans_on_off == SWITCH_ON) {
                    RP.User.fans_on_off = SWITCH_OFF;
                    new_fans.setImageResource(list.get(SWITCH_OFF));
                } else {
                    RP.User.fans_on_off = SWITCH_ON;
                    new_fans.setImageResource(list.get(SWITCH_ON));
                }
                break;
        }
        // Runs after every click that reaches this method, the back button included. The save
        // happens even for guests, while the event is sent only for a logged-in user with a
        // positive id.
        if (RP.User.isLogin && RP.User.user_id > 0) {
            sendMessage(Event.REQ_SWITCH_BAIDU_ON_OFF, null);// 推送设置
        }
        RP.User.save();
    }

    @Override
    public Animation getPushAnimation(boolean back) {
        return null;
    }

    @Override
    public Animation getPopAnimation() {
        return null;
    }
}

/*
 * Drives the "我的" profile tab: it shows the signed-in user's portrait, nickname and badges, and
 * turns taps on each menu row into navigation events. onCreate inflates the layout and binds views
 * through initViews, which must run first because every other method uses those fields. Each
 * onPush re-reads login state from RP.User and, when signed in, sends REQ_S_INFO. The reply
 * arrives in onMessage as REP_S_INFO_SUCCESS, which fills mUser, copies profile fields back into
 * RP.User and refreshes the header. onClick then reads mUser and RP.User to choose between the
 * requested page and the login form.
 */
package com.velnotia.xpai.forms.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MD5;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MUser;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

public class FormPersonalPage extends NForm {
    private ImageButton mTopbarBtnLeft;
    private TextView mTopbarTitle;
    private ImageButton mTopbarBtnRight;

    private RelativeLayout mInfoPersonal;
    private ImageView mCoverPersonal;
    private TextView mNamePerson;
    private ImageView mImageMore;
    private RelativeLayout mRelativeWork;
    private RelativeLayout mRelativeCollect;
    private TextView mTipCollect;
    private ImageView mMoreCollect;
    private RelativeLayout mRelativeDraft;
    private TextView mTipDraft;
    private ImageView mMoreDraft;
    private RelativeLayout mRelativeOrder;
    private TextView mTipOrder;
    private ImageView mMoreOrder;
    private RelativeLayout mRelativeOrderReceived;
    private TextView mTipOrderReceived;
    private ImageView mMoreOrderReceived;

    private RelativeLayout mRelativeMessage;
    private TextView mTipMessage;
    private ImageView mMoreMessage;

    private RelativeLayout mRelativeSetting;
    private TextView mTipSetting;
    private ImageView mMoreSetting;

    /**
     * Profile from the last REP_S_INFO_SUCCESS reply; it stays null until that reply arrives, and
     * onClick treats null as not signed in when the header is tapped.
     */
    private MUser mUser;

    private ImageView mTypeUser;

    /**
     * Badge showing the count of received-order notices, visible only while RP.User.notice_order
     * is positive.
     */
    private TextView text_received_num;

    private TextView text_order_line;
    /**
     * Dot on the message row, shown only while RP.User.notice_message is positive.
     */
    private ImageView message_red_img;

    @Override
    public void onCreate(Context context, Object param) {
        // The layout must be set before initViews, since every lookup there goes through
        // getView().
        setView(context, R.layout.form_personal_page);

        initViews();

        mTopbarTitle.setText("我的");
    }

    @Override
    public void onPush(boolean isReload) {
        // The statistics call is wrapped so that a failure in the reporting library cannot stop
        // the page from refreshing; the error is only logged in debug builds.
        super.onPush(isReload);
        try {
            //百度统计
            StatService.onPageStart(this.getView().getContext(), "我的");
        } catch (Exception e) {
            //百度MTJ插桩
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormPersonalPage");
            }
        }
        // Signed in means both the flag and a positive id, so isLogin true with user_id 0 still
        // takes the signed-out branch.
        if (RP.User.isLogin && RP.User.user_id > 0) {
            // The request is asynchronous and the header is filled later in onMessage, so here
            // only the badge counters already held in RP.User are applied.
            sendMessage(Event.REQ_S_INFO, RP.User.user_id);//获取用户信息

            if(RP.User.notice_message>0){
                message_red_img.setVisibility(View.VISIBLE);//将右上角的红色原点设置为显示
            }else {
                message_red_img.setVisibility(View.GONE);//将右上角的红色原点设置为不显示
            }

            // A count of 3 shows the badge with the text "3"; zero or a negative count hides it.
            if(RP.User.notice_order>0){
                text_received_num.setVisibility(View.VISIBLE);
                text_received_num.setText(String.valueOf(RP.User.notice_order)+"");
            }else {
                text_received_num.setVisibility(View.GONE);
            }
        }else {
            // The signed-out state resets the header to the round placeholder and "请登录" and hides
            // every badge, because the views persist across pushes and may still hold the previous
            // user's data.
            Picasso.with(getView().getContext()).load(R.mipmap.icon_placeholder)
                    .transform(new CircleTransform()).into(mCoverPersonal);
            mNamePerson.setText("请登录");
            mTypeUser.setVisibility(View.GONE);
            text_received_num.setVisibility(View.GONE);
            message_red_img.setVisibility(View.GONE);
            mNamePerson.setTextColor(getView().getResources().getColor(R.color.color_text_common));
        }
      }

    @Override
    public boolean onMessage(Event type, Object param) {
        // True marks the event as handled here; any other event is passed to NForm and its answer
        // is returned.
        boolean result = true;
        switch (type) {
            case REP_S_INFO_SUCCESS:
                mUser = (MUser) param;
                //@认证：接口调试测试日志:test_log
                Log.e("token",MD5.GetMD5Code("126124_coolviewer"));
                // Profile fields are copied into RP.User before save() so that call sees the fresh
                // name, team flag and portrait.
                RP.User.user_name = mUser.getUsernickname();
                RP.User.isteam = mUser.isteam;
                RP.User.user_iconpath = mUser.getUserportraitURL();
                RP.User.save();
                RP.User.user_name = mUser.getUsernickname();//昵称
                // An empty portrait URL keeps whatever image the view already shows. Otherwise the
                // image is scaled to 50dp square and cropped round, and a failed download falls
                // back to the placeholder.
                if (!"".equals(mUser.getUserportraitURL())) {
                    Picasso.with(getView().getContext()).load(mUser.getUserportraitURL())
                            .error(R.mipmap.icon_placeholder)
                            .resize(UIUtil.dip2px(getView().getContext(), 50), UIUtil.dip2px(getView().getContext(), 50))
                            .transform(new CircleTransform()).into(mCoverPersonal);
                }
                mNamePerson.setText(mUser.getUsernickname());
                mNamePerson.setTextColor(getView().getResources().getColor(R.color.color_text_black));
                // Only a team account ("1") sees the received-orders row, the type badge and its
                // divider; any other value, including null, hides all three.
                if ("1".equals(mUser.isteam)) {
                    mRelativeOrderReceived.setVisibility(View.VISIBLE);
                    mTypeUser.setVisibility(View.VISIBLE);
                    text_order_line.setVisibility(View.VISIBLE);
                } else {
                    mRelativeOrderReceived.setVisibility(View.GONE);
                    mTypeUser.setVisibility(View.GONE);
                    text_order_line.setVisibility(View.GONE);
                }
                break;
            default:
                result = super.onMessage(type, param);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Rows open their pages by posting events through MessageCenter. Rows that need an account
        // check RP.User first and send REQ_FORM_SHOW_ME_LOGIN instead when the check fails.
        switch (v.getId()) {
            case R.id.info_personal:
                // The header checks mUser rather than RP.User, so until the profile reply arrives
                // it opens login even for a signed-in user.
                if (mUser == null) {
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                } else {
                    MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_CHANGE_MESSAGE, mUser);
                }
                break;
            case R.id.relative_work:
                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_MYREDIOS, null);
                break;
            case R.id.relative_collect:
                MessageCenter.sendMessage(Event.REQ_FORM_DCOOLECT, null);
                break;
            case R.id.relative_order:
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    MessageCenter.sendMessage(Event.REQ_MY_ORDER, null);//我的订单
                } else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }

                break;
            // The received-orders list opens whatever the notice count is.
            case R.id.relative_order_received:
                if (RP.User.notice_order > 0) {
                }
                MessageCenter.sendMessage(Event.REQ_TEAM_RECEIVE_ORDER, null);
                break;
            case R.id.relative_draft:
                MessageCenter.sendMessage(Event.REQ_FORM_DRAFT, null);
                break;
            case R.id.orderTeamphone:
                // ACTION_CALL dials at once instead of showing the dialer, which the platform
                // allows only with the CALL_PHONE permission; the number comes from the server
                // settings in RP.ServerInfo.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + RP.ServerInfo.parametersetting.servicePhoneNumer));
                startActivity(intent);
                break;
            case R.id.relative_team:
                MessageCenter.sendMessage(Event.REQ_FORM_BUSINESSCOOPERATION, null);
                break;
            case R.id.mine_channel:
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    MessageCenter.sendMessage(Event.FORM_MINECHANNEL, null);//我的频道
                } else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            case R.id.relative_message:
                // Unread notices are marked read (argument "5") before the login check, so this
                // happens even when login replaces the message page.
                if(RP.User.notice_message>0){
                MessageCenter.sendMessage(Event.REQ_S_DELETEMESSAGE, "5");//将所有通知设置为已读
                }
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    MessageCenter.sendMessage(Event.REQ_MORE_MESSAGE, null);//消息
                } else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            case R.id.Interactive_message:
                if (RP.User.isLogin && RP.User.user_id > 0) {
                    // The conversation list needs an Activity, so this cast relies on the view
                    // having been inflated with an Activity context.
                    RongIM.getInstance().startConversationList((Activity) getView().getContext());
                }else {
                    sendMessage(Event.REQ_FORM_SHOW_ME_LOGIN, null);
                }
                break;
            case R.id.relative_setting:
                MessageCenter.sendMessage(Event.REQ_FORM_SHOW_ME_SETTING, null);
                break;
        }
        // Runs after the switch for every click, so the base form also sees the ids handled above.
        super.onClick(v);
    }

    /**
     * Binds the fields to the layout inflated in onCreate; an id missing from that layout leaves
     * its field null.
     */
    private void initViews() {
        mTopbarTitle = (TextView) getView().findViewById(R.id.topbar_title);
        mTopbarBtnLeft = (ImageButton) getView().findViewById(R.id.topbar_btn_left);

        mTopbarBtnRight = (ImageButton) getView().findViewById(R.id.topbar_btn_right);


        mInfoPersonal = (RelativeLayout) getView().findViewById(R.id.info_personal);
        mCoverPersonal = (ImageView) getView().findViewById(R.id.cover_personal);
        mNamePerson = (TextView) getView().findViewById(R.id.name_person);
        mImageMore = (ImageView) getView().findViewById(R.id.image_more);
        mRelativeWork = (RelativeLayout) getView().findViewById(R.id.relative_work);
        mRelativeCollect = (RelativeLayout) getView().findViewById(R.id.relative_collect);
        mTipCollect = (TextView) getView().findViewById(R.id.tip_collect);
        mMoreCollect = (ImageView) getView().findViewById(R.id.more_collect);
        mRelativeOrder = (RelativeLayout) getView().findViewById(R.id.relative_order);
        mTipOrder = (TextView) getView().findViewById(R.id.tip_order);
        mTypeUser = (ImageView) getView().findViewById(R.id.type_user);
        mMoreOrder = (ImageView) getView().findViewById(R.id.more_order);
        mRelativeDraft = (RelativeLayout) getView().findViewById(R.id.relative_draft);
        mTipDraft = (TextView) getView().findViewById(R.id.tip_draft);
        mMoreDraft = (ImageView) getView().findViewById(R.id.more_draft);

        mRelativeOrderReceived = (RelativeLayout) getView().findViewById(R.id.relative_order_received);
        mTipOrderReceived = (TextView) getView().findViewById(R.id.tip_order_received);
        mMoreOrderReceived = (ImageView) getView().findViewById(R.id.more_order_received);

        mRelativeMessage = (RelativeLayout) getView().findViewById(R.id.relative_message);
        mTipMessage = (TextView) getView().findViewById(R.id.tip_message);
        mMoreMessage = (ImageView) getView().findViewById(R.id.more_message);

        mRelativeSetting = (RelativeLayout) getView().findViewById(R.id.relative_setting);
        mTipSetting = (TextView) getView().findViewById(R.id.tip_setting);
        mMoreSetting = (ImageView) getView().findViewById(R.id.more_setting);
        // The red dot and the received-count badge are toggled on every onPush, so they must be
        // bound here.
        message_red_img = (ImageView) getView().findViewById(R.id.message_red_img);

        text_received_num = (TextView) getView().findViewById(R.id.text_received_num);
        text_order_line = (TextView) getView().findViewById(R.id.text_order_line);
    }

    @Override
    public void onPop() {

        // Closes the statistics page visit begun in onPush; as there, errors are swallowed and
        // logged only in debug builds.
        try {
            //百度统计
            StatService.onPageEnd(this.getView().getContext(), "FormPersonalPage");
        } catch (Exception e) {
            //百度MTJ插桩
            if (RP.ThirdKey.isDebug) {
                Log.e("MTJ", "FormPersonalPage");
            }
        }
        // The base onPop runs last, after the statistics call.
        super.onPop();
    }
}

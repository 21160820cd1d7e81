/*
 * Shows a tribe join invitation from a Sure_Request_Tribe and lets the user accept or decline it.
 * onCreate fills the header from the request and shows either the two buttons or a status line,
 * depending on is_reply. A button press writes the answer into the same request object and sends
 * it. The success event then replaces the buttons with the text returned by the server.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.Sure_Request_Tribe;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Form_Tribe_sure extends NForm {

    @Override public void onCreate(Context context, Object value) {
        this.setView(context, R.layout.form_addpeople);
        this.setLeftIcon(R.mipmap.btn_back);
        setTitle(R.string.title_add_people);
        x.view().inject(this, this.getView());
        RP.Font.setTypeface(getView());
        setFormType(FormType.ONLY_TOP);
         // Any value that is not a Sure_Request_Tribe throws ClassCastException here.
         sureTirbe= (Sure_Request_Tribe) value;
        ImageOptions imageOptions =
                new ImageOptions.Builder().setRadius(10).setFailureDrawableId(R.mipmap.icon_header_small).build();
        x.image().bind(buluo_head_image, sureTirbe.tribe_pic,imageOptions);
        // The counts arrive as strings and must be plain integers, or parseInt throws
        // NumberFormatException.
        buluo_head_canyu.setText(RP.Utils.getFormatNumberCN(Integer.parseInt(sureTirbe.people_count)));
        buluo_head_desc.setText(sureTirbe.creator_name);
        buluo_head_name.setText(sureTirbe.tribe_name);
        buluo_head_pinglun.setText(RP.Utils.getFormatNumberCN(Integer.parseInt(sureTirbe.video_count)));
        buluo_message.setText("部落简介:"+sureTirbe.introduction);
        // Keeps characters 5 through 9 of the creation time. For a yyyy-MM-dd… string this is the
        // MM-dd part, and the string must have at least 10 characters.
        buluo_time.setText("创建时间:"+sureTirbe.create_time.substring(5, 10));
        // 1 means already joined and 2 means already declined, and either way only the status text
        // is shown. Any other value shows the accept and decline buttons.
        if(sureTirbe.is_reply==1||sureTirbe.is_reply==2)
        {
            lin_lout.setVisibility(View.GONE);
            srue_message.setVisibility(View.VISIBLE);
            if(sureTirbe.is_reply==1)
            {
                srue_message.setText("您已加入该部落");
            }else
            {
                srue_message.setText("您已拒绝加入该部落");
            }
        }else
        {
            lin_lout.setVisibility(View.VISIBLE);
            srue_message.setVisibility(View.GONE);

        }

    }
    @ViewInject(R.id.buluo_head_image) ImageView buluo_head_image;
    @ViewInject(R.id.buluo_head_desc) TextView buluo_head_desc;
    @ViewInject(R.id.buluo_message) TextView buluo_message;
    @ViewInject(R.id.buluo_head_name) TextView buluo_head_name;
    @ViewInject(R.id.buluo_head_pinglun) TextView buluo_head_pinglun;
    @ViewInject(R.id.buluo_head_canyu) TextView buluo_head_canyu;
    @ViewInject(R.id.buluo_time) TextView buluo_time;
    @ViewInject(R.id.srue_message) TextView srue_message;
    @ViewInject(R.id.lin_lout) LinearLayout lin_lout;
    Sure_Request_Tribe sureTirbe;
    @Override
    public void onPush(boolean fromback) {
        super.onPush(fromback);
    }

     @Override
     public void onClick(View v) {
       switch (v.getId())
       {
           case R.id.topbar_btn_left:
               sendMessage(Event.REQ_C_BACK,null);
               break;
           case R.id.btn_cancle:
                // The answer is written into the shared request object before sending: 2 to
                // decline, 1 to accept.
                sureTirbe.is_reply=2;
               sendMessage(Event.REQ_TRIBE_REQUEST_SERVICE,sureTirbe);
               break;
           case R.id.btn_submit:
               sureTirbe.is_reply=1;
               sendMessage(Event.REQ_TRIBE_REQUEST_SERVICE,sureTirbe);
               break;

       }

     }
    boolean flag = false;

    @Override
    public boolean onMessage(Event event, Object value) {
        switch (event)
        {
            // On success, the value is taken as the message to show, and the buttons are hidden so
            // the invitation cannot be answered twice.
            case REQ_TRIBE_REQUEST_SERVICE_SUCCESS:
                String message = (String) value;
                lin_lout.setVisibility(View.GONE);
                srue_message.setVisibility(View.VISIBLE);
                srue_message.setText(message);

                break;
        }
        // Returns false even after handling the success event.
        return false;
    }

}

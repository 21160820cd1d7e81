/*
 * Shows the description and up to three thumbnails of the orderVideo passed to onCreate, taking
 * the picture URLs from its comma-separated videopicurl. Tapping a thumbnail switches the form
 * type to ONLY_ONE and posts REQ_FORM_LOOKBIGPICTURE with that URL. onPush puts ONLY_TOP back when
 * this form is shown again.
 */
package com.velnotia.xpai.forms.news;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;
import com.velnotia.xpai.models.newapp.orderVideo;
import com.squareup.picasso.Picasso;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormPictureFodderDetail extends NForm {
    @ViewInject(R.id.text_describe)
    TextView text_describe;//描述

    @ViewInject(R.id.img_first)
    ImageView img_first;
    @ViewInject(R.id.img_second)
    ImageView img_second;
    @ViewInject(R.id.img_three)
    ImageView img_three;


    /**
     * Set from the onCreate argument, which must be an orderVideo.
     */
    orderVideo video=null;
    @Override
    public void onCreate(Context context, Object object) {
        setView(context, R.layout.form_picfodder_detail);
        // Fills the @ViewInject fields; it has to follow setView and come before any use of those
        // views.
        x.view().inject(this, getView());
        setLeftIcon(R.mipmap.btn_back);
        setFormType(FormType.ONLY_TOP);
        video = (orderVideo) object;
        setTitle("素材详情");
        text_describe.setText(video.desc);

        // For example, "a.jpg,b.jpg" gives two entries and an empty string gives one empty entry.
        // String.split also drops trailing empty entries, so "a.jpg," gives one entry.
        final String[] pic_url = video.videopicurl.split(",");

        // A lone empty entry hides the first slot. Unused slots are made invisible rather than
        // gone, so they keep their space in the layout. URLs past the third are not shown.
        if (pic_url.length == 1) {
            if (pic_url[0].isEmpty()) {
                img_first.setVisibility(View.INVISIBLE);
            } else {
                // Picasso's resize takes pixels, so each thumbnail is decoded at 150 by 150.
                Picasso.with(img_first.getContext()).load(pic_url[0]).resize(150,150).into(img_first);
            }
            img_second.setVisibility(View.INVISIBLE);
            img_three.setVisibility(View.INVISIBLE);
        } else if (pic_url.length == 2) {
            Picasso.with(img_first.getContext()).load(pic_url[0]).resize(150,150).into(img_first);
            Picasso.with(img_second.getContext()).load(pic_url[1]).resize(150,150).into(img_second);
            img_three.setVisibility(View.INVISIBLE);
        } else {
            Picasso.with(img_first.getContext()).load(pic_url[0]).resize(150,150).into(img_first);
            Picasso.with(img_second.getContext()).load(pic_url[1]).resize(150,150).into(img_second);
            Picasso.with(img_three.getContext()).load(pic_url[2]).resize(150,150).into(img_three);
        }
        img_first.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The form type is set before the event is posted; onPush restores ONLY_TOP when
                // this form is shown again.
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pic_url[0]);
            }
        });
        img_second.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pic_url[1]);
            }
        });
        img_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFormType(FormType.ONLY_ONE);
                sendMessage(Event.REQ_FORM_LOOKBIGPICTURE, pic_url[2]);
            }
        });

    }

    @Override
    public void onPush(boolean isReload) {
        // Restores the top-bar layout that the thumbnail listeners replaced with ONLY_ONE.
        setFormType(FormType.ONLY_TOP);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here, because the thumbnails have their own listeners.
        switch (v.getId()) {
        //返回
        case R.id.topbar_btn_left:
            sendMessage(Event.REQ_C_BACK, null);
            break;
    }
}

}

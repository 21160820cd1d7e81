/*
 * Shows recommended users to follow, each row with an avatar, name, introduction and a follow
 * button. Rows reuse a tagged holder, and taps become MessageCenter events. The follow button
 * sends REQ_CONCERN with the user's id, while the avatar and the text area both send
 * REQ_FORM_PERSON_PAGE to open that user's page.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.MessageCenter;
import com.velnotia.xpai.models.MConcernPeople;
import com.velnotia.xpai.views.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {


    private List mlist;
    private Context context;
    int num;
    ViewHoldet holdet = null;

    public RecommendAdapter(Context context) {
        this.context = context;
        mlist = new ArrayList();
    }

    /**
     * Swaps in the given list reference without calling notifyDataSetChanged, so the caller must
     * notify for the rows to refresh.
     */
    public void setData(List data) {
        this.mlist = data;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the item layout's size
            // parameters without adding the view yet.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guanzhu, parent, false);
            holdet = new ViewHoldet();
            holdet.header = (RoundAngleImageView) convertView.findViewById(R.id.header);

            holdet.user_netname = (TextView) convertView.findViewById(R.id.user_netname);
            holdet.user_secondname = (TextView) convertView.findViewById(R.id.user_secondname);
            holdet.btn_concern = (Button) convertView.findViewById(R.id.btn_concern);
            holdet.ll_about = (LinearLayout) convertView.findViewById(R.id.ll_about);
            convertView.setTag(holdet);
        } else {
            holdet = (ViewHoldet) convertView.getTag();
        }
        final MConcernPeople info = (MConcernPeople) mlist.get(position);
        // The avatar's tag holds the picture path of the row it currently shows.
        holdet.header.setTag(info.getUser_pic());

        holdet.user_netname.setText(info.getUser_name());
        holdet.user_secondname.setText(info.getIntroduction());

        // Cancels any load still pending from this view's previous row and resets to the default
        // avatar, so a recycled row does not keep another user's picture.
        Picasso.with(holdet.header.getContext()).cancelRequest(holdet.header);
        holdet.header.setImageResource(R.mipmap.icon_header_big);
        // Since the tag was just set from the same getter, this check only fails when the picture
        // path is null.
        if (holdet.header.getTag() != null && holdet.header.getTag().equals(info.getUser_pic())) {
            // Picasso runs only when RP.Utils.stringIsNotEmpty returns true for the picture path.
            if (RP.Utils.stringIsNotEmpty(holdet.header.getTag().toString()))
                Picasso.with(holdet.header.getContext())
                        .load(holdet.header.getTag().toString())
                        .placeholder(R.mipmap.icon_header_big)
                        .error(R.mipmap.icon_header_big)
                        .transform(new CircleTransform())
                        .into(holdet.header);
        }
        holdet.btn_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries only the user id; the follow itself is done by whatever
                // handles REQ_CONCERN.
                MConcernPeople request = new MConcernPeople();
                request.setUser_id(info.getUser_id());
                MessageCenter.sendMessage(Event.REQ_CONCERN, request);

            }
        });
        holdet.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException if the user id is not numeric.
                MessageCenter.sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.parseInt(info.getUser_id()));
            }
        });
        holdet.ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCenter.sendMessage(Event.REQ_FORM_PERSON_PAGE, Integer.parseInt(info.getUser_id()));
            }
        });
        return convertView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    public static class ViewHoldet {
        public RoundAngleImageView header;

        public LinearLayout ll_about;
        public TextView user_netname;
        public TextView user_secondname;
        public Button btn_concern;
    }
}

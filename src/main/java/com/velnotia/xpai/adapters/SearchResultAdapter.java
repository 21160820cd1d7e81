/*
 * Lists mixed search results, choosing the row layout by each result's type string. Types "1" and
 * "4" get a video layout held by Videoholder, and every other type gets a plain layout held by
 * ViewHolder. getItemViewType reports the same split, so a recycled row always carries the holder
 * that matches the item's type. After the names are set, a switch on the type loads the picture
 * with Picasso using a per-type placeholder, size or circular crop.
 */
package com.velnotia.xpai.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MSearchResult;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.image.ImageOptions;

public class SearchResultAdapter extends BaseAdapter {
    List<MSearchResult> list;
    private ImageOptions imageOption;

    public SearchResultAdapter(List<MSearchResult> objects) {
        list = objects;
    }

    @Override
    public int getCount() {
        // Both branches yield list.size(), so an empty list gives 0 rows.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Types "1" and "4" use the video layout, all others the plain layout
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, because ListView keeps
        // a separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String type = list.get(position).getType();
        // For example, type "4" maps to 1, while "2" or any unknown type, including null, maps to
        // 0.
        return ("1".equals(type) || "4".equals(type)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Videoholder videoholder=null;
        // Read before the convertView check because the type decides both which layout to inflate
        // and which holder class the tag is cast to.
        String type = list.get(position).getType();
        if (convertView == null) {
            if ("1".equals(type) || "4".equals(type)) {
                // Video rows inflate against parent without attaching, and plain rows inflate with
                // no parent. Either way, RP.Font.setTypeface is then applied to the new row.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemofsearchresult_video, parent, false);
                videoholder=new Videoholder(convertView);
                RP.Font.setTypeface(convertView);
                convertView.setTag(videoholder);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemofsearchresult, null);
                holder = new ViewHolder();
                holder.result_userimg = (ImageView) convertView.findViewById(R.id.result_userimg);
                holder.result_dataname = (TextView) convertView.findViewById(R.id.result_dataname);
                holder.result_name = (TextView) convertView.findViewById(R.id.result_name);
                RP.Font.setTypeface(convertView);
                convertView.setTag(holder);
            }
        } else {
            // The cast is valid because getItemViewType made the recycled view come from the same
            // type group.
            if ("1".equals(type) || "4".equals(type)) {
                videoholder = (Videoholder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }


        // Video rows put the creator under mUserName and the data name under mVideoName; plain
        // rows fill result_name and result_dataname the same way.
        if ("1".equals(type) || "4".equals(type)) {
            videoholder.mUserName.setText(list.get(position).getCreate_name());
            videoholder.mVideoName.setText(list.get(position).getDate_name());
        } else {
            holder.result_name.setText(list.get(position).getCreate_name());
            holder.result_dataname.setText(list.get(position).getDate_name());
        }
        // Cases 2, 3, 5, 7 and 8 use the plain holder and 1 and 4 the video holder; type 5 gets
        // the plain layout, so videoholder is null in that case.
        switch (type)
        {
            case "2":
                // Type "2" loads the picture with no placeholder, resize or transform.
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(holder.result_userimg.getContext()).load(list.get(position).getPic_path())
                        .into(holder.result_userimg);
                break;
            case "3":
                // Type "3" replaces the creator name just set with the introduction. Its picture
                // is resized to 50 by 50 dp, cropped round and backed by the small header icon.
                holder.result_name.setText(list.get(position).getIntroduction());
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(holder.result_userimg.getContext()).load(list.get(position).getPic_path()).
                        resize(UIUtil.dip2px(holder.result_userimg.getContext(),50),UIUtil.dip2px(holder.result_userimg.getContext(),50)).
                        placeholder(R.mipmap.icon_header_small).error(R.mipmap.icon_header_small).
                        transform(new CircleTransform()).
                        into(holder.result_userimg);
                break;
            case "7":
                // Types "7", "8", "1", "4" and "5" share the same load with the zanwei drawable as
                // placeholder and error image, differing only in the target view.
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(holder.result_userimg.getContext()).load(list.get(position).getPic_path()).
                        placeholder(R.drawable.zanwei).error(R.drawable.zanwei).
                        into(holder.result_userimg);
                break;
            case "8":
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(holder.result_userimg.getContext()).load(list.get(position).getPic_path()).
                        placeholder(R.drawable.zanwei).error(R.drawable.zanwei).
                        into(holder.result_userimg);
                break;
            case "1":
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(videoholder.mVideoImg.getContext()).load(list.get(position).getPic_path()).
                        placeholder(R.drawable.zanwei).error(R.drawable.zanwei).
                        into(videoholder.mVideoImg);
                break;
            case "4":
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(videoholder.mVideoImg.getContext()).load(list.get(position).getPic_path()).
                        placeholder(R.drawable.zanwei).error(R.drawable.zanwei).
                        into(videoholder.mVideoImg);
                break;
            case "5":
                if(RP.Utils.stringIsNotEmpty(list.get(position).getPic_path()))
                Picasso.with(holder.result_userimg.getContext()).load(list.get(position).getPic_path()).
                        placeholder(R.drawable.zanwei).error(R.drawable.zanwei).
                        into(holder.result_userimg);
                break;
            // Any other type leaves the image view untouched.
            default:
                break;

        }
        return convertView;
    }

    /**
     * Holder for the plain layout, filled by findViewById once per inflated row and kept as its
     * tag.
     */
    public static class ViewHolder {
        public ImageView result_userimg;
        public TextView result_type;
        public TextView result_name;
        public TextView result_dataname;
    }
    public static class Videoholder{
        private ImageView mVideoImg;
        private TextView mVideoName;
        private TextView mUserName;

        /**
         * Looks up the three child views of the video layout once, at inflation.
         */
        public Videoholder(View view) {
            mVideoImg  = (ImageView) view.findViewById(R.id.video_img);
            mVideoName = (TextView) view.findViewById(R.id.video_name);
            mUserName = (TextView) view.findViewById(R.id.user_name);
        }
    }
}

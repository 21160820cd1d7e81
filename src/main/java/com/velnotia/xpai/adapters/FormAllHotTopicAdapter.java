/*
 * Supplies a list with one row per topic from the list given to the constructor, inflating a row
 * with a text view and a background container and reusing it through a ViewHolder stored as the
 * view's tag. Each bound row shows the topic name between hash signs over one of five rounded
 * backgrounds, chosen by position.
 */
package com.velnotia.xpai.adapters;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.MTopString;

import java.util.List;

public class FormAllHotTopicAdapter extends BaseAdapter {

    List<MTopString> list;
    private int count;
    /**
     * getView cycles through these drawables with position % 5, so position 7 gets index 2; the
     * modulus matches the array's five entries.
     */
    private int[]backGround=new int[]{R.drawable.item_round_bg,R.drawable.item_round_bg1,R.drawable.item_round_bg2,
    R.drawable.item_round_bg3,R.drawable.item_round_bg4};
    public FormAllHotTopicAdapter(List<MTopString> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_search_hottopic,null);
            holder=new ViewHolder();
            holder.hottopic_text= (TextView) convertView.findViewById(R.id.hottopic_text);
            holder.rl= (RelativeLayout) convertView.findViewById(R.id.background_rl);
            convertView.setTag(holder);
            // The typeface is applied once, at inflation, because a reused view keeps it.
            RP.Font.setTypeface(convertView);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        Resources res=parent.getContext().getResources();
        Drawable shape=res.getDrawable(backGround[position%5]);
        holder.rl.setBackground(shape);
        holder.hottopic_text.setText("#"+list.get(position).getTopicname()+"#");
        return convertView;
    }
    public static class ViewHolder{
        public TextView hottopic_text;
        public RelativeLayout rl;
    }



}

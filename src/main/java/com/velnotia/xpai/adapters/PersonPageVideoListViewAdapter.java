/*
 * Lists a person's videos, each row showing upload time, intro, share, like and collect counts, a
 * thumbnail, title, play length and two more counts. The like and collect areas switch both their
 * icon and their click callback on the item's current state. A tap on a liked row reports
 * onUNDZClick and on an unliked one onDZClick, and likewise onUNSCClick or onSCClick for
 * collecting, while the share area always reports onZFClick. Each clickable area carries the row
 * position as its tag, and the listener given at construction receives that position along with
 * the tapped view; the adapter itself leaves the data unchanged on a tap.
 */
package com.velnotia.xpai.adapters;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.models.MmyVideos;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PersonPageVideoListViewAdapter extends BaseAdapter {
  private List<MmyVideos> list = new ArrayList<>();
  private Integer id;
  /**
   * Receives every tap from the three action areas; it is called without a null check, so it must
   * not be null.
   */
  OnVideosItemClick listener;

  public PersonPageVideoListViewAdapter(int id,OnVideosItemClick listener) {
    this.listener = listener;
    this.id = id;
  }

  public List<MmyVideos> getData() {
    return list;
  }

  /**
   * dataRefresh true replaces the list, false appends to it; the view is refreshed afterwards.
   */
  public void setData(List data, boolean dataRefresh) {
    if (dataRefresh) {
      list.clear();
    }
    list.addAll(data);
    this.notifyDataSetChanged();
  }


  @Override
  public int getCount() {
    return list.size();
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
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myrideo_listview, null);
      holder = new ViewHolder();
      holder.myvideo_time = (TextView) convertView.findViewById(R.id.myvideo_time);
      holder.myrideo_introduce = (TextView) convertView.findViewById(R.id.myrideo_introduce);
      holder.myvideos_zhuanfa = (TextView) convertView.findViewById(R.id.myvideos_zhuanfa);
      holder.myvideos_dianzan = (TextView) convertView.findViewById(R.id.myvideos_dianzan);
      holder.myvideos_shoucang = (TextView) convertView.findViewById(R.id.myvideos_shoucang);

      holder.myrideo_linearlayout1 = (LinearLayout) convertView.findViewById(R.id.myrideo_linearlayout1);
      holder.myrideo_linearlayout2 = (LinearLayout) convertView.findViewById(R.id.myrideo_linearlayout2);
      holder.myrideo_linearlayout3 = (LinearLayout) convertView.findViewById(R.id.myrideo_linearlayout3);
      holder.img_dianzan = (ImageView) convertView.findViewById(R.id.img_dianzan);
      holder.img_shoucang = (ImageView) convertView.findViewById(R.id.img_shoucang);
      holder.img_zhuanfa = (ImageView) convertView.findViewById(R.id.img_zhuanfa);

      holder.img = (ImageView) convertView.findViewById(R.id.img);
      holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
      holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
      holder.video_comment = (TextView) convertView.findViewById(R.id.text_dz1);
      holder.video_zan = (TextView) convertView.findViewById(R.id.text_read1);
      // Applies the app font once, when the row is first inflated; recycled rows keep it.
      RP.Font.setTypeface(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    if (list != null) {
      // Liked items show the filled like icon and report unlike taps; other items show the plain
      // icon and report like taps.
      if (list.get(position).getIsdz()) {
        holder.img_dianzan.setImageResource(R.mipmap.dianzanxhdpi);
        holder.myrideo_linearlayout1.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The position comes from the tag set just below, which is rewritten on each bind, so
            // a recycled row reports its current item.
            int position1 = (Integer) v.getTag();
            listener.onUNDZClick(position1,v);
          }
        });
        holder.myrideo_linearlayout1.setTag(position);
      } else {
        holder.img_dianzan.setImageResource(R.mipmap.bigzan);
        holder.myrideo_linearlayout1.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            int position1 = (Integer) v.getTag();
            listener.onDZClick(position1,v);
          }
        });
        holder.myrideo_linearlayout1.setTag(position);
      }

      // Same pattern for collecting: icon_mark_1 with onUNSCClick when collected, icon_mark_0 with
      // onSCClick when not.
      if (list.get(position).getIssc()) {
        holder.img_shoucang.setImageResource(R.mipmap.icon_mark_1);
        holder.myrideo_linearlayout2.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            int position1 = (Integer) v.getTag();
            listener.onUNSCClick(position1,v);
          }
        });
        holder.myrideo_linearlayout2.setTag(position);
      } else {
        holder.img_shoucang.setImageResource(R.mipmap.icon_mark_0);
        holder.myrideo_linearlayout2.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            int position1 = (Integer) v.getTag();
            listener.onSCClick(position1,v);
          }
        });
        holder.myrideo_linearlayout2.setTag(position);
      }
      // Share state changes only the icon; the click handler set below is the same in both cases.
      if (list.get(position).getIszf()) {
        holder.img_zhuanfa.setImageResource(R.mipmap.icon_share_1);
      } else {
        holder.img_zhuanfa.setImageResource(R.mipmap.icon_share_0);

      }
      holder.myrideo_linearlayout3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position1 = (Integer) v.getTag();
          listener.onZFClick(position1,v);
        }
      });
      holder.myrideo_linearlayout3.setTag(position);


    }
    //上传时间、简介、转发、点赞、收藏
    holder.myvideo_time.setText(RP.Utils.getFormatTimeCN(list.get(position).getUploadtime()));
    // trim needs a non-null name and strips leading and trailing spaces before display.
    holder.myrideo_introduce.setText(list.get(position).getVideonameoriginal().trim());
    holder.myvideos_zhuanfa.setText(RP.Utils.getFormatNumberCN(list.get(position).getZfcount()));
    holder.myvideos_dianzan.setText(RP.Utils.getFormatNumberCN(list.get(position).getDzcount()));
    holder.myvideos_shoucang.setText(RP.Utils.getFormatNumberCN(list.get(position).getSccount()));

    // Same condition as the own-videos adapter: the load runs only when stringIsNotEmpty is true.
    if (RP.Utils.stringIsNotEmpty(list.get(position).getThumbnaildownloadURL()))
      Picasso.with(holder.img.getContext()).load(list.get(position).getThumbnaildownloadURL())
          .placeholder(R.drawable.zanwei).error(R.drawable.zanwei).into(holder.img);
    // Fake bold is set on the view's own paint on each bind, so it stays on for the life of the
    // view.
    TextPaint tp = holder.video_name.getPaint();
    tp.setFakeBoldText(true);

    TextPaint time = holder.text_time.getPaint();
    time.setFakeBoldText(true);

    holder.video_name.setText(list.get(position).getVideonameoriginal().trim());

    holder.text_time.setText(RP.Utils.getPlayTime(list.get(position).video_playtime));

    // The view bound to text_dz1 gets the play count, and the one bound to text_read1 gets the
    // like count.
    holder.video_comment.setText(RP.Utils.getFormatNumberCN(list.get(position).play_count));
    holder.video_zan.setText(RP.Utils.getFormatNumberCN(list.get(position).getDzcount()));
    return convertView;
  }

  /**
   * Five tap callbacks, each given the row position and the tapped area view: share, collect,
   * uncollect, like and unlike.
   */
  public interface OnVideosItemClick {
    void onZFClick(int position,View v);
    void onSCClick(int position,View v);
    void onUNSCClick(int position,View v);
    void onDZClick(int position,View v);
    void onUNDZClick(int position,View v);
  }

  /**
   * Cached child views of one row, stored as that row's tag.
   */
  public static class ViewHolder {
    public TextView myvideo_time, myrideo_introduce, myvideos_zhuanfa, myvideos_dianzan, myvideos_shoucang;
    public TextView video_name,text_time,video_comment,video_zan;
    public ImageView img_shoucang, img_dianzan, img_zhuanfa,img;
    public LinearLayout myrideo_linearlayout1,myrideo_linearlayout2,myrideo_linearlayout3;
  }

}

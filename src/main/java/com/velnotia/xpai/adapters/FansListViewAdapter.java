/*
 * Shows a user's fan list, with avatar, nickname and description in each row. setData either
 * replaces the rows or appends a page, and getView binds each row. Follow controls appear only
 * when id equals the signed-in user's id: the row offers unfollow or follow depending on getIsgz,
 * and clicks reach the OnFansItemClick listener with the row position read from the clicked view's
 * tag. Unfollow asks for confirmation through YesOrNoDialogView first, while follow acts at once.
 * For any other user both buttons are hidden.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.CircleTransform;
import com.velnotia.xpai.common.UIUtil;
import com.velnotia.xpai.models.MFans;
import com.velnotia.xpai.views.YesOrNoDialogView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FansListViewAdapter extends BaseAdapter{
    private Context mContext;
    List<MFans> mDatas=new ArrayList<MFans>();
    /**
     * Id of the user whose fans are listed; compared with RP.User.user_id to decide whether follow
     * controls appear.
     */
    int id;
    OnFansItemClick listener;
    public FansListViewAdapter(Context context,int id,OnFansItemClick listener) {
        this.mContext=context;
        this.id=id;
        this.listener=listener;
    }
    /**
     * flag true replaces the list; false appends data after the existing rows, e.g. 20 rows plus a
     * page of 10 gives 30.
     */
    public void setData(List data,boolean flag){
    	if(flag){
    		this.mDatas.clear();	
    	}
        this.mDatas.addAll(data);
        notifyDataSetChanged();
    }
    public List<MFans> getData(){
        return  this.mDatas;
    }
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_listview,null);
            holder=new ViewHolder();
            holder.attention_img=(ImageView)convertView.findViewById(R.id.attention_img);
            holder.jiantouimg=(ImageView)convertView.findViewById(R.id.img);
            holder.attention_username=(TextView)convertView.findViewById(R.id.attention_username);
            holder.attention_introduce=(TextView)convertView.findViewById(R.id.attention_introduce);
            holder.attention_btn=(Button)convertView.findViewById(R.id.attention_btn);
            holder.attention_add_btn=(Button)convertView.findViewById(R.id.attention_add_btn);
            holder.line1=(RelativeLayout)convertView.findViewById(R.id.line1);
            // Applies the app font once, when the row is inflated; recycled rows keep it.
            RP.Font.setTypeface(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

          if(mDatas!=null)
          {
              //显示数据
              holder.attention_username.setText(mDatas.get(position).getUsernickname());
              // Resets the avatar to the default first, so a recycled row shows no earlier user's
              // picture when this fan has no path.
              holder.attention_img.setImageResource(R.mipmap.icon_header_small);
              Context context1=holder.attention_img.getContext();
              if (RP.Utils.stringIsNotEmpty(mDatas.get(position).getUserportraitdownloadpath())) {
                  Picasso.with(holder.attention_img.getContext())
                          .load(mDatas.get(position).getUserportraitdownloadpath())
                          .placeholder(R.mipmap.icon_header_small)
                          .error(R.mipmap.icon_header_small)
                          .resize(UIUtil.dip2px(context1,50), UIUtil.dip2px(context1,50))
                          .transform(new CircleTransform())
                          .into(holder.attention_img);
              }
              holder.attention_introduce.setText(mDatas.get(position).getDescriptions());
              //如果是当前用户
              if (id==RP.User.user_id){
                  //是否已经关注
                  if(mDatas.get(position).getIsgz())
                  {
                      holder.attention_add_btn.setVisibility(View.GONE);
                      holder.attention_btn.setVisibility(View.VISIBLE);
                  }
                  else {
                      holder.attention_add_btn.setVisibility(View.VISIBLE);
                      holder.attention_btn.setVisibility(View.GONE);
                  }
                  holder.jiantouimg.setVisibility(View.VISIBLE);
                  // Limits the description's width while the buttons share the row.
                  holder.attention_introduce.setMaxEms(10);
                  // Final copy so the click listeners can reach this row's buttons.
                  final ViewHolder holder1=holder;
                  holder.attention_btn.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Opens the confirmation dialog; the listener runs and the buttons
                          // swap only when "OK" is tapped.
                          YesOrNoDialogView.Builder builder = new YesOrNoDialogView.Builder(mContext);
                          builder.setTitle("");
                          builder.setMessage("确定不再关注此人？");
                          builder.setPositiveButton("确定",
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog,
                                                          int which) {
                                          dialog.dismiss();
                                          holder1.attention_btn.setVisibility(View.GONE);
                                          holder1.attention_add_btn.setVisibility(View.VISIBLE);
                                          // v is the unfollow button from the outer click; its tag
                                          // holds the position set at bind time.
                                          listener.onFANSATTClick((int)v.getTag(),v);
                                      }
                                  });
                          builder.setNegativeButton("取消",
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(
                                              DialogInterface dialog, int which) {
                                          dialog.cancel();
                                      }
                                  });
                          builder.show();
                      }
                  });
                  // Tags are set on every bind, so after recycling a click reports the row the
                  // view now shows, not the one it was inflated for.
                  holder.attention_btn.setTag(position);
                  holder.attention_add_btn.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Swaps the buttons before calling the listener, with no confirmation
                          // step.
                          holder1.attention_btn.setVisibility(View.VISIBLE);
                          holder1.attention_add_btn.setVisibility(View.GONE);
                          listener.onFANSADDATTClick((int) v.getTag(), v);
                      }
                  });
                  holder.attention_add_btn.setTag(position);

                  holder.line1.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Reports a tap on the row body with the position tagged below.
                          listener.onItemClick((int)v.getTag(),v);
                      }
                  });
                  holder.line1.setTag(position);
              }
              else {
                  // Someone else's fan list, so both follow buttons are hidden.
                  holder.attention_btn.setVisibility(View.GONE);
                  holder.attention_add_btn.setVisibility(View.GONE);
              }

          }
        return convertView;
    }
    class ViewHolder{
        Button attention_btn,attention_add_btn;
        ImageView attention_img,jiantouimg;
        TextView attention_username,attention_introduce;
        RelativeLayout line1;
    }

    /**
     * onFANSATTClick follows a confirmed unfollow, onFANSADDATTClick a follow, and onItemClick a
     * row tap; each gets the row position and the clicked view.
     */
    public interface  OnFansItemClick{
        public void onFANSATTClick(int positon,View v);
        public void onFANSADDATTClick(int positon,View v);
        public void onItemClick(int positon,View v);
    }
}

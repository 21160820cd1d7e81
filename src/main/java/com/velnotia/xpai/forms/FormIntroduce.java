/*
 * Shows a four-page swipeable introduction, where each page is an inflated item layout holding an
 * image and a button. onCreate inflates the form, injects the pager and calls initData. initData
 * decodes four bitmaps, builds the page holders and hands them to an adapter that reads the shared
 * views and bitmaps lists by the same index. Only the last page's button does anything: it clears
 * the user's first-run flag, saves it and asks for the main form.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.RP;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FormIntroduce extends NForm implements View.OnClickListener {

	Context mActivity ;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private List<ViewHolder> views  = new ArrayList<ViewHolder>();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ViewPagerAdapter adapter;

	Bitmap bitmap1,bitmap2,bitmap3,bitmap4 ;

	@Override
	public void onCreate(Context context, Object obj) {
		setView(context, R.layout.activity_introduce);
		mActivity = context;
		x.view().inject(this, this.getView());
		this.setFormType(FormType.ONLY_TOP);
		initData();
	}

	@Override
	public void onPush(boolean isonBack) {
		super.onPush(isonBack);
	}

	@Override
	public boolean onMessage(Event event, Object obj) {
		return super.onMessage(event, obj);
	}

	/**
	 * The order of steps matters here. The adapter is attached while views is still empty, so the
	 * final notifyDataSetChanged is what makes the pager see the four pages. bitmaps and views
	 * must stay the same length, because instantiateItem indexes both with one position.
	 */
	public void initData(){
		bitmap1 = BitmapFactory.decodeResource(mActivity.getResources(),
				R.mipmap.icon_introduce_1);
		bitmap2 = BitmapFactory.decodeResource(mActivity.getResources(),
				R.mipmap.icon_introduce_2);
		bitmap3 = BitmapFactory.decodeResource(mActivity.getResources(),
				R.mipmap.icon_introduce_3);
		bitmap4 = BitmapFactory.decodeResource(mActivity.getResources(),
				R.mipmap.icon_introduce_4);
		views = new ArrayList<ViewHolder>();
		adapter = new ViewPagerAdapter();
		viewpager.setAdapter(adapter);
		bitmaps = new ArrayList<Bitmap>();
		bitmaps.add(bitmap1) ;
		bitmaps.add(bitmap2) ;
		bitmaps.add(bitmap3) ;
		bitmaps.add(bitmap4) ;
		// The fixed count 4 matches the four bitmaps added above. Every button gets this form as
		// its listener, but onClick reacts only to page index 3.
		for (int i = 0 ; i <4;i++){
			ViewHolder viewholder = new ViewHolder();
			viewholder.view = View.inflate(mActivity, R.layout.item_introduce_view,
					null);
			viewholder.button = (Button) viewholder.view.findViewById(R.id.button);
			viewholder.imageView = (ImageView) viewholder.view.findViewById(R.id.image_view) ;
			viewholder.button.setOnClickListener(this);
			views.add(viewholder);
		}
		adapter.notifyDataSetChanged();
	}


	class ViewHolder {
		View view ;
		Button button ;
		ImageView imageView ;
	}


	@Override
	public void onClick(View view) {
		// Compares by identity with the last holder's button, so taps on pages 0 to 2 have no
		// effect.
		if (view == views.get(3).button) {
			RP.User.isFirst = false ;
			RP.User.save();
			sendMessage(Event.REQ_FORM_SHOW_MAIN,null);
		}

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position).view);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The image is set each time a page is instantiated; for example, position 2 shows the
			// third decoded bitmap.
			views.get(position).imageView.setImageBitmap(bitmaps.get(position)) ;
			((ViewPager) container).addView(views.get(position).view);
			return views.get(position).view;
		}

	}
}

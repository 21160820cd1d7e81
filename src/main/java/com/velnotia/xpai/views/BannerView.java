/*
 * Auto-scrolling image banner: a ViewPager fed by a BannerAdapter shows pictures loaded with
 * xUtils, plus a title text and a row of dots marking the current slide. The pager reports
 * Integer.MAX_VALUE pages and maps each position to an item with modulo, so scrolling appears
 * endless in both directions. A Handler advances one page per message; it is restarted on attach
 * and after a touch, and cleared on detach. Child views are looked up by id inside this view, so
 * setAdapter must run after the layout is inflated.
 */
package com.velnotia.xpai.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotia.xpai.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BannerView extends FrameLayout {
	ViewPager viewpager;
	LinearLayout lout_banner;
	TextView text_title;
	LinearLayout layout_dots;
	/**
	 * Per instance, so the four pooled ImageViews belong to this BannerView and its own Context.
	 */
	ImageData[] views = new ImageData[4];

	BannerAdapter adapter;

	/**
	 * Each message moves one page forward and queues the next one, so a single message keeps the
	 * loop running until removeMessages or removeCallbacksAndMessages clears it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(viewpager == null){
				initViews();
			}
			viewpager.setCurrentItem(viewpager.getCurrentItem()+1);
			mHandler.sendEmptyMessageDelayed(0, 3000);
		};
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	void initViews(){
		if(viewpager == null){
			viewpager = (ViewPager) findViewById(R.id.banner_viewpager);
			text_title = (TextView) findViewById(R.id.banner_title);
			layout_dots = (LinearLayout) findViewById(R.id.banner_dot_container);
			viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {}
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				public void onPageSelected(int arg0) {
					// Positions are large because of the endless count, and modulo brings them
					// back into the adapter's range, e.g. position 1003 with 4 items gives index
					// 3.
					int index = arg0 % adapter.getCount();
					text_title.setText(adapter.getTitle(index));
					for (int i = 0; i < layout_dots.getChildCount(); i++) {
						layout_dots.getChildAt(i).setEnabled(false);
					}
					layout_dots.getChildAt(index).setEnabled(true);
				}
			});
		}
	}
	
	public void setAdapter(BannerAdapter adapter){
		this.adapter = adapter;
		initViews();
		notifyDataChanged();
	}

	/**
	 * Hands out the first of the four pooled slots that is empty or unused, creating its ImageView
	 * on first use. When all four are in use, a fresh ImageView outside the pool is returned.
	 */
	private ImageView getImageView(Context context){
		for(int i=0;i<views.length;i++){
			if(views[i]==null){
				views[i] = new ImageData();
				views[i].used = true;
				views[i].view = new ImageView(context);
				return views[i].view;
			}else{
				if(views[i].used == false){
					views[i].used = true;
					return views[i].view;
				}
			}
		}
		return new ImageView(context);
	}

	public void freeImageView(ImageView image){
		// only the first pooled slot is released
		if(views.length > 0){
			ImageData data = views[0];
			if(data.view == image){
				data.used = false;
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-scroll resumes on reattach only if there is something to show; removing pending
		// messages first keeps two loops from running at once.
		if(adapter != null && adapter.getCount() > 0){
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	public void notifyDataChanged() {
		viewpager.setAdapter(new PagerAdapter() {
			ImageOptions image_io = new ImageOptions.Builder()
					.setImageScaleType(ImageView.ScaleType.FIT_XY).setFadeIn(true)
					.setUseMemCache(false).build();
			@Override
			public int getCount() {
				// An empty adapter reports 0 pages; otherwise the count is effectively unbounded,
				// so the modulo in instantiateItem can wrap around.
				return adapter.getCount() == 0 ? 0:Integer.MAX_VALUE;
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				int index = position % adapter.getCount();
				ImageView imageView = getImageView(container.getContext());
				String imgUrl = adapter.getPicUrl(index);
				x.image().bind(imageView, imgUrl, image_io);
				container.addView(imageView);
				return imageView;
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
				freeImageView((ImageView)object);
			}
		});
		
		layout_dots.removeAllViews();
		if(adapter.getCount() > 0){
			text_title.setText(adapter.getTitle(0));
			for (int i = 0; i < adapter.getCount(); i++) {
				ImageView point = new ImageView(getContext());
				point.setImageResource(R.drawable.shape_point_selector);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				if (i > 0) {
					params.leftMargin = 15;
					point.setEnabled(false);
				}
				point.setLayoutParams(params);
				layout_dots.addView(point);
			}
			
			// Starting far from 0 lets the user swipe backwards; with 4 items, 1000 % 4 gives
			// index 0, which matches the title set above.
			viewpager.setCurrentItem(1000);
			
			// The first automatic advance comes after 2000 ms instead of the 3000 ms used between
			// later steps.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 2000);
			viewpager.setOnTouchListener(new OnTouchListener() {
				float x,y;
				boolean move = false;
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						y = event.getY();
						move = false;
						// Putting a finger down stops auto-scroll completely; ACTION_UP restarts
						// it after 1000 ms.
						mHandler.removeCallbacksAndMessages(null);
						break;
					case MotionEvent.ACTION_MOVE:
						move = true;
						break;
					case MotionEvent.ACTION_UP:
						float offx = event.getX() - x;
						float offy = event.getY() - y;
						// A release counts as a tap when no move event arrived or the finger
						// travelled under 20 px on both axes, e.g. a 12 px drift still clicks the
						// current index.
						if(!move || (Math.abs(offx)<20 && Math.abs(offy)<20)){
							adapter.onClick(viewpager, viewpager.getCurrentItem()%adapter.getCount());
						}
						mHandler.sendEmptyMessageDelayed(0, 1000);
						break;
					default:
						break;
					}
					// Returning false leaves the event to the ViewPager, so swiping still works.
					return false;
				}
			});
		}
	}

	/**
	 * Supplies pictures and titles by real index 0 to count-1, reports the item count, and
	 * receives taps on the current slide.
	 */
	public interface BannerAdapter {
		public String getPicUrl(int index);
		public String getTitle(int index);
		public int getCount();
		public void onClick(View view, int index);
	}
}

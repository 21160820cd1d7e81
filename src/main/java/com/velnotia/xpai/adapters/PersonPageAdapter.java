/*
 * Pages through a caller-supplied list of views; each page's object is the view itself, so
 * isViewFromObject compares by identity.
 */
package com.velnotia.xpai.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PersonPageAdapter extends PagerAdapter {
	Context context;
	List<View> listoflistview;
	public PersonPageAdapter(Context context, List<View> listOfImage) {
		this.context = context;
		this.listoflistview = listOfImage;
	}

	@Override
	public int getCount() {

		return listoflistview.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}
	private int pagerNum = 0;
	public int getPagerNum() {
		return pagerNum;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// A view still attached elsewhere is first removed from that parent, because Android
			// refuses to add a view that already has one.
			if(listoflistview.get(position).getParent() == null)
				container.addView(listoflistview.get(position), 0);
			else {
				((ViewGroup)listoflistview.get(position).getParent()).removeView(listoflistview.get(position));
				container.addView(listoflistview.get(position), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Set in finally, so pagerNum records the last position instantiated even when adding
			// the view fails.
			pagerNum = position;
		}
		return listoflistview.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(listoflistview.get(position));
	}


}

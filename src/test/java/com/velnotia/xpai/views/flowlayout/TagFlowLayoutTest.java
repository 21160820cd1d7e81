/*
 * Builds a TagFlowLayout in a bare Activity with five fixed-size tags, a selection limit of one,
 * and a listener that records clicked positions. Measures it at 250 px wide to check line wrapping
 * and child positions, then clicks tags to check that selection moves, toggles off and still
 * reports every click.
 */
package com.velnotia.xpai.views.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The order options of FormApplyOrder: tags wrap onto new lines, and a single-choice group keeps
 * one tag selected while every click still reaches the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TagFlowLayoutTest {

	@Test
	public void tagsWrapAndSingleChoiceKeepsOne() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TagFlowLayout layout = new TagFlowLayout(activity);
		final List<Integer> clicks = new ArrayList<Integer>();
		// A limit of one makes the group single-choice: checking another tag must uncheck the
		// previous one.
		layout.setMaxSelectCount(1);
		layout.setAdapter(new TagAdapter<String>(Arrays.asList("a", "b", "c", "d", "e")) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = new TextView(activity);
				tv.setText(s);
				// A fixed 100x40 with no margins makes the expected positions exact.
				tv.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 40));
				return tv;
			}
		});
		layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				clicks.add(position);
				return true;
			}
		});

		// Width is exact and height unspecified, so the measured height is the sum of the line
		// heights: 3 × 40 = 120.
		layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, 250, layout.getMeasuredHeight());
		// Two tags of 100 fit in 250, so five make three lines.
		assertEquals(120, layout.getMeasuredHeight());
		// Tag 2 opens the second line at left 0 and top 40, and tag 3 sits beside it at left 100.
		assertEquals(0, layout.getChildAt(2).getLeft());
		assertEquals(40, layout.getChildAt(2).getTop());
		assertEquals(100, layout.getChildAt(3).getLeft());

		layout.getChildAt(0).performClick();
		layout.getChildAt(3).performClick();
		assertFalse(((Checkable) layout.getChildAt(0)).isChecked());
		assertTrue(((Checkable) layout.getChildAt(3)).isChecked());
		// Clicking the checked tag again unchecks it, leaving none selected, yet the listener
		// still sees it.
		layout.getChildAt(3).performClick();
		assertFalse(((Checkable) layout.getChildAt(3)).isChecked());
		assertEquals(Arrays.asList(0, 3, 3), clicks);
	}
}

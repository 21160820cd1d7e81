/*
 * Tests FormManager's stack rules with three empty TestForm subclasses whose lifecycle calls are
 * appended to the shared static log. setUp clears the log and wires the manager to an IFormExec
 * that moves a pushed form's view into one FrameLayout and removes it on pop. The container's
 * children therefore show what is on screen. The tests cover the ONLY_ONE and ONLY_TOP push types,
 * popping with a value, popping back to a class, and pushing a class that is already in the stack.
 */
package com.velnotia.xpai.common;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormManagerTest {

	/**
	 * The log is static and shared by every form and test, so setUp and the tests clear it before
	 * the calls they compare.
	 */
	static final List<String> log = new ArrayList<String>();

	/** A form with a bare view; a FormType value sets its type. */
	public static class TestForm extends Form {
		@Override
		public void onCreate(Context context, Object value) {
			// Each form gets its own empty FrameLayout. Only a FormType push value sets the form's
			// type; any other value is ignored here.
			mView = new FrameLayout(context);
			if (value instanceof FormType) {
				setFormType((FormType) value);
			}
		}

		@Override
		public void onPush(boolean isBack) {
			log.add(getClass().getSimpleName() + ".onPush(" + isBack + ")");
		}

		@Override
		public void newValue(Object value) {
			log.add(getClass().getSimpleName() + ".newValue(" + value + ")");
		}

		@Override
		public void onDestory() {
			log.add(getClass().getSimpleName() + ".onDestory");
		}
	}

	public static class A extends TestForm {
	}

	public static class B extends TestForm {
	}

	public static class C extends TestForm {
	}

	FrameLayout container;
	FormManager fm;

	@Before
	public void setUp() {
		log.clear();
		container = new FrameLayout(RuntimeEnvironment.getApplication());
		fm = new FormManager(new IFormExec() {
			@Override
			public void exePush(Form form) {
				View v = form.getView();
				// A view can have only one parent, so it is detached before being added again, as
				// happens when a form comes back to the top.
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				container.addView(v);
			}

			@Override
			public void exePop(Form form) {
				container.removeView(form.getView());
			}

			@Override
			public Context getContext() {
				return RuntimeEnvironment.getApplication();
			}
		});
	}

	@Test
	public void pushKeepsOnlyOneFormAndDropsOnlyTopForm() {
		fm.toPush(A.class, FormType.ONLY_ONE);
		Form a = fm.getForm();
		// Because B is ONLY_TOP, the next push of C drops it from the stack and calls its
		// onDestory, while the ONLY_ONE form A stays.
		fm.toPush(B.class, FormType.ONLY_TOP);
		fm.toPush(C.class, null);

		assertSame(a, fm.getForm(A.class));
		assertNull(fm.getForm(B.class));
		assertTrue(log.contains("B.onDestory"));
		// A is still in the stack, but its view has left the container; only C's view is shown.
		assertEquals(1, container.getChildCount());
		assertSame(fm.getForm().getView(), container.getChildAt(0));
	}

	@Test
	public void popHandsTheValueToTheFormUnder() {
		fm.toPush(A.class, FormType.ONLY_ONE);
		Form a = fm.getForm();
		fm.toPush(B.class, null);
		log.clear();

		fm.toPop("result");

		assertSame(a, fm.getForm());
		assertNull(fm.getForm(B.class));
		// The order is fixed: the top form is destroyed first, then the form below receives the
		// value, and only then gets onPush(true).
		assertEquals(Arrays.asList("B.onDestory", "A.newValue(result)", "A.onPush(true)"), log);
		assertSame(a.getView(), container.getChildAt(container.getChildCount() - 1));
	}

	@Test
	public void popAllGoesBackToTheFormOfThatClass() {
		fm.toPush(A.class, FormType.ONLY_ONE);
		Form a = fm.getForm();
		fm.toPush(B.class, FormType.ONLY_ONE);
		fm.toPush(C.class, null);
		log.clear();

		// Pops every form above A, newest first, and hands 5 to A as its new value.
		fm.toPopAll(A.class, 5);

		assertSame(a, fm.getForm());
		assertNull(fm.getForm(B.class));
		assertNull(fm.getForm(C.class));
		assertEquals(Arrays.asList("C.onDestory", "B.onDestory", "A.newValue(5)", "A.onPush(true)"), log);
	}

	@Test
	public void pushOfAnOnlyOneFormInTheStackBringsItBack() {
		fm.toPush(A.class, FormType.ONLY_ONE);
		Form a = fm.getForm();
		fm.toPush(B.class, FormType.ONLY_ONE);
		log.clear();

		// A is ONLY_ONE and already in the stack, so no new A is made. B above it is destroyed and
		// the same instance receives "again".
		fm.toPush(A.class, "again");

		assertSame(a, fm.getForm());
		assertNull(fm.getForm(B.class));
		assertEquals(Arrays.asList("B.onDestory", "A.newValue(again)", "A.onPush(true)"), log);
		assertSame(a.getView(), container.getChildAt(container.getChildCount() - 1));
	}
}

package com.velnotia.xpai.common;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈: pushes and pops forms through an IFormExec. A form covered by a new one stays in the
 * stack only while its FormType is ONLY_ONE; an ONLY_TOP form is discarded.
 */
public class FormManager {

	/** 主界面, looked up by name so the stack does not depend on the forms */
	static final String FORM_MAIN = "com.velnotia.xpai.forms.FormMain";

	IFormExec mExec;
	Form mDelegate;
	/**
	 * Ordered bottom to top. The last item is the form on show.
	 */
	List<Form> mForms = new ArrayList<Form>();

	public FormManager(IFormExec exec) {
		mExec = exec;
	}

	/**
	 * 代理界面: sees every event first, never on the stack
	 */
	public void setDelegate(Form delegate) {
		mDelegate = delegate;
		// onCreate runs here once. This class never pushes, pops or destroys the delegate.
		delegate.onCreate(mExec.getContext(), null);
	}

	public Form getDelegate() {
		return mDelegate;
	}

	/**
	 * @return the top form, null when the stack is empty
	 */
	public Form getForm() {
		return mForms.isEmpty() ? null : mForms.get(mForms.size() - 1);
	}

	/**
	 * @return the form of this class in the stack, null when there is none
	 */
	public Form getForm(Class<?> c) {
		// Searched from the top, so the newest form of that class is found.
		for (int i = mForms.size() - 1; i >= 0; i--) {
			if (mForms.get(i).getClass() == c) {
				return mForms.get(i);
			}
		}
		return null;
	}

	/**
	 * 打开界面: an ONLY_ONE form of this class already in the stack is brought back with the
	 * value; otherwise a new one is created over the top form.
	 */
	public void toPush(Class<? extends Form> c, Object value) {
		Form exist = getForm(c);
		// Only ONLY_ONE forms are reused. An ONLY_TOP form of the same class still gets a new
		// instance.
		if (exist != null && exist.getFormType() == FormType.ONLY_ONE) {
			if (exist != getForm()) {
				// The forms above it are popped and destroyed without animation before it shows
				// again.
				popAbove(exist);
				show(exist, true);
			}
			if (value != null) {
				exist.newValue(value);
			}
			exist.onPush(true);
			return;
		}

		Form form;
		try {
			// The class needs a public no-argument constructor. Any failure is rethrown as a
			// RuntimeException.
			form = c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("can not create form " + c.getName(), e);
		}
		// The new form is created before the top form is popped or removed.
		form.onCreate(mExec.getContext(), value);

		Form top = getForm();
		if (top != null) {
			if (top.getFormType() == FormType.ONLY_ONE) {
				// kept under the new form
				top.getView().clearAnimation();
				// Its view leaves the container, but the form stays in mForms and is not
				// destroyed.
				mExec.exePop(top);
				top.onPop();
			} else {
				mForms.remove(top);
				remove(top, null);
			}
		}
		mForms.add(form);
		show(form, false);
		form.onPush(false);
	}

	/**
	 * 返回: the top form is closed and the one under it gets the value
	 */
	public void toPop(Object value) {
		Form top = getForm();
		if (top == null) {
			return;
		}
		// Taken off the stack first, so getForm() then returns the form below it.
		mForms.remove(top);
		remove(top, top.getPopAnimation());
		toBack(getForm(), value);
	}

	/**
	 * 关闭这个界面之上的所有界面
	 */
	public void toPopAll(Class<? extends Form> c, Object value) {
		Form form = null;
		// Searched from the bottom, unlike getForm(Class), so the oldest form of that class is
		// found.
		for (Form f : mForms) {
			if (f.getClass() == c) {
				form = f;
				break;
			}
		}
		if (form == null) {
			return;
		}
		// When the form is already on top, only the value is passed. onPush is not called.
		if (form != getForm()) {
			popAbove(form);
			toBack(form, value);
		} else if (value != null) {
			form.newValue(value);
		}
	}

	/**
	 * 回到主界面
	 * @return false when there is no FormMain in the stack
	 */
	public boolean toPopmain() {
		Form main = null;
		for (Form f : mForms) {
			if (f.getClass().getName().equals(FORM_MAIN)) {
				main = f;
				break;
			}
		}
		if (main == null) {
			return false;
		}
		toPopAll(main.getClass(), null);
		return true;
	}

	private void toBack(Form form, Object value) {
		if (form == null) {
			return;
		}
		show(form, true);
		if (value != null) {
			form.newValue(value);
		}
		form.onPush(true);
	}

	private void popAbove(Form form) {
		// The form must be in the stack. The loop stops only when it reaches that form.
		while (getForm() != form) {
			Form top = getForm();
			mForms.remove(top);
			remove(top, null);
		}
	}

	private void show(Form form, boolean isBack) {
		mExec.exePush(form);
		Animation anim = form.getPushAnimation(isBack);
		if (anim != null) {
			form.getView().startAnimation(anim);
		}
	}

	private void remove(final Form form, Animation anim) {
		View view = form.getView();
		// Stops any running push animation, so the pop animation starts from the resting place.
		view.clearAnimation();
		if (anim != null) {
			// the container keeps drawing a removed view until its animation ends
			view.startAnimation(anim);
		}
		mExec.exePop(form);
		form.onPop();
		// A view that is not attached has no animation holding it, so the form is destroyed at
		// once.
		if (!view.isAttachedToWindow()) {
			form.onDestory();
			return;
		}
		// destroyed once the container lets its view go, at the animation's end
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// The listener is removed first, so a later attach and detach cannot call
				// onDestory a second time.
				v.removeOnAttachStateChangeListener(this);
				form.onDestory();
			}
		});
	}
}

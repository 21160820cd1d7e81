/*
 * Empty placeholder form that inflates form_x, injects its views and sets its form type, while
 * initView does nothing.
 */
package com.velnotia.xpai.forms;

import android.content.Context;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;

import org.xutils.x;

public class FormX extends NForm {

    @Override public void onCreate(Context context, Object value) {
        this.setView(context, R.layout.form_x);
        x.view().inject(this, this.getView());
        setFormType(FormType.ONLY_ONE);

        initView();
    }

    private void initView() {
    }
}

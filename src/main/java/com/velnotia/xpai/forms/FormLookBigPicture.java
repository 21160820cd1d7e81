/*
 * Shows one picture full-screen from the URL passed as obj, and goes back when the image is
 * tapped.
 */
package com.velnotia.xpai.forms;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.velnotia.xpai.R;
import com.velnotia.xpai.common.Event;
import com.velnotia.xpai.common.FormType;
import com.velnotia.xpai.common.NForm;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FormLookBigPicture extends NForm {
	ImageOptions io = new ImageOptions.Builder().build();

	@Override
	public void onCreate(Context context, Object obj) {
		setView(context, R.layout.form_bigpicture);
		ImageView iv = (ImageView) getView().findViewById(R.id.iv_show);
		// The argument is cast to String, so any other type throws here; an empty URL leaves the
		// view blank.
		String picUrl = (String) obj;
		if(!"".equals(picUrl)){
			x.image().bind(iv, picUrl,io);
		}
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The form type is set to ONLY_TOP before the back request is sent.
				FormLookBigPicture.this.setFormType(FormType.ONLY_TOP);
				FormLookBigPicture.this.sendMessage(
						Event.REQ_C_BACK, null);
			}
		});
	}

}

// Stand-in for the Qupai recorder service (com.duanqu.qupai.sdk.android.QupaiService), which no
// package registry serves. Only its shape: com.alibaba.sdk.android.AlibabaSDK.getService hands out no
// instance of it (the recorder is not there), so the app shows its own "not initialised" message.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public interface QupaiService {

	void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings);

	void addMusic(int index, String name, String path);

	/** Opens the recorder; its result comes back to activity.onActivityResult with requestCode. */
	void showRecordPage(Activity activity, int requestCode, boolean isHidden);
}

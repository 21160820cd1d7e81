// Stand-in for the Qupai recorder's screen options (com.duanqu.qupai.engine.session.UISettings),
// which no package registry serves. See com.duanqu.qupai.sdk.android.QupaiService.
package com.duanqu.qupai.engine.session;

public abstract class UISettings {

	public abstract boolean hasEditor();

	public abstract boolean hasImporter();

	public abstract boolean hasGuide();

	public abstract boolean hasSkinBeautifer();
}

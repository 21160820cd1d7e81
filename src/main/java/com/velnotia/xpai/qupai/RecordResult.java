package com.velnotia.xpai.qupai;

import android.content.Intent;
import android.os.Bundle;

public class RecordResult {

	/*key of the result bundle in the intent*/
	final public static String RESULT_KEY = "qupai.edit.result";

	/*view bundle path */
	final public static String XTRA_PATH       = "path";

	/*view bundle thumbnail */
	final public static String XTRA_THUMBNAIL 			= "thumbnail";

	/**
	 * Null if the intent carries no bundle under RESULT_KEY; both getters then throw.
	 */
	private final Bundle _Bundle;

	public RecordResult(Intent intent){
		_Bundle = intent.getBundleExtra(RESULT_KEY);

	}

	/*get export path*/
	public String getPath() {
		return _Bundle.getString(XTRA_PATH);
	}

	/*get the generated file path of thumbnail*/
	public String[] getThumbnail() {
		return _Bundle.getStringArray(XTRA_THUMBNAIL);
	}

	
}

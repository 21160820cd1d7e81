/*
 * Receives push and pop requests for a Form and supplies the Context it runs in.
 */
package com.velnotia.xpai.common;

import android.content.Context;

public interface IFormExec {
	public void exePush(Form ifm);
	public void exePop(Form ifm);
	public Context getContext();
}

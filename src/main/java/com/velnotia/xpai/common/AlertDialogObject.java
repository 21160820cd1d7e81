/*
 * Holds the texts for one dialog: a title, a message and two button labels, plus any attached
 * object. The Context constructors read the title and button labels from string resources, while
 * the five-argument form takes every value as given. The (ctx, message, obj) form calls the (ctx,
 * message) form first and then stores obj.
 */
package com.velnotia.xpai.common;

import android.content.Context;

import com.velnotia.xpai.R;

public class AlertDialogObject {
	//使用对话框的主对象
	private String title;
	private String message;
	private String positiveButton;
	private String negativeButton;
	/**
	 * 其他对象区域（通常为表单或其他对象）
	 */
	private Object obj;
	
	/**
	 * 
	 * 默认构造函数
	 * @param title
	 * @param message
	 * @param positiveButton
	 * @param negativeButton
	 */
	public AlertDialogObject(String title,String message,String positiveButton,String negativeButton,Object obj)
	{
		this.title=title;
		this.message=message;
		this.positiveButton=positiveButton;
		this.negativeButton=negativeButton;
		this.obj=obj;
	}
	
	/**
	 * The title and both button labels come from the two-argument Context constructor, and only
	 * obj is added afterwards.
	 */
	public AlertDialogObject(Context ctx,String message,Object obj){
		this(ctx, message);
		this.obj=obj;
	}
	/**
	 * 默认构造函数 只获取提示信息
	 * @param ctx 上下文对象
	 * @param message 默认提示信息
	 */
	public AlertDialogObject(Context ctx,String message){
		this.title=ctx.getResources().getString(R.string.sys_dialog_title);
		this.positiveButton=ctx.getResources().getString(R.string.sys_dialog_btn_ok);
		this.negativeButton=ctx.getResources().getString(R.string.sys_dialog_btn_canvel);
		this.message=message;
	}
	/**
	 * 构造方法
	 * @param ctx 上下文
	 * @param message 提示信息
	 * @param positiveButton 确定按钮的信息
	 */
	public AlertDialogObject(Context ctx,String message,String positiveButton){
		// Unlike the two-argument Context constructor, negativeButton and obj stay null here, so
		// getNegativeButton returns null for objects built this way.
		this.title=ctx.getResources().getString(R.string.sys_dialog_title);
		this.message=message;
		this.positiveButton=positiveButton;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPositiveButton() {
		return positiveButton;
	}
	public void setPositiveButton(String positiveButton) {
		this.positiveButton = positiveButton;
	}
	public String getNegativeButton() {
		return negativeButton;
	}
	public void setNegativeButton(String negativeButton) {
		this.negativeButton = negativeButton;
	}

	/**
	 * Only the five-argument and (ctx, message, obj) constructors set this value, and no setter
	 * exists, so it is fixed once built.
	 */
	public Object getObject() {
		return obj;
	}
	@Override
	public String toString() {
		// The attached object appears under the label transObj rather than obj.
		return "AlertDialogObject [title=" + title + ", message=" + message
				+ ", positiveButton=" + positiveButton + ", negativeButton="
				+ negativeButton + ", transObj=" + obj + "]";
	}
	
	
}

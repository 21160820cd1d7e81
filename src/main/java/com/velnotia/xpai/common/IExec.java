package com.velnotia.xpai.common;

/**
 * Dispatches an event with data to forms, either all of them or only forms of one class.
 */
public interface IExec {
	/**
	 * 执行事件
	 * @param e 执行的事件
	 * @param obj 执行的数据
	 * @return 执行结果
	 */
	boolean todo(Event e, Object obj);
	/**
	 * 仅同名的页面执行事件
	 * @param formClass 指定执行事件的页面 
	 * @param e 执行的事件
	 * @param obj 执行的数据
	 * @return 执行结果
	 */
	boolean todo(Class<Form> formClass, Event e, Object obj);
}

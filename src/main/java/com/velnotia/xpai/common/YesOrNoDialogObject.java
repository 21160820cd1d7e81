/*
 * Holds the title, message and two button labels for a two-button dialog, plus an optional object
 * that is carried along and read back with getObject.
 */
package com.velnotia.xpai.common;

/**
 * 两个按钮的Dialog字符串封装类
 */
public class YesOrNoDialogObject {

    // title
    private String title;

    // 信息
    private String message;

    // 确定按钮的文字
    private String positiveButton;

    // 取消按钮的文字
    private String negativeButton;

    // 要传递的对象
    private Object obj = null;

    /**
     * Like the message-only constructor, with defaults for title and buttons, but also stores
     * transObj; flagId is not read.
     */
    public YesOrNoDialogObject(String message, Object transObj, int flagId) {
        this(message);
        this.obj = transObj;
    }

    /**
     * Fills defaults: title 提示, positive button 确定, negative button 取消; obj stays null.
     */
    public YesOrNoDialogObject(String message) {
        this.title = "提示";
        this.positiveButton = "确定";
        this.negativeButton = "取消";
        this.message = message;
    }

    /**
     * @param title 标题
     * @param message 框内显示文本
     */
    public YesOrNoDialogObject(String title, String message) {
        // Only the button labels get defaults here; title and message come from the caller and obj
        // stays null.
        this.positiveButton = "确定";
        this.negativeButton = "取消";
        this.title = title;
        this.message = message;
    }


    /**
     * Sets all five fields directly with no defaults, so a null label stays null.
     */
    public YesOrNoDialogObject(String title, String message, String positiveButton, String negativeButton, Object transObj) {
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.obj = transObj;
    }

    /**
     * Same result as the three-argument form without the flag: default title and buttons plus the
     * given object.
     */
    public YesOrNoDialogObject(String message, Object obj){
        this(message);
        this.obj = obj;
    }


    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return message
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return positiveButton
     */
    public String getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    /**
     * @return negativeButton
     */
    public String getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    /**
     * No setter exists for obj, so this returns whatever a constructor stored, or null for the
     * constructors that take no object.
     */
    public Object getObject() {
        return obj;
    }

    @Override
    public String toString() {
        // Title is not included in this text.
        return "YesOrNoDialogObject{" +
                "message='" + message + '\'' +
                ", positiveButton='" + positiveButton + '\'' +
                ", negativeButton='" + negativeButton + '\'' +
                ", obj=" + obj +
                '}';
    }
}

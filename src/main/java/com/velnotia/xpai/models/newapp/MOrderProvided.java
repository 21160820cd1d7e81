/*
 * Holds one response of an error code, an error message and a flat list of category entries, where
 * both levels of the category tree sit in the same list and are linked only through their ids.
 */
package com.velnotia.xpai.models.newapp;

import java.util.List;

/**
 * 订单可选项 (query_order_category.jsp): result = 父类, newresult.subButton = 子项
 */
public class MOrderProvided {

    /**
     * Nothing in this class checks the code, so a caller has to test it before trusting result.
     */
    private int errorcode;
    private String errormsg;
    /**
     * Null until setResult is called; the setter stores the caller's list reference and the getter
     * hands back that same reference.
     */
    private List<ResultBean> result;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A child belongs to the parent whose data_id equals its parent_id.
     */
    public static class ResultBean {
        private int data_id;
        private int parent_id;
        private String name;
        /**
         * Public and without accessors, unlike the other fields, and kept as a String, so it is
         * compared as text rather than as a number or flag.
         */
        public String is_multiselect;   //"1" 可多选

        public int getData_id() {
            return data_id;
        }

        public void setData_id(int data_id) {
            this.data_id = data_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

/*
 * Data holder for the home search reply: an error code and message, and a result whose search list
 * holds one entry per found video. The nesting follows the reply: MHomeSearchResult holds
 * ResultBean, which holds a list of SearchBean.
 */
package com.velnotia.xpai.models.newapp;

import java.util.List;

/**
 * 首页搜索结果 (search_value.jsp)
 */
public class MHomeSearchResult {

    /**
     * errorcode is an int and reads 0 when the reply leaves it out.
     */
    private int errorcode;
    private String errormsg;
    /**
     * result, and the search list inside it, stay null when never set; walking the list needs both
     * checked.
     */
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<SearchBean> search;

        public List<SearchBean> getSearch() {
            return search;
        }

        public void setSearch(List<SearchBean> search) {
            this.search = search;
        }

        /**
         * One found video: date_id is the video id, type the source id the player asks with.
         */
        public static class SearchBean {
            private int date_id;
            private String date_name;
            private String pic_path;
            private int count;
            /**
             * count and type are ints, so a missing value reads 0 rather than null.
             */
            private int type;

            public int getDate_id() {
                return date_id;
            }

            public void setDate_id(int date_id) {
                this.date_id = date_id;
            }

            public String getDate_name() {
                return date_name;
            }

            public void setDate_name(String date_name) {
                this.date_name = date_name;
            }

            public String getPic_path() {
                return pic_path;
            }

            public void setPic_path(String pic_path) {
                this.pic_path = pic_path;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}

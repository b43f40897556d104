/*
 * Bean for the activity list. MessageFragment builds one ListsBean per JSON item, and its adapter
 * reads each bean's img, post_date, post_title, id and openurl to draw the row and open it when
 * tapped.
 */
package com.melsara.sdk.domain;

import java.util.List;

public class ActivityData {
    /**
     * Stays null until setLists is called. MessageFragment hands this same list object to its
     * adapter as its data.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() { return lists; }
    public void setLists(List<ListsBean> lists) { this.lists = lists; }

    public static class ListsBean {
        private String id;
        private String openurl;
        private String post_title;
        private String post_date;
        private String img;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getOpenurl() { return openurl; }
        public void setOpenurl(String openurl) { this.openurl = openurl; }
        public String getPost_title() { return post_title; }
        public void setPost_title(String post_title) { this.post_title = post_title; }
        public String getPost_date() { return post_date; }
        public void setPost_date(String post_date) { this.post_date = post_date; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
    }
}

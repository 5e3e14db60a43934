/*
 * Holds one standings table in mutable form that callers fill through the setters, and nothing
 * here ties the length of each row to the number of labels in head.
 */
package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * One standings table as drawn: title, column heads and rows.
 */
public class MyQDPMBean {

    private List<String> head;
    private String title;
    /**
     * Every field starts null until its setter runs.
     */
    private List<MyRowsBean> myRowsBeans;

    public List<String> getHead() {
        return head;
    }

    public void setHead(List<String> head) {
        this.head = head;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MyRowsBean> getMyRowsBeans() {
        return myRowsBeans;
    }

    public void setMyRowsBeans(List<MyRowsBean> myRowsBeans) {
        this.myRowsBeans = myRowsBeans;
    }
}

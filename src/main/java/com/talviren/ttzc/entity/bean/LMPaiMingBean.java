package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * Standings by conference: one table per conference.
 */
public class LMPaiMingBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One table. Each row is [header object, cell, cell, ...]: element 0 is an object with serial,
     * badge, name and teamId, every later element a string.
     */
    public static class DataBean {

        private String title;
        private List<String> head;
        private List<List<Object>> rows;

        public String getTitle() {
            return title;
        }

        public List<String> getHead() {
            return head;
        }

        public List<List<Object>> getRows() {
            return rows;
        }
    }
}

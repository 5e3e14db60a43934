package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * Standings by division: one table per division.
 */
public class FQPMDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One table. Each row is [header object, cell, cell, ...]: element 0 is an object with
         * serial, badge, name and teamId, every later element a string.
         */
        public static class ListBean {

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
}

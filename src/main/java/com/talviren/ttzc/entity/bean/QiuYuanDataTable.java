/*
 * Lists the stat tabs of one season in a nested DataBean, whose single seasonId covers every tab
 * in the list.
 */
package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * The stat tabs (e.g. regular season, playoffs) of one season.
 */
public class QiuYuanDataTable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TabsBean> tabs;
        private String seasonId;

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public String getSeasonId() {
            return seasonId;
        }

        /**
         * desc and tabType are independent strings, and nothing here maps one to the other.
         */
        public static class TabsBean {

            private String desc;
            private String tabType;

            public String getDesc() {
                return desc;
            }

            public String getTabType() {
                return tabType;
            }
        }
    }
}

/*
 * Groups team rankings by stat under one DataBean: six lists that all share the PointBean row
 * type, so code that handles one category handles all six. The getters return the stored lists
 * themselves, and a category that was never set is null.
 */
package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * Team ranking of one or more stat categories.
 */
public class QDSJPMDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * oppPoints is the only list without a counterpart in QYSJPMDataBean.
         */
        private List<PointBean> point;
        private List<PointBean> rebound;
        private List<PointBean> assist;
        private List<PointBean> block;
        private List<PointBean> steal;
        private List<PointBean> oppPoints;

        public List<PointBean> getPoint() {
            return point;
        }

        public List<PointBean> getRebound() {
            return rebound;
        }

        public List<PointBean> getAssist() {
            return assist;
        }

        public List<PointBean> getBlock() {
            return block;
        }

        public List<PointBean> getSteal() {
            return steal;
        }

        public List<PointBean> getOppPoints() {
            return oppPoints;
        }

        /**
         * serial and value are strings, so ordering them as text differs from numeric order: "9.8"
         * sorts after "10.2". Each row names its team by teamId as well as teamName.
         */
        public static class PointBean {

            private String serial;
            private String teamLogo;
            private String teamName;
            private String value;
            private String teamId;

            public String getSerial() {
                return serial;
            }

            public String getTeamLogo() {
                return teamLogo;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getValue() {
                return value;
            }

            public String getTeamId() {
                return teamId;
            }
        }
    }
}

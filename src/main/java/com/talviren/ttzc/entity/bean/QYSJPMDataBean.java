/*
 * Groups player rankings by stat under one DataBean holding five lists of a shared PointBean row
 * type. A category that was never set stays null, and the getters hand back the stored lists
 * themselves.
 */
package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * Player ranking of one or more stat categories.
 */
public class QYSJPMDataBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<PointBean> point;
        private List<PointBean> rebound;
        private List<PointBean> assist;
        private List<PointBean> block;
        private List<PointBean> steal;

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

        /**
         * Shares its simple name with QDSJPMDataBean.DataBean.PointBean but is a separate class
         * that names a player instead of a team, so code that uses both must qualify them. serial
         * and value are strings, so "9.8" sorts after "10.2" as text.
         */
        public static class PointBean {

            private String serial;
            private String playerIcon;
            private String playerName;
            private String teamName;
            private String value;
            private String playerId;

            public String getSerial() {
                return serial;
            }

            public String getPlayerIcon() {
                return playerIcon;
            }

            public String getPlayerName() {
                return playerName;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getValue() {
                return value;
            }

            public String getPlayerId() {
                return playerId;
            }
        }
    }
}

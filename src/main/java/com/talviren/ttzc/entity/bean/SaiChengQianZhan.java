/*
 * Holds one match preview under a nested DataBean that splits into five parts: profile
 * comparisons, recent meetings, team stat comparisons, player stat pairs and the two teams. Every
 * field starts null and there are no setters here, so a part that was never filled reads as null,
 * and each getter returns the stored object or list itself. Every value, scores included, is text.
 */
package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * Match preview: team profiles, recent meetings, team averages and player averages.
 */
public class SaiChengQianZhan {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * teamProfile uses the same CompareBean row as both halves of teamStat, so the same code
         * can read all three lists.
         */
        private List<CompareBean> teamProfile;
        private RecentFiveBean recentFive;
        private TeamStatBean teamStat;
        private List<PlayerStatsBean> playerStats;
        private TeamInfoBean teamInfo;

        public List<CompareBean> getTeamProfile() {
            return teamProfile;
        }

        public RecentFiveBean getRecentFive() {
            return recentFive;
        }

        public TeamStatBean getTeamStat() {
            return teamStat;
        }

        public List<PlayerStatsBean> getPlayerStats() {
            return playerStats;
        }

        public TeamInfoBean getTeamInfo() {
            return teamInfo;
        }

        /**
         * One compared item: the left value, its name and the right value.
         */
        public static class CompareBean {

            private String left;
            private String text;
            private String right;

            public String getLeft() {
                return left;
            }

            public String getText() {
                return text;
            }

            public String getRight() {
                return right;
            }
        }

        /**
         * Wraps the recent meetings in a rows list, and each row gives a start time, a score for
         * each side and a text for each side.
         */
        public static class RecentFiveBean {

            private List<RowsBean> rows;

            public List<RowsBean> getRows() {
                return rows;
            }

            public static class RowsBean {

                private String startTime;
                /**
                 * leftGoal and rightGoal are strings, so a margin needs parsing first: "102" and
                 * "98" give 4 only after conversion to numbers.
                 */
                private String leftGoal;
                private String rightGoal;
                private String leftDesc;
                private String rightDesc;

                public String getStartTime() {
                    return startTime;
                }

                public String getLeftGoal() {
                    return leftGoal;
                }

                public String getRightGoal() {
                    return rightGoal;
                }

                public String getLeftDesc() {
                    return leftDesc;
                }

                public String getRightDesc() {
                    return rightDesc;
                }
            }
        }

        /**
         * Splits the team comparisons into a top list and a bottom list of the same row type.
         */
        public static class TeamStatBean {

            private List<CompareBean> top;
            private List<CompareBean> bottom;

            public List<CompareBean> getTop() {
                return top;
            }

            public List<CompareBean> getBottom() {
                return bottom;
            }
        }

        /**
         * Pairs one stat, named by text, with a player and a value for each side, where leftVal
         * goes with leftPlayer and rightVal with rightPlayer.
         */
        public static class PlayerStatsBean {

            private String text;
            private PlayerInfoBean leftPlayer;
            private PlayerInfoBean rightPlayer;
            private String leftVal;
            private String rightVal;

            public String getText() {
                return text;
            }

            public PlayerInfoBean getLeftPlayer() {
                return leftPlayer;
            }

            public PlayerInfoBean getRightPlayer() {
                return rightPlayer;
            }

            public String getLeftVal() {
                return leftVal;
            }

            public String getRightVal() {
                return rightVal;
            }

            /**
             * Holds a player's name, position, jersey number and icon, and unlike the other player
             * types it carries no id.
             */
            public static class PlayerInfoBean {

                private String name;
                private String position;
                private String jerseyNum;
                private String icon;

                public String getName() {
                    return name;
                }

                public String getPosition() {
                    return position;
                }

                public String getJerseyNum() {
                    return jerseyNum;
                }

                public String getIcon() {
                    return icon;
                }
            }
        }

        /**
         * Names the left and right teams of the preview, and each TeamBean gives an id, a name and
         * a logo.
         */
        public static class TeamInfoBean {

            private TeamBean left;
            private TeamBean right;

            public TeamBean getLeft() {
                return left;
            }

            public TeamBean getRight() {
                return right;
            }

            public static class TeamBean {

                private String simpleLogo;
                private String name;
                private String id;

                public String getSimpleLogo() {
                    return simpleLogo;
                }

                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}

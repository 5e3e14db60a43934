/*
 * Splits one standings row into a team part and its remaining cells, with the same shape as a raw
 * row of FQPMDataBean or LMPaiMingBean: element 0 has the fields of RowsBean, and the later
 * strings fit rowsBodyBean. Each object is mutable and starts with both fields null.
 */
package com.talviren.ttzc.entity.bean;

import java.util.List;

/**
 * One standings row as drawn: the team cell and the other cells.
 */
public class MyRowsBean {

    private RowsBean rowsHeaderBean;
    private List<String> rowsBodyBean;

    public RowsBean getRowsHeaderBean() {
        return rowsHeaderBean;
    }

    public void setRowsHeaderBean(RowsBean rowsHeaderBean) {
        this.rowsHeaderBean = rowsHeaderBean;
    }

    public List<String> getRowsBodyBean() {
        return rowsBodyBean;
    }

    public void setRowsBodyBean(List<String> rowsBodyBean) {
        this.rowsBodyBean = rowsBodyBean;
    }

    /**
     * Carries the same four keys as element 0 of a raw row, each kept as text, so serial is a
     * string such as "1" and not a number, and any field left unset reads as null.
     */
    public static class RowsBean {

        private String serial;
        private String badge;
        private String name;
        private String teamId;

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }
    }
}

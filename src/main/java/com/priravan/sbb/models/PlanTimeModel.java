/*
 * Pairs an int date with a list of time entries, each entry holding a time string and an int
 * status, as plain data with no behaviour.
 */
package com.priravan.sbb.models;

import java.util.List;

/**
 * 大师预约时间
 */
public class PlanTimeModel {
    private int date;//日期
    private List<planTimeItem> times;//时间段

    public int getDate() {
        return date;
    }

    public List<planTimeItem> getTimes() {
        return times;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setTimes(List<planTimeItem> times) {
        this.times = times;
    }

    /**
     * planTimeItem is a non-static inner class, so each item needs an enclosing PlanTimeModel
     * instance to be constructed.
     */
    public class planTimeItem {
        private String time;
        private int status;

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}

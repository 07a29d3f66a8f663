/*
 * Groups a count with a list of schedule entries, each entry holding a plan type, a quality string
 * and an hour and minute. Both levels are filled by setters, and nothing ties the count to the
 * list.
 */
package com.entity;

import java.util.List;

public class ScheduleModel {
    /**
     * Set separately from the list; nothing keeps it equal to the list's size, so a count of 3
     * beside a 2-entry list is possible.
     */
    private int count;
    private List<ScheduleBean> scheduleBeanList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The accessor pair is named schedule while the field is scheduleBeanList; both reach the same
     * field.
     */
    public List<ScheduleBean> getSchedule() {
        return scheduleBeanList;
    }

    public void setSchedule(List<ScheduleBean> schedule) {
        this.scheduleBeanList = schedule;
    }

    /**
     * Static, so entries can be created without a ScheduleModel instance.
     */
    public static class ScheduleBean {
        private int Plantype;
        private String quality;
        /**
         * hour and minute are plain ints with no range check; any value set is kept as given.
         */
        private int hour;
        private int minute;

        public int getPlantype() {
            return Plantype;
        }

        public void setPlantype(int Plantype) {
            this.Plantype = Plantype;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }
    }
}

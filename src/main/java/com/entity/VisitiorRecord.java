package com.entity;

import java.util.List;

/**
 * Doorbell visitor records of one day. Record is an inner class: made as outer.new Record().
 */
public class VisitiorRecord {
    private String date;
    private List<Record> records;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /** One visit: device, picture address, time, and whether the call was answered. */
    public class Record {
        private String deviceName;
        private String path;
        private String time;
        private boolean status;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}

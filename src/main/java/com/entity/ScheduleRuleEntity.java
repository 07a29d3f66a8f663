package com.entity;

/**
 * One PIR schedule rule of the Belling doorbell, JSON {name, enable, begin, end, week}:
 * enable 1/0, begin and end "HH:mm", week the days of the week it applies on, as the device
 * encodes them.
 */
public class ScheduleRuleEntity {
    private String name;
    private int enable;
    private String begin;
    private String end;
    private int week;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}

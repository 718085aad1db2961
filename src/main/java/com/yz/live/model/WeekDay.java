/*
 * Immutable day entry; timeString is the selection key that DateTimeFragment compares and sends,
 * while day is only shown.
 */
package com.yz.live.model;

/**
 * 日期选择的一天：timeString 为 yyyy-MM-dd，day 为显示文字
 */
public class WeekDay {
    private String timeString;
    private String day;

    public WeekDay(String timeString, String day) {
        this.timeString = timeString;
        this.day = day;
    }

    public String getTimeString() {
        return timeString;
    }

    public String getDay() {
        return day;
    }
}

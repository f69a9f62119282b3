/*
 * Uses ICU's ChineseCalendar to find the lunar year, month and day for the stored Gregorian date,
 * then spells them out with the fixed tables here. Call setDate before convert; toString gives the
 * empty string until convert has run, and the latest result after that.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

/**
 * 公历转农历：setDate 设公历日期，convert 后 toString 给出如"甲辰年正月初一"
 */
public final class DateConverter {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九",
            "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";

    private int year;
    private int month;
    private int day;
    private String lunar = "";

    public DateConverter(Context context) {
    }

    /**
     * @param month 1..12
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void convert() {
        // GregorianCalendar months start at 0, so the 1-based month has one subtracted.
        ChineseCalendar cc = new ChineseCalendar(
                new GregorianCalendar(year, month - 1, day).getTime());
        // YEAR counts 1 to 60 within the sixty-year cycle, so the value minus one runs 0 to 59 and
        // its remainders by 10 and 12 pick the stem and branch: 2024-02-10 has YEAR 41, so 40
        // gives 甲 and 辰.
        int cycleYear = cc.get(ChineseCalendar.YEAR) - 1;
        // MONTH is 0-based, so 0 gives 正 and 11 gives 腊.
        int m = cc.get(ChineseCalendar.MONTH);
        int d = cc.get(ChineseCalendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(STEMS.charAt(cycleYear % 10)).append(BRANCHES.charAt(cycleYear % 12)).append('年');
        if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            sb.append('闰');
        }
        sb.append(MONTHS[m]).append('月');
        // 初十、二十、三十 are written whole; other days are a tens word plus a digit.
        if (d == 10) {
            sb.append("初十");
        } else if (d == 20) {
            sb.append("二十");
        } else if (d == 30) {
            sb.append("三十");
        } else {
            // The tens word comes from d / 10 and the digit from d % 10 - 1: day 1 gives 初一, 15
            // gives 十五, 21 gives 廿一.
            sb.append(TENS[d / 10]).append(DIGITS.charAt(d % 10 - 1));
        }
        lunar = sb.toString();
    }

    @Override
    public String toString() {
        return lunar;
    }
}

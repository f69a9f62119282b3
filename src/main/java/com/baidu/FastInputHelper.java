/*
 * Expands fast-input candidates into text. The text comes either from a word list loaded from the
 * fastinput file in the constructor, or from the current time, weekday, date or converted date
 * built from Calendar and string resources. expandSpecialString maps the candidate's first
 * character to an index through getIndex and replaces entry.value. It then sets a flag on the
 * entry to mark which kind of text the entry now holds.
 */
package com.baidu;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.DateConverter;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.util.Calendar;

public class FastInputHelper {

    /**
     * If this is null, getIndex returns -1 and no candidate is expanded.
     */
    private String[] fastInputWords;

    private Context mContext;

    public FastInputHelper(Context context) {
        mContext = context;
        fastInputWords = PubFileUtil.read(mContext, "fastinput");
    }

    public final boolean expandSpecialString(CoreString entry) {
        if (entry == null) {
            return false;
        }
        if (!entry.isAvailable()) {
            return false;
        }
        if (!entry.isCsFastInput()) {
            return false;
        }
        int index = getIndex(entry.value);
        // An index inside the word list takes the stored word; any other index falls through to
        // the fixed codes below, and an unmatched code returns false.
        if (index > -1 && index < fastInputWords.length) {
            entry.value = fastInputWords[index];
            entry.setFlag((short) 16);
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            Resources resources = mContext.getResources();
            String month = resources.getString(R.string.month);
            String date = resources.getString(R.string.date);
            String week = resources.getString(R.string.week);
            String[] weekday = resources.getStringArray(R.array.day);
            switch (index) {
                case 3841:// 时间
                    String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                    String min = String.valueOf(calendar.getTime().getMinutes());
                    // Pads hour and minute to two digits, so 9 and 5 give 09:05.
                    entry.value = (hour.length() == 1 ? "0" + hour : hour) + ":"
                            + (min.length() == 1 ? "0" + min : min);
                    entry.setFlag((short) 64);
                    return true;
                case 3846:// 星期
                    // Shifts DAY_OF_WEEK so Monday (2) maps to index 0 and Sunday (1) maps to
                    // index 6 of the day array.
                    entry.value = week + weekday[(calendar.get(Calendar.DAY_OF_WEEK) + 7
                            - 2) % 7];
                    entry.setFlag((short) 32);
                    return true;
                case 3845:// 日期
                    // Calendar.MONTH is zero-based, hence the +1.
                    entry.value = (calendar.get(Calendar.MONTH) + 1) + month
                            + calendar.get(Calendar.DATE) + date;
                    entry.setFlag((short) 32);
                    return true;
                case 3847:
                case 3848:
                    DateConverter converter = new DateConverter(mContext);
                    converter.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DATE));
                    converter.convert();
                    entry.value = converter.toString();
                    entry.setFlag((short) 32);
                    return true;
            }
        }
        return false;
    }

    public int getIndex(String mString) {
        if (fastInputWords == null || mString == null) {
            return -1;
        }
        char firstChar = mString.charAt(0);
        // Keeps the low 12 bits of the first character, so a char of value 0x0F01 gives 3841.
        return firstChar & 0xfff;
    }
}

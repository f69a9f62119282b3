package com.baidu;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.DateConverter;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.util.Calendar;

public class FastInputHelper {

    private String[] fastInputWords;

    private Context mContext;

    public FastInputHelper(Context context) {
        mContext = context;
        fastInputWords = PubFileUtil.read(mContext, "fastinput");
    }

    public final boolean expandSpecialString(CoreString s) {
        if (s == null) {
            return false;
        }
        if (!s.isAvailable()) {
            return false;
        }
        if (!s.isCsFastInput()) {
            return false;
        }
        int indexTemp = getIndex(s.value);
        // Entries in the word list win; codes past its end fall through to the date and time
        // cases. A null list yields -1, so its length is never read.
        if (indexTemp > -1 && indexTemp < fastInputWords.length) {
            s.value = fastInputWords[indexTemp];
            s.setFlag((short) 16);
            return true;
        } else {
            Calendar c = Calendar.getInstance();
            Resources r = mContext.getResources();
            String month = r.getString(R.string.month);
            String date = r.getString(R.string.date);
            String week = r.getString(R.string.week);
            String[] weekday = r.getStringArray(R.array.day);
            switch (indexTemp) {
                case 3841:// 时间
                    // Hours and minutes are padded to two digits, e.g. 9:05 gives "09:05".
                    String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
                    String min = String.valueOf(c.getTime().getMinutes());
                    s.value = (hour.length() == 1 ? "0" + hour : hour) + ":"
                            + (min.length() == 1 ? "0" + min : min);
                    s.setFlag((short) 64);
                    return true;
                case 3846:// 星期
                    // Maps Calendar.MONDAY (2) to index 0 and SUNDAY (1) to index 6.
                    s.value = week + weekday[(c.get(Calendar.DAY_OF_WEEK) + 7
                            - 2) % 7];
                    s.setFlag((short) 32);
                    return true;
                case 3845:// 日期
                    // Calendar.MONTH is zero-based, hence the +1.
                    s.value = (c.get(Calendar.MONTH) + 1) + month
                            + c.get(Calendar.DATE) + date;
                    s.setFlag((short) 32);
                    return true;
                case 3847:
                case 3848:
                    DateConverter l = new DateConverter(mContext);
                    l.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                            c.get(Calendar.DATE));
                    l.convert();
                    s.value = l.toString();
                    s.setFlag((short) 32);
                    return true;
            }
        }
        return false;
    }

    public int getIndex(String mString) {
        if (fastInputWords == null || mString == null) {
            return -1;
        }
        // Requires a non-empty string. Keeps the low 12 bits, e.g. a first char of 0xAF01 gives
        // 0xF01 = 3841, the time case.
        char temp = mString.charAt(0);
        return ((int)temp) & 0xfff;
    }
}

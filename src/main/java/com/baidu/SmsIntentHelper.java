/*
 * Builds an intent that opens an SMS composer for one or more numbers with prefilled text. The
 * numbers are joined into one comma-separated sms: URI and address extra. The text goes into both
 * EXTRA_TEXT and sms_body. The intent's action depends on the API level.
 */
package com.baidu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class SmsIntentHelper {
    

    public static Intent createSmsIntent(Context context, String text, String phone) {
        List<String> phoneList = Collections.singletonList(phone);
        return buildSmsIntent(context, text, phoneList);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Intent buildSmsIntent(Context context, String text, List<String> phoneList) {
        // For example, ["123", "456"] gives "123,456" and the URI sms:123,456.
        String phoneStr = TextUtils.join(",", phoneList);
        Uri smsToUri = Uri.parse("sms:" + phoneStr);
        Intent intent = new Intent();
        intent.setData(smsToUri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("sms_body", text);
        intent.putExtra("address", phoneStr);
        // From KitKat on, ACTION_SENDTO is aimed at the default SMS app when one is set. Older
        // versions use ACTION_VIEW with the mms-sms type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_SENDTO);
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null) {
                intent.setPackage(defaultSmsPackage);
            }
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
        }
        return intent;
    }
}

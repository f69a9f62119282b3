package com.baidu;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Handles a click on a notification's action. A dialog it shows tells dismissListener when it
 * goes away.
 */
public interface NotificationDismissListener {

    void onDialogAction(int action, Context context, DialogInterface.OnDismissListener dismissListener);
}

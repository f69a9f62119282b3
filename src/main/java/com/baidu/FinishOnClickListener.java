/*
 * Closes the screen it was created with: a click finishes the stored context when it is an
 * Activity, and does nothing for any other context.
 */
package com.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

    final Context context;

    /**
     * @param context context
     */
    FinishOnClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

}

package com.baidu.browser.explorer.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dip to px
     * @param context
     * @param dip
     * @return px
     */
    public static int dipToPx(Context context, int dip) {
    	// A null context gives 0. The cast truncates: density 1.5 and 3 dip give 4 (4.5
    	// truncated).
    	if (null == context) {
			return 0;
		}
        return (int) (context.getResources().getDisplayMetrics().density
                * dip);
    }
    
    /**
     * dip to px
     * @param context
     * @param dip
     * @return px
     */
    public static int dipToPx(Context context, float dip) {
    	if (null == context) {
			return 0;
		}
		// This overload truncates too: 0.5 dip at density 1.5 gives 0.
		return (int) (context.getResources().getDisplayMetrics().density
                * dip);
    }
}

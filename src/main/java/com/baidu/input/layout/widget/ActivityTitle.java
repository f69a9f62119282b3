package com.baidu.input.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input_letv.R;

/**
 * The title bar of a page (res/layout/activity_title.xml): a back button, an image, the heading
 * and an optional button on the right; both buttons report to one listener.
 */
public class ActivityTitle extends LinearLayout {
    public ActivityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(View.OnClickListener listener) {
        findViewById(R.id.banner_back).setOnClickListener(listener);
        findViewById(R.id.bt_title).setOnClickListener(listener);
    }

    public void setHeading(String heading) {
        ((TextView) findViewById(R.id.banner_heading)).setText(heading);
    }

    public void setImage(int resId) {
        ((ImageView) findViewById(R.id.banner_imageview)).setImageResource(resId);
    }
}

/*
 * Builds a fixed-height banner row in code: a logo, a column holding a title and a
 * ToastSubTitleView, a red OK button and a close button. Every size is a dp value multiplied by
 * the display density and rounded. Strings and drawables are looked up by resource name in the
 * host package. The view attaches no click handlers; callers reach the two buttons through
 * getOkButton and getCloseButton.
 */
package com.baidu.browser.explorer.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.explorer.frame.widget.BdImageButton;
import com.baidu.browser.explorer.frame.widget.BdTextButton;
import com.baidu.browser.explorer.utils.ImageUtils;

public class ToastView extends LinearLayout {

    public ToastView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundColor(0xffe9e9e9);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Only the left edge gets padding, 10 dp; the other edges stay at 0.
        this.setPadding(
                Math.round(10.0f * displayMetrics.density), //左边
                Math.round(0.0f * displayMetrics.density),//上边
                Math.round(0.0f * displayMetrics.density),//右边
                Math.round(0.0f * displayMetrics.density)); //下边
        ImageView logoview = new ImageView(context);
        logoview.setBackgroundResource(
                context.getResources().getIdentifier("appswitch_logo_baidu_browser", "drawable",
                        context.getPackageName()));
        // The logo is a 33.33 dp square; at density 3 that is round(99.99) = 100 px.
        int pixel = Math.round(33.33f * displayMetrics.density);
        LinearLayout.LayoutParams logoviewParams = new LayoutParams(pixel, pixel);
        logoviewParams.gravity = Gravity.CENTER_VERTICAL;
        addView(logoview, logoviewParams);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 gives the text column all the spare width, which pushes the OK and close
        // buttons to the right end.
        titleParams.weight = 1.0f;
        titleParams.leftMargin = Math.round(10.0f * displayMetrics.density);
        addView(linearLayout, titleParams);

        titleView = new TextView(context);
        // TextView.setTextSize takes sp, unlike the dp-based setter of ToastSubTitleView.
        titleView.setTextSize(13.33f);
        titleView.setTextColor(0xff0954a7);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // setText with an int shows the string resource that has that id.
        titleView.setText(getResources().getIdentifier(
                "explorer_toast_main_title", "string", context.getPackageName()));
        linearLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        subTitleView = new ToastSubTitleView(context);
        // Overrides the 10.67 dp default set in the ToastSubTitleView constructor.
        subTitleView.setTextSize(11.67f);
        subTitleView.setTextColor(0xff595f6e);
        subTitleView.setPercentColor(0xff0954a7);
        subTitleView.setText(getResources().getString(getResources().getIdentifier(
                "explorer_toast_sub_title_text", "string", context.getPackageName())));
        subTitleView.setPercentText(getResources().getString(getResources().getIdentifier(
                "explorer_toast_sub_title_percent", "string", context.getPackageName())));

        linearLayout.addView(subTitleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        okButton = new BdTextButton(context);
        okButton.setTextSize(12.0f);
        okButton.setTextColor(0xffffffff);
        okButton.setBgColor(0xffdb3429);
        okButton.setPressBgColor(0xffb62a21);
        okButton.setCorner(2.67f * displayMetrics.density);
        okButton.setText(getResources().getString(getResources().getIdentifier(
                "explorer_toast_ok", "string", context.getPackageName())));
        // The OK button is 66.67 by 29.33 dp and sits 6 dp from the text column.
        LinearLayout.LayoutParams okParams =
                new LinearLayout.LayoutParams(Math.round(66.67f * displayMetrics.density),
                        Math.round(29.33f * displayMetrics.density));
        okParams.gravity = Gravity.CENTER_VERTICAL;
        okParams.leftMargin = Math.round(6.0f * displayMetrics.density);
        addView(okButton, okParams);

        closeButton = new BdImageButton(context);
        closeButton.setIcon(ImageUtils.loadIcon(
                context, context.getResources().getIdentifier("explorer_toastview_close", "drawable",
                        context.getPackageName())));
        // The close button is 37.33 by 17.33 dp and has no margin, so it sits right after the OK
        // button at the row's end.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(Math.round(37.33f * displayMetrics.density),
                Math.round(17.33f * displayMetrics.density));
        closeParams.gravity = Gravity.CENTER_VERTICAL;
        addView(closeButton, closeParams);
    }

    private TextView titleView;
    private ToastSubTitleView subTitleView;
    private BdTextButton okButton;
    private BdImageButton closeButton;

    /**
     * Exposed so the owner can attach its own click listener.
     */
    public BdImageButton getCloseButton() {
        return closeButton;
    }

    public BdTextButton getOkButton() {
        return okButton;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // An EXACTLY spec of 46.33 dp replaces any height spec, so layout params cannot change the
        // banner's height; at density 2 this is round(92.66) = 93 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Math.round(46.33f * displayMetrics.density), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

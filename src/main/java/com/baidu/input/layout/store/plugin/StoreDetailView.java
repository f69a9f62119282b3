package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The detail popup that the plugin and boutique stores share: over a dimmed screen, a card with
 * the icon, name, info line, description and two preview images; a subclass adds its buttons. A
 * tap outside the card closes the popup.
 */
public abstract class StoreDetailView extends LinearLayout implements View.OnClickListener {
    protected final Context mContext;
    protected LinearLayout card;
    protected StoreImageView iconView;
    protected TextView titleView;
    protected TextView infoView;
    protected TextView descriptionView;
    protected PopupWindow popupWindow;
    protected DismissPopListener dismissListener;

    public StoreDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
    }

    /** Builds the card down to the two previews; returns the padding that sizes its parts. */
    protected int buildCardBody(View.OnTouchListener touchListener, StoreImageView first, StoreImageView second) {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        card = new LinearLayout(mContext);
        card.setOrientation(VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);
        card.setOnTouchListener(touchListener);
        LinearLayout head = new LinearLayout(mContext);
        head.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new StoreImageView(mContext);
        head.addView(iconView, new LayoutParams(pad * 4, pad * 4));
        LinearLayout names = new LinearLayout(mContext);
        names.setOrientation(VERTICAL);
        names.setPadding(pad, 0, 0, 0);
        titleView = new TextView(mContext);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        names.addView(titleView);
        infoView = new TextView(mContext);
        infoView.setTextColor(Color.GRAY);
        names.addView(infoView);
        head.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        card.addView(head);
        descriptionView = new TextView(mContext);
        descriptionView.setTextColor(Color.DKGRAY);
        descriptionView.setPadding(0, pad, 0, pad);
        card.addView(descriptionView);
        LinearLayout previews = new LinearLayout(mContext);
        previews.addView(first, new LayoutParams(0, pad * 16, 1f));
        previews.addView(second, new LayoutParams(0, pad * 16, 1f));
        card.addView(previews);
        return pad;
    }

    public void setOnDismissPopListener(DismissPopListener listener) {
        dismissListener = listener;
    }

    void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Called once the popup is gone: the store list is told, so it can re-check install states. */
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissPop();
        }
    }

    @Override
    public void onClick(View v) {
        dismissPopupWindow();
    }
}

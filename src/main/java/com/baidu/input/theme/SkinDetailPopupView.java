package com.baidu.input.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.layout.widget.ViewPager;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail popup of a store skin or theme: its preview images in a pager with a page
 * indicator, its name, author and size, and one button that downloads it, shows the download's
 * progress, then installs it. On the local page (mode 0) a skin is on the card already, and the
 * button installs it unless it has an update to fetch (status 2). A tap outside the card closes
 * the popup.
 */
public class SkinDetailPopupView extends LinearLayout implements View.OnClickListener {
    final AsyncImageLoader imageLoader;
    PageIndicator pageIndicator;
    private ThemeInfo theme;
    private ThemeDetailLayout owner;
    private LoadCallback popup;
    private Button actionButton;
    private boolean downloading;
    private boolean downloaded;
    private int mode;

    public SkinDetailPopupView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
        imageLoader = ThemeImageCache.getThumbnailLoader().copy();
        imageLoader.setTags(new String[] { "skin_detail" });
    }

    /** Shows theme over owner's page in popup. */
    public void show(ThemeInfo theme, ThemeDetailLayout owner, LoadCallback popup, int mode) {
        this.theme = theme;
        this.owner = owner;
        this.popup = popup;
        this.mode = mode;
        Context context = getContext();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);
        card.setOnTouchListener(new PopupTouchBlocker(this));
        List<String> urls = theme.previewUrls;
        if ((urls == null || urls.isEmpty()) && theme.thumbUrl != null) {
            urls = new ArrayList<String>();
            urls.add(theme.thumbUrl);
        }
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ImagePagerAdapter(this, urls));
        pager.setOnPageChangeListener(new PopupPageListener(this));
        card.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, pad * 20));
        pageIndicator = new PageIndicator(context, urls == null ? 1 : Math.max(1, urls.size()));
        card.addView(pageIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setText(theme.name);
        card.addView(title);
        TextView info = new TextView(context);
        info.setTextColor(Color.GRAY);
        StringBuilder text = new StringBuilder();
        if (theme.author != null) {
            text.append(theme.author).append("  ");
        }
        if (theme.size > 0) {
            text.append(String.format("%.2f", theme.size / 1024f / 1024f)).append("MB");
        }
        if (theme.des != null) {
            text.append('\n').append(theme.des);
        }
        info.setText(text);
        card.addView(info);
        actionButton = new Button(context);
        actionButton.setOnClickListener(this);
        card.addView(actionButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        removeAllViews();
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset();
        popup.showCentered();
    }

    /** The button as the theme's state gives it: install for one on the storage, else download. */
    public void reset() {
        downloading = false;
        downloaded = theme != null
                && (mode == 0 ? theme.status != 2 : theme.status == ThemeInfo.STATUS_INSTALLED);
        if (actionButton != null) {
            actionButton.setEnabled(true);
            actionButton.setText(downloaded ? R.string.bt_apply : R.string.bt_download);
        }
    }

    /** Download progress in percent. */
    public void update(int progress) {
        downloading = true;
        actionButton.setEnabled(false);
        actionButton.setText(getContext().getString(R.string.downloading) + " " + progress + "%");
    }

    /** The download is done: the button now installs the theme. */
    public void updateFinishText() {
        downloading = false;
        downloaded = true;
        actionButton.setEnabled(true);
        actionButton.setText(R.string.bt_apply);
    }

    public boolean isShowing() {
        return popup != null && popup.isPopupShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismissPopup();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != actionButton) {
            owner.dismissDetail();
        } else if (downloaded) {
            owner.requestInstall(theme);
            owner.dismissDetail();
        } else if (!downloading) {
            update(0);
            owner.requestDownload(theme);
        }
    }

    /** A row of dots, the selected page's dot highlighted. */
    static class PageIndicator extends LinearLayout {
        PageIndicator(Context context, int count) {
            super(context);
            setGravity(Gravity.CENTER);
            for (int i = 0; i < count; i++) {
                TextView dot = new TextView(context);
                dot.setText("\u25cf");
                addView(dot);
            }
            setSelection(0);
        }

        void setSelection(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(i == position ? 0xff2181d9 : 0xffcdcdcd);
            }
        }
    }
}

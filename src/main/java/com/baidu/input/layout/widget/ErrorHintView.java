/*
 * Shows a status hint made of an image, a text and an optional button, found by the ids imageView,
 * hintText and btn among this layout's children. Each show method looks those views up on first
 * use and caches them, so setTextPadding, setTextSize and setTextColor need hintTextView found by
 * an earlier show call. showADWithZone prefers an ad image from AdCache and falls back to a
 * resource image through init; loadingFailed just records the retry argument of the last show
 * call.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * Network except view
 *
 */
public class ErrorHintView extends LinearLayout {
    /**
     * http request hint text view
     */
    protected TextView hintTextView;

    /**
     * http request hint image view
     */
    private ImageView imageView;

    /**
     * whether loading error
     */
    boolean loadingFailed;

    /**
     * advertisement
     */
    AdInfo adInfo;

    protected Button button;

    byte adZone = -1;

    public ErrorHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An ad picked once is kept, so later calls ignore the zone; pickBest runs again only while no
     * ad has been found.
     */
    public void showADWithZone(byte zone) {
        AdCache data = AdCache.getInstance();
        if (adInfo == null) {
            adInfo = data.pickBest(zone);
        }
        if (adInfo == null) {
            // Without an ad, the loading image and loading text show with the button hidden.
            init(false, R.drawable.loading, getContext().getString(R.string.net_loading));
        } else {
            showImageWithText(false, adInfo.getLocalImagePath(),
                    getContext().getString(R.string.net_loading));
        }
    }

    /**
     * show advertiesment image
     */
    public void showADWithZone(byte zone, int drawable, String message) {
        AdCache data = AdCache.getInstance();
        if (adInfo == null) {
            adInfo = data.pickBest(zone);
        }
        if (adInfo == null) {
            init(false, drawable, message);
        } else {
            showImageWithText(false, adInfo.getLocalImagePath(),
                    getContext().getString(R.string.net_loading));
        }
    }

    private void showImageWithText(boolean retry, String pre, String str) {
        loadingFailed = retry;
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.imageView);
        }
        if (pre != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the image size, so no pixels are allocated before the
            // sample size is chosen.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pre, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int inSampleSize = 1;
            // Halving the size before the loop means an image up to twice the screen size decodes
            // at full size. For example, a 3000 by 2000 image on a 1080 by 1920 screen gives
            // ratios of 1500 and 1000; 1500 exceeds 1080, so the sample size becomes 2 and the
            // bitmap decodes at 1500 by 1000.
            if (imageHeight > GlobalState.screenH || imageWidth > GlobalState.screenW) {
                final int heightRatio = imageHeight / 2;
                final int widthRatio = imageWidth / 2;
                while (heightRatio / inSampleSize > GlobalState.screenH
                        || widthRatio / inSampleSize > GlobalState.screenW) {
                    inSampleSize *= 2;
                }
            }
            // The guard keeps the sample size at least 1.
            options.inSampleSize = (inSampleSize < 1) ? 1 : inSampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(pre, options);
            imageView.setImageBitmap(bitmap);
        }
        if (hintTextView == null) {
            hintTextView = (TextView) findViewById(R.id.hintText);
        }
        if (str != null) {
            hintTextView.setText(str);
        }
        hintTextView.setVisibility(View.VISIBLE);
        if (button == null) {
            button = (Button) findViewById(R.id.btn);
        }
        // The button is hidden whenever an ad image is shown.
        button.setVisibility(View.GONE);
    }

    /**
     * init with parameters
     */
    public void init(boolean retry, int pre, String str, String button, OnClickListener
            onClickListener) {
        // The parameter named button shadows the field, so the field is reached through
        // this.button. The click listener is wrapped in a ProfileHolder together with this view,
        // and the button is always made visible, with its text replaced only when a label is
        // given.
        loadingFailed = retry;
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.imageView);
        }
        // Values above zero are used as drawable resource ids; 0 keeps the current image.
        if (pre > 0) {
            imageView.setImageResource(pre);
        }
        imageView.setVisibility(View.VISIBLE);
        if (hintTextView == null) {
            hintTextView = (TextView) findViewById(R.id.hintText);
        }
        if (str != null) {
            hintTextView.setText(str);
        }
        hintTextView.setVisibility(View.VISIBLE);
        if (this.button == null) {
            this.button = (Button) findViewById(R.id.btn);
        }
        if (onClickListener != null) {
            // 点击出错提示的按钮
            this.button.setOnClickListener(new ProfileHolder(this, onClickListener));
        }
        if (button != null) {
            this.button.setText(button);
        }
        this.button.setVisibility(View.VISIBLE);
    }

    /**
     * init with parameters
     */
    public void init(boolean retry, int pre, String str) {
        loadingFailed = retry;
        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.imageView);
        }
        if (pre > 0) {
            imageView.setImageResource(pre);
        }
        imageView.setVisibility(View.VISIBLE);
        if (hintTextView == null) {
            hintTextView = (TextView) findViewById(R.id.hintText);
        }
        if (str != null) {
            hintTextView.setText(str);
        }
        hintTextView.setVisibility(View.VISIBLE);
        if (button == null) {
            button = (Button) findViewById(R.id.btn);
        }
        // This form always hides the button.
        button.setVisibility(View.GONE);
    }

    /**
     * set advertisement position
     */
    public void setImageView(int topMargin, int w, int h) {
        // LayoutParams here is LinearLayout's, so the image gets a fixed width, height and top
        // margin that replace its previous parameters.
        LayoutParams lp = new LayoutParams(w, h);
        lp.topMargin = topMargin;
        ImageView iv = (ImageView) findViewById(R.id.imageView);
        iv.setLayoutParams(lp);
    }

    /**
     * set text padding
     * @param left left padding
     * @param top top padding
     * @param right right padding
     * @param bottom bottom padding
     */
    public void setTextPadding(int left, int top, int right, int bottom) {
        hintTextView.setPadding(left, top, right, bottom);
    }

    /**
     * set hint text size
     */
    public void setTextSize(int size) {
        // The size is taken in dp.
        final int type = TypedValue.COMPLEX_UNIT_DIP;
        hintTextView.setTextSize(type, size);
    }

    /**
     * set text color
     */
    public void setTextColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        final int textColor = Color.parseColor(color);
        hintTextView.setTextColor(textColor);
    }

    /**
     * set background color
     */
    public void setBackground(String color) {
        final int backgroundColor = Color.parseColor(color);
        setBackgroundColor(backgroundColor);
    }

    /**
     * return advertiesment information
     */
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * is loading failed
     */
    public boolean isLoadingFailed() {
        return loadingFailed;
    }

    public void setLoadingFailed(boolean loadingFailed) {
        this.loadingFailed = loadingFailed;
    }

}

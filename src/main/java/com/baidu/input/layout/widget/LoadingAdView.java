package com.baidu.input.layout.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input_letv.R;

/**
 * The view shown in place of content that loads from the network. State 0: loading, with the
 * best ad of its zone when there is one; 1: loaded, the view hides; 2: the load failed, with a
 * retry button when a retry listener is set.
 */
public class LoadingAdView extends ErrorHintView {
    private final byte zone;
    private byte state = -1;
    private OnClickListener retryListener;

    public LoadingAdView(Context context, byte zone) {
        super(context, null);
        this.zone = zone;
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setId(R.id.imageView);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView hint = new TextView(context);
        hint.setId(R.id.hintText);
        hint.setGravity(android.view.Gravity.CENTER);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button retry = new Button(context);
        retry.setId(R.id.btn);
        retry.setVisibility(View.GONE);
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setState(byte state) {
        this.state = state;
        switch (state) {
            case 0:
                setVisibility(View.VISIBLE);
                showADWithZone(zone);
                break;
            case 2:
                setVisibility(View.VISIBLE);
                if (retryListener != null) {
                    init(true, R.drawable.net_error, getContext().getString(R.string.guide_net_error),
                            getContext().getString(R.string.bt_retry), retryListener);
                } else {
                    init(true, R.drawable.net_error, getContext().getString(R.string.guide_net_error));
                }
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    public byte getState() {
        return state;
    }

    /** The listener of the retry button; a view already in state 2 shows the button at once. */
    public void setRetryListener(OnClickListener listener) {
        retryListener = listener;
        if (state == 2) {
            setState(state);
        }
    }
}

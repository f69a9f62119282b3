/*
 * Installs the status views that a SapiWebView displays: a thin horizontal progress bar, a
 * no-network view and a timeout view. setupViews calls all three in turn, and each setter also
 * works alone. The no-network view's button finishes the hosting Activity through
 * FinishOnClickListener. The timeout view's retry button hides that view and reloads the page
 * through RetryClickListener and ReloadRunnable.
 */
package com.baidu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.input.layout.widget.ErrorHintView;
import com.baidu.input_letv.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;

public class SapiViewHelper {

    public static void setupViews(Context context, SapiWebView sapiWebView) {
        setupProgressBar(context, sapiWebView);
        setupNoNetworkView(context, sapiWebView);
        setupTimeoutView(context, sapiWebView);
    }

    /**
     * 设置无网络状态的显示
     *
     * @param context    Context
     * @param sapiWebView SapiWebView
     */
    public static void setupNoNetworkView(Context context, SapiWebView sapiWebView) {
        final LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the layout root's layout_ attributes, so sizing is
        // left to the web view. The layout must contain the hintText and btn ids used below.
        ErrorHintView enView = (ErrorHintView) inf.inflate(R.layout.error_view, null);
        enView.setGravity(Gravity.CENTER);
        ((TextView)enView.findViewById(R.id.hintText)).setText(R.string.net_error);
        Button bt = (Button)enView.findViewById(R.id.btn);
        bt.setText(R.string.bt_back);
        // The back button closes something only when the given context is an Activity.
        bt.setOnClickListener(new FinishOnClickListener(context));
        sapiWebView.setNoNetworkView(enView);
    }

    /**
     * 设置超时状态的显示
     *
     * @param context    Context
     * @param sapiWebView SapiWebView
     */
    public static void setupTimeoutView(Context context, SapiWebView sapiWebView) {
        final LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View tmView = inf.inflate(R.layout.layout_sapi_loading_timeout, null);
        // The timeout view itself is handed to the listener so the reload can hide it.
        tmView.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(sapiWebView, tmView));
        sapiWebView.setTimeoutView(tmView);
    }

    /**
     * 设置ProgressBar
     *
     * @param context    Context
     * @param sapiWebView SapiWebView
     */
    public static void setupProgressBar(Context context, SapiWebView sapiWebView) {
        try {
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            // The bar is the full width and 2 dp tall, positioned at the top-left (0, 0) through
            // AbsoluteLayout parameters.
            progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(context, 2.0F), 0, 0));
            sapiWebView.setProgressBar(progressBar);
        } catch (Throwable e) {
            // ignore
        }
    }

}

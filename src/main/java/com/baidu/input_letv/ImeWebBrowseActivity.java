package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.layout.widget.BaseWebView;

/**
 * 网页浏览画面：在独立进程中打开url，标题为name；退出时保存设置并结束本进程。
 */
public class ImeWebBrowseActivity extends Activity implements View.OnClickListener {
    private BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ActivityTitle title = (ActivityTitle) LayoutInflater.from(this).inflate(
                R.layout.activity_title, root, false);
        title.setListener(this);
        String name = getIntent().getStringExtra("name");
        title.setHeading(TextUtils.isEmpty(name) ? getString(R.string.app_name) : name);
        root.addView(title);
        webView = new BaseWebView(this);
        webView.enableJavaScript();
        // 页面内的链接仍在本画面中打开
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url) && !BaseWebView.checkWebViewFlaw(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.doResume();
    }

    @Override
    protected void onPause() {
        webView.doPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.banner_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.doDestory();
        super.onDestroy();
        new ProcessKillThread(this).start();
    }
}

/*
 * Hosts an EventWebView as the whole content of a title-less activity, passing the lifecycle and
 * the back key on to it, and starts a ProcessKillThread once the activity is destroyed.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.input.ime.event.EventWebView;

/**
 * 网页浏览画面：在独立进程中用运营活动的网页框架打开url，type、id、name由调用方给出；
 * 退出时保存设置并结束本进程。
 */
public class ImeWebBrowseActivity extends Activity {
    private EventWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A missing extra reaches the web view as 0 for type and id and as null for name and url.
        webView = new EventWebView(this, intent.getIntExtra("type", 0),
                intent.getIntExtra("id", 0), intent.getStringExtra("name"),
                intent.getStringExtra("url"));
        setContentView(webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to the web view, so the default handling that
        // would finish the activity never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
        // Started only after the web view and the activity itself have been torn down.
        new ProcessKillThread(this).start();
    }
}

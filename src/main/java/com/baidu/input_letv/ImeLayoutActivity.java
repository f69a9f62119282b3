/*
 * Hosts one management page chosen by the "type" extra and passes the activity lifecycle to it:
 * onResume refreshes the page, onPause hides it, and back goes to the page instead of closing the
 * screen. The storage check runs before any page exists. A missing card therefore ends the screen
 * with page still null, and every later callback tests for that.
 */
package com.baidu.input_letv;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.CandidateManagePage;
import com.baidu.EmojiManagePage;
import com.baidu.LayoutPage;
import com.baidu.input.layout.store.emoji.EmojiSortPage;
import com.baidu.input.layout.store.emoji.SymCollectionManageLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

/**
 * 管理页的宿主，intent中type选页：2 候选条管理，3 工具管理，4 自制表情管理，5 表情排序，
 * 6 颜文字排序，7 符号收藏管理。orientation为1时固定竖屏，storage为true时需要存储卡。
 */
public class ImeLayoutActivity extends ImeAbsActivity {
    private LayoutPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent().getIntExtra("orientation", 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().getBooleanExtra("storage", false)) {
            // The card check runs here, so hasSDcard below is read after it.
            NetworkUtil.checkSdcard(this);
            if (!GlobalState.hasSDcard) {
                Toast.makeText(this, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // A missing "type" extra reads as 2. A value of 2, or any value outside 3 to 7, falls to
        // the default branch, which builds the same page class as type 3 but with argument 0
        // instead of 1.
        switch (getIntent().getIntExtra("type", 2)) {
        case 3:
            page = new CandidateManagePage(this, 1);
            break;
        case 4:
            page = new EmojiManagePage(this);
            break;
        case 5:
            page = new EmojiSortPage(this, 0);
            break;
        case 6:
            page = new EmojiSortPage(this, 1);
            break;
        case 7:
            page = new SymCollectionManageLayout(this,
                    "true".equals(getIntent().getStringExtra("tips")));
            break;
        default:
            page = new CandidateManagePage(this, 0);
            break;
        }
        setContentView(page.createPageView());
        // The index passed is the page count itself, read right after the page view was built.
        page.setPageIndex(page.getPageCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null) {
            page.refreshPage();
        }
    }

    @Override
    protected void onPause() {
        if (page != null) {
            page.onHide();
        }
        super.onPause();
    }

    /**
     * 返回由页面决定：退出编辑，或关闭画面
     */
    @Override
    public void onBackPressed() {
        if (page != null) {
            page.setActive(false);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Builds the store screen in code: an AnimTabHost fills the space above a TabActionBar that has
 * one tab per TabContentProvider. The action bar reports each tab change to onActionBarChanged,
 * which puts that tab's content into the tab host and keeps current pointing at the provider on
 * screen. Resume, pause, key and activity-result events are then forwarded to that provider. Only
 * the tab picked by the intent's index gets the focus and data extras; the others start at page 0
 * with no data. A later intent that carries an index reselects a tab without rebuilding anything.
 */
package com.baidu.input_letv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.input.layout.ciku.CikuTabCallback;
import com.baidu.input.layout.store.boutique.BoutiqueStorePage;
import com.baidu.input.layout.store.plugin.PluginStorePage;
import com.baidu.input.layout.store.emoji.EmojiTabHolder;
import com.baidu.input.layout.widget.animtabhost.AnimTabHost;
import com.baidu.input.layout.widget.tabactionbar.OnActionBarChangedListener;
import com.baidu.input.layout.widget.tabactionbar.TabActionBar;
import com.baidu.input.layout.widget.tabactionbar.TabContentProvider;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.SkinTabController;

/**
 * 商店主画面：底部标签依次为皮肤、表情、词库、插件、精品。intent中index选标签，focus选标签下的页，
 * data交给该标签的页面。
 */
public class ImeAppMainActivity extends ImeAbsActivity implements OnActionBarChangedListener {
    private TabActionBar actionBar;
    private AnimTabHost tabHost;
    private SkinTabController skinTab;
    /**
     * The provider whose content is on screen. It is null until the first tab change and after
     * onDestroy, so every forward checks it first.
     */
    private TabContentProvider current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResourceStrings.loadResources(this, true);
        Intent intent = getIntent();
        int index = intent.getIntExtra("index", 0);
        int focus = intent.getIntExtra("focus", 0);
        Bundle data = intent.getBundleExtra("data");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabHost = new AnimTabHost(this);
        // Zero height with weight 1 gives the tab host all the height that the action bar, sized
        // to its content, leaves over.
        root.addView(tabHost, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        actionBar = new TabActionBar(this, null);
        root.addView(actionBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        skinTab = new SkinTabController(this);
        // Position i in this array and in names is tab i, so the two arrays must stay in the same
        // order. Index 0 opens skins and index 4 the boutique page.
        TabContentProvider[] providers = {skinTab, new EmojiTabHolder(this),
                new CikuTabCallback(this), new PluginStorePage(this), new BoutiqueStorePage(this)};
        String[] names = {getString(R.string.bottom_action_bar_skin),
                getString(R.string.bottom_action_bar_emoji), getString(R.string.ciku_title),
                getString(R.string.bottom_action_bar_plugin), getString(R.string.bt_boutique)};
        for (int i = 0; i < providers.length; i++) {
            // Example: with index 2 and focus 1, tab 2 gets focus 1 and the data bundle, while
            // tabs 0, 1, 3 and 4 get focus 0 and null. An index outside 0-4 matches no tab, so no
            // tab gets the extras.
            actionBar.addTab(names[i], i, 0, 0, providers[i], i == index ? focus : 0,
                    i == index ? data : null);
        }
        // The listener is registered before the first focus is set, so that first selection can
        // reach onActionBarChanged.
        actionBar.setOnActionBarChangedListener(this);
        actionBar.setFocusIndex(index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the intent that
        // created the activity.
        setIntent(intent);
        // A new intent only changes the tab; its focus and data extras are read in onCreate alone.
        if (intent.hasExtra("index")) {
            if (actionBar.getCurrentFocusItem() != null) {
                actionBar.getCurrentFocusItem().deselect();
            }
            actionBar.setFocusIndex(intent.getIntExtra("index", 0));
        }
    }

    @Override
    public void onActionBarChanged(int newIndex) {
        TabContentProvider next = actionBar.getTabActionView(newIndex);
        // Reporting the same tab again does not pause it; it is only resumed once more.
        if (current != null && current != next) {
            current.pause();
        }
        // The new content goes into the tab host before current moves and the provider is resumed.
        actionBar.updateContentView(newIndex, tabHost);
        current = next;
        if (current != null) {
            current.resume();
        }
    }

    /**
     * 自定义皮肤的图片裁好后（请求码5）应用它
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop is dropped, so handleIntent only ever sees successful results.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            skinTab.handleIntent(data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing while no tab has been chosen yet.
        if (current != null) {
            current.resume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the tab before super.onPause, the reverse of onResume, which resumes it after
        // super.onResume.
        if (current != null) {
            current.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The tab on screen sees each key first; only when it returns false, or no tab is shown,
        // does the default handling run, such as Back closing the screen.
        return (current != null && current.onKeyDown(keyCode, event))
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (current != null && current.onKeyUp(keyCode, event))
                || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleared before the action bar is released, so any call that comes after this point skips
        // the tab.
        current = null;
        actionBar.release();
        super.onDestroy();
    }
}

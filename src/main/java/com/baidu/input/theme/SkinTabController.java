/*
 * Provides the four pages of the skin tab screen and routes tab events to them. createTabContent
 * builds all pages through createPage on its first call but runs onCreate only on the requested
 * one. onTabSelected records currentIndex and resumes that page; pause, resume and key events also
 * go only to that page. release frees every page and the theme manager, after which pages is null.
 */
package com.baidu.input.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.input.layout.widget.tabactionbar.TabContentProvider;
import com.baidu.input.layout.widget.tabactionbar.TabHolder;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

public class SkinTabController implements TabContentProvider {
	private Context mContext;
	private ThemeDetailLayout[] pages;
	private int currentIndex;

	public SkinTabController(Context ctx) {
		this.mContext = ctx;
		// The size must match the four cases in createPage and the four titles in
		// createTabContent.
		pages = new ThemeDetailLayout[4];
		// GlobalState.settings must be non-null here; unlike in markResumed, it is not
		// checked.
		GlobalState.settings.addCount((short) 200);
		ResourceStrings.loadResources(mContext, true);
		NetworkUtil.isOnline(mContext);
		PubFileUtil.cleanStaleFiles(mContext);
	}
	
	private static ThemeDetailLayout createPage(Context context, int index) {
		ThemeDetailLayout page = null;
		switch (index) {
		case 0:
			page = new ThemeSkinPage(context, 0);
			break;
		case 1:
			page = new BoutiquePage(context, 1);
			break;
		case 2:
			page = new OnlineThemeView(context, 2, ResourceStrings.uriFormats[70]);
			break;
		case 3:
			page = new SkinSearchPage(context, false, 3);
			break;
		}
		return page;
	}

	@Override
	public TabHolder createTabContent(int index, Bundle dat) {
		final String[] titles = {
				mContext.getString(R.string.ciku_local),
				mContext.getString(R.string.bt_boutique),
				mContext.getString(R.string.rank),
				mContext.getString(R.string.sort)
		};
		for (int i = 0, len = pages.length; i < len; i++) {
			if (pages[i] == null) {
				pages[i] = createPage(mContext, i);
			}
			if (i == index) {
				pages[i].onCreate(dat);
			}
		}
		return TabHolder.create(pages, titles, this, index, dat);
	}

	@Override
	public void onTabSelected(int oldpos) {
		// The value passed in becomes the current index, whatever the parameter's name.
		this.currentIndex = oldpos;
		ThemeDetailLayout page = pages[currentIndex];
		if (page != null) {
			page.markResumed();
		}
	}

	@Override
	public void release() {
		for (ThemeDetailLayout layout : pages) {
			if (layout != null) {
				layout.release();
			}
		}
		pages = null;
		// busy is a static field on ThemeDetailLayout, so it is reset here together with the
		// pages.
		ThemeDetailLayout.busy = false;
		ThemeManager.getInstance().release();
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent e) {
		// pages is null after release, so key, pause and resume calls must not arrive after it.
		ThemeDetailLayout page = pages[currentIndex];
		if (page != null) {
			if (page.onKeyDown(key, e)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int key, KeyEvent e) {
		return false;
	}

	public void handleIntent(Intent intent) {
		// Only the page at index 0 reacts to an intent, and only when it is a ThemeSkinPage.
		ThemeDetailLayout page = pages[0];
		if (page != null && page instanceof ThemeSkinPage) {
			((ThemeSkinPage)page).applyCustomSkin();
		}
	}

	@Override
	public void pause() {
		ThemeDetailLayout page = pages[currentIndex];
		if (page != null) {
			page.markPaused();
		}
	}

	@Override
	public void resume() {
		ThemeDetailLayout page = pages[currentIndex];
		if (page != null) {
			page.onResume();
		}
	}
}

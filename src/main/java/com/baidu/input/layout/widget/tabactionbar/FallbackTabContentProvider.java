/*
 * Supplies tab content that is a single page holding a text view with a fixed failure message.
 * Every other callback does nothing, and no key events are consumed.
 */
package com.baidu.input.layout.widget.tabactionbar;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class FallbackTabContentProvider implements TabContentProvider {

    private Context mContext;

    public FallbackTabContentProvider(Context context) {
        mContext = context;
    }

    @Override
    public TabHolder createTabContent(int actionid, Bundle param) {
        TextView textView = new TextView(mContext);
        textView.setText("view load failed");
        // One view with null labels is accepted by TabHolder.create, since a single page needs no
        // labels; page 0 is selected by default.
        return TabHolder.create(new View[] { textView }, null, this, 0,param);
    }

    @Override
    public void onTabSelected(int index) {
    }

    @Override
    public void release() {
        // Once the context is dropped, createTabContent has no context for its TextView, so call
        // it only before release.
        mContext = null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key unhandled, so the host keeps its default handling.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

/*
 * Shows the plug-in's name as the message row above the install and cancel rows. Tapping either
 * row dismisses the popup, and only the first passes the package name to PluginInstallManager.
 * When the popup is closed, releaseHandlers does the base cleanup, then notifies the listener and
 * drops it.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.layout.store.plugin.PluginInstallManager;
import com.baidu.input.layout.store.plugin.PopupCloseListener;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input_letv.R;

/**
 * Offers a plug-in that is not installed: the first row fetches and installs it in the
 * background, the second closes the offer. The listener hears when the offer closes.
 */
public class PluginPopupHandler extends PopupState {
    private final String packageName;
    private PopupCloseListener listener;

    public PluginPopupHandler(EditorPopupView editor, PluginInfo plugin) {
        this(editor, plugin.getPackageName(), plugin.getDisplayName());
    }

    public PluginPopupHandler(EditorPopupView editor, String packageName) {
        this(editor, packageName, null);
    }

    private PluginPopupHandler(EditorPopupView editor, String packageName, String displayName) {
        super(editor);
        this.packageName = packageName;
        // Falls back to the package name when the display name is null or empty; for example, a
        // display name of "" puts the package name in the message row.
        message = displayName != null && displayName.length() > 0 ? displayName : packageName;
        items = new String[] { imeService.getString(R.string.bt_install),
                imeService.getString(R.string.bt_cancel) };
    }

    public void setListener(PopupCloseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(int index) {
        // Both rows dismiss first, so the cancel row needs no branch of its own.
        editor.dismiss();
        if (index == 0) {
            PluginInstallManager.getInstance(imeService.getApplicationContext()).install(packageName, 0, null);
        }
    }

    @Override
    protected void releaseHandlers() {
        // The base cleanup stops pending scroll steps and resets the rows before the listener
        // runs. Clearing the listener afterwards means one setListener call yields at most one
        // onPopupClose.
        super.releaseHandlers();
        if (listener != null) {
            listener.onPopupClose();
            listener = null;
        }
    }
}

/*
 * Keeps one plugin's download/open button in step with the fetch and install of that plugin's
 * package. setPluginDownload picks the plugin, and recoveryState turns its install status into a
 * state. onProcessChanged then moves the button through download progress, to installed, or to an
 * error toast. The click listener, when it is a PluginButtonHandler, is kept so the
 * associate-install dialog can be offered through it. onDraw adds a text label over what the
 * superclass draws.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Toast;

import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallListener;
import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.plugin.AbsPluginDetail.InstallStatus;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input_letv.R;

/**
 * The download/open button of one plugin; it follows the fetch and install of its package. State
 * codes: 0 not installed, 2 downloading, 3 an update is available, 4 installed (open),
 * 5 downloaded (install), 6 the install failed.
 */
public class PluginStatusButton extends DownloadButton implements PluginFetchInstallListener {
    /**
     * Without a plugin, recoveryState and onProcessChanged do nothing.
     */
    private PluginInfo pluginDownload;
    private PluginInstallListener installFinishListener;
    private PluginButtonHandler buttonHandler;
    /** The progress drawable of subclasses, and the rectangle that it fills. */
    protected Drawable foreDrawable;
    protected Rect bounds = new Rect();

    public PluginStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Any other listener clears the handler, and showAssoicatePluginDialog then does nothing.
        buttonHandler = l instanceof PluginButtonHandler ? (PluginButtonHandler) l : null;
    }

    public void setPluginDownload(PluginInfo info) {
        pluginDownload = info;
    }

    public PluginInfo getPluginDownload() {
        return pluginDownload;
    }

    public void setPluginInstallFinishListener(PluginInstallListener listener) {
        installFinishListener = listener;
    }

    public PluginInstallListener getPluginInstallFinishListener() {
        return installFinishListener;
    }

    /** Whether the button shows a plugin the store described, with a place to download it from. */
    public boolean isPluginInfoReal() {
        return pluginDownload != null && pluginDownload.getDownloadUrl() != null;
    }

    public void setState(int state, int progress) {
        // The state is set before the progress, so the progress is applied to the new state.
        setState(state);
        setProgress(progress);
    }

    /** Back to the state that the plugin's install status gives. */
    public void recoveryState() {
        if (pluginDownload == null) {
            return;
        }
        InstallStatus status = pluginDownload.getInstallStatus();
        // INSTALLED_NON_UPDATE gives 4 (open) and INSTALLED_UPDATE gives 3. Any other status,
        // NO_INSTALL included, gives 0.
        setState(status == InstallStatus.INSTALLED_NON_UPDATE ? 4 : status == InstallStatus.INSTALLED_UPDATE ? 3 : 0);
    }

    public void performCancelDown() {
        setProgress(0);
    }

    /** A tap on a failed install starts over from the plugin's install status. */
    public void performNoteStateClick() {
        recoveryState();
    }

    public void beforePluginInstall(String packageName) {
        if (installFinishListener != null) {
            installFinishListener.beforePluginInstall(packageName);
        }
    }

    /** Offers to install the plugin from the host application that already holds it. */
    public void showAssoicatePluginDialog() {
        if (buttonHandler != null && pluginDownload != null) {
            buttonHandler.showInstallDialog(this, pluginDownload);
        }
    }

    @Override
    public void onProcessChanged(AbsPluginFetchInstallRunner.ErrorType error, int progress, String packageName,
            int downloadVersion, boolean useLauncherIntent) {
        // Events for any other package are ignored, so a listener can hear runners of other
        // plugins without being changed by them.
        if (pluginDownload == null || !pluginDownload.getPackageName().equals(packageName)) {
            return;
        }
        if (error == AbsPluginFetchInstallRunner.ErrorType.NO_ERROR) {
            // With no error, 100 means fetched and installed. The stored status is updated too, so
            // a later recoveryState still gives 4.
            if (progress == 100) {
                pluginDownload.setInstallStatus(InstallStatus.INSTALLED_NON_UPDATE);
                setState(4);
                if (installFinishListener != null) {
                    installFinishListener.onPluginFetched(packageName);
                }
            } else {
                setState(2, progress);
            }
            return;
        }
        // INSTALL_ERROR shows the install text and NOT_SUPPORT_ERROR the minimum-version text.
        // Every other error shows the download text.
        int message = error == AbsPluginFetchInstallRunner.ErrorType.INSTALL_ERROR ? R.string.plugin_install_error
                : error == AbsPluginFetchInstallRunner.ErrorType.NOT_SUPPORT_ERROR ? R.string.plugin_minversion_error
                : R.string.plugin_download_error;
        // A missing display name leaves only the message text.
        final String text = (pluginDownload.getDisplayName() != null ? pluginDownload.getDisplayName() : "")
                + getContext().getString(message);
        // Posted so that the toast and the state reset run on the view's UI thread, whatever
        // thread reported the error.
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                recoveryState();
            }
        });
    }

    @Override
    public boolean onDownloadPrepare(String packageName, String displayName, int versionCode) {
        // Every download is allowed to go ahead.
        return true;
    }

    @Override
    protected void initDrawingRect() {
        super.initDrawingRect();
        // Copied after the superclass has computed progressRect, so bounds follows each new
        // layout.
        bounds.set(progressRect);
    }

    /** States 3 to 6 show their action as a label. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Below 3, only the superclass drawing shows.
        if (state < 3) {
            return;
        }
        // For example, state 5 draws the install label, and 6 or anything higher draws retry.
        int label = state == 3 ? R.string.bt_download : state == 4 ? R.string.bt_open
                : state == 5 ? R.string.bt_install : R.string.bt_retry;
        Rect rect = new Rect();
        getDrawingRect(rect);
        paint.setColor(textColor);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        // The baseline sits a third of the text size below the centre, which roughly centres the
        // glyphs. With a text size of 30 it is 10 px below the centre.
        canvas.drawText(getContext().getString(label), rect.centerX(),
                rect.centerY() + paint.getTextSize() / 3f, paint);
    }
}

/*
 * A plugin status button for the offline voice recognition plugin that compares data versions
 * after an install and reports the result in a toast. The constructor reads the installed plugin's
 * dataVersion from its extras. onProcessChanged, on an error-free 100% result for that plugin,
 * compares the incoming version with it, stores the new version and posts an empty message.
 * UpdateMessageHandler reads updateResult back from this button and shows the toast. onDraw hides
 * the button in states 0 and 4.
 */
package com.baidu.input.ime.voicerecognize.easr;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.input.layout.store.plugin.PluginStatusButton;
import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input_letv.R;

import java.util.HashMap;

public class OfflineVoicePluginStatusButton extends PluginStatusButton {
    public OfflineVoicePluginStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        PluginDescription currConfigItem = null;
        if (PluginManager.getInstance() != null)
            currConfigItem = PluginManager.getInstance().getPlugin("com.baidu.input.plugin.kit.offlinevoicerec");
        // localDataVersion stays 0 when the manager, the plugin or the dataVersion key is absent.
        // A non-numeric value makes Integer.valueOf throw out of the constructor.
        if (currConfigItem != null) {
            HashMap<String, String> extras2 = currConfigItem.extras2;
            if (extras2.get("dataVersion") != null) {
                String localVersionString = (String) extras2.get("dataVersion");
                localDataVersion = Integer.valueOf(localVersionString);
            }
        }

        updateHandler = new UpdateMessageHandler(this);
    }


    @Override
    public void onProcessChanged(AbsPluginFetchInstallRunner.ErrorType error, int progress, String dom, int dataVersion, boolean isInternal) {
        // The superclass always gets false for isInternal, whatever was passed in.
        super.onProcessChanged(error, progress, dom, dataVersion, false);

        if (error == AbsPluginFetchInstallRunner.ErrorType.NO_ERROR && progress == 100 && dom.equals("com.baidu.input.plugin.kit.offlinevoicerec")) {
            // For example, local 5 and incoming 3 give higherVersion (2), and local 3 and incoming
            // 5 give lowerVersion (1).
            if (localDataVersion == dataVersion) {
                updateResult = sameVersion;
            } else if (localDataVersion > dataVersion) {
                updateResult = higherVersion;
            } else if (localDataVersion < dataVersion) {
                updateResult = lowerVersion;
            }
            // The stored version is updated, so the next comparison is made against the version
            // just installed.
            localDataVersion = dataVersion;
            // The message carries no data; the handler reads updateResult from this button.
            updateHandler.sendMessage(new Message());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case 2:
                setBackgroundResource(R.drawable.guide_btef_other);
                break;
            case 0:
            case 4:
                this.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void drawProgressStatus(Canvas canvas) {
        // The foreground drawable is loaded once and reused. The percentage text is centred on
        // textRect, with its baseline lowered by a third of the text size.
        if (foreDrawable == null) {
            foreDrawable = getResources().getDrawable(R.drawable.download_button_fore);
        }
        foreDrawable.setFilterBitmap(true);
        foreDrawable.setBounds(bounds);
        foreDrawable.draw(canvas);
        paint.setColor(0xff1b61a2);
        String s = progress + "%";
        canvas.drawText(s, textRect.centerX(), textRect.centerY() + paint.getTextSize() * 1.0F / 3.0F, paint);
    }

    Handler updateHandler;
    int localDataVersion;
    /**
     * These values must match the cases in UpdateMessageHandler.handleMessage.
     */
    private final int sameVersion = 0;
    private final int lowerVersion = 1;
    private final int higherVersion = 2;
    int updateResult;
    Context context;
    String toastText = "";
}

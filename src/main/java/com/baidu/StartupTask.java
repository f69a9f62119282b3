/*
 * Runs start-up work on a background task: it decrements GlobalState.sdState, applies a one-time
 * phrase patch, re-imports contacts once 30 days have passed since the last import, and saves the
 * settings. The import calls ContactImportTask.execute directly on this thread, so it finishes
 * before the save, without that task's 511 ms pause or a callback.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PhraseInfo;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

public final class StartupTask extends BaseTask
{
    private Context context;

    public StartupTask(Context context) {
        super(null, 0);
        this.context = context.getApplicationContext();
    }
    
    @Override
    protected final void execute() {
        GlobalState.sdState--;
        if (KeyboardSettings.longPressDelay > 0
                && GlobalState.settings.getFlag(1838)) {
            // The flag is cleared before the patch file is read, so later runs do not try the
            // patch again.
            GlobalState.settings.setFlag(1838, false);
            String[] patch = PubFileUtil.read(context, "cppatch");
            if (patch != null) {
                PhraseInfo word = new PhraseInfo();
                // The file holds code and word alternately; each pair is added with mode 4, and
                // the core is flushed once after all pairs.
                for (int i = 0; i < patch.length; i += 2) {
                    word.code = patch[i];
                    word.word = patch[i + 1];
                    GlobalState.inputCore.editPhrase(word, (byte) 4);
                }
                synchronized (GlobalState.inputCore) {
                    GlobalState.inputCore.PlFlush();
                }
            }
        }
        
        boolean isImported = GlobalState.settings.getFlag(2439);
        
        if (isImported && KeyboardSettings.featureFlags[2]) {
            long last = GlobalState.settings.toLong((short) 1826);
            // 2,592,000,000 ms is 30 days after the time ContactImportTask stores under key 1826.
            last += 2592000000L;
            if (System.currentTimeMillis() >= last) {
                if (!GlobalState.settings.getFlag(1890)) {
                    GlobalState.settings.setFlag(1890, true);
                    ToastUtil.show(GlobalState.getContext(), R.string.importing_contacts, 0);
                }
                
                // On Android 6.0 and later, with a target of 23 or more, the import needs the
                // runtime READ_CONTACTS grant.
                if (GlobalState.sdkVersion >= 23 && GlobalState.targetSdkVersion >= 23) {
                    if (PermissionManager.getInstance().hasPermission("android.permission.READ_CONTACTS")) {
                        new ContactImportTask(null, (byte) 0, context, false).execute();
                    }    
                } else {
                    new ContactImportTask(null, (byte) 0, context, false).execute();
                }
            }
        }
        GlobalState.settings.save(true);
    }
}

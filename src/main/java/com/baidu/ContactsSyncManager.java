/*
 * Decides when to re-import the device contacts, using timestamps stored in GlobalState.settings.
 * A registered ContactsChangeObserver stamps setting 2614 with the time of the latest contacts
 * change. importContactsIfNeeded starts a ContactImportTask once that change is over ten minutes
 * old, or when setting 1826 is over two days old, and onComplete clears the stamp afterwards. The
 * stamp is snapshotted before the task starts, so a change arriving during the import survives and
 * triggers the next import.
 */
package com.baidu;

import android.Manifest;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

public class ContactsSyncManager implements TaskCallback {
    
    private static final String TAG = ContactsSyncManager.class.getSimpleName();
    
    /**
     * Created lazily on the first getInstance call.
     */
    private static ContactsSyncManager instance = null;

    /**
     * Non-null exactly while registered, which stops registerObserver from registering twice.
     */
    private ContentObserver contactObserver;

    /**
     * The value of setting 2614 read just before an import starts; onComplete compares against it.
     */
    private long importStamp;
    
    public static ContactsSyncManager getInstance() {
        if (instance == null) {
            instance = new ContactsSyncManager();
        }
        return instance;
    }
    
    private ContactsSyncManager() {
        
    }
    
    public final void updateObserverRegistration() {
        if (ConfigFlags.featureFlags[2]) {
            registerObserver();
        } else {
            unregisterObserver();
        }
    }
    
    public final boolean importContactsIfNeeded() {
        if (canReadContacts()) {
            importStamp = GlobalState.settings.toLong((short) 2614);
            if (isImportDue()) {
                new ContactImportTask(this, (byte) 1,
                        GlobalState.getContext(), false).start();
                return true;
            } else if (isImportStale()) {
                if (!GlobalState.settings.getFlag(1890)) {
                    GlobalState.settings.setFlag(1890, true);
                    ToastUtil.show(GlobalState.getContext(), R.string.importing_contacts, 0);
                }
                new ContactImportTask(this, (byte) 1,
                        GlobalState.getContext(), false).start();
                return true;
            }
        }
        return false;
    }
    
    private final boolean canReadContacts() {
        if (!GlobalState.settings.getFlag(2439)) {
            return false;
        }
        if (!ConfigFlags.featureFlags[2]) {
            return false;
        }
        // No import starts while another BaseTask is running.
        if (!BaseTask.isIdle()) {
            return false;
        }
        // 运行时权限仅在系统与目标版本都不低于 23 时检查
        if (GlobalState.sdkVersion >= 23 && GlobalState.targetSdkVersion >= 23) {
            boolean permissionGranted = PermissionManager.getInstance()
                    .hasPermission(Manifest.permission.READ_CONTACTS);
            return permissionGranted;
        }
        return true;
    }
    
    private final boolean isImportDue() {
        long now = System.currentTimeMillis();
        long lastChange = GlobalState.settings
                .toLong((short) 2614);
        // A stamp of 0 means no pending change; otherwise the change must be more than 600000 ms
        // old, so a stamp at 12:00:00 becomes due only after 12:10:00.
        if (lastChange > 0 && now - lastChange > 10 * 60 * 1000) {
            return true;
        }
        return false;
    }
    
    private final void resetImportTime() {
        GlobalState.settings.toBytes((short) 2614, 0L);
    }
    
    private final boolean isImportStale() {
        long lastImport = GlobalState.settings
                .toLong((short) 1826);
        // 2*24*3600000 = 172800000 ms, which is two days; a stored 0 makes any current time count
        // as stale.
        return System.currentTimeMillis() - lastImport > 2 * 24 * 3600000;
    }
    
    private final void registerObserver() {
        if (contactObserver == null) {
            contactObserver = new ContactsChangeObserver(this, new Handler());
            GlobalState.getContext().getContentResolver()
                    .registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                            true, contactObserver);
        }
    }
    
    public final void unregisterObserver() {
        if (contactObserver != null) {
            GlobalState.getContext().getContentResolver()
                    .unregisterContentObserver(contactObserver);
        }
        contactObserver = null;
    }
    
    final void onContactsChanged() {
        GlobalState.settings.toBytes((short) 2614, System.currentTimeMillis());
    }
    
    @Override
    public void onComplete(int result, int value) {
        // The stamp is cleared only if no change arrived during the import; otherwise the newer
        // stamp stays and the next importContactsIfNeeded call imports again.
        if (result == 1 && GlobalState.settings.toLong((short) 2614) == importStamp) {
            resetImportTime();
        }
    }
    
}

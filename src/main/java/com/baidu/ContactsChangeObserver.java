/*
 * Forwards every change notification for the observed URI to
 * ContactsSyncManager.onContactsChanged, ignores selfChange, and keeps no state of its own.
 */
package com.baidu;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsChangeObserver extends ContentObserver {
    
    final ContactsSyncManager manager;
    
    ContactsChangeObserver(ContactsSyncManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    public void onChange(boolean selfChange) {
        manager.onContactsChanged();
    }
    
}

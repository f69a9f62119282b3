/*
 * Delivers intents within the process through two indexes guarded by the receivers map's lock: per
 * receiver the filters it registered, and per action the records to match against. sendBroadcast
 * matches an intent against the records for its action, queues the matches and posts one message
 * to a main-looper handler, and executePendingBroadcasts later drains that queue outside the lock.
 * A record's registered flag links the two steps, so unregistering also cancels deliveries that
 * were queued but not yet run.
 */
package com.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Broadcasts inside this process only. Receivers run on the main thread, after sendBroadcast has
 * returned.
 */
public final class LocalBroadcastHelper {

    private static final Object LOCK = new Object();
    /**
     * Built once from the application context, so a short-lived context passed to the first call
     * is not held.
     */
    private static LocalBroadcastHelper instance;

    private final Context appContext;
    private final Handler handler;
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receivers =
            new HashMap<BroadcastReceiver, ArrayList<IntentFilter>>();
    private final HashMap<String, ArrayList<ReceiverRecord>> actions =
            new HashMap<String, ArrayList<ReceiverRecord>>();
    private final ArrayList<PendingReceivers> pending = new ArrayList<PendingReceivers>();

    public static LocalBroadcastHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocalBroadcastHelper(context.getApplicationContext());
            }
            return instance;
        }
    }

    private LocalBroadcastHelper(Context context) {
        appContext = context;
        handler = new ReceiverHandler(this, context.getMainLooper());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            // One record per registration: registering the same receiver with a second filter, or
            // the same filter twice, gives it more records, and an intent matching several of them
            // is delivered once per record.
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            record.registered = true;
            ArrayList<IntentFilter> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<IntentFilter>(1);
                receivers.put(receiver, filters);
            }
            filters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> records = actions.get(action);
                if (records == null) {
                    records = new ArrayList<ReceiverRecord>(1);
                    actions.put(action, records);
                }
                records.add(record);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<IntentFilter> filters = receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            for (IntentFilter filter : filters) {
                for (int i = 0; i < filter.countActions(); i++) {
                    String action = filter.getAction(i);
                    ArrayList<ReceiverRecord> records = actions.get(action);
                    // When a receiver's filters share an action, the first filter empties and
                    // removes that action's list, so the later filters find null here.
                    if (records == null) {
                        continue;
                    }
                    for (int k = records.size() - 1; k >= 0; k--) {
                        if (records.get(k).receiver == receiver) {
                            // a broadcast already queued for it is dropped
                            records.remove(k).registered = false;
                        }
                    }
                    if (records.isEmpty()) {
                        actions.remove(action);
                    }
                }
            }
        }
    }

    /**
     * Queues the intent for every receiver whose filter matches it.
     *
     * @return true when at least one receiver matched
     */
    public boolean sendBroadcast(Intent intent) {
        synchronized (receivers) {
            String action = intent.getAction();
            ArrayList<ReceiverRecord> records = actions.get(action);
            if (records == null) {
                return false;
            }
            // The type, data, scheme and categories are read once and matched against each
            // record's filter; a negative result from match means no match, and the string is only
            // the log tag that IntentFilter.match takes.
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            ArrayList<ReceiverRecord> targets = null;
            for (ReceiverRecord record : records) {
                if (record.filter.match(action, type, scheme, data, categories,
                        "LocalBroadcastHelper") >= 0) {
                    if (targets == null) {
                        targets = new ArrayList<ReceiverRecord>();
                    }
                    targets.add(record);
                }
            }
            if (targets == null) {
                return false;
            }
            pending.add(new PendingReceivers(intent, targets));
            // Message 1 is posted only when none is waiting, since one run of
            // executePendingBroadcasts drains every intent queued by then.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
            return true;
        }
    }

    /**
     * Delivers everything queued so far; ReceiverHandler calls it on the main thread.
     */
    void executePendingBroadcasts() {
        while (true) {
            PendingReceivers[] batch;
            synchronized (receivers) {
                if (pending.isEmpty()) {
                    return;
                }
                // The batch is copied and the queue cleared under the lock, while receivers run
                // outside it, so a receiver may register, unregister or broadcast without
                // deadlock; the outer loop then picks up anything they queued.
                batch = pending.toArray(new PendingReceivers[pending.size()]);
                pending.clear();
            }
            for (PendingReceivers item : batch) {
                for (ReceiverRecord record : item.receivers) {
                    // False once the receiver was unregistered after this intent was queued, so it
                    // is skipped.
                    if (record.registered) {
                        record.receiver.onReceive(appContext, item.intent);
                    }
                }
            }
        }
    }
}

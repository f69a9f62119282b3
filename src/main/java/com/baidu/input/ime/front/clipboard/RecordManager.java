/*
 * Single shared entry point for clipboard records that splits writes from reads. Each write packs
 * an action string and its data into an Intent and starts RecordService, so the caller gets no
 * result back. Reads call a ClipboardStore directly and return at once. The instance is built
 * lazily with double-checked locking and keeps the application context.
 */
package com.baidu.input.ime.front.clipboard;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Writes are sent to RecordService and return immediately with null or 0. Reads go directly to
 * ClipboardStore.
 */
public class RecordManager implements RecordDataOperator {
    private final Context mContext;
    private final RecordDataOperator repository;
    /**
     * volatile makes the fully built instance visible to threads that skip the lock.
     */
    private static volatile RecordManager instance = null;

    public static RecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    private RecordManager(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        mContext = context.getApplicationContext();
        repository = new ClipboardStore(context);
    }

    @Override
    public Record insert(Record record) {
        Intent intent = new Intent(mContext, RecordService.class);
        intent.setAction("INSERT_RECORD");
        // The action string must be one that RecordService.getOP maps; any other action gets a
        // null operation there.
        intent.putExtra("extra_note", record);
        mContext.startService(intent);
        return null;
    }

    @Override
    public Record edit(Record record) {
        Intent intent = new Intent(mContext, RecordService.class);
        intent.setAction("EDIT_RECORD");
        intent.putExtra("extra_note", record);
        mContext.startService(intent);
        return null;
    }

    @Override
    public int delete(Record[] records) {
        Intent intent = new Intent(mContext, RecordService.class);
        intent.setAction("DELETE_RECORDS");
        // The array travels as a Parcelable array extra, which Record's CREATOR lets the service
        // rebuild.
        intent.putExtra("extra_notes", records);
        mContext.startService(intent);
        return 0;
    }

    @Override
    public void limitRecords(int size) {
        Intent intent = new Intent(mContext, RecordService.class);
        intent.setAction("LIMIT_RECORDS");
        intent.putExtra("extra_max_count", size);
        mContext.startService(intent);
    }

    @Override
    public int cleanRecords() {
        Intent intent = new Intent(mContext, RecordService.class);
        intent.setAction("CLEAN_RECORDS");
        mContext.startService(intent);
        return 0;
    }

    @Override
    public List<Record> getAll() {
        // Reads are synchronous and may see the database before a queued write has run.
        return repository.getAll();
    }

    @Override
    public int getCount() {
        return repository.getCount();
    }

    @Override
    public int getLimit() {
        return repository.getLimit();
    }

    @Override
    public Record get(String md5) {
        return repository.get(md5);
    }
}

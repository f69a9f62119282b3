/*
 * Background service that turns the clipboard actions sent by RecordManager into database work on
 * Record data. getOP maps each action string to an operation, newDateArray supplies typed arrays,
 * and getDataOpt lazily creates the ClipboardStore it works on. These hooks supply the
 * Record-specific parts to DBOptService.
 */
package com.baidu.input.ime.front.clipboard;

import com.baidu.input.ime.front.note.DBOptService;
import com.baidu.input.ime.front.note.DBOptService$OP;
import com.baidu.input.ime.front.note.NoteRepository;

/**
 * 在后台线程中执行剪切板记录的数据库操作, 并广播结果.
 */
public class RecordService extends DBOptService<Record> {

    public RecordService() {
        // Passes the class's simple name as the service name.
        this(RecordService.class.getSimpleName());
    }

    public RecordService(String name) {
        super(name);
        // Type 1 marks clipboard data, which caps the record count after each insert.
        type = 1;
    }

    @Override
    protected Record[] newDateArray(int len) {
        return new Record[len];
    }

    @Override
    protected DBOptService$OP getOP(String action) {
        // Any action not listed here maps to null.
        return "INSERT_RECORD".equals(action) ? DBOptService$OP.INSERT
                : "EDIT_RECORD".equals(action) ? DBOptService$OP.UPDATE
                : "DELETE_RECORDS".equals(action) ? DBOptService$OP.DELETE
                : "LIMIT_RECORDS".equals(action) ? DBOptService$OP.LIMIT
                : "CLEAN_RECORDS".equals(action) ? DBOptService$OP.CLEAN
                : null;
    }

    @Override
    protected NoteRepository<Record> getDataOpt() {
        // Created on first use with the application context and kept for later calls.
        if (dataOpt == null) {
            dataOpt = new ClipboardStore(getApplicationContext());
        }
        return dataOpt;
    }
}

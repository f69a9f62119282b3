/*
 * Imports a word file into the input core. execute checks the file with checkFile and picks mode 2
 * when no byte from index 3 on has its high bit set, otherwise mode 1. A mode-2 file starting FF
 * FE is first rewritten into single bytes, and the file can be deleted afterwards. The callback
 * gets checkFile's negative code, -1 when the rewrite fails, or the core's result.
 */
package com.baidu;

import java.io.File;
import java.io.FileOutputStream;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;

public final class FileImportTask extends BaseTask 
{
    private boolean deleteAfter;
    private String path;
    
    public FileImportTask(TaskCallback callback, byte taskId, 
            String path, boolean deleteAfter) {
        super(callback, taskId);
        this.path = path;
        this.deleteAfter = deleteAfter;
    }
    
    @Override
    protected final void execute() {
        int result = checkFile(path);
        if (result < 0) {
            callback.onComplete(taskId, result);
            return;
        }

        byte[] input = PubFileUtil.open(path, false);
        if (input == null || input.length < 4) {
            // checkFile passed here, so an unreadable or under-4-byte file reports 0.
            callback.onComplete(taskId, result);
            return;
        }
        
        int mode = 2;
        for (int i = 3; i < input.length; i ++) {
            if ((input[i] & 0x80) != 0) {
                mode = 1;
                break;
            }
        }
        // UTF-16LE byte order mark
        if (mode == 2 && input[0] == (byte) 0xFF && input[1] == (byte) 0xFE) {
            // This is the count of characters after the two-byte mark; a 10-byte file gives (10 >>
            // 1) - 1 = 4, copying bytes 2, 4, 6 and 8.
            int len = (input.length >> 1) - 1;
            try {
                File file = new File(path);
                if (file.exists()) file.delete();
                FileOutputStream fileOutStr = new FileOutputStream(file);
                try {
                    // keep the low byte of each character after the mark
                    for (int i = 0; i < len; i++) {
                        fileOutStr.write(input[2 + (i << 1)]);
                    }
                } finally {
                    fileOutStr.close();
                }
            } catch (Exception e) {
                if (deleteAfter) {
                    PubFileUtil.delete(path);
                }
                callback.onComplete(taskId, -1);
                return;
            }
        }
        
        result = GlobalState.inputCore.importWords(path, mode);
        
        if (deleteAfter) {
            PubFileUtil.delete(path);
        }
        
        callback.onComplete(taskId, result);
    }
    
    /**
     * Returns -1 for a missing file and -2 for one too large, else 0. The shift is non-zero from
     * 2^23 bytes (8 MiB) when appScale is at least 1.5, else from 2^22 (4 MiB).
     */
    public static final byte checkFile(String path) {
        File file = new File(path);
        byte result = 0;
        if (file.exists()) {
            try {
                int limit = GlobalState.appScale >= 1.5f ? 23 : 22;
                if (file.length() >> limit > 0) {
                    result =  -2;
                }
            } catch (Exception e) {
            }
        } else {
            result = -1;
        }
        return result;
    }
}

/*
 * Builds a blank Record that holds only the given source text, with no content or md5, zero
 * timestamps, no operation type and both flags false.
 */
package com.baidu.input.ime.front.clipboard;

/**
 * 创建Record的工厂
 */
public class RecordFactory {
    /**
     * @param source 输入字符串
     * @return 一种Record
     */
    public static Record createRecord(String source) {
        Record record = new Record();
        record.setSource(source);
        record.setContent(null);
        record.setMd5(null);
        record.setCreatedTime(0);
        record.setUpdatedTime(0);
        record.setOptType(Record.OptType.OPT_NONE);
        record.setDeleted(false);
        record.setSystemClipboard(false);
        return record;
    }
}

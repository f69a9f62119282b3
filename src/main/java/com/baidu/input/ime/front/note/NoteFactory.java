package com.baidu.input.ime.front.note;

/**
 *
 * 笔记Note对象的工厂方法
 *
 */
public class NoteFactory {

    /**
     * 获取一个空记录
     */
    public static Note createEmpty() {
        return createNote("");
    }

    /**
     *  根据内容创建记录
     */
    public static Note createNote(String content) {

        Note record = new Note();
        // Only source is set, and content and md5 stay null. insert() returns null for such a note
        // until content is filled in.
        record.setContent(null);
        record.setSource(content);

        record.setMd5(null);
        // 创建时间
        record.setCreatedTime(System.currentTimeMillis());
        record.setUpdatedTime(record.getCreatedTime());
        // 类型为新增
        record.setOptType(Note$OptType.OPT_INSERTED);
        // 默认不删除
        record.setDeleted(false);

        return record;
    }
}

/*
 * Plain data holder; getGroup_id returns the public group_id field, which callers can also write
 * directly.
 */
package com.baidu.input.pub;

/**
 * 个性短语分组：内核填写名称、id、短语数及开关，界面另记下标与简介
 */
public class PhraseGPInfo {
    public int group_id;
    public int index;
    public int phrase_cnt;
    public boolean is_open;
    public String word;
    public String summary;

    public final int getGroup_id() {
        return group_id;
    }
}

/*
 * Plain data holder of three public fields, with no behaviour.
 */
package com.baidu.input.pub;

/**
 * 个性短语：编码、内容及所属分组
 */
public class PhraseInfo {
    public int group_id;
    public String code;
    public String word;
}

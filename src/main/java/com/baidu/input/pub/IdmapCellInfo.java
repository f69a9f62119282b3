/*
 * Carries a single public, mutable string field and has no behaviour.
 */
package com.baidu.input.pub;

/**
 * 颜文字细胞信息，由内核按id填写
 */
public class IdmapCellInfo {
    public String data;
}

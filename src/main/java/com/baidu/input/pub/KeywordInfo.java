/*
 * Plain holder of two public ids, with no behaviour of its own.
 */
package com.baidu.input.pub;

/**
 * 关键词细胞信息，由内核填写；client_guid 低16位为细胞id
 */
public class KeywordInfo {
    public int client_guid;
    public int server_guid;
}

package com.baidu.input.ime.front.clipboard;

/**
 * 针对一条剪切板记录的动作.
 */
public interface RecordListener extends ContextListener<Record> {
}

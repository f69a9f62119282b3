/*
 * Five operation kinds; the enum itself holds no data or behaviour.
 */
package com.baidu.input.ime.front.note;

/**
 * DBOptService 处理的数据库操作.
 */
public enum DBOptService$OP {
	INSERT, UPDATE, DELETE, LIMIT, CLEAN
}

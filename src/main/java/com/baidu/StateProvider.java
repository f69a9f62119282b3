/*
 * Reports whether something is enabled through one boolean query.
 */
package com.baidu;

/**
 * 接口说明:用于提供状态信息.
 */
public interface StateProvider {
	
	public boolean isEnabled();
}

/*
 * Holds one notification key fixed at construction; nothing here changes or clears it.
 */
package com.baidu.input.pub;

/**
 * 通知中心：记下要在通知中心打开的那条通知。
 */
public final class NotiCenterManager {

	private final int	pendingNotiKey;

	public NotiCenterManager(int pendingNotiKey) {
		this.pendingNotiKey = pendingNotiKey;
	}

	/** -1 when no notification is waiting. */
	public final int getPendingNotiKey() {
		return pendingNotiKey;
	}
}

/*
 * Adapts a ToUiCallback to INetListener, passing the originating handler along with each result.
 * The handler is held only weakly, so the callback may receive null once it has been collected.
 */
package com.baidu.input.network;

import java.lang.ref.WeakReference;

public final class WeakListener
		implements INetListener {

	public static WeakListener create(
			AbsLinkHandler handler,
			ToUiCallback listener) {
		return new WeakListener(handler, listener);
	}

	private WeakReference<AbsLinkHandler> handlerRef;
	private ToUiCallback listener;

	private WeakListener(AbsLinkHandler handler,
			ToUiCallback listener) {
		handlerRef = new WeakReference<AbsLinkHandler>(handler);
		this.listener = listener;
	}

	@Override
	public void toUI(int type, String[] strParams) {
		if (listener != null) {
			AbsLinkHandler handler = handlerRef.get();
			listener.toUI(type, strParams, handler);
		}
	}

}

package com.baidu.input.network;

/**
 * A request whose results go to a ToUiCallback along with the handler itself.
 */
public abstract class DefaultLinkHandler extends AbsLinkHandler {

	public DefaultLinkHandler(ToUiCallback callback) {
		super(null);
		listener = WeakListener.create(this, callback);
	}
}

package com.baidu.input.network;

/**
 * Gets the result of a request: its netCode and the strings it yields, or null when it failed.
 * Progress and results may arrive on the request's own thread.
 */
public interface INetListener {
	void toUI(int netCode, String[] data);
}

/*
 * Callback that receives a result of type T together with the id of the request it answers.
 */
package com.baidu.input.ime.cloudinput.manage;

public interface ResultCallback<T> {
	public void onResult(int requestId, T result);
}

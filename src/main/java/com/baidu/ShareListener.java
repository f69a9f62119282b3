/*
 * Callbacks for the start of a share and its completion, which receives an array of posted image
 * strings.
 */
package com.baidu;

public interface ShareListener {
	public void onShareStart();
	public void onShareComplete(String[] postedImages);
}

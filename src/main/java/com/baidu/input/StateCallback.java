package com.baidu.input;

/**
 * the listener interface used to report state changes by a byte code
 */
public interface StateCallback {
	
	/**
	 * callback for a selection
	 * 
	 * @param selection
	 *            selection id
	 */
	public void onSelected(byte selection);
	
	
	/**
	 * callback for a dismissal
	 * 
	 * @param selection the selection id
	 */
	public void onDismissed(byte selection);

}

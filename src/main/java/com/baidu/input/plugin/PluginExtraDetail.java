/*
 * Holds the element array and the path for one extension item; the setters store the given
 * references as they are.
 */
package com.baidu.input.plugin;

/**
 * 此类简单的封装了IME中呈现某个扩展项所需要的UI元素。
 */
public class PluginExtraDetail extends AbsPluginDetail {



	/**
	 * 某一个扩展项对应的所有元素
	 * 
     */
	protected String[] entries;
	
	protected String path;
	
	
	public PluginExtraDetail(String packageName) {
		super(packageName);

	}
	
	public String[] getEntries() {
		return entries;
	}
	public void setEntries(String[] entries) {
		this.entries = entries;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	

	
}

/*
 * Holds one entry of the category grid: a category with name, id and picture URL, or an ad placed
 * by parseResponse.
 */
package com.baidu.input.theme;

import com.baidu.AdInfo;

public class SortSkinInfo {
	
	public String name;
	public String cateId;
	public String picUrl;
	
	public int itemType;//专题图类型
	public int adId;
	public int adZone;
	public int adPos;
	public AdInfo adInfo;
	
	
	@Override
	public String toString() {
		return "SortSkinInfo [name=" + name + ", cateID=" + cateId + ", picUrl=" + picUrl + "]";
	}
}

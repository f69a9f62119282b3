/*
 * Looks up a package's category in the map given at construction; the map is held by reference, so
 * later changes to it show in lookups.
 */
package com.baidu.input.pub;

import java.util.Map;

/**
 * 应用类别：包名到类别编号的映射。
 */
public final class AppCategories {

	private final Map<String, Integer>	categories;

	public AppCategories(Map<String, Integer> categories) {
		this.categories = categories;
	}

	/** -1 for an app without a category. */
	public final int getCategory(String packageName) {
		Integer category = packageName == null ? null : categories.get(packageName);
		return category == null ? -1 : category;
	}
}

/*
 * Builds a table from each menu function constant's ordinal to a fixed branch number from 1 to 12.
 * The table is filled once, when the class is initialised. Any ordinal not assigned below stays 0.
 */
package com.baidu.input.ime.editor.popupdelegate;

import com.baidu.input.ime.editor.popupdelegate.logomenu.IMenuIcon;

class MenuFunctionSwitchMap {
	// 菜单功能的 ordinal 对应的 switch 分支序号
	static final int[] MENU_FUNCTION = new int[IMenuIcon.MenuFunction.values().length];

	static {
		// Each entry has its own try, so a constant missing at run time throws NoSuchFieldError
		// for that entry only. The error is swallowed, that slot stays 0, and the later entries
		// are still filled.
		try {
			// For example, the slot at CLICK_INDEX_TAB_CONFIGURATION's ordinal holds 1, which
			// selects the first branch.
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_TAB_CONFIGURATION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_TAB_RECOMMAND.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_NON_PADMOD.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_NIGHTMODE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_KEYWRITE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_SINGLE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_TRADITIONAL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_AUTOSPACE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_NOSPACE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_WBPY.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_NOWBPY.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			// 12 is the highest number assigned, and any enum constant not listed here reads 0.
			MENU_FUNCTION[IMenuIcon.MenuFunction.CLICK_INDEX_FLOAT_MODE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
	}
}

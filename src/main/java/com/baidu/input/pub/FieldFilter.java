/*
 * Tells from an EditorInfo whether a field is a text field whose variation is email or web email;
 * null info or any other input class gives false.
 */
package com.baidu.input.pub;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * 判断输入框是否为邮箱地址框：在这类输入框里，输入"@"的模式一直开启。
 */
public final class FieldFilter {

	public final boolean matches(EditorInfo info) {
		if (info == null || (info.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
			return false;
		}
		int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
		return variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
	}
}

package com.baidu.input.ime.editor;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;

/**
 * Word preview above the keyboard: a held candidate or composing word is shown at full length in
 * a bubble, which goes when the views refresh it after the hold. One preview serves all views of
 * a service.
 */
public final class EditorUtil {
	private static EditorUtil instance;

	private final ImeService service;
	private final PopupWindow window;
	private final TextView label;

	private EditorUtil(ImeService service) {
		this.service = service;
		label = new TextView(service);
		label.setTextColor(0xffffffff);
		label.setTextSize(20);
		int padding = (int) (8 * GlobalState.sysScale);
		label.setPadding(padding, padding, padding, padding);
		window = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(0xcc333333));
		window.setTouchable(false);
		window.setClippingEnabled(false);
	}

	public static EditorUtil getInstance(ImeService service) {
		if (instance == null || instance.service != service) {
			instance = new EditorUtil(service);
		}
		return instance;
	}

	/** The preview for the candidate bar. */
	public static EditorUtil createPopup(ImeService service) {
		return getInstance(service);
	}

	/** The preview for the composing list. */
	public static EditorUtil createLayoutPopup(ImeService service) {
		return getInstance(service);
	}

	/** Shows word over the keyboard; an empty word shows nothing. */
	public void show(CoreString word) {
		if (word == null || word.value == null || word.value.length() == 0) {
			return;
		}
		View anchor = service.inputView;
		if (anchor == null || anchor.getWindowToken() == null || !anchor.isShown()) {
			return;
		}
		label.setText(word.value);
		if (window.isShowing()) {
			window.update();
		} else {
			window.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					anchor.getHeight());
		}
	}

	public void showWord(CoreString word) {
		show(word);
	}

	/** The hold is over: the preview goes. */
	public void refresh() {
		close();
	}

	public void close() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}

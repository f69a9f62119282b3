/*
 * Shows a ClipboardView inside the editor popup instead of drawing anything itself. The
 * constructor clears the editor's children and adds the view sized to the board, so every draw and
 * touch hook here is empty and isInterceptingTouch returns true. releaseHandlers calls the view's
 * onExit when the popup is released.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.front.ClipboardView;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;

public class KeyboardViewDelegate extends PopupDelegate {
	
	public KeyboardViewDelegate(EditorPopupView popup) {
		super(popup);
		initView(popup);
	}
	
	private void initView(EditorPopupView popup){
		editor.removeAllViews();
		int boardHeight = getViewHeight();
		
		// 如果竖屏模式显示小键盘的话，键盘高度要减去小键盘高度
		if (GlobalState.isPortrait && GlobalState.miniMapMode>0) {
			boardHeight -= BoardLayout.getBottom();
		}
		
		// The view gets the board width, boardR minus boardL, and the height worked out above; the
		// layout params pin it to the top, with left margin boardL and right margin boardW minus
		// boardR.
		floatView = new ClipboardView(popup.getContext(), GlobalState.boardR - GlobalState.boardL, boardHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT,
        		boardHeight
        );
        
        lp.leftMargin = GlobalState.boardL;
        lp.rightMargin = GlobalState.boardW - GlobalState.boardR;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editor.addView(floatView, lp);
	}
	
	private ClipboardView floatView;
	
	@Override
	protected void setupResources() {

	}

	@Override
	protected void layoutPopup() {

	}

	@Override
	protected int measureHeight(int keyboardHeight) {
		return 0;
	}

	@Override
	protected void prepareLayout() {

	}

	@Override
	protected void onDraw(Canvas canvas) {

	}

	@Override
	protected void onDown(int x, int y) {

	}

	@Override
	protected void onMove(int x, int y) {

	}

	@Override
	protected void onUp(int x, int y) {

	}

	@Override
	protected void onSecondaryDown(MotionEvent event) {
		// do nothing
	}

	@Override
	protected void onSecondaryUp(MotionEvent event) {
		// do nothing
	}

	@Override
	protected void releaseHandlers() {
		// floatView is assigned in the constructor; this delegate holds no other resources to
		// release.
		floatView.onExit();
	}

	@Override
	protected void onMultiMove(MotionEvent event) {
		// do nothing
	}
	
    @Override
	public boolean isInterceptingTouch() {
		return true;
	}
    
    @Override
	protected int getViewWidth() {
		return super.getViewWidth();
	}

	@Override
	protected int getViewHeight() {
		// Uses lastSoftH when it is positive, else boardH when that is positive, else 0, and
		// always adds candBackH. For example, lastSoftH 0, boardH 500 and candBackH 80 give 580.
		int height=0;
		if(GlobalState.lastSoftH>0){
			height = GlobalState.lastSoftH;
		}else if(GlobalState.boardH>0){
			height = GlobalState.boardH;
		}
		return height+GlobalState.candBackH;
	}

	@Override
	public boolean isBlocking() {
		return true;
	}
}

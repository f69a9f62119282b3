/*
 * Draws an arrow animation in a small rectangle centred horizontally just above the keyboard and
 * candidate bar, without blocking other input. setupResources computes that rectangle from the
 * size of the floating-mode move button and creates and starts the animator once. onDraw hands
 * every frame to the animator, and releaseHandlers recycles it. The touch and layout hooks do
 * nothing.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.FloatModeView;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.params.enumtype.EditArrowAnimator;
import com.baidu.input.pub.GlobalState;

public class AnimationPopup extends PopupDelegate {
	
	private EditArrowAnimator animator;
	private Rect arrowRect;

	public AnimationPopup( EditorPopupView view ) {
		super(view);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Relies on setupResources having created the animator; drawing before setup or after
		// releaseHandlers would throw a NullPointerException.
		animator.draw(canvas, arrowRect, true);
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
	protected void setupResources() {
		if (arrowRect == null) {
			arrowRect = new Rect();
		}
		// With no move button, width and height stay 0, so arrowRect collapses to an empty
		// rectangle at the board centre, on the top edge of the candidate bar.
		View moveButton = FloatModeView.getInstance(GlobalState.imeService).moveButton;
		int height = 0;
		int width = 0;
		
		if (moveButton != null) {
			height = moveButton.getHeight();
			width = moveButton.getWidth();
		}
		
		// Centre the popup horizontally just above the keyboard and candidate bar
		arrowRect.set((GlobalState.boardW - width) / 2, GlobalState.screenH
				- GlobalState.boardH - GlobalState.candBackH - height,
				(GlobalState.boardW + width) / 2, GlobalState.screenH
						- GlobalState.boardH - GlobalState.candBackH);

		// Created only once; later calls only recompute arrowRect. releaseHandlers() clears it,
		// so the next setup builds a new one.
		if (animator == null) {
			animator = new EditArrowAnimator(this.editor, GlobalState.imeService,
					arrowRect, 2);
			animator.start();
		}
	}

	@Override
	protected void prepareLayout() {
	}

	@Override
	protected void layoutPopup() {
	}

	@Override
	protected int measureHeight(int availableHeight) {
		return 0;
	}

	@Override
	protected void releaseHandlers() {
		// The null check lets release run when setup never ran or release already happened.
		if (animator != null) {
			animator.recycle();
			animator = null;
		}
	}

    @Override
    protected void onSecondaryDown( final MotionEvent event ) {
    }

    @Override
    protected void onSecondaryUp( MotionEvent event ) {
    }

    @Override
    protected void onMultiMove( MotionEvent event ) {
    }
	
}

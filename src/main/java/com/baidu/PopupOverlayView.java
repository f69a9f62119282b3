/*
 * Shows a view in a popup that takes no touches and is not clipped, drawing the candidate view's
 * hint renderer and, while it runs, its scroll animation. showAt places the popup height pixels
 * above the anchor and starts the scroll controller when the popup first appears. dismiss hides
 * it.
 */
package com.baidu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.input.pub.Global;

/**
 * Overlay view.
 */
public final class PopupOverlayView extends View {
	
	/** The popup. */
	private AnchoredPopup popup = null;
	
	/** The paint. */
	private Paint paint = new Paint();

	/**
	 * Instantiates a new popup overlay view.
	 * 
	 * @param parent
	 *            the parent
	 * @param transparentWhenNoDraw
	 *            the transparent when no draw
	 */
	public PopupOverlayView(View parent, int transparentWhenNoDraw) {
		super(parent.getContext());

		if (popup == null) {
			popup = new AnchoredPopup(this);
			popup.setAnimationStyle(0);
			popup.setTouchable(false);
			popup.setClippingEnabled(false);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		
        // Hints are fully opaque when stateFlags[4] is set, otherwise at 204 of 255.
        if (Global.stateFlags[4]) paint.setAlpha(255);
        else paint.setAlpha(204);
        
        // In float mode the alpha is scaled by the panel's float alpha. For example, 204 * 128 /
        // 255 gives 102.
        if(Global.isFloatMode()){
        	paint.setAlpha( paint.getAlpha() * PanelLayout.getFloatAlpha() /255 );
        }

        Global.imeService.candView.hintRenderer.draw(canvas, paint);
        paint.setAlpha(255);
        // Alpha is reset to 255 before this, so the scroll animation is always drawn opaque.
        if(Global.imeService.candView.scrollController.isAnimating()) Global.imeService.candView.scrollController.draw(canvas, 0,getHeight());
	}

	/**
	 * 
	 * @param anchor	view
	 * @param height
	 */
	public final void showAt(View anchor, int height) {
		if (popup == null)
			return;
		if (anchor != null && anchor.getWindowToken() != null && anchor.isShown()) {
			// A negative y places the popup above the anchor by its own height.
			int y = -height;
			// The scroll animation starts only when the popup goes from hidden to shown; later
			// calls just move and resize it.
			if (!popup.isShowing()) {
				Global.imeService.candView.scrollController.start();
				popup.showAtLocation(anchor, 0, 0, y);
			}
			// Every call sets the popup to the full board width and the given height.
			popup.update(0, y, Global.boardW, height);
			postInvalidate();
		}
	}

	public final void dismiss() {
		if (popup == null)
			return;
		if (popup.isShowing()) {
			popup.update(0, 0);
			popup.dismiss();
		}
	}
}

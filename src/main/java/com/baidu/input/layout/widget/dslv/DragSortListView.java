package com.baidu.input.layout.widget.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place. The controller starts a drag and makes the
 * float view; the list then draws that view under the finger, reports the row under it to the
 * drag listener, and on release tells the drop listener where the row went. Near the top or the
 * bottom edge the list scrolls while dragging.
 */
public class DragSortListView extends ListView {
	private DragSortController controller;
	private DropListener dropListener;
	private DragListener dragListener;
	private boolean dragEnabled = true;
	private View floatView;
	private int srcPos;
	private int dstPos;
	private int floatY;
	private int touchOffset;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(DragSortController controller) {
		this.controller = controller;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragStateListener(DragListener listener) {
		dragListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public boolean isDragging() {
		return floatView != null;
	}

	/**
	 * Starts dragging the row at position, with the finger at y. Returns false when dragging is
	 * off, a drag is under way or there is nothing to float.
	 */
	public boolean startDrag(int position, View view, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!dragEnabled || floatView != null || view == null || row == null) {
			return false;
		}
		floatView = view;
		srcPos = position;
		dstPos = position;
		touchOffset = y - row.getTop();
		floatY = row.getTop();
		if (dragListener != null) {
			dragListener.onDragOver(position);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (floatView == null) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			floatY = y - touchOffset;
			int position = pointToPosition(getWidth() / 2, y);
			if (position != AdapterView.INVALID_POSITION && position != dstPos) {
				dstPos = position;
				if (dragListener != null) {
					dragListener.onDragOver(position);
				}
			}
			int edge = getHeight() / 8;
			if (y < edge) {
				smoothScrollBy(-edge / 2, 0);
			} else if (y > getHeight() - edge) {
				smoothScrollBy(edge / 2, 0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			// Ends whatever scroll or press the list began before the drag took the gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			break;
		default:
			break;
		}
		return true;
	}

	private void stopDrag() {
		View view = floatView;
		floatView = null;
		if (controller != null) {
			controller.onDestroyFloatView(view);
		}
		if (dropListener != null) {
			dropListener.drop(srcPos, dstPos);
		}
		if (dragListener != null) {
			dragListener.onDragEnd(srcPos, dstPos);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (floatView == null) {
			return;
		}
		floatView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
		canvas.save();
		canvas.translate(0, floatY);
		floatView.draw(canvas);
		canvas.restore();
	}
}

package com.baidu.input.layout.widget.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Starts drags on a DragSortListView when a row is touched on its drag handle, and makes the view
 * that floats under the finger. With DRAG_ON_DOWN the drag starts at once, with DRAG_ON_MOVE once
 * the finger has moved past the touch slop. Drag-to-remove is not offered: setRemoveEnabled only
 * records the flag.
 */
public class DragSortController implements View.OnTouchListener {
	public static final int DRAG_ON_DOWN = 0;
	public static final int DRAG_ON_MOVE = 1;

	private final DragSortListView listView;
	private int handleId;
	private boolean sortEnabled = true;
	private boolean removeEnabled;
	private int initMode = DRAG_ON_DOWN;
	private int pendingPosition = AdapterView.INVALID_POSITION;
	private int downY;
	private final int touchSlop;

	public DragSortController(DragSortListView listView) {
		this.listView = listView;
		touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	public void setDragHandleId(int id) {
		handleId = id;
	}

	public void setSortEnabled(boolean enabled) {
		sortEnabled = enabled;
	}

	public void setRemoveEnabled(boolean enabled) {
		removeEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		initMode = mode;
	}

	/**
	 * The view shown under the finger while the row at position is dragged.
	 */
	public View onCreateFloatView(int position) {
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bm));
		ImageView iv = new ImageView(listView.getContext());
		iv.setImageBitmap(bm);
		return iv;
	}

	public void onDestroyFloatView(View floatView) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pendingPosition = sortEnabled && listView.isDragEnabled() ? handleAt(x, y)
					: AdapterView.INVALID_POSITION;
			downY = y;
			if (initMode == DRAG_ON_DOWN && pendingPosition != AdapterView.INVALID_POSITION) {
				startDrag(y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pendingPosition != AdapterView.INVALID_POSITION && !listView.isDragging()
					&& Math.abs(y - downY) > touchSlop) {
				startDrag(y);
			}
			break;
		default:
			pendingPosition = AdapterView.INVALID_POSITION;
			break;
		}
		return false;
	}

	private void startDrag(int y) {
		int position = pendingPosition;
		pendingPosition = AdapterView.INVALID_POSITION;
		listView.startDrag(position, onCreateFloatView(position), y);
	}

	/**
	 * The position of the row whose handle is under (x, y), or INVALID_POSITION.
	 */
	private int handleAt(int x, int y) {
		int position = listView.pointToPosition(x, y);
		if (position == AdapterView.INVALID_POSITION) {
			return position;
		}
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		View handle = row == null || handleId == 0 ? row : row.findViewById(handleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return AdapterView.INVALID_POSITION;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		listView.offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y) ? position : AdapterView.INVALID_POSITION;
	}
}

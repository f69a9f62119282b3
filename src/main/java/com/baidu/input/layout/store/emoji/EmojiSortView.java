/*
 * Drag-to-sort list of packages with a delete action on each row. It wraps a DragSortListView
 * whose controller, SortFloatManager, starts a drag only from a row's sort_button and shows a
 * floating copy of the row built on haloView. ItemDropListener moves the item within emojiList and
 * notifies the SortListener, while DragStateListener tracks the hover row in dragPosition.
 * Deleting goes through a confirmation dialog, then a worker thread (DeleteEmojiTask), then
 * DeleteResultHandler, which removes the row on success. emojiList is the same list the owning
 * page and the adapter hold.
 */
package com.baidu.input.layout.store.emoji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.DownloadItem;
import com.baidu.input.layout.widget.dslv.DragSortController;
import com.baidu.input.layout.widget.dslv.DragSortListView;
import com.baidu.input.layout.widget.dslv.DropListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

import java.util.ArrayList;

public final class EmojiSortView extends RelativeLayout implements View.OnClickListener {
    DragSortListView listView;

    EmojiSortAdapter<DownloadItem> adapter;
    ArrayList<DownloadItem> emojiList;
    /**
     * Position the dragged item hovers over, or -1 when no drag is in progress. The adapter reads
     * it to blank that row and dim all handles.
     */
    int dragPosition = -1;
    private int pageType = 0;
    private FrameLayout haloContainer;
    /**
     * haloView is the floating view shown during a drag. itemView is a row inside it that
     * SortFloatManager rebinds to the dragged item.
     */
    View itemView, haloView;
    private ProgressDialog progressDialog;

    SortListener sortListener;

    private DropListener dropListener = new ItemDropListener(this);
    private DragSortController floatManager;

    /**
     * Created during construction, so its messages are handled on the thread that built this view.
     */
    Handler deleteHandler = new DeleteResultHandler(this);

    public EmojiSortView(Context context, int type, ArrayList<DownloadItem> data) {
        super(context);
        
        this.pageType = type;
        this.emojiList = data;
        adapter = new EmojiSortAdapter<DownloadItem>(this, getContext(), data, this);
        listView = (DragSortListView) LayoutInflater.from(context).inflate(
                R.layout.emoji_sort_dslv, this, false);

        listView.setFocusable(false);
        listView.setVerticalScrollBarEnabled(false);
        // 设置适配器
        listView.setAdapter(adapter);
        listView.setAnimationCacheEnabled(false);
        listView.setBackgroundColor(0xffffffff);
        listView.setCacheColorHint(0xffffffff);
        listView.setDividerHeight(0);

        // One controller serves as both the float view manager and the touch listener, so it sees
        // the touches that start drags on the handle.
        floatManager = createFloatManager(listView);
        listView.setFloatViewManager(floatManager);
        listView.setOnTouchListener(floatManager);
        
        // With a single package there is nothing to reorder, so dragging is off. A null list or a
        // longer one allows dragging.
        if (data != null && data.size() == 1)
            listView.setDragEnabled(false);
        else
            listView.setDragEnabled(true);
        listView.setDropListener(dropListener);
        listView.setDragStateListener(new DragStateListener(this));

        addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        haloView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_sort_halo, null);
        haloContainer = (FrameLayout) haloView.findViewById(R.id.container);

        itemView = adapter.createItemView();
        // The row copy used while dragging hides its bottom line.
        itemView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        haloContainer.addView(itemView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        
        setGravity(Gravity.TOP);
    }

    public DragSortController createFloatManager(DragSortListView dslv) {
        final SortFloatManager ret = new SortFloatManager(this, dslv);
        ret.setDragHandleId(R.id.sort_button);
        ret.setRemoveEnabled(false);
        ret.setSortEnabled(true);
        // A drag begins when the finger moves on the handle. Removal is disabled, so a drag can
        // only reorder.
        ret.setDragInitMode(DragSortController.DRAG_ON_MOVE);
        return ret;
    }

    public void setSortListener(SortListener listener) {
        sortListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_button: {
                // The position comes from the tag set in updateItemState, and the item's id is
                // passed on as a string.
                if (v.getTag() instanceof Integer) {
                    final int position = (Integer) v.getTag();
                    confirmDelete(emojiList.get(position).id + "", position);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Requires an SD card: checkSdcard updates GlobalState.hasSDcard, and without a card a toast
     * is shown and nothing is deleted. Otherwise the dialog's title follows pageType, its message
     * comes from the manager, and only the positive button leads to deleteEmoji.
     */
    private final void confirmDelete(final String id, final int pos) {
        NetworkUtil.checkSdcard(getContext());
        if (!GlobalState.hasSDcard) {
            ToastUtil.show(getContext(), R.string.delete_emoji_fail, 0);
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.app_name);
        
        if (pageType == 0)
            builder.setTitle(R.string.str_emoji_del_title);
        else
            builder.setTitle(R.string.str_sym_del_title);

        builder.setMessage(com.baidu.input.pub.GlobalState.emojiManager.getDeleteMessage(id,
                getType()));
        builder.setOnCancelListener(new DeleteCancelListener(this));
        builder.setPositiveButton(R.string.bt_confirm, new DeleteConfirmListener(this, id, pos));
        builder.setNegativeButton(R.string.bt_cancel, new DeleteDismissListener(this));
        builder.show();
    }

    /**
     * Replaces the shown list with data, decides again whether dragging is allowed, and pushes the
     * list to the adapter.
     */
    public void setDate(ArrayList<DownloadItem> data) {
        emojiList = data;
        if (data != null && data.size() == 1)
            listView.setDragEnabled(false);
        else
            listView.setDragEnabled(true);
        adapter.setItems(data, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps pageType to the type code passed to the manager: 0 gives 2, 1 gives 1, and any other
     * value gives 0.
     */
    public int getType() {
        switch (pageType) {
            case 0:
                return 2;
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Closes any earlier dialog and shows a non-cancellable one that stays until
     * DeleteResultHandler closes it.
     */
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getContext().getString(R.string.str_sym_del_tips));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void deleteEmoji(String id, int position) {
        // Ids of two characters or fewer, like "7", are never deleted; these are the rows shown
        // without a delete button.
        if (TextUtils.isEmpty(id) || id.length() <= 2)
            return;

        showProgressDialog();
        // The deletion runs off the calling thread, and the result comes back through
        // deleteHandler.
        Thread deleteThread = new Thread(new DeleteEmojiTask(this, id, position));
        deleteThread.setName("deleteEmoji");
        deleteThread.start();
    }
}

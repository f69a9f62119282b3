/*
 * A page that shows the user's symbol collection in a three-column grid and lets the user delete
 * entries. setPageIndex stores the mode and rebuilds the page. Mode 1 reloads the collection
 * package for browsing, where tapping an item launches it. Mode 2 shows checkboxes, and any other
 * mode finishes the Activity. The title button goes through setActive to switch between modes 1
 * and 2. The bottom delete button opens a confirm dialog, and a positive answer deletes the
 * selected items, saves the package and returns to mode 1.
 */
package com.baidu.input.layout.store.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.LayoutPage;
import com.baidu.Statistics;
import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("InflateParams")
public final class SymCollectionManageLayout extends LayoutPage implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener,
        Runnable {

    private View contentView;

    private ArrayList<SymCollectionItem> items;

    private TextView titleView;

    private GridView gridView;

    // 1: browsing, 2: selecting items to delete, anything else: closing
    private int mode = 1;

    private TextView bottomButton;

    private ProgressDialog progressDialog;

    /**
     * Counts the items whose selectState is 2. It is reset on entering mode 2 and after a delete.
     */
    private int selectedCount = 0;

    private SymCollectionAdapter adapter;

    private int itemHeight = 0;

    private int itemWidth = 0;

    private ExtendedEmojiPackage collectionInfo;

    /**
     * Joins an item's name and id in the launch payload; for example, "abc" with id 3 becomes
     * "abc----3".
     */
    public static String itemSeparator = "----";

    /**
     * The tip toast is shown on the first mode-1 refresh only, then cleared.
     */
    private boolean showTip;

    /**
     * Decodes the unchecked circle bitmap and tints it with SRC_IN, so only its opaque pixels turn
     * blue.
     */
    public static Drawable createCheckDrawable(Resources resources) {
        BitmapDrawable selectedBackground = new BitmapDrawable(resources, BitmapFactory
                .decodeResource(resources, R.drawable.circle_checkbox_false));
        selectedBackground.setColorFilter(0xFF2181D9, PorterDuff.Mode.SRC_IN);
        return selectedBackground;
    }

    public SymCollectionManageLayout(ImeLayoutActivity activity, boolean isShowTip) {
        super(activity);

        ResourceStrings.loadResources(activity, true);
        NetworkUtil.initContext(activity);
        NetworkUtil.getSysParam(activity.getResources());
        NetworkUtil.initDevice(activity);

        showTip = isShowTip;
        // Builds default package metadata; loadCollection replaces it later in mode 1.
        intiCollectionInfo();

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.sym_collection_manage,
                null);

        gridView = (GridView) contentView.findViewById(R.id.list);
        bottomButton = (TextView) contentView.findViewById(R.id.bt_bottom);
        initTitleBar();
        bottomButton.setOnClickListener(this);

        items = new ArrayList<SymCollectionItem>();
        // This page is the adapter's click listener, so thumbnail and check clicks come back to
        // onClick(View).
        adapter = new SymCollectionAdapter(this, activity, this, getActivity().getLayoutInflater());
        // Must run after the adapter exists, because it passes the item width to it.
        setupGrid(activity);
        gridView.setAdapter(adapter);
    }

    private void initTitleBar() {
        contentView.findViewById(R.id.banner_imageview).setVisibility(View.INVISIBLE);
        ActivityTitle titleBar = (ActivityTitle) contentView.findViewById(R.id.action_bar);
        titleBar.setListener(this);
        titleBar.setHeading(getActivity().getString(R.string.add_sym_title));

        titleView = (TextView) contentView.findViewById(R.id.bt_title);
        titleView.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);

    }

    public void loadCollection() {
        collectionInfo = null;
        // refreshMode allows for a null result here and then shows the empty hint.
        collectionInfo = EmojiPkgCache.loadPackage(getActivity(), "collection", false);
    }

    public void saveCollection() {
        // Saves the names in their current order only. Ids are not stored and are reassigned from
        // positions on reload.
        ArrayList<String> symChars = new ArrayList<String>();
        if (items != null) {
            for (SymCollectionItem item : items) {
                symChars.add(item.name);
            }
        }

        EmojiPkgCache.savePackage(GlobalState.sysFilePath + "collection", symChars, 0, collectionInfo);
        adapter.notifyDataSetChanged();
    }

    public void intiCollectionInfo() {
        collectionInfo = new ExtendedEmojiPackage();
        collectionInfo = new ExtendedEmojiPackage();
        collectionInfo.mName = "collection";
        collectionInfo.author = collectionInfo.mName;
        collectionInfo.detailUrl = "0";
        collectionInfo.coverUrl = "0";
        // The folder name is the numeric id of the symbol-collection default emoji.
        collectionInfo.folderName = "" + EmojiPkgManager.DefaultEmoji.SYM_CHAR_COLLECTION.getId();

    }

    private void setupGrid(Activity context) {
        gridView.setNumColumns(3);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080 px wide display gives (1080 - 2) / 3 = 359 px per column.
        itemWidth = (metrics.widthPixels - 2) / 3;
        adapter.setWidth(itemWidth);
    }

    @Override
    public View createPageView() {
        return contentView;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        mode = pageIndex;
        refreshMode();
    }

    private void refreshMode() {
        switch (mode) {
            case 1:
                // Rebuilds the items from the package, so each id equals its position and state 0
                // hides every check.
                items.clear();
                loadCollection();
                if (collectionInfo != null && collectionInfo.items != null) {
                    for (int i = 0; i < collectionInfo.items.size(); i++) {
                        SymCollectionItem item = new SymCollectionItem();
                        item.name = collectionInfo.items.get(i).text;
                        item.id = i;
                        item.selectState = 0;
                        items.add(item);
                    }
                }
                // Cells are square.
                itemHeight = itemWidth;
                adapter.setHeight(itemHeight);

                if (items.size() == 0) {
                    contentView.findViewById(R.id.err_hint).setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.err_hint).setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                // The adapter's list holds these same item objects, so the selectState changes
                // made in mode 2 show without a new setItems.
                adapter.setItems(items, false);
                adapter.notifyDataSetChanged();
                titleView.setText(R.string.edit);
                bottomButton.setVisibility(View.GONE);

                if (showTip) {
                    showTip = false;
                    Toast.makeText(getActivity(), R.string.sym_collection_tip, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 2:
                // Every item gets an empty checkbox. The delete button stays hidden until an item
                // is selected.
                Iterator<SymCollectionItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    (iterator.next()).selectState = 1;
                }
                adapter.notifyDataSetChanged();
                selectedCount = 0;
                titleView.setText(R.string.bt_cancel);
                bottomButton.setText(getActivity().getString(R.string.delete));
                bottomButton.setVisibility(View.GONE);
                break;
            default:
                // Finishes the Activity, recycles each cached bitmap and empties the list.
                getActivity().finish();
                for (SymCollectionItem item : items) {
                    if (item.bitmap != null) {
                        item.bitmap.recycle();
                        item.bitmap = null;
                    }
                }
                items.clear();
                break;
        }
    }

    @Override
    public int getPageCount() {
        // Returns the current mode rather than a count, so refreshPage reapplies that mode.
        return mode;
    }

    @Override
    public void setActive(boolean active) {
        // From mode 1, active gives mode 2 and inactive gives 0, which closes the page. Any other
        // mode goes back to 1, so the title button in mode 2 acts as cancel.
        int newMode = 1;
        switch (mode) {
            case 1:
                newMode = active ? 2 : 0;
                break;
            default:
                newMode = 1;
                break;
        }
        setPageIndex(newMode);
    }

    @Override
    public void refreshPage() {
        setPageIndex(getPageCount());
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.banner_back:
                getActivity().finish();
                break;
            case R.id.bt_title:
                setActive(true);
                // The statistic counts only the switches that entered selection mode.
                if (mode == 2) {
                    Statistics.getInstance().addCount(214);
                }
                break;
            case R.id.thumb:
            case R.id.check:
                SymCollectionItem item = (SymCollectionItem) view.getTag();
                if (mode == 1) {
                    // In browse mode a tap launches route type 75 with the name, separator and id,
                    // and nothing is toggled.
                    IntentRouter.launchByType(getActivity(), (byte) 75, item.name + itemSeparator + item.id);
                    break;
                }
                // Toggles the item's selection and keeps selectedCount in step. For example, two
                // selected items show "Delete(2)" and make the button visible.
                if (item.selectState == 2) {
                    item.selectState = 1;
                    selectedCount--;
                } else {
                    item.selectState = 2;
                    selectedCount++;
                }
                adapter.notifyDataSetChanged();
                bottomButton.setText(getActivity().getString(R.string.delete)
                        + (selectedCount > 0 ? ("(" + selectedCount + ")") : ""));
                bottomButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.bt_bottom:
                // This page is the dialog listener, so a positive answer calls delete.
                showConfirmDialog(
                        getActivity().getString(R.string.sym_delete_confirm), this);
                break;
        }
    }

    /**
     * Copies the list, drops every item in state 2 (matched by identity, since removal uses the
     * objects themselves), saves the rest, then reloads through mode 1.
     */
    public void delete() {
        ArrayList<SymCollectionItem> newItems = new ArrayList<SymCollectionItem>();
        newItems.addAll(items);
        for (SymCollectionItem item : items) {
            if (item.selectState == 2) {
                newItems.remove(item);
            }
        }
        items.clear();
        selectedCount = 0;
        items.addAll(newItems);
        saveCollection();
        setPageIndex(1);
    }

    @Override
    public void run() {
        // Dismisses any progress dialog and returns to browse mode.
        dismissProgress();
        setPageIndex(1);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the reference so dismissProgress does not dismiss a dialog twice.
        progressDialog = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                delete();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            default:
                return;
        }
    }

    private final void showConfirmDialog(String title, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(title);
        builder.setPositiveButton(R.string.bt_yes, listener);
        builder.setNegativeButton(R.string.bt_no, listener);
        builder.create().show();
    }

    private final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}

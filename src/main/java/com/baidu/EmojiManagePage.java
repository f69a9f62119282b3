/*
 * Runs a page that lists the user's custom emoji files in a three-column grid and lets them pick
 * and delete some. In mode 1 it browses, and refreshList reloads the list from the global emoji
 * manager; in mode 2 a tap on a cell flips its id between 1 and 2 and counts the picks. Confirming
 * deletion shows a progress dialog and starts a DeleteTask, which posts this page back as a
 * Runnable, so run closes the dialog and returns to mode 1 with a fresh list. Any other mode
 * finishes the activity.
 */
package com.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.layout.widget.ActivityTitle;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.R;

import java.io.File;
import java.util.ArrayList;

public final class EmojiManagePage extends LayoutPage implements
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener,
        Runnable{
    /**
     * 1 browses, 2 selects for deletion; anything else ends the activity on the next refresh.
     */
    private int mode = 1;
    View rootView;
    private ListView listView;
    private TextView titleView;
    private TextView bottomButton;
    private ProgressDialog progressDialog;
    private GridPageAdapter<LocalEmojiItem> gridAdapter;
    /**
     * Number of items with id 2 while selecting; reset to 0 on each entry to mode 2.
     */
    private int selectedCount = 0;
    /**
     * The same list object is held by the grid adapter and is read by DeleteTask on its own
     * thread.
     */
    ArrayList<LocalEmojiItem> emojiList;
    public EmojiManagePage(ImeLayoutActivity c) {
        super(c);
        ResourceStrings.loadResources(c, true);
        NetworkUtil.initContext(c);
        NetworkUtil.getSysParam(c.getResources());
        NetworkUtil.initDevice(c);
        // Opened from the settings, the page may run before the input method made the manager.
        if (GlobalState.emojiManager == null) {
            GlobalState.emojiManager = new EmojiPkgManager(c.getApplicationContext());
        }
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.emoji_manage, null);
        listView = (ListView)rootView.findViewById(R.id.list);
        bottomButton = (TextView)rootView.findViewById(R.id.bt_bottom);
        bottomButton.setOnClickListener(this);
        emojiList = new ArrayList<>();
        gridAdapter = new GridPageAdapter<>(getActivity(),
                new EmojiManageAdapter(getActivity(), this), emojiList);
        gridAdapter.setGrid(1, 3);
        Configuration cfg = getActivity().getResources().getConfiguration();
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Picks widthPixels in portrait and heightPixels otherwise, so the grid is sized from the
        // same side in either orientation.
        int w = cfg.orientation == Configuration.ORIENTATION_PORTRAIT ?
                metrics.widthPixels : metrics.heightPixels;
        // With the grid locked to 1 × 3, this hands a third of w to the cell adapter as the
        // thumbnail base size.
        gridAdapter.setItemWidth(w);
        listView.setAdapter(gridAdapter);
        initTitle();
    }

    private void initTitle(){
        rootView.findViewById(R.id.banner_imageview).setVisibility(View.INVISIBLE);
        ActivityTitle title = (ActivityTitle)rootView.findViewById(R.id.action_bar);
        title.setListener(this);
        title.setHeading(getActivity().getString(R.string.diy_emoji));
        titleView = (TextView)rootView.findViewById(R.id.bt_title);
        titleView.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public View createPageView() {
        return rootView;
    }

    @Override
    public void setPageIndex(int index) {
        mode = index;
        refreshList();
    }

    private void refreshList(){
        switch (mode) {
            case 1:
                emojiList.clear();
                int i = 0;
                for (Pair fPair : GlobalState.emojiManager.getDiyFiles()) {
                    LocalEmojiItem item =
                            new LocalEmojiItem();
                    // Each pair's second file is the one shown and deleted as path; its first is
                    // the source deleted alongside it.
                    item.path = ((File)fPair.second).getAbsolutePath();
                    item.sourcePath = ((File)fPair.first).getAbsolutePath();
                    item.id = 0;
                    // size carries the list position, which the cell adapter uses to pick cell
                    // padding.
                    item.size = i++;
                    emojiList.add(item);
                }
                if (emojiList.size() == 0) {
                    rootView.findViewById(R.id.err_hint).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.err_hint).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                gridAdapter.notifyDataSetChanged();
                titleView.setText(R.string.edit);
                bottomButton.setVisibility(View.GONE);
                break;
            case 2:
                for (LocalEmojiItem item : emojiList)
                    item.id = 1;
                gridAdapter.notifyDataSetChanged();
                selectedCount = 0;
                titleView.setText(R.string.bt_cancel);
                bottomButton.setText(getActivity().getString(R.string.delete));
                bottomButton.setVisibility(View.GONE);
                break;
            default:
                getActivity().finish();
                break;
        }
    }

    @Override
    public int getPageCount() {
        // Reports the current mode, not a count of pages.
        return mode;
    }

    @Override
    public void setActive(boolean v) {
        // Browse mode goes to selecting when v is true and to mode 0, which finishes the activity,
        // when false; from any other mode the page returns to browsing, which is how the title
        // button cancels a selection.
        int i = 1;
        switch (mode){
            case 1:
                i = v ? 2 : 0;
                break;
            default:
                break;
        }
        setPageIndex(i);
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.banner_back:
                getActivity().finish();break;
            case R.id.bt_title:
                setActive(true);
                break;
            case R.id.check:
            case R.id.thumb:
                if (mode == 2) {
                    LocalEmojiItem item = (LocalEmojiItem)v.getTag();
                    // Toggles between unchecked (1) and checked (2); the count feeds the button
                    // label, so three picks show the delete string followed by "(3)", and the
                    // button hides again at 0.
                    if (item.id == 2) {
                        item.id = 1;
                        selectedCount--;
                    } else {
                        item.id = 2;
                        selectedCount++;
                    }
                    gridAdapter.notifyDataSetChanged();
                    bottomButton.setText(getActivity().getString(R.string.delete) +
                            (selectedCount > 0 ? "(" + selectedCount + ")" : ""));
                    bottomButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.bt_bottom:
                // This page is the dialog's listener, so both buttons reach
                // onClick(DialogInterface, int); only the positive one acts.
                showConfirmDialog(getActivity().getString(R.string.emoji_delete_confirm), this);
                break;
        }
    }

    @Override
    public void run() {
        // Runs on the UI thread after DeleteTask posts it; reloading in mode 1 drops the deleted
        // items and leaves selection.
        dismissProgress();
        setPageIndex(1);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Drops the reference so the next showProgress builds a fresh dialog.
        progressDialog = null;
    }
    private final void showConfirmDialog(String msg, DialogInterface.OnClickListener listener){
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         builder.setMessage(msg);
         builder.setPositiveButton(R.string.bt_yes, listener);
         builder.setNegativeButton(R.string.bt_no, listener);
         builder.create().show();
    }
    private final void showProgress(String msg){
        // Builds a new dialog only when none is showing, so repeated calls don't stack dialogs.
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(ResourceStrings.infoNames[42]);
            progressDialog.setMessage(msg);
            // Back can't close it, so it stays up until run dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(this);
            progressDialog.show();
        }
    }
    private final void dismissProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                //do delete
                showProgress("");
                // Deletion runs off the UI thread and ends by posting run back through rootView.
                new DeleteTask(this).start();
                break;
        }

    }
}

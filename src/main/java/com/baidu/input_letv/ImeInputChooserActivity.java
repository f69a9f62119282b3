/*
 * Builds a two-tab screen in code whose rows come from InputTypeManager and the stored option
 * data. selectPage and setEditMode both clear the container, refill it through loadInputTypes and
 * restate the tab buttons through updateViews. Page 0 shows one radio row per enabled slot,
 * checked from bit 0x10 of that slot's option; clicking a row rewrites that bit for all seven
 * slots. Page 1 shows one button per item: a click starts a PackageDownloader or, in edit mode,
 * calls removeData. Refreshes from elsewhere go through refreshView, which posts the flags as the
 * message code to InputChooserHandler.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.baidu.KeyboardState;
import com.baidu.PackageDownloader;
import com.baidu.WordStatsHolder;
import com.baidu.input.ime.inputtype.InputTypeManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ImeOptionData;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;

/**
 * Chooses the input type of one orientation ("isLand"). Page 0 lists the types to pick from; page
 * 1 the types whose data is downloaded separately, which edit mode lets the user remove again.
 */
public class ImeInputChooserActivity extends Activity implements View.OnClickListener {
    /** The keymapnames entry of each slot (KeyboardState.typeForSlot's order). */
    private static final int[] SLOT_NAMES = {0, 3, 4, 1, 2, 5, 6};
    LinearLayout container;
    private final Handler handler = new InputChooserHandler(this);
    /**
     * Read once from the intent; it picks which run of slot options, starting at 134 or 128, is
     * read and written.
     */
    private boolean isLand;
    private int page;
    private boolean editMode;
    private Button typesTab;
    private Button moreTab;
    private Button editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra("title");
        if (title != null) {
            setTitle(title);
        }
        isLand = getIntent().getBooleanExtra("isLand", false);
        ResourceStrings.loadResources(this, false);
        // Initialised before any row is built, because loadInputTypes reads the enabled ids and
        // the items from the manager.
        InputTypeManager.getInstance().init();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        typesTab = new Button(this);
        typesTab.setText(title != null ? title : getString(R.string.portinputtype));
        typesTab.setOnClickListener(new InputChooserSecondClickListener(this));
        moreTab = new Button(this);
        moreTab.setText("\u66f4\u591a");
        moreTab.setOnClickListener(new InputChooserFirstClickListener(this));
        editButton = new Button(this);
        tabs.addView(typesTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(moreTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(editButton);
        root.addView(tabs);
        ScrollView scroll = new ScrollView(this);
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(container);
        // Zero height with weight 1 gives the scroll view whatever height the tab row leaves.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        selectPage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A download may have finished while this screen was away.
        refreshView(1);
    }

    final void selectPage(int index) {
        page = index;
        // Changing page always leaves edit mode.
        editMode = false;
        // Rows are rebuilt from scratch each time, so no row from a previous page or mode
        // survives.
        container.removeAllViews();
        loadInputTypes();
        updateViews();
    }

    final void setEditMode(boolean edit) {
        editMode = edit;
        container.removeAllViews();
        loadInputTypes();
        updateViews();
    }

    /**
     * Refreshes from any thread: bit 0 reloads the types, bit 1 marks the type in bits 16-23.
     */
    public final void refreshView(int flags) {
        // A message code carries only an int, so a type id is packed into bits 16-23. For example,
        // removing id 6 sends 3 | 6 << 16, which is 0x60003.
        handler.sendEmptyMessage(flags);
    }

    /** Fills the container with the rows of the current page. */
    final void loadInputTypes() {
        InputTypeManager manager = InputTypeManager.getInstance();
        if (page == 0) {
            // Each orientation has its own run of slot options from this base; slot i is read at
            // base plus remapIndex(i).
            int base = isLand ? 134 : 128;
            // At most seven slots are listed, and disabled ids get no row.
            for (int i = 0; i < 7 && i < ResourceStrings.keymapNames.length; i++) {
                if (!manager.isIdEnabled((byte) i)) {
                    continue;
                }
                RadioButton row = new RadioButton(this);
                row.setText(ResourceStrings.keymapNames[SLOT_NAMES[i]]);
                // The tag holds the slot index, which onClick passes to selectType.
                row.setTag(Integer.valueOf(i));
                // A row is checked when bit 0x10 of its slot's option is set. Without settings, no
                // row is checked.
                row.setChecked(GlobalState.settings != null
                        && (GlobalState.settings.getData(base + ImeOptionData.remapIndex(i)) & 16) != 0);
                row.setOnClickListener(this);
                container.addView(row);
            }
        } else {
            WordStatsHolder[] items = manager.getItems();
            for (int i = 0; i < items.length; i++) {
                // Null entries in the items array are skipped.
                if (items[i] == null) continue;
                int state = items[i].getState();
                // Only states 3 and 4 count as installed. An installed row is disabled outside
                // edit mode, so it can only be clicked to delete it; other rows stay clickable to
                // download.
                boolean installed = state == 3 || state == 4;
                Button row = new Button(this);
                // The tag holds the item's id rather than its position, so onClick and
                // showUninstallAnimation find rows by id.
                row.setTag(Integer.valueOf(items[i].getId()));
                String action = installed ? (editMode ? getString(R.string.delete) : "\u2713")
                        : "\u4e0b\u8f7d";
                row.setText(items[i].getName() + "  " + action);
                row.setEnabled(!installed || editMode);
                row.setOnClickListener(this);
                container.addView(row);
            }
        }
    }

    final void updateViews() {
        // The tab of the page on screen is disabled, so only the other tab can be pressed.
        typesTab.setEnabled(page != 0);
        moreTab.setEnabled(page != 1);
        editButton.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        editButton.setText(editMode ? R.string.bt_confirm : R.string.edit);
        // A new listener is set on each update, matching the current mode.
        editButton.setOnClickListener(editMode ? new InputChooserDisableClickListener(this)
                : new InputChooserEnableClickListener(this));
    }

    final void showUninstallAnimation(int id) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Integer.equals compares values, so a freshly boxed id matches the row's tag even
            // though the objects differ.
            if (Integer.valueOf(id).equals(row.getTag())) {
                AlphaAnimation fade = new AlphaAnimation(0.2f, 1f);
                fade.setDuration(400);
                row.startAnimation(fade);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every row carries an Integer tag, and the tab and edit buttons have their own listeners,
        // so only rows reach this cast.
        int id = ((Integer) v.getTag()).intValue();
        if (page == 0) {
            selectType(id);
            // The radio rows sit in a plain LinearLayout rather than a RadioGroup, so every other
            // row is unchecked by hand.
            for (int i = 0; i < container.getChildCount(); i++) {
                ((RadioButton) container.getChildAt(i)).setChecked(container.getChildAt(i) == v);
            }
        } else if (editMode) {
            // The files are deleted at once; the refresh with bits 0 and 1 reloads the rows and
            // marks the removed id.
            removeData(id);
            refreshView(3 | (id << 16));
        } else {
            // Outside edit mode only rows that are not installed are enabled, so this click starts
            // that item's download.
            new PackageDownloader(this, id).start();
        }
    }

    /**
     * Makes the type the selected one of this orientation: its slot gets bit 0x10, every other
     * slot loses it, and the keyboard starts on it and reads the slots again when it next starts.
     */
    private void selectType(int id) {
        if (GlobalState.settings == null) return;
        int base = isLand ? 134 : 128;
        // Example: choosing slot 2 sets 0x10 in slot 2's option and clears it in the other six,
        // keeping all other bits.
        for (int i = 0; i < 7; i++) {
            int data = GlobalState.settings.getData(base + ImeOptionData.remapIndex(i));
            GlobalState.settings.setData(base + ImeOptionData.remapIndex(i), i == id ? data | 16 : data & ~16);
        }
        GlobalState.settings.setData(isLand ? 139 : 133, 1);
        // The board the keyboard starts on, stored as KeyMapper.setupSlots stores a pick.
        int start = isLand ? 160 : 156;
        GlobalState.settings.setData(start, 32);
        // Bit 0 of the chosen slot's option sets the second argument of typeForSlot. It is read
        // after the loop, but the loop changed only bit 0x10, so bit 0 is as before.
        GlobalState.settings.setData(start + 2,
                KeyboardState.typeForSlot(id,
                        (GlobalState.settings.getData(base + ImeOptionData.remapIndex(id)) & 1) == 1));
        GlobalState.settings.save(true);
        GlobalState.configChanged = true;
    }

    /** Deletes the data files of a downloaded type: zhuyin (5) has two, cangjie (6) one. */
    private void removeData(int id) {
        // Any other id has no data files to delete here.
        if (id == 5) {
            new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[20]).delete();
            new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[21]).delete();
        } else if (id == 6) {
            new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[19]).delete();
        }
    }
}

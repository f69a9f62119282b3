/*
 * Builds the dictionary settings page as a ListView fed by a CellAdapter. The constructor sets up
 * the list and reads a string table named cikur through PubFileUtil. update() rebuilds the cell
 * list on every call. It first adds a grammar-dictionary cell whose title and summary depend on
 * whether one is installed. Then, when PrefsManager is available, it adds an auto-import switch, a
 * more-switch entry and two entries that open other screens through MoreClickListener and
 * CellManClickListener.
 */
package com.baidu.input.layout.ciku;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.input.layout.ciku.cell.BaseCell;
import com.baidu.input.layout.ciku.cell.Cell;
import com.baidu.input.layout.ciku.cell.CellAdapter;
import com.baidu.input.layout.ciku.cell.CellCheckListener;
import com.baidu.input.layout.ciku.cell.CellMoreClickListener;
import com.baidu.input.layout.ciku.cell.UserExperienceClickListener;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public final class CikuOptmizerView extends RelativeLayout { // 设置界面
    private Context context;
    /**
     * Indexed by position: entries 23 and 18 supply the auto-import summary and the more-switch
     * title in update().
     */
    private String[] cikuStrings;
    private ListView listView;
    private CellAdapter adapter;
    private ArrayList<Cell> cells;

    public CikuOptmizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setGravity(Gravity.CENTER_HORIZONTAL);
        cikuStrings = PubFileUtil.read(context, "cikur");

        listView = new ListView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        adapter = new CellAdapter(context, listView);
        adapter.setLayoutResId(R.layout.cell_store_item);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        addView(listView, lp);
    }

    public final void update() {
        // The list is reused and cleared, so repeated updates do not duplicate cells.
        if (cells == null) {
            cells = new ArrayList<Cell>();
        } else {
            cells.clear();
        }

        // resId first picks the summary text, then is reused for the title; when a grammar
        // dictionary is installed, the engine's grammar version is appended to the summary.
        int resId = GlobalState.gramInstalled ? R.string.ciku_biword_ver
                : R.string.ciku_biword_tell;
        String string = getContext().getString(resId);
        if (GlobalState.gramInstalled) {
            string += GlobalState.inputCore.PlGetGramVersion();
            resId = R.string.ciku_del_biword;
        } else {
            resId = R.string.ciku_install_biword;
        }

        UserExperienceClickListener createCellKeyListener = new UserExperienceClickListener(
                getContext());
        BaseCell createCellKey = new BaseCell(getContext(), getContext()
                .getString(resId), null, string, false,
                1, false, createCellKeyListener,
                0, true);
        cells.add(createCellKey);

        CellCheckListener checkChangListener = new CellCheckListener(
                getContext());
        PrefsManager prefs = PrefsManager.getInstance();
        // Without PrefsManager only the first cell is built and the adapter is not given the new
        // list.
        if (prefs != null) {
            // The switch starts from the stored preference and defaults to on when nothing is
            // stored.
            boolean create = prefs.getBoolean(
                    PreferenceKeys.getInstance().getString(78),
                    true);
            BaseCell createCellCheck = new BaseCell(getContext(),
                    getContext().getString(R.string.ciku_auto_import),
                    null, cikuStrings[23], create,
                    1, false, checkChangListener,
                    3, false);
            cells.add(createCellCheck);

            CellMoreClickListener listener = new CellMoreClickListener(
                    getContext());
            BaseCell moreSwitchCell = new BaseCell(getContext(), cikuStrings[18],
                    null, null, false, 1, false,
                    listener, 0, true);
            cells.add(moreSwitchCell);

            MoreClickListener cellManListener = new MoreClickListener(
                    CikuOptmizerView.this);
            BaseCell cellManCell = new BaseCell(getContext(), getContext()
                    .getString(R.string.ciku_more), null, getContext()
                    .getString(R.string.ciku_more_summary), false,
                    1, true,
                    cellManListener, 2, true);
            cells.add(cellManCell);

            CellManClickListener cellListener = new CellManClickListener(
                    CikuOptmizerView.this);
            BaseCell cell = new BaseCell(getContext(), getContext().getString(
                    R.string.ciku_more_localcell), null, null, false,
                    1, true, cellListener,
                    2, true);
            cells.add(cell);

            // The same list instance is passed on every update.
            adapter.setItems(cells);
        }
    }
}

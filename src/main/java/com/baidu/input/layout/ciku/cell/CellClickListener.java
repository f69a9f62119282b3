/*
 * Handles clicks on a cell row's button: the clicked view carries the CellItemView that
 * CellItemView.bindEvents tagged on it, and that view's install cell picks the action. Cells of
 * type 1 or 4 go to installCell, which checks the network and the installed-cell limit before
 * CellHandler starts or cancels a download. Type 2 opens ImeCellManActivity with the cell passed
 * as a CellStoreData extra.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

public class CellClickListener implements View.OnClickListener {

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so this
     * listener must be built on a thread with a looper, such as the UI thread.
     */
    private CellHandler cellHandler = new CellHandler();
    private Context context;

    public CellClickListener(Context context) {
        this.context = context;
    }

    public void installCell(CellItem cell) {
        NetworkUtil.isOnline(context);
        // The decision reads GlobalState.netStat after the isOnline call, not the call's return
        // value; zero or below counts as offline.
        if (GlobalState.netStat <= 0) {
            Toast.makeText(context,
                    R.string.str_network_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            if (GlobalState.inputCore == null) {
                GlobalState.initImeCore(context);
            }
            if (GlobalState.inputCore.PlCellCount() >= 40) {
                Toast.makeText(context,
                        R.string.error_cell_count_exceed_maximum, Toast.LENGTH_SHORT).show();
            } else {
                cellHandler.startDownload(cell);
            }
        }
    }

    public void openDetail(CellItem cell, boolean isInner) {
        if (cell == null || cell.type == 1 || cell.type == 4) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ImeCellManActivity.class);
        intent.putExtra("key", 48424);
        intent.putExtra("index", (byte) 3);
        intent.putExtra("info", new CellStoreData(cell.type, cell.id,
                cell.count, cell.name, cell.des, cell.url));
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        CellItemView itemView = (CellItemView) v.getTag(R.id.tag_info);
        CellItem cell = itemView.getInstallCell();
        if (cell != null) {
            switch (cell.type) {
                case 1:
                case 4:
                    installCell(cell);
                    break;
                case 2:
                    openDetail(cell, true);
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Screen that lists the cells present on the device. The constructor sets the activity title, adds
 * a full-size ListView without dividers, and creates the adapter and one shared CellActionHandler.
 * update rebuilds the row list from CellUtils.getCellsWithCurrent and passes it to the adapter,
 * and clean drops the activity and the adapter's items.
 */
package com.baidu.input.layout.ciku.cell;

import android.view.Gravity;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.input.pub.CellInfo;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public final class CellManagerLayout extends RelativeLayout
{
  private ImeCellManActivity activity;
  private ListView listView;
  private ArrayList<Cell> cells;
  private CellActionHandler cellListener;
  private CellAdapter adapter;
  private String[] messages;

  public CellManagerLayout(ImeCellManActivity activity)
  {
    super(activity);

    this.activity = activity;
    this.activity.setTitle(getContext().getString(R.string.ciku_more_localcell));

    this.messages = ImeCellManActivity.getAssetMessage();

    setGravity(Gravity.CENTER_HORIZONTAL);

    this.listView = new ListView(getContext());

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    addView(this.listView, params);

    this.cellListener = new CellActionHandler(getContext());

    this.adapter = new CellAdapter(activity, this.listView);

    this.adapter.setLayoutResId(R.layout.cell_store_item);

    this.listView.setAdapter(this.adapter);
    this.listView.setVerticalScrollBarEnabled(false);

    this.listView.setDividerHeight(0);
  }

  public void update()
  {
    CellInfo[] cellInfos = CellUtils.getCellsWithCurrent();
    if (this.cells == null)
      this.cells = new ArrayList<>();
    else {
      this.cells.clear();
    }

    // A null array produces an empty list.
    for (int i = 0; (cellInfos != null) && (i < cellInfos.length); i++) {
      String name = cellInfos[i].name;
      String desc;
      // For example, a ci_count of 120 gives messages[8] followed by "120"; a zero or negative
      // count uses messages[4].
      if (cellInfos[i].ci_count > 0)
        desc = this.messages[8] + String.valueOf(cellInfos[i].ci_count);
      else {
        desc = this.messages[4];
      }

      boolean enabled = cellInfos[i].getEnabled();
      // Every row has state 1, is not selectable, has type 3 and a drawable background, and uses
      // the shared handler as its click listener.
      this.cells.add(new CellInfoCell(getContext(), name, null, desc, enabled, 1, false, this.cellListener, 3, true, cellInfos[i]));
    }

    // Views are passed again on each update so the handler can modify this list.
    this.cellListener.setViews(this.listView, this.adapter);

    this.adapter.setItems(this.cells);
  }

  public void clean() {
    this.activity = null;
    this.adapter.setItems(null);
  }
}

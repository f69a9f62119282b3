/*
 * Handles clicks and dialog buttons for installed-cell rows and drives the install sequence. A
 * checkbox click on a cell whose client_guid is -1 opens a confirmation dialog through
 * ImeCellManActivity.alertCell; other checkbox clicks toggle the cell's enabled flag, and clicks
 * on any other view open the dialog. The dialog's positive button starts a request with code 7,
 * the neutral button cancels pending requests, and the negative button uninstalls the cell and
 * removes its row. Network results arrive in toUI and are posted as a CellResultRunnable, which
 * reads and writes the package-private fields here.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.RequestHandler;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.ImeCellManActivity;
import com.baidu.input_letv.R;

public class CellActionHandler
  implements DialogInterface.OnClickListener, View.OnClickListener, INetListener
{
  DownloadResReq downloadRequest;
  private Context context;
  private ListView listView;
  CellAdapter adapter;
  /**
   * Asset message table shared with CellResultRunnable and indexed by fixed positions.
   */
  String[] messages;
  /**
   * Set by confirmCell; the dialog buttons and startDownload act on this cell.
   */
  private CellInfoCell selectedCell;
  private RequestHandler networkRequest;
  /**
   * targetInfo is the cell requested in step 7; CellResultRunnable copies it into pendingInfo when
   * the file download of step 8 begins.
   */
  CellInfo pendingInfo;
  CellInfo targetInfo;

  public CellActionHandler(Context context)
  {
    this.context = context;
    this.messages = ImeCellManActivity.getAssetMessage();
  }

  /**
   * Must be called before a network result or a negative dialog button arrives, since both use
   * listView and adapter.
   */
  public void setViews(ListView listView, CellAdapter adapter)
  {
    this.listView = listView;
    this.adapter = adapter;
  }

  private void confirmCell(CellInfoCell cell)
  {
    this.selectedCell = cell;
    ImeCellManActivity.alertCell(cell.getCellInfo(), this);
  }

  /**
   * First install step: shows a progress dialog and sends request code 7 with the cell's inner_ver
   * and server_guid; the answer comes back through toUI.
   */
  final void startDownload() {
    CellInfo info = this.selectedCell.getCellInfo();
    ImeCellManActivity.showProgress(this.messages[3], this.messages[11] + this.messages[19] + info.name, this);

    this.targetInfo = info;

    this.networkRequest = new RequestHandler(this, (byte)7, info.inner_ver, info.server_guid);

    this.networkRequest.connect();
  }

  public void onClick(View view)
  {
    CellInfoCell cell = (CellInfoCell)view.getTag(R.id.tag_info);
    if (cell != null)
      if ((view instanceof CheckBox)) {
        // A client_guid of -1 means the cell has no local id yet, so the checkbox is forced back
        // to unchecked and the dialog is opened instead.
        if (cell.getCellInfo().client_guid == -1) {
          confirmCell(cell);
          ((CheckBox)view).setChecked(false);
          cell.setChecked(false);
        } else {
          // Both the view and the model take the flag as it stands after the toggle, so the two
          // stay in step.
          CellUtils.toggleEnabled(cell.getCellInfo());
          ((CheckBox)view).setChecked(cell.getCellInfo().getEnabled());

          cell.setChecked(cell.getCellInfo().getEnabled());
        }
      }
      else confirmCell(cell);
  }

  public void onClick(DialogInterface dialog, int which)
  {
    switch (which) {
    case DialogInterface.BUTTON_POSITIVE:
      // When the experience screen may be shown, it is launched first and the download waits for
      // CellRetryCallback, which calls startDownload once a selection is made.
      if (GlobalState.canShowExperienceDialog()) {
        IntentRouter.launchByType(this.context.getApplicationContext(), (byte)37, "22");

        ImeUserExperienceActivity.updateCallback = new CellRetryCallback(this);
      }
      else {
        startDownload();
      }
      break;
    case DialogInterface.BUTTON_NEUTRAL:
      // Either request can still be null if its step never started.
      if (this.networkRequest != null)
        this.networkRequest.cancelRunnable(true);
      if (this.downloadRequest != null)
        this.downloadRequest.cancelRunnable(true);
      break;
    case DialogInterface.BUTTON_NEGATIVE:
      // Requires selectedCell to have been set by confirmCell; the row is removed from the adapter
      // list only after the uninstall.
      CellInfo info = this.selectedCell.getCellInfo();
      CellUtils.uninstallCell(info);

      this.adapter.getItems().remove(this.selectedCell);

      this.adapter.notifyDataSetChanged();

      if (info != null)
        NotiCellStore.getInstance().markDone(info.client_guid, info.server_guid);
      break;
    }
  }

  public void toUI(int netCode, String[] data) {
    // Posting through the list view runs the result handling on the UI thread.
    this.listView.post(new CellResultRunnable(this, netCode, data));
  }
}

/*
 * Lets the user walk external storage in a list dialog, pick a file, and import it in the way the
 * operation type selects. showDirectory rebuilds the alert for a directory; onItemClick either
 * descends or records the chosen file and posts this Runnable to the handler; run then acts on
 * state, where 23 starts the import and 22 shows the result that onStatusChanged stored.
 * currentDir, fileNames, selectedPath, state, resultCode and resultExtra are shared across these
 * calls, and list positions index fileNames directly.
 */
package com.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.input.pref.PrefBackupManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.Global;
import com.baidu.input_letv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserDialog extends BaseInstallDialog
        implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener
{
  /**
   * The operation passed to the constructor; it picks both the file filter and the import path
   * taken in run.
   */
  private byte dialogType;
  private List<String> fileNames;
  private byte fileFilter;
  private boolean filterEnabled;
  private File currentDir;
  private String rootPath;
  private String selectedPath;
  private int resultCode;
  private int resultExtra;

  public FileBrowserDialog(Context context, byte operation, String title)
  {
    super(context);
    this.dialogType = operation;
    this.title = title;
    // The operation picks the extension index that files must match: 1 gives 6, 7 gives 7, 4 gives
    // 0 (filtering off), and any other gives 3.
    switch (dialogType)
    {
      case 1:
        fileFilter = 6;
        break;
      case 4:
        fileFilter = 0;
        break;
      case 7:
        fileFilter = 7;
        break;
      default:
        fileFilter = 3;
        break;
    }
    filterEnabled = fileFilter > 0;
    // If there is no external storage directory, rootPath stays null and showDirectory(null) shows
    // the error message.
    currentDir = Environment.getExternalStorageDirectory();
    if (currentDir != null)
    {
      rootPath = currentDir.getPath();
    }
    showDirectory(currentDir);
  }

  private final void showDirectory(File path)
  {
    dismissAlert();
    dismissProgress(false);
    File[] files = null;
    if (path != null)
    {
      // ".." goes first everywhere except the root, so position 0 is the parent only below the
      // root.
      boolean isRoot = path.getPath().equals(rootPath);
      fileNames = new ArrayList();
      if (!isRoot)
      {
        fileNames.add("..");
      }
      // listFiles returns null for a path that is not a readable directory, which leads to the
      // error alert below.
      files = path.listFiles();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    if (files == null)
    {
      builder.setTitle(title);
      builder.setMessage(strings[45]);
      builder.setNeutralButton(R.string.bt_confirm, this);
      alertDialog = builder.create();
      alertDialog.setCancelable(false);
    }
    else
    {
      int i = 0;
      int j = files.length;
      while (i < j)
      {
        File file = files[i];
        String fileName = file.getName();
        // Names starting with a dot are skipped in every mode.
        if (!fileName.startsWith("."))
        {
          // When filtering, directories are always listed so navigation still works, and a file is
          // listed only if its extension index equals fileFilter, e.g. only index 6 when the
          // operation is 1.
          if (filterEnabled)
          {
            if (file.isDirectory())
            {
              fileNames.add(fileName);
            }
            else if (ResourceStrings.findExtensionIndex(file.getPath()) == fileFilter)
            {
              fileNames.add(fileName);
            }
          }
          else
          {
            fileNames.add(fileName);
          }
        }
        i++;
      }
      ArrayAdapter dataAdapter = new ArrayAdapter(context,
              android.R.layout.select_dialog_item, fileNames);
      builder.setTitle(strings[35]);
      alertDialog = builder.create();
      View alertLayout = LayoutInflater.from(context).inflate(R.layout.filelist, null);
      TextView pathInfo = (TextView) alertLayout.findViewById(R.id.currentpath);
      pathInfo.setText(path.getAbsolutePath());
      ListView fileList = (ListView) alertLayout.findViewById(R.id.filllist);
      // On SDK 10 or lower the list gets an opaque white background, -1 being 0xFFFFFFFF.
      if (Global.sdkVersion <= 10)
      {
        fileList.setBackgroundColor(-1);
      }
      fileList.setAdapter(dataAdapter);
      fileList.setOnItemClickListener(this);
      alertDialog.setView(alertLayout);
    }
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.setOnDismissListener(this);
    alertDialog.show();
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    dismissAlert();
    dismissProgress(false);
    File path = null;
    // At the root position 0 is a real entry; below it position 0 is "..", which maps to the
    // parent. Positions past the list also fall back to the parent.
    if (position == 0)
    {
      if (currentDir.getPath().equals(rootPath))
      {
        if (position < fileNames.size())
          path = new File(currentDir, (String) fileNames.get(position));
        else
          path = currentDir.getParentFile();
      }
      else
        path = currentDir.getParentFile();
    }
    else if (position < fileNames.size())
      path = new File(currentDir, (String) fileNames.get(position));
    else
      path = currentDir.getParentFile();
    if (path.isDirectory())
    {
      // showDirectory takes the new path as its argument, so currentDir is updated after it
      // returns.
      showDirectory(path);
      currentDir = path;
    }
    else
    {
      selectedPath = path.getPath();
      // An empty path sets state 1, a real one 23; either way run acts on it later through the
      // handler.
      if ((selectedPath == null) || (selectedPath.equals("")))
        state = 1;
      else
        state = 23;
      if (handler != null)
        handler.post(this);
    }
  }

  @Override
  public void run()
  {
    // Nothing is done once the dialog is no longer active.
    if (!active)
      return;
    String msg = null;
    switch (state)
    {
      case 22:
        // Code 0: a positive extra fills strings[42] with the count (extra 120 puts 120 in), -2
        // and the other values get fixed messages. Code 1 appends one of two suffixes to the path.
        // Other codes switch to state 1 and repost.
        if (resultCode == 0)
        {
          if (resultExtra > 0)
            msg = ResourceStrings.fillPlaceholder(strings[42], resultExtra);
          else if (resultExtra == -2)
            msg = strings[59];
          else
            msg = strings[43];
          showAlert(strings[23], msg, null, 0, 0, R.string.bt_confirm);
        }
        else if (1 == resultCode)
        {
          msg = selectedPath;
          if (resultExtra == 1)
            msg = msg + strings[44];
          else
            msg = msg + strings[37];
          showAlert(title, msg, null, 0, 0, R.string.bt_confirm);
        }
        else
        {
          state = 1;
          if (handler != null)
            handler.post(this);
        }
        break;
      case 23:
        // Operation 1 starts FileImportTask with no cancel button; 5 imports phrases directly on
        // this thread under the engine lock; others start DictInstallTask only when
        // BaseTask.isIdle(), and otherwise switch to state 1.
        if (1 == dialogType)
        {
          showCancelButton = false;
          buildProgress((byte) 23, strings[36]);
          new FileImportTask(this, (byte) 0, selectedPath, false).start();
        }
        else if (5 == dialogType)
        {
          int i = 0;
          synchronized (Global.inputCore)
          {
            i = Global.inputCore.PlPhraseImport(selectedPath, true);
          }
          if (i > 0)
          {
            msg = ResourceStrings.fillPlaceholder(strings[39], i);
            // The phrase checksum is refreshed only when at least one phrase was imported.
            PrefBackupManager.getInstance().updatePhraseChecksum();
          }
          else
          {
            msg = selectedPath + strings[37];
          }
          showAlert(strings[38], msg, null, 0, 0, R.string.bt_confirm);
        }
        else if (BaseTask.isIdle())
        {
          showCancelButton = false;
          buildProgress((byte) 40, strings[41]);
          new DictInstallTask(this, 1, dialogType, selectedPath, context).start();
        }
        else
        {
          state = 1;
          if (handler != null)
            handler.post(this);
        }
        break;
      default:
        break;
    }
    // Reached after every state once the dialog is active.
    super.run();
  }

  @Override
  protected void onStatusChanged(int status, int extra)
  {
    // Only records the outcome; the alert for it appears when run next handles state 22.
    state = 22;
    resultCode = status;
    resultExtra = extra;
  }
}

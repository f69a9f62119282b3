/*
 * Starts a PackageDownloader for the given task id and finishes the dialog at once.
 */
package com.baidu;

import android.content.Context;

public class TaskStartDialog extends BaseInstallDialog
{
  public TaskStartDialog(Context context, int taskId)
  {
    super(context);
    new PackageDownloader(context, taskId).start();
    finish();
  }
}

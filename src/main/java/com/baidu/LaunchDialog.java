/*
 * Gives AbsLinkHandler the context, starts a HandwritingDownloader, optionally with an operation
 * byte, and finishes the dialog at once.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.network.AbsLinkHandler;

public class LaunchDialog extends BaseInstallDialog
{
  public LaunchDialog(Context context)
  {
    super(context);
    AbsLinkHandler.setContext(context);
    new HandwritingDownloader(context).start();
    finish();
  }

  public LaunchDialog(Context context, byte op)
  {
    super(context);
    AbsLinkHandler.setContext(context);
    new HandwritingDownloader(context, op).start();
    finish();
  }

}

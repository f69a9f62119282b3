/*
 * Click listener that launches the screen routed by type 15 and, when settings exist, increments
 * counter 604.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

public class CellMoreClickListener
  implements View.OnClickListener
{
  private Context context;

  public CellMoreClickListener(Context context)
  {
    this.context = context;
  }

  public void onClick(View view)
  {
    IntentRouter.launchByType(this.context, (byte)15, null);

    if (GlobalState.settings != null)
      GlobalState.settings.addCount((short)604);
  }
}

/*
 * On click, either opens the update screen directly or shows the experience screen first. When
 * experiences are disabled or the experience dialog may not be shown, the update intent starts at
 * once. Otherwise the type-37 screen is launched with "12", and a UserExperienceCallback stored in
 * a static field starts the update after a selection.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

public class UserExperienceClickListener
  implements View.OnClickListener
{
  /**
   * Package-private so that UserExperienceCallback can start the update from this context.
   */
  Context context;

  public UserExperienceClickListener(Context context)
  {
    this.context = context;
  }

  public void onClick(View view)
  {
    if ((GlobalState.expDisabled) || (!GlobalState.canShowExperienceDialog())) {
      Intent intent = IntentRouter.createUpdateIntent(this.context, 2, -1, false);

      this.context.startActivity(intent); return;
    }

    IntentRouter.launchByType(this.context, (byte)37, "12");

    ImeUserExperienceActivity.updateCallback = new UserExperienceCallback(this);
  }
}

package com.baidu.input.layout.ciku.cell;

import android.content.Intent;

import com.baidu.input.StateCallback;
import com.baidu.input.pub.IntentRouter;

class UserExperienceCallback
  implements StateCallback
{
  final UserExperienceClickListener owner;

  UserExperienceCallback(UserExperienceClickListener paramUserExperienceClickListener)
  {
    this.owner = paramUserExperienceClickListener;
  }

  /**
   * Opens the same update screen as the direct path in UserExperienceClickListener.
   */
  public void onSelected(byte paramByte)
  {
    Intent localIntent = IntentRouter.createUpdateIntent(this.owner.context, 2, -1, false);

    this.owner.context.startActivity(localIntent);
  }

  /**
   * Dismissing the dialog opens nothing.
   */
  public void onDismissed(byte paramByte)
  {
  }
}

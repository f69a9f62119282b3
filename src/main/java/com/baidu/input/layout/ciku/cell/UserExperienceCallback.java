/*
 * After the experience screen reports a selection, starts the intent from
 * IntentRouter.createUpdateIntent with arguments 2, -1 and false, using the owning listener's
 * context; dismissal does nothing.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Intent;

import com.baidu.input.StateCallback;
import com.baidu.input.pub.IntentRouter;

class UserExperienceCallback
  implements StateCallback
{
  final UserExperienceClickListener owner;

  UserExperienceCallback(UserExperienceClickListener owner)
  {
    this.owner = owner;
  }

  public void onSelected(byte selection)
  {
    Intent intent = IntentRouter.createUpdateIntent(this.owner.context, 2, -1, false);

    this.owner.context.startActivity(intent);
  }

  public void onDismissed(byte selection)
  {
  }
}

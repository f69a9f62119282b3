/*
 * Handler for the account screen. When a message's what equals the social type code checked below,
 * it launches WXEntryActivity with the login type, a load flag and this screen's component name,
 * and then finishes the account screen. Other messages get only the default handling.
 */
package com.baidu.input_letv;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.input.wxapi.WXEntryActivity;
import com.baidu.sapi2.utils.enums.SocialType;

class WeixinLoginHandler extends Handler {
  final ImeAccountActivity activity;

  WeixinLoginHandler(ImeAccountActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == SocialType.WEIXIN.getType()) {
      Intent intent = new Intent(activity, WXEntryActivity.class);
      intent.putExtra("type", activity.loginType);
      intent.putExtra("extra_load_weixin", true);
      intent.putExtra("extra_login_component", activity.getComponentName());
      activity.startActivity(intent);
      // Finishing right after the launch takes the account screen off the back stack, so pressing
      // back from the new activity skips it.
      activity.finish();
    }
  }
}

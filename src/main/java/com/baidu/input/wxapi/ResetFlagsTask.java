/*
 * Clears the global WeChat emoji-sent and share flags when run.
 */
package com.baidu.input.wxapi;

import com.baidu.input.pub.GlobalState;

final class ResetFlagsTask implements Runnable {
    @Override
    public void run() {
        GlobalState.wxEmojiSent = false;
        GlobalState.wxShareFlag = false;
    }
}

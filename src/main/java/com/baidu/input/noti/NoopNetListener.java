package com.baidu.input.noti;

import com.baidu.input.network.INetListener;

/**
 * For downloads whose result nobody waits for: the file simply stays where it was saved.
 */
final class NoopNetListener implements INetListener {

    @Override
    public void toUI(int netCode, String[] data) {
    }
}

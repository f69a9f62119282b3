/*
 * Bound service that returns the same binder, a PluginInterfaceImpl built with this service, to
 * every client. Its package-private getters supply account values from AccountManager, and the
 * device CUID both formatted and AES/Base64-encrypted. They also supply a tag from
 * NetworkUtil.deviceInfo and the input mode, which is "voice" when settings flag 2494 is set and
 * "keyboard" otherwise.
 */
package com.baidu.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.android.common.util.CommonParam;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

public class PluginInterfaceService extends Service {

    private final PluginInterfaceServiceStub binder;

    public PluginInterfaceService() {
        this.binder = new PluginInterfaceImpl(this);
    }

    final String getBduss() {
        return AccountManager.getInstance().getEncrptBduss();
    }

    final String getCuid() {
        return GlobalState.formatCuid(CommonParam.getCUID(this));
    }

    final String getEncryptedCuid() {
        String cuid = getCuid();
        // Encrypts the formatted CUID from getCuid with the global cipher as UTF-8 text.
        return GlobalState.chiperEncrypt.AESB64Encrypt(cuid, "UTF-8");
    }

    final String getUid() {
        return AccountManager.getInstance().getUid();
    }

    final String getTag() {
        return NetworkUtil.deviceInfo[1];
    }

    final String getInputMode() {
        return GlobalState.settings.getFlag(2494) ? "voice" : "keyboard";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}

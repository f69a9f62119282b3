// Stand-in for the plugin framework's MAIntentService: base of plugin intent services, here a plain IntentService.
package com.baidu.megapp.ma;

import android.app.IntentService;

public abstract class MAIntentService extends IntentService {

    public MAIntentService(String name) {
        super(name);
    }
}

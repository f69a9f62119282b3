// Stand-in for the plugin framework's MAService: base of plugin services, here a plain Service.
package com.baidu.megapp.ma;

import android.app.Service;

public abstract class MAService extends Service {
}

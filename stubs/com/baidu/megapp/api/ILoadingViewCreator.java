// Stand-in for the plugin framework's ILoadingViewCreator: makes the view shown while a plugin loads.
package com.baidu.megapp.api;

import android.content.Context;
import android.view.View;

public interface ILoadingViewCreator {

    View createLoadingView(Context context);
}

/*
 * Contract with two callbacks: one receives an intent, one signals exit.
 */
package com.baidu.input.ime.front;

import android.content.Intent;

public interface FrontDataSource {
    void handleIntent(Intent intent);

    void onExit();
}

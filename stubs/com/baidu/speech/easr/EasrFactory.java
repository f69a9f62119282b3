// Stand-in for the speech SDK's EasrFactory: its switch and stream for saving recorded audio while debugging.
package com.baidu.speech.easr;

import java.io.DataOutputStream;

final class EasrFactory {

    /**
     * When true, the audio passed to the recognizer is also written to a file.
     */
    static final boolean DEBUG_SAVE_PCM = false;

    static DataOutputStream debugOut;

    private EasrFactory() {
    }
}

// Stand-in for the speech SDK's easrNativeJni: the native offline recognizer's entry points; there is no native library here, so it has none.
package com.baidu.speech.easr;

final class easrNativeJni {

    private easrNativeJni() {
    }
}

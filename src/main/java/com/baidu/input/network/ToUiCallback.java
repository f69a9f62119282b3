/*
 * Delivers a handler's net code and string results, along with the handler itself.
 */
package com.baidu.input.network;

public interface ToUiCallback
{
    void toUI(int netCode, String[] data, AbsLinkHandler handler);
}

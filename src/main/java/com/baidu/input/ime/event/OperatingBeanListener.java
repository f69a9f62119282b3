/*
 * Callback through which OperatingBeanStore reports that its beans changed.
 */
package com.baidu.input.ime.event;

public interface OperatingBeanListener {
    void onDataChanged();
}

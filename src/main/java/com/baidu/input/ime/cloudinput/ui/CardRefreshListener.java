/*
 * A callback contract with a single refresh notification that takes no arguments.
 */
package com.baidu.input.ime.cloudinput.ui;

public interface CardRefreshListener {

    void refresh();

}

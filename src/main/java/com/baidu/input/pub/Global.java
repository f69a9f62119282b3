package com.baidu.input.pub;

/**
 * The older name of GlobalState: the same static fields and methods, reached through this name.
 */
public class Global extends GlobalState {
}

/*
 * Empty final class with no members or behaviour of its own.
 */
package com.baidu.input_letv;

public final class PlaceholderHolder {
}

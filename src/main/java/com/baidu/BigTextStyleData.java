/*
 * Holds the long text that a big-text notification shows when expanded.
 */
package com.baidu;

public class BigTextStyleData extends NotificationStyle {

    CharSequence bigText;
}

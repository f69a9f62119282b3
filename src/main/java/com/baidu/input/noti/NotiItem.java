/*
 * Pairs a notification message with its checked state in the list.
 */
package com.baidu.input.noti;

final class NotiItem {
    boolean checked;
    NotiMessage message;
}

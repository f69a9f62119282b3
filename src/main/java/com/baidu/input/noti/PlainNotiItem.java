package com.baidu.input.noti;

/**
 * Carries only the click inherited from NotiItem2 and adds no fields.
 */
public final class PlainNotiItem extends NotiItem2 {
}

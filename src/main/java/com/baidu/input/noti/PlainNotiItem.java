package com.baidu.input.noti;

/**
 * Carries only the click inherited from AbsNotiItem and adds no fields.
 */
public final class PlainNotiItem extends AbsNotiItem {
}

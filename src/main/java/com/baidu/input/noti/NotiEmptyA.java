/*
 * Declares no fields or methods, so it has no state or behavior.
 */
package com.baidu.input.noti;

class NotiEmptyA {
}

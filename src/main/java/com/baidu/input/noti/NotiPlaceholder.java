/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.input.noti;

class NotiPlaceholder {
}

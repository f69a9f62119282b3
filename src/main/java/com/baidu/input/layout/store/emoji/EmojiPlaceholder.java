/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.input.layout.store.emoji;

class EmojiPlaceholder {
}

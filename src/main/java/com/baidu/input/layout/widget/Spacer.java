/*
 * An empty class with no fields or methods.
 */
package com.baidu.input.layout.widget;

class Spacer {
}

/*
 * Empty package-private class with no fields, methods or declared supertype.
 */
package com.baidu.input.layout.widget;

class PlaceholderB{
}

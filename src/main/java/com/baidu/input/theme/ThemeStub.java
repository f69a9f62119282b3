/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.input.theme;

class ThemeStub {

}

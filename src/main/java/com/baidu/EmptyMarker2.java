/*
 * Declares a package-private class with no fields or methods.
 */
package com.baidu;

class EmptyMarker2 {
}

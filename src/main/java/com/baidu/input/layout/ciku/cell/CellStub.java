/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.baidu.input.layout.ciku.cell;

class CellStub {
}

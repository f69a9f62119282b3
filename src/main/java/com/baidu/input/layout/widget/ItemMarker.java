/*
 * An empty interface that declares no methods.
 */
package com.baidu.input.layout.widget;

interface ItemMarker {
}

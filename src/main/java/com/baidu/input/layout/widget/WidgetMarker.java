/*
 * Empty interface with no members, implemented by MarkerImplA and MarkerImplB.
 */
package com.baidu.input.layout.widget;

interface WidgetMarker{
}

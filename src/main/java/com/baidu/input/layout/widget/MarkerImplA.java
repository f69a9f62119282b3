/*
 * Empty class that implements the member-less WidgetMarker interface and adds nothing.
 */
package com.baidu.input.layout.widget;

class MarkerImplA implements com.baidu.input.layout.widget.WidgetMarker {
}

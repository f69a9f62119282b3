package com.baidu;

/**
 * The bounds of the floating keyboard, as the panels read them; see InputSettings.
 */
public final class PanelLayout extends InputSettings {
}

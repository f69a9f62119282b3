/*
 * Holds the title and optional summary shared by the expanded styles; the summary is used only
 * when showSummary is true.
 */
package com.baidu;

public abstract class NotificationStyle {

    CharSequence title;
    boolean showSummary = false;
    CharSequence summaryText;
}

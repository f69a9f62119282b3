/*
 * Holds the picture, the large icon and the flag that decides whether that icon appears in a
 * big-picture notification.
 */
package com.baidu;

import android.graphics.Bitmap;

public class BigPictureStyleData extends NotificationStyle {
    
    Bitmap bigPicture;

    Bitmap largeIcon;

    boolean showLargeIcon;
}

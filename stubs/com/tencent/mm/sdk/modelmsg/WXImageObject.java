// Stand-in for the WeChat SDK's WXImageObject: image content of a shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    /**
     * The image as PNG, taken when the object is made, so the caller may recycle the bitmap.
     */
    public byte[] imageData;

    public WXImageObject(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}

package com.baidu.input_letv;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's legacy graphics decode a nine-patch resource with no chunk, which the phone reads
 * from the png's npTc block that aapt writes. This hands that block to the bitmap, as the phone
 * does, so the popups' frames (PopupDelegate.init) build from it.
 */
@Implements(BitmapFactory.class)
public class ShadowNinePatchBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        Bitmap bitmap = ShadowBitmapFactory.decodeResource(res, id, options);
        TypedValue value = new TypedValue();
        try (DataInputStream in = new DataInputStream(res.openRawResource(id, value))) {
            if (bitmap != null && value.string != null && value.string.toString().endsWith(".9.png")) {
                byte[] chunk = npTc(in);
                if (chunk != null) {
                    ReflectionHelpers.callInstanceMethod(bitmap, "setNinePatchChunk",
                            ClassParameter.from(byte[].class, chunk));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bitmap;
    }

    /** The data of the png's npTc block, or null when it has none. */
    private static byte[] npTc(DataInputStream in) throws IOException {
        in.skipBytes(8);
        while (true) {
            int length = in.readInt();
            byte[] type = new byte[4];
            in.readFully(type);
            byte[] data = new byte[length];
            in.readFully(data);
            in.skipBytes(4);
            String name = new String(type, "US-ASCII");
            if (name.equals("npTc")) {
                return data;
            } else if (name.equals("IEND")) {
                return null;
            }
        }
    }
}

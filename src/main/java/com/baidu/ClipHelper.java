package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.FileUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * A numbered table of images (entries 1 to entitieCount, each a PNG named by its number in the
 * table's folder), and the nine-patch chunks for stretched images.
 */
public class ClipHelper {

    /**
     * Bitmaps of skin tables by path, shared between tables; dropping it frees them.
     */
    public static HashMap<String, Bitmap> sharedCache;

    /**
     * The chunk the last buildChunk call made.
     */
    public static byte[] chunk;

    public SkinPatch[] entities;
    public int entitieCount;

    /**
     * Makes a nine-patch chunk in the layout NinePatch takes: the image stretches between
     * left and right across and between top and bottom down, with no padding.
     */
    public static void buildChunk(int left, int right, int top, int bottom, int width,
            int height) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(32); // x divs follow the 32-byte header
        buffer.putInt(40); // then the y divs
        for (int i = 0; i < 4; i++) {
            buffer.putInt(0); // padding
        }
        buffer.putInt(48); // then the colours
        buffer.putInt(Math.max(0, Math.min(left, width)));
        buffer.putInt(Math.max(0, Math.min(right, width)));
        buffer.putInt(Math.max(0, Math.min(top, height)));
        buffer.putInt(Math.max(0, Math.min(bottom, height)));
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1); // no single colour
        }
        chunk = buffer.array();
    }

    /**
     * Loads a skin table: its images sit in the folder name under the skin's resource path.
     */
    public void load(String name) {
        String dir = ResourceStrings.getBasePath(!GlobalState.useSystemSkin) + name + "/";
        if (sharedCache == null) {
            sharedCache = new HashMap<String, Bitmap>();
        }
        SkinPatch[] found = new SkinPatch[16];
        int count = 0;
        while (true) {
            String path = dir + (count + 1);
            Bitmap bitmap = sharedCache.get(path);
            if (bitmap == null) {
                byte[] data = ContextHolder.openAsset(path, (byte) 4);
                bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    break;
                }
                sharedCache.put(path, bitmap);
            }
            found = add(found, ++count, bitmap);
        }
        entities = found;
        entitieCount = count;
    }

    /**
     * Loads one of the app's image packs from the assets folder that suits scale.
     */
    public void load(String name, float scale) {
        String dir = FileUtil.getResPath(scale) + name + "/";
        SkinPatch[] found = new SkinPatch[16];
        int count = 0;
        while (true) {
            byte[] data = FileUtil.load(GlobalState.getAppContext(),
                    dir + (count + 1) + ResourceStrings.extNames[4]);
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                break;
            }
            found = add(found, ++count, bitmap);
        }
        entities = found;
        entitieCount = count;
    }

    public void clean() {
        entities = null;
        entitieCount = 0;
    }

    private static SkinPatch[] add(SkinPatch[] table, int index, Bitmap bitmap) {
        if (index >= table.length) {
            SkinPatch[] bigger = new SkinPatch[table.length * 2];
            System.arraycopy(table, 0, bigger, 0, table.length);
            table = bigger;
        }
        table[index] = new SkinPatch(bitmap, null);
        return table;
    }
}

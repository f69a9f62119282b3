/*
 * JS bridge handler that saves a Base64 image sent by a web page into the device gallery. It
 * expects JSON with a non-empty "data" field, decodes it to a Bitmap, inserts it through
 * MediaStore and shows a success or failure toast. When EmojiController can resolve the file path
 * behind the new content URI, it also asks the media scanner to index that file.
 */
package com.baidu.input.ime.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.input.jsbridge.JsCallback;
import com.baidu.input.jsbridge.JsHandler;
import com.baidu.input_letv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveImageHandler implements JsHandler {
    final Context context;

    public SaveImageHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String s, JsCallback jsCallback) {
        JSONObject json;
        // Unparseable input leaves json null, which leads to the failure toast below.
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        if (json == null) {
            Toast.makeText(this.context, this.context.getString(R.string.event_save_image_fail), 0).show();
            return;
        }
        String data = json.optString("data", "");
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(this.context, this.context.getString(R.string.event_save_image_fail), 0).show();
            return;
        }
        byte[] bytes = Base64.decode(data, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // If the bytes do not decode to an image, the method returns without showing any toast.
        if (bitmap != null) {
            // insertImage returns the new content URI as a string, or null when the insert fails,
            // which leads to the failure toast.
            String insertedUri = MediaStore.Images.Media.insertImage(this.context.getContentResolver(), bitmap, "", "");
            if (!TextUtils.isEmpty(insertedUri)) {
                Toast.makeText(this.context, this.context.getString(R.string.event_save_image_success), 0).show();
                String realPath = EmojiController.getRealPath(this.context, Uri.parse(insertedUri));
                if (!TextUtils.isEmpty(realPath)) {
                    // Let the media scanner pick up the saved image
                    this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + realPath)));
                }
            } else {
                Toast.makeText(this.context, this.context.getString(R.string.event_save_image_fail), 0).show();
            }
        }
    }
}

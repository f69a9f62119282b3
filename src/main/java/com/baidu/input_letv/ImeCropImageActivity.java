/*
 * Launches a camera or picker activity once, turns its result into a bitmap, crops and scales it,
 * writes it as a PNG and finishes with the outcome. Control runs from onCreate to
 * onActivityResult, then through readImage, crop and save. Any failure along that chain ends in
 * RESULT_CANCELED. On success, the launching intent itself is returned as the result data.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 自定义皮肤的取图画面：type为0时拍照，为1时从相册选图；取到的图按键盘区域的比例居中裁剪、
 * 缩放到屏幕宽度，存到EXTRA_OUTPUT指定的路径，然后以RESULT_OK返回。
 */
public class ImeCropImageActivity extends Activity {
    private static final int REQUEST_IMAGE = 1;
    /** 键盘区域的高宽比 */
    private static final float KEYBOARD_RATIO = 0.75f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker has already been started, and its result still arrives in
        // onActivityResult, so it must not be requested a second time.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick;
        if (getIntent().getIntExtra("type", 1) == 0) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
        }
        try {
            startActivityForResult(pick, REQUEST_IMAGE);
        } catch (Exception e) {
            // 没有相机或相册
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data yields null and so RESULT_CANCELED. requestCode is not
        // checked because only one request is ever made.
        Bitmap source = resultCode == RESULT_OK && data != null ? readImage(data) : null;
        // Without EXTRA_OUTPUT nothing is saved, and the result is cancelled.
        String output = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        if (source != null && output != null && save(crop(source), output)) {
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap readImage(Intent data) {
        if (data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // Closed in finally so the stream is released even if decoding throws;
                    // decodeStream returns null for data it cannot decode.
                    in.close();
                }
            } catch (Exception e) {
                return null;
            }
        }
        // 拍照未给出输出路径时，结果是intent中的缩略图
        Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
        return thumb instanceof Bitmap ? (Bitmap) thumb : null;
    }

    /**
     * 居中裁出键盘比例的区域，宽度缩放到屏幕宽
     */
    private Bitmap crop(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        // Example: a 1000×1000 image gives cropW 1000 and cropH 750 at offset (0,125). A 1600×900
        // image first gives cropH 1200, which is more than 900, so cropH becomes 900 and cropW
        // 1200, at offset (200,0).
        int cropH = (int) (w * KEYBOARD_RATIO);
        if (cropH > h) {
            cropH = h;
            cropW = (int) (h / KEYBOARD_RATIO);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The shorter screen side is used so the output has the same width in either orientation;
        // for example, a 1080×1920 screen gives 1080×810.
        int outW = Math.min(dm.widthPixels, dm.heightPixels);
        return Bitmap.createScaledBitmap(cropped, outW, (int) (outW * KEYBOARD_RATIO), true);
    }

    private static boolean save(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // PNG is lossless, so the quality value has no effect. compress returns false when
                // writing fails, which the caller turns into a cancel.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}

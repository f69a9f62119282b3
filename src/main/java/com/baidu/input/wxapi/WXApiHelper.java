/*
 * Wraps the WeChat SDK to share webpages, images, text and emoji, and to answer WeChat's requests
 * for emoji. initWxApi must run first: it loads the app id, creates the shared api object once,
 * and makes a fresh handler and flag-reset task. Every send path first calls registerApp. The
 * timeline scene is used only when isTimelineSupported passes; otherwise the call returns false
 * without sending. Thumbnails are scaled to fit within 500 pixels and JPEG-compressed to 32 KB or
 * less by compressThumb, which recycles the bitmap it is given.
 */
package com.baidu.input.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

public class WXApiHelper {

    /////////////////////////////////////////////////////////////////////////////////////
    // public static objects
    public static IWXAPI api;
    /**
     * Created by initWxApi on the calling thread's looper, and replaced on every call.
     */
    public static Handler handler;
    /**
     * Holds a ResetFlagsTask that clears the emoji-sent and share flags in GlobalState; it is
     * replaced on every initWxApi call.
     */
    public static Runnable resetTask;

    /////////////////////////////////////////////////////////////////////////////////////
    // private static objects
    private static String APP_ID;

    //////////////////////////////////////////////////////////////////////////////////////
    // public static methods
    public final static synchronized void initWxApi(Context context) {
        // The app id is read from resources once and kept for every later registerApp call.
        if (APP_ID == null) APP_ID = context.getApplicationContext().getResources().getString(R.string.wechatsdk_app_id);
        // The api object is created only once; later calls reuse it even when they pass a
        // different context.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        }
        handler = new Handler();
        resetTask = new ResetFlagsTask();
    }

    public final static boolean isTimelineSupported() {
        // Registers first, then compares WeChat's reported supported API value against a fixed
        // threshold; a failed registration yields false.
        return registerApp() && api.getWXAppSupportAPI() >= 0x21020001;
    }

    /**
     * Returns false when initWxApi has not yet created the api, or when registration throws; the
     * exception is dropped.
     */
    public final static boolean registerApp() {
        boolean result = false;
        if (api != null) {
            try {
                result = api.registerApp(APP_ID);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public final static boolean shareWebpage(Bitmap thumb,
                                             String title, String url, String desc, boolean session) {
        boolean result = false;
        // A session share needs only registration; a timeline share also needs
        // isTimelineSupported, which registers again.
        if (registerApp() && (session || isTimelineSupported())) {
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = title;
            msg.description = desc;
            int width = thumb.getWidth();
            int height = thumb.getHeight();
            // Shrinks while keeping the aspect ratio so the larger side becomes 500. For 1000x400
            // the scale is min(0.5, 1.25) = 0.5, giving 500x200; the +0.5f rounds to the nearest
            // pixel.
            if (width > 500 || height > 500) {
                float scale = Math.min(500 / (float) width, 500 / (float) height);
                width = (int) (width * scale + 0.5f);
                height = (int) (height * scale + 0.5f);
            }
            // Scales without filtering, unlike shareImage. When a different bitmap comes back, the
            // caller's thumb is recycled and must not be used afterwards; the scaled copy is
            // recycled inside compressThumb.
            Bitmap bmp = Bitmap.createScaledBitmap(thumb, width, height, false);
            if (thumb != bmp) {
                thumb.recycle();
            }
            msg.thumbData = compressThumb(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Chat session when session is true, otherwise the timeline.
            req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            result = api.sendReq(req);
        }
        return result;
    }

    public final static boolean shareImage(Bitmap thumb, Bitmap image, boolean session) {
        boolean result = false;
        if (registerApp() && (session || isTimelineSupported())) {
            WXImageObject object = new WXImageObject(image);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = object;
            // Without a thumb, the full image is scaled to make the thumbnail, with the same
            // 500-pixel fit as shareWebpage.
            Bitmap src = thumb != null ? thumb : image;
            int width = src.getWidth();
            int height = src.getHeight();
            if (width > 500 || height > 500) {
                float scale = Math.min(500 / (float) width, 500 / (float) height);
                width = (int) (width * scale + 0.5f);
                height = (int) (height * scale + 0.5f);
            }
            Bitmap bmp = Bitmap.createScaledBitmap(src, width, height, true);
            // The source bitmap, which may be the image passed in, is recycled when a scaled copy
            // was made.
            if (src != bmp) src.recycle();
            msg.thumbData = compressThumb(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("image");
            req.message = msg;
            req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            result = api.sendReq(req);
        }
        return result;
    }

    public final static boolean shareText(String text, boolean session) {
        boolean result = false;
        if (registerApp() && (session || isTimelineSupported())) {
            WXTextObject object = new WXTextObject();
            object.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = object;
            // The text is also put in the description field.
            msg.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = session ? 0 : 1;
            result = api.sendReq(req);
        }
        return result;
    }

    /**
     * 分享Emoji
     *
     * @param emojiPath -
     *                  Emoji文件路径
     * @param thumbPath -
     *                  缩略图路径
     */
    public final static boolean shareEmoji(String emojiPath, String thumbPath) {
        boolean result = false;
        // Emoji goes only to a chat session, so no timeline check is made.
        if (registerApp()) {
            final WXMediaMessage message = buildEmojiMessage(emojiPath, thumbPath);
            // A null message means the emoji or thumbnail file is missing, and nothing is sent.
            if (message != null) {
                final SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("emoji");
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                // The flag and a true result are set once the request is handed over, whatever
                // sendReq returns; ResetFlagsTask clears the flag again.
                GlobalState.wxEmojiSent = true;
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a message only when both files exist. The thumbnail is read in full, so an empty or
     * unreadable thumbnail leaves thumbData null.
     */
    private static WXMediaMessage buildEmojiMessage(String emojiPath, String thumbPath) {
        final File emojiFile = new File(emojiPath);
        if (emojiFile != null && !emojiFile.exists()) {
            return null;
        }
        final File thumbFile = new File(thumbPath);
        if (thumbFile != null && !thumbFile.exists()) {
            return null;
        }
        final WXEmojiObject emojiObj = new WXEmojiObject();
        emojiObj.emojiPath = emojiPath;
        final WXMediaMessage message = new WXMediaMessage(emojiObj);
        message.thumbData = readFileBytes(thumbPath, 0, (int) thumbFile.length());
        return message;
    }

    /**
     * 回应WX的请求, 回传Emoji
     *
     * @param emojiPath -
     *                  Emoji文件路径
     * @param thumbPath -
     *                  缩略图路径
     * @param extras    -
     *                  intent的附加
     */
    public final static boolean sendEmojiResp(String emojiPath, String thumbPath, Bundle extras) {
        boolean result = false;
        if (registerApp()) {
            final WXMediaMessage message = buildEmojiMessage(emojiPath, thumbPath);
            if (message != null) {
                final GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
                // Echoes the transaction from WeChat's incoming request so the response pairs with
                // that request.
                resp.transaction = WXApiHelper.getTransaction(extras);
                resp.message = message;
                api.sendResp(resp);
                result = true;
            }
        }
        return result;
    }

    /**
     * 从回调获取请求事务
     *
     * @param extras intent的附加
     * @return the transaction from WX
     */
    private static String getTransaction(Bundle extras) {
        // Rebuilds the request from the intent extras only to read its transaction id.
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(extras);
        return req.transaction;
    }

    /**
     * 处理intent, 回调IWXAPIEventHandler, 无论是启动APP的intent, 还是WX的回调intent
     */
    public final static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Needs initWxApi to have run, since api is used directly; the SDK then calls onReq or
        // onResp on the given handler.
        api.handleIntent(intent, handler);
    }


    //////////////////////////////////////////////////////////////////////////////////////
    // private static methods

    private static String buildTransaction(String type) {
        // Tags the id with the message type and the current millisecond count, so "emoji" becomes
        // "emoji" followed by those digits; a null type gives only the digits.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static byte[] compressThumb(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at full quality and drops by 10 per pass (100, 90, 80 and so on) until the JPEG
        // is at most 32768 bytes.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > 32 * 1024) {  // 缩略图不超过32K
            quality -= 10;
            // Reset discards the previous attempt, so only the latest encoding is measured.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        if (recycle) {
            // With recycle set, the bitmap cannot be used after this call; every caller here
            // passes true.
            bitmap.recycle();
        }
        byte[] res = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Reads size bytes starting at offset; a size of -1 means the whole file. Returns null for a
     * null name, a missing file, a non-positive size, a range past the end of the file, or a read
     * error.
     */
    private final static byte[] readFileBytes(String fileName, int offset, int size) {
        byte[] result = null;
        if (fileName != null) {
            File file = new File(fileName);
            if (file.exists()) {
                if (size == -1)
                    size = (int) file.length();
                // Example: for a 100-byte file, offset 90 with size 20 fails because 110 exceeds
                // 100, so null is returned.
                if (offset >= 0 && size > 0 && offset + size <= (int) file.length()) {
                    RandomAccessFile randomFile = null;
                    try {
                        randomFile = new RandomAccessFile(fileName, "r");
                        result = new byte[size];
                        randomFile.seek(offset);
                        // readFully throws if fewer bytes are available, and the catch turns that
                        // into null.
                        randomFile.readFully(result);
                        randomFile.close();
                    } catch (Exception e) {
                        result = null;
                    } finally {
                        // The finally block closes the file on the error path as well.
                        if (randomFile != null) {
                            try {
                                randomFile.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}

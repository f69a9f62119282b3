/*
 * Handles a share request from a web page. It parses the JSON into common and per-platform
 * ShareParams, downloads any http or https media into a cache directory on a pool of three
 * threads, then builds a SEND intent for ImeUserExperienceActivity and launches it. Each
 * ShareDownloadListener reports back through toUI, and the one that sees no download still pending
 * calls startShare. The progress dialog, toasts and the activity start all go through mHandler
 * messages 0 to 3. Per-request state is rebuilt by prepareShareDir at the start of each handle
 * call, and cancel() can stop a request at any point.
 */
package com.baidu.input.ime.event;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ShareContent;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.jsbridge.JsCallback;
import com.baidu.input.jsbridge.JsHandler;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheDirs;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input_letv.R;
import com.baidu.util.Scheme;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareController implements DialogInterface.OnCancelListener, Handler.Callback, Cancellable, JsHandler, Runnable {
    /**
     * Filename prefixes for the image, thumbnail and GIF; run and addDownloadTasks index them as
     * 0, 1 and 2, and staysInShareDir checks all three.
     */
    private static final String[] shareKeys = {"share_image", "share_thumb", "share_gif"};
    private Context mContext;
    private int mId;
    ShareCallback callback;
    /**
     * One listener per queued download; each ShareDownloadListener scans this list to decide when
     * all downloads are done.
     */
    List<ShareDownloadListener> downloads;
    private ExecutorService executor;
    /**
     * Bound to the looper of the constructing thread, so that thread must have one; handleMessage
     * treats what 0 as show dialog, 1 as dismiss, 2 as toast of string resource arg1 and 3 as
     * start the Intent in obj.
     */
    final Handler mHandler;
    /**
     * Volatile so a cancel made on one thread is seen by download callbacks and by the handler.
     */
    volatile boolean isCanceled;
    private ProgressDialog progressDialog;
    /**
     * Top-level content used as fallback by every platform; its platform stays "common", so its
     * files get the _common suffix.
     */
    private ShareParams params;
    /**
     * Holds only entries with a non-empty name that passed staysInShareDir; each may override any
     * content field.
     */
    private List<ShareParams> platforms;
    private File shareDir;

    public ShareController(Context context, int id, ShareCallback callback) {
        this.params = new ShareParams();
        this.platforms = new ArrayList();
        this.isCanceled = false;
        this.downloads = new ArrayList();
        this.mHandler = new Handler(this);
        // At most 3 downloads run at once. After cancel() shuts the pool down, prepareShareDir
        // recreates it for the next request.
        this.executor = Executors.newFixedThreadPool(3);
        this.mId = id;
        this.mContext = context;
        this.callback = callback;
        // A null directory here makes every later prepareShareDir call fail, which handle reports
        // with the need_sdcard toast.
        this.shareDir = ImageCacheDirs.getDiskCacheDir(context, "share");
    }

    /**
     * Top-level fields fill params; each object in the "platform" array needs a name, which
     * becomes its file suffix, and may carry a "content" object with overrides. Entries that are
     * not objects, have no name or fail the path check are dropped.
     */
    private void parseShareJson(JSONObject shareJson) {
        this.params.parseContent(shareJson);
        JSONArray array = shareJson.optJSONArray("platform");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject platformJson = array.optJSONObject(i);
                if (platformJson != null) {
                    String name = platformJson.optString("name");
                    if (!TextUtils.isEmpty(name) && staysInShareDir(name)) {
                        ShareParams p = new ShareParams();
                        p.platform = name;
                        JSONObject contentJson = platformJson.optJSONObject("content");
                        if (contentJson != null) {
                            p.parseContent(contentJson);
                        }
                        this.platforms.add(p);
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setClass(this.mContext, ImeUserExperienceActivity.class);
        intent.putExtra("key", (byte) 9);
        intent.putExtra("wx_stay_text", false);
        intent.putExtra("action", (byte) 8);
        ShareContent[] shareParams = new ShareContent[this.platforms.size()];
        for (int i = 0; i < this.platforms.size(); i++) {
            ShareParams p = this.platforms.get(i);
            ShareContent shareParam = new ShareContent();
            shareParam.setPlatform(p.platform);
            shareParam.setTitle(TextUtils.isEmpty(p.title) ? this.params.title : p.title);
            shareParam.setDescription(TextUtils.isEmpty(p.description) ? this.params.description : p.description);
            shareParam.setUrl(TextUtils.isEmpty(p.url) ? this.params.url : p.url);
            // Platform entries without their own media fall back to the common files
            boolean pUseCommon = TextUtils.isEmpty(p.image);
            if (!TextUtils.isEmpty(pUseCommon ? this.params.image : p.image)) {
                // Example: platform "p" with no image of its own but a common image gives
                // shareDir/share_image_common; with its own image it gives shareDir/share_image_p.
                String imagePath = buildImagePath(shareKeys[0], pUseCommon ? "common" : shareParam.getPlatform(), 0);
                // The existence check leaves media unset when its download failed or its value was
                // not an http or https URL, since only those are fetched.
                if (new File(imagePath).exists()) {
                    shareParam.setImagePath(imagePath);
                }
            }
            boolean thumbUseCommon = TextUtils.isEmpty(p.thumb);
            if (!TextUtils.isEmpty(thumbUseCommon ? this.params.thumb : p.thumb)) {
                String thumbPath = buildImagePath(shareKeys[1], thumbUseCommon ? "common" : shareParam.getPlatform(), 0);
                if (new File(thumbPath).exists()) {
                    shareParam.setThumbPath(thumbPath);
                }
            }
            boolean gifUseCommon = TextUtils.isEmpty(p.gifUrl);
            if (!TextUtils.isEmpty(gifUseCommon ? this.params.gifUrl : p.gifUrl)) {
                String gifPath = buildImagePath(shareKeys[2], gifUseCommon ? "common" : shareParam.getPlatform(), 0);
                if (new File(gifPath).exists()) {
                    shareParam.setAnimatedImagePath(gifPath);
                }
            }
            shareParams[i] = shareParam;
        }
        intent.putExtra("common_share_param", shareParams);
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Removing a pending show message first keeps it from reopening the dialog after this
        // dismiss.
        this.mHandler.removeMessages(0);
        this.mHandler.sendEmptyMessage(1);
        this.mHandler.removeMessages(3);
        this.mHandler.obtainMessage(3, intent).sendToTarget();
    }

    /**
     * Called from handle when nothing needs downloading and from the last finishing
     * ShareDownloadListener; on the main thread run is moved to a new thread, elsewhere it runs
     * directly.
     */
    final void startShare() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(this).start();
        } else {
            run();
        }
    }

    /**
     * Creates the dialog once and reuses it; cancelling it reaches onCancel and therefore
     * cancel().
     */
    private void showProcessDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.mContext);
            this.progressDialog.setTitle(R.string.app_name);
            this.progressDialog.setMessage(this.mContext.getString(R.string.loading));
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(this);
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void dismissProcessDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Request type 92 is what ShareDownloadListener.toUI matches on. A task the executor rejects,
     * as happens after cancel() shut it down, is skipped.
     */
    private void startDownloads() {
        for (ShareDownloadListener l : this.downloads) {
            try {
                this.executor.execute(new DownloadResReq(l, (byte) 92, l.getUrl(), l.getFileName(), false, true));
            } catch (RejectedExecutionException e) {
            }
        }
    }

    /**
     * Example: with shareDir /c/share, key share_thumb and platform p the result is
     * /c/share/share_thumb_p; a null or empty platform gives /c/share/share_thumb_common.
     */
    private String buildImagePath(String key, String cmdPostfix, int index) {
        StringBuilder append = new StringBuilder().append(this.shareDir).append(File.separator).append(key).append("_");
        if (TextUtils.isEmpty(cmdPostfix)) {
            cmdPostfix = "common";
        }
        return append.append(cmdPostfix).toString();
    }

    /**
     * Accepts a platform name only if, for each of the three prefixes, the canonical path it
     * builds sits directly in shareDir. A name such as "x/y" puts the file under a share_image_x
     * directory, whose parent is not shareDir, so it is rejected; a null shareDir or an
     * IOException also rejects.
     */
    private boolean staysInShareDir(String platform) {
        if (this.shareDir == null) {
            return false;
        }
        try {
            File base = this.shareDir.getCanonicalFile();
            for (String key : shareKeys) {
                File parent = new File(buildImagePath(key, platform, 0)).getCanonicalFile().getParentFile();
                if (parent == null || !parent.equals(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Resets per-request state, recreates the pool if cancel() shut it down, then empties and
     * recreates shareDir. Success is the result of mkdirs, so if the old directory could not be
     * removed, mkdirs returns false and handle reports need_sdcard.
     */
    private boolean prepareShareDir() {
        this.isCanceled = false;
        if (this.executor.isShutdown()) {
            this.executor = Executors.newFixedThreadPool(3);
        }
        this.params.reset();
        this.platforms.clear();
        this.downloads.clear();
        if (this.shareDir == null) {
            return false;
        }
        if (this.shareDir.exists()) {
            deleteRecursively(this.shareDir);
        }
        return this.shareDir.mkdirs();
    }

    /**
     * Depth-first, so children are removed before their directory, because File.delete fails on a
     * non-empty directory; delete results are ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                if (subFiles == null || subFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (File subFile : subFiles) {
                    deleteRecursively(subFile);
                }
                file.delete();
            }
        }
    }

    /**
     * Queues a download only for fields whose value parses as an http or https scheme; other
     * values produce no file, so run later leaves that media unset. Target names use p.platform as
     * the suffix.
     */
    private void addDownloadTasks(ShareParams p) {
        if (!TextUtils.isEmpty(p.image) && (Scheme.HTTP == Scheme.parse(p.image) || Scheme.HTTPS == Scheme.parse(p.image))) {
            this.downloads.add(new ShareDownloadListener(this, p.image, buildImagePath(shareKeys[0], p.platform, 0)));
        }
        if (!TextUtils.isEmpty(p.thumb) && (Scheme.HTTP == Scheme.parse(p.thumb) || Scheme.HTTPS == Scheme.parse(p.thumb))) {
            this.downloads.add(new ShareDownloadListener(this, p.thumb, buildImagePath(shareKeys[1], p.platform, 0)));
        }
        if (!TextUtils.isEmpty(p.gifUrl) && (Scheme.HTTP == Scheme.parse(p.gifUrl) || Scheme.HTTPS == Scheme.parse(p.gifUrl))) {
            this.downloads.add(new ShareDownloadListener(this, p.gifUrl, buildImagePath(shareKeys[2], p.platform, 0)));
        }
    }

    @Override
    public void cancel() {
        this.isCanceled = true;
        if (this.executor != null) {
            this.executor.shutdown();
        }
        this.mHandler.removeMessages(0);
        this.mHandler.sendEmptyMessage(1);
        if (this.callback != null) {
            this.callback.onResult((byte) 2);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                showProcessDialog();
                break;
            case 1:
                dismissProcessDialog();
                break;
            case 2:
                Toast.makeText(this.mContext, msg.arg1, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // A cancel arriving after run posted the intent still prevents the launch; result
                // 0 is reported only when the activity was started.
                if (!this.isCanceled) {
                    this.mContext.startActivity((Intent) msg.obj);
                    if (this.callback != null) {
                        this.callback.onResult((byte) 0);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void handle(String parameter, JsCallback jsCallback) {
        boolean result = false;
        if (this.callback != null) {
            this.callback.onStart();
        }
        try {
            if (prepareShareDir()) {
                // Dropping a queued dismiss before posting show keeps the new dialog from closing
                // at once.
                this.mHandler.removeMessages(1);
                this.mHandler.sendEmptyMessage(0);
                JSONObject shareJson = new JSONObject(parameter);
                parseShareJson(shareJson);
                addDownloadTasks(this.params);
                for (ShareParams p : this.platforms) {
                    addDownloadTasks(p);
                }
                // With no http or https media there is nothing to wait for, so sharing starts
                // immediately.
                if (this.downloads.isEmpty()) {
                    startShare();
                } else {
                    startDownloads();
                }
                result = true;
            } else {
                // No usable cache directory: toast need_sdcard and report failure.
                Message.obtain(this.mHandler, 2, R.string.need_sdcard, 0).sendToTarget();
                if (this.callback != null) {
                    this.callback.onResult((byte) 1);
                }
            }
        } catch (JSONException e) {
            // The dialog was already requested before parsing began, so it is dismissed before the
            // failure toast.
            this.mHandler.removeMessages(0);
            this.mHandler.sendEmptyMessage(1);
            Message.obtain(this.mHandler, 2, R.string.front_quickinput_share_fail, 0).sendToTarget();
            if (this.callback != null) {
                this.callback.onResult((byte) 1);
            }
        } finally {
            // Always report whether the share was triggered back to the page
            if (jsCallback != null) {
                try {
                    JSONObject returnJson = new JSONObject();
                    returnJson.put("type", "trigger");
                    returnJson.put("result", result);
                    returnJson.put("platform", null);
                    jsCallback.onCallback(returnJson.toString());
                } catch (JSONException e) {
                }
            }
        }
    }
}

/*
 * Runs one share of a skin to a chosen platform. share asks the server for share data (request
 * 93), and toUI parses it. startShare then wipes the cache folder, queues the images that platform
 * needs as pendingDownloads and runs them on a three-thread pool (request 92). When the queue is
 * empty, or the last ShareDownloadItem settles, runInBackground calls run. run composes any
 * layered image from the downloaded files, builds ShareContent, launches the target app or the
 * share screen, and reports success or fail to the listener.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.layout.widget.asyncimgload.ImageCacheDirs;
import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;
import com.baidu.input.network.TextResponseHandler;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.PlatformShareInfo;
import com.baidu.input.theme.ShareData;
import com.baidu.input.theme.ShareImageComposer;
import com.baidu.input.wxapi.WXApiHelper;
import com.baidu.input_letv.R;
import com.baidu.util.Scheme;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTask implements INetListener, Runnable {

  /**
   * File prefixes by index: 0 share image, 1 thumbnail, 2 picture, 3 background, 4 QR code. The
   * add*Images writers and the build and share readers must use the same index and platform name
   * for a file to be found.
   */
  private static final String shareFileNames[] = {"share_image", "share_thumb",
      "share_pic","share_pic_bg","share_qrcode" };

  protected Context mContext;
  protected String shareParam;
  protected byte shareType;
  protected ShareListener listener;
  protected ShareData skin;
  protected int mode;
  protected File shareDir;
  /**
   * Set by cancel; read from download callbacks and from run, which may be on a new thread.
   */
  protected volatile boolean isCanceled = false;
  /**
   * Filled by startShare before any download is queued. ShareDownloadItem scans it to tell when every
   * download has finished.
   */
  List<ShareDownloadItem> pendingDownloads = new ArrayList<ShareDownloadItem>();
  /**
   * Set once per run in prepareShareDir and appended to every file name, so all paths built during
   * one run agree.
   */
  private long startTime;

  public ShareTask(Context context, String sharePram, int mode) {
    super();
    mContext = context;
    shareParam = sharePram;
    this.mode = mode;
    shareDir = ImageCacheDirs.getDiskCacheDir(mContext, "share_skin");

  }

  /**
   * shareType is stored here because it is needed again only once the server reply reaches toUI.
   */
  public void share(byte type) {
    if (listener != null)
      listener.onShareStart();
    this.shareType = type;
    new TextResponseHandler(this, (byte) 93, this.shareParam).connect();
  }

  @Override
  public void toUI(int subSID, String[] response) {
    
    // Only request 93, the share-data reply, is handled; an empty reply or bad JSON ends with
    // fail.
    if (93 == subSID) {
      
      if (response == null || response.length == 0) {
        if (listener != null)
          listener.onShareComplete(new String[] {"fail"});
        return;
      }
      
      ShareData skin = new ShareData();
      try {
        JSONObject json = new JSONObject(response[0]);
        // With mode 0 the reply root is the share data; any other mode reads it from the "data"
        // object.
        skin.parse(mode != 0 ? json.optJSONObject("data") : json);
        startShare(skin, shareType);
      } catch (JSONException e) {
        if (listener != null)
          listener.onShareComplete(new String[] {"fail"});
      }
      
    }
  }

  public void setListener(ShareListener listener) {
    this.listener = listener;
  }

  /**
   * Type 6 goes to the share screen listing every platform; any other type launches one app
   * through shareSingle.
   */
  protected void dispatchShare() {
    if(shareType == 6){
      shareAll();
    } else {
      shareSingle();
    }
  }

  /**
   * Resets startTime and isCanceled for a new run, then deletes and recreates the folder. It
   * returns false when shareDir is null or mkdirs fails, and startShare then stops without calling
   * the listener.
   */
  protected boolean prepareShareDir() {
    startTime = System.currentTimeMillis();
    isCanceled = false;
    boolean result = false;
    if (shareDir != null) {
      if (shareDir.exists()) {
        deleteRecursively(shareDir);
      }
      result = shareDir.mkdirs();
    }
    return result;
  }

  /**
   * Deletes children before their folder, since a folder must be empty to be deleted; a null
   * listFiles result is handled like an empty folder.
   */
  private void deleteRecursively(File file) {
    if (file.exists()) {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
          file.delete();
        } else {
          for (File f : files) {
            deleteRecursively(f);
          }
          file.delete();
        }
      }
    }
  }

  /**
   * 分享图片给微信好友
   */
  protected void shareToWeixinFriend(ShareContent content) {
    // A URL means a webpage share with a thumbnail; otherwise a thumbnail path alone means an
    // image share. The bitmap comes from the thumb path, or from the image path when that is
    // empty. If decoding gives null, for example when shareSingle set a path but nothing was
    // downloaded there, the app icon is used.
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(content.getUrl())) {
      bitmap = BitmapFactory.decodeFile(
          TextUtils.isEmpty(content.getThumbPath()) ? content
              .getImagePath() : content.getThumbPath());
      if (bitmap == null)
        bitmap = BitmapFactory
            .decodeResource(mContext.getResources(), R.drawable.icon);
      // The final true is where this differs from shareToWeixinCircle, which passes false.
      WXApiHelper.shareWebpage(bitmap, content.getTitle(),
          content.getUrl(), content.getDescription(), true);
    } else if (!TextUtils.isEmpty(content.getThumbPath())) {
      bitmap = BitmapFactory.decodeFile(
          TextUtils.isEmpty(content.getThumbPath()) ? content
              .getImagePath() : content.getThumbPath());
      if (bitmap == null)
        bitmap = BitmapFactory
            .decodeResource(mContext.getResources(), R.drawable.icon);
      WXApiHelper.shareImage(bitmap, bitmap,true);
    }
  }

  /**
   * 分享图片给微信朋友圈
   */
  protected void shareToWeixinCircle(ShareContent content) {

    // Same decoding and icon fallback as shareToWeixinFriend, with false as the final flag of both
    // WXApiHelper calls.
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(content.getUrl())) {
      bitmap = BitmapFactory.decodeFile(
          TextUtils.isEmpty(content.getThumbPath()) ? content
              .getImagePath() : content.getThumbPath());
      if (bitmap == null)
        bitmap = BitmapFactory
            .decodeResource(mContext.getResources(), R.drawable.icon);
      WXApiHelper.shareWebpage(bitmap, content.getTitle(),
          content.getUrl(), content.getDescription(), false);
    } else if (!TextUtils.isEmpty(content.getThumbPath())) {
      bitmap = BitmapFactory.decodeFile(
          TextUtils.isEmpty(content.getThumbPath()) ? content
              .getImagePath() : content.getThumbPath());
      if (bitmap == null)
        bitmap = BitmapFactory
            .decodeResource(mContext.getResources(), R.drawable.icon);
      WXApiHelper.shareImage(bitmap, bitmap,false);
    }
  }

  /**
   * 分享图片给QQ好友
   */
  protected void shareToQq(ShareContent content,int shareType) {

    // shareType here is the skin's shareType, not the platform code. 0 with a URL sends title and
    // URL as text; anything else sends the image file when an image path is set.
    if(shareType == 0 && !TextUtils.isEmpty(content.getUrl())){
      Intent intent = new Intent();
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, content.getTitle()+"\n"+content.getUrl());
      intent.setAction(Intent.ACTION_SEND);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      // Naming the resolved activity with setClassName makes the intent explicit, so it opens
      // directly in that package.
      String activityName = ShareLauncher.findActivityName(mContext, intent,
          "com.tencent.mobileqq");
      intent.setClassName("com.tencent.mobileqq", activityName);
      mContext.startActivity(intent);
    }else if (!TextUtils.isEmpty(content.getImagePath())) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM,
            Uri.parse(Scheme.FILE.toUriString(content.getImagePath())));
        String activityName = ShareLauncher.findActivityName(mContext, intent,
            "com.tencent.mobileqq");
        intent.setClassName("com.tencent.mobileqq", activityName);
        mContext.startActivity(intent);
    }
  }

  /**
   * 分享图片给QQ空间
   */
  protected void shareToQzone(ShareContent content) {
    // Sends title and URL, joined by a newline, together with the image file; nothing is sent
    // without an image path.
    if (!TextUtils.isEmpty(content.getImagePath())) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra(Intent.EXTRA_TEXT, content.getTitle()+"\n"+content.getUrl());
      intent.setType("image/jpeg");
      intent.putExtra(Intent.EXTRA_STREAM,
          Uri.parse(Scheme.FILE.toUriString(content.getImagePath())));
      String activityName = ShareLauncher.findActivityName(mContext, intent, "com.qzone");
      intent.setClassName("com.qzone", activityName);
      mContext.startActivity(intent);
    }
  }

  /**
   * 分享图片给微博
   */
  protected void shareToWeibo(ShareContent content) {
    // Like shareToQzone, but the text is the title only.
    if (!TextUtils.isEmpty(content.getImagePath())) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra(Intent.EXTRA_TEXT, content.getTitle());
      intent.setType("image/jpeg");
      intent.putExtra(Intent.EXTRA_STREAM,
          Uri.parse(Scheme.FILE.toUriString(content.getImagePath())));
      String activityName = ShareLauncher.findActivityName(mContext, intent,
          "com.sina.weibo");
      intent.setClassName("com.sina.weibo", activityName);
      mContext.startActivity(intent);
    }
  }

  /**
   * 打开分享界面
   */

  protected void openShareActivity(ShareContent[] shares) {
    // A null array opens nothing; otherwise the whole array goes to the activity under
    // common_share_param.
    if (shares != null) {
      Intent intent = new Intent();
      intent.setClass(mContext, ImeUserExperienceActivity.class);
      intent.putExtra("key", (byte) 9);
      intent.putExtra("wx_stay_text", false);
      intent.putExtra("action", (byte) 8);
      intent.putExtra("common_share_param", shares);
      mContext.startActivity(intent);
    }
  }

  /**
   * 构造本地存储文件路径
   */
  protected String buildFilePath(String prefix, String platfromId) {
    // Example: prefix share_thumb, platform weixin and startTime 1700000000000 give
    // <shareDir>/share_thumb_weixin1700000000000 followed by ResourceStrings.extNames[20]. A null
    // shareDir becomes the text "null" through String.valueOf.
    return String.valueOf(shareDir) + File.separator + prefix + "_"
        + platfromId + startTime + ResourceStrings.extNames[20];
  }

  /**
   * 保存图片到本地
   */
  protected boolean saveBitmap(Bitmap bitmap, String filePath) {
    // Writes a JPEG at quality 100 over any existing file, closing the stream in finally. Any
    // exception, including one from a null bitmap, gives false instead of throwing.
    boolean result = false;
    try {
      File file = new File(filePath);
      if (file.exists()) {
        file.delete();
      }
      FileOutputStream out = new FileOutputStream(file);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
      } finally {
        out.close();
      }
      result = true;
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * 开始分享任务
   * */
  public void startShare(ShareData skin, byte shareType) {

    // Any exception from folder setup or queuing is reported as fail.
    try {
      boolean result = prepareShareDir();
      if (result) {
        this.skin = skin;
        if (skin != null) {
          // Each platform queues only the files its later build and share steps read. A type
          // outside 1 to 6 queues nothing, so the share runs at once.
          switch (shareType) {
          case 1:
            addWeixinImages();
            break;
          case 2:
            addWeixinCircleImages();
            break;
          case 3:
            addQqImages();
            break;
          case 4:
            addQzoneImages();
            break;
          case 5:
            addWeiboImages();
            break;
          case 6:
            addSystemImages();
            break;
          }
        }

        // With nothing to download the share runs now. Otherwise the last ShareDownloadItem to finish
        // calls runInBackground.
        if (pendingDownloads.isEmpty())
          runInBackground();
        else
          // 开始下载数据
          startDownloads();
      }
    } catch (Exception e) {
      if (listener != null)
        listener.onShareComplete(new String[] {"fail"});
    }
  }

  /**
   * Share work decodes and writes images, so on the main thread it moves to a new thread; on any
   * other thread it runs on the caller's thread.
   */
  final void runInBackground() {
    if (Looper.myLooper() == Looper.getMainLooper())
      new Thread(this).start();
    else
      run();
  }

  @Override
  public void run() {
    // Success is reported whenever dispatchShare returns without throwing, even when a platform
    // method had nothing to send; any exception reports fail instead.
    try {
      dispatchShare();
    } catch (Exception e) {
      if (listener != null)
        listener.onShareComplete(new String[] {"fail"});
      return;
    }
    if (listener != null)
      listener.onShareComplete(new String[] {"success"});
  }

  /**
   * 分享单个平台
   * */
  protected void shareSingle() {
    // findSkinItem can return null, and the field reads below then throw; run reports that as
    // fail.
    ShareContent content = new ShareContent();
    PlatformShareInfo shareItem = findSkinItem(shareType);

    content.setPlatform(shareItem.platformName);
    content.setTitle(shareItem.title);
    content.setDescription(shareItem.description);
    content.setUrl(shareItem.url);

    // The thumb path is always set, even when no thumbnail was queued; the Weixin methods fall
    // back to the app icon when the file is missing.
    content.setThumbPath(buildFilePath(shareFileNames[1],
        shareItem.platformName));

    // Platforms other than Weixin friend may need a composed image first. Skin shareType 1 layers
    // background, share image and QR code; 2 builds a poster from picture and QR code. Both
    // overwrite the share_image file that setImagePath below points to.
    if(shareType!=1){
      switch (skin.shareType) {
      case 1:
        buildWeixinCircleImage(shareItem);
        break;
      case 2:
        buildQqImage(shareItem);
        break;
      }
    }

    content.setImagePath(buildFilePath(shareFileNames[0],
        shareItem.platformName));

    // A cancel during download or composing stops the launch here, though run still reports
    // success.
    if (!isCanceled) {
      switch (shareType) {
      case 1:
        shareToWeixinFriend(content);
        break;
      case 2:
        shareToWeixinCircle(content);
        break;
      case 3:
        shareToQq(content,skin.shareType);
        break;
      case 4:
        shareToQzone(content);
        break;
      case 5:
        shareToWeibo(content);
        break;
      }
    }
  }

  /**
   * 分享到更多APP
   * */
  protected void shareAll() {
    // Composes one image from the system entry's files, and every platform in the list then shares
    // that same image and thumbnail.
    PlatformShareInfo systemShareData = findSkinItem((byte) 6);
    switch (skin.shareType) {
    case 1:
      buildWeixinCircleImage(systemShareData);
      break;
    case 2:
      buildQqImage(systemShareData);
      break;
    }

    ShareContent[] shares = new ShareContent[skin.platforms.size()];

    for (int i = 0; i < skin.platforms.size(); i++) {
      PlatformShareInfo shareItem = skin.platforms.get(i);
      ShareContent content = new ShareContent();

      // The system entry itself is shown as "more", and a missing url, title or description falls
      // back to the system entry's value.
      content.setPlatform("system".equals(shareItem.platformName)?"more":shareItem.platformName);
      content.setUrl(TextUtils.isEmpty(shareItem.url) ? systemShareData.url : shareItem.url);
      String title = TextUtils.isEmpty(shareItem.title) ? systemShareData.title : shareItem.title;
      content.setTitle(title);
      
      String description = TextUtils.isEmpty(shareItem.description) ? systemShareData.description
          : shareItem.description;
      
      // QQ and Qzone get title and URL joined with nothing between: title "Skin" and URL "u" give
      // "Skinu". Weibo gets the title alone.
      if ("qq".equals(shareItem.platformName) || "qzone".equals(shareItem.platformName)) {
        description = title + (TextUtils.isEmpty(content.getUrl())?"":content.getUrl());
      } else if ("weibo".equals(shareItem.platformName)) {
        description = title;
      }
      
      content.setDescription(description);
      content.setImagePath(buildFilePath(shareFileNames[0],
          systemShareData.platformName));
      content.setThumbPath(buildFilePath(shareFileNames[1],
          systemShareData.platformName));

      shares[i] = content;

    }

    if (!isCanceled) {
      openShareActivity(shares);
    }
  }

  /**
   * 由分享图片和二维码合成分享图并保存
   */
  private String buildQqImage(PlatformShareInfo shareItem) {

    // Reads the picture and QR code files and saves the composed result as share_image. Returns
    // that path, or null when an exception is thrown.
    String result = null;
    try {
      Bitmap bgBm = BitmapFactory.decodeFile(buildFilePath(shareFileNames[2],
          shareItem.platformName));
      Bitmap qrcodeBm = BitmapFactory.decodeFile(buildFilePath(
          shareFileNames[4], shareItem.platformName));
      Bitmap bitmap = ShareImageComposer.composeQrPoster(
          bgBm, qrcodeBm);
      result = buildFilePath(shareFileNames[0],
          shareItem.platformName);
      saveBitmap(bitmap, result);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  /**
   * Background, the current share_image and the QR code are all decoded before saving. The
   * downloaded share image is used as a layer and then replaced by the composed one.
   */
  private String buildWeixinCircleImage(PlatformShareInfo system) {
    String sourceImagePath = buildFilePath(shareFileNames[3],
        system.platformName);
    String iconImagePath = buildFilePath(shareFileNames[0],
        system.platformName);
    String result = null;
    try {
      Bitmap bitmap = ShareImageComposer.composeCustomSkin(
          BitmapFactory.decodeFile(sourceImagePath),
          BitmapFactory.decodeFile(iconImagePath),
          BitmapFactory.decodeFile(buildFilePath(
              shareFileNames[4], system.platformName)));
      result = buildFilePath(shareFileNames[0],
          system.platformName);
      saveBitmap(bitmap, result);
    } catch (Exception e) {
      result = null;
    }
    return result;
  }

  /**
   * At most three downloads run at once; the pool belongs to this task and is shut down after the
   * batch is queued or on cancel.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(3);

  /**
   * 开始下载图片
   */
  private void startDownloads() {
    // Each request carries its ShareDownloadItem as listener and id 92, the id that item's toUI
    // waits for.
    DownloadResReq req;
    for (ShareDownloadItem item : pendingDownloads) {
      try {
        req = new DownloadResReq(item, (byte) 92, item.getUrl(),
            item.getFileName(), false, true);
        // Throws RejectedExecutionException once the pool is shut down, for example after cancel,
        // and that item is then skipped.
        executor.execute(req);
      } catch (RejectedExecutionException e) {

      }
    }
    // Queued downloads still run; the pool threads end once they finish.
    executor.shutdown();
  }

  /**
   * Queues only http or https URLs. An empty value or any other scheme adds nothing, so the target
   * file stays absent and later decodes of it give null.
   */
  private void addDownload(String file, String filePath) {
    if (TextUtils.isEmpty(file))
      return;

    if (Scheme.HTTP == Scheme.ofUri(file)
        || Scheme.HTTPS == Scheme.ofUri(file)) {
      ShareDownloadItem downloader = new ShareDownloadItem(this, file,
          filePath);
      pendingDownloads.add(downloader);
    }
  }

  /**
   * shutdown stops new submissions but lets queued and running downloads finish; their callbacks
   * see isCanceled and mark themselves canceled without starting the share.
   */
  protected void cancel() {
    isCanceled = true;
    if (executor != null) {
      executor.shutdown();
    }
  }

  /**
   * Queues nothing unless the weixin entry has both an image and a thumbnail URL. The skin's
   * shareType is not consulted here, and shareSingle composes nothing for type 1 either.
   */
  private void addWeixinImages() {
    PlatformShareInfo shareItem = findSkinItem((byte) 1);

    if(shareItem==null||(TextUtils.isEmpty(shareItem.imageUrl)||TextUtils.isEmpty(shareItem.thumbUrl))){
      return;
    }
    
    addDownload(shareItem.imageUrl,
        buildFilePath(shareFileNames[0], shareItem.platformName));

    addDownload(shareItem.thumbUrl,
        buildFilePath(shareFileNames[1], shareItem.platformName));

  }

  /**
   * 添加微信朋友圈分享的相关图片
   */
  private void addWeixinCircleImages() {
    // What is queued for each skin shareType matches what shareSingle composes: 1 adds background
    // and QR code for the layered image, 2 adds picture and QR code for the poster, 0 only the
    // share image and thumbnail.
    PlatformShareInfo shareItem = findSkinItem((byte) 2);
    if (shareItem == null)
      return;
    switch (skin.shareType) {
    // 分享指定两张图片
    case 0:
      if (!TextUtils.isEmpty(shareItem.imageUrl)) {
        addDownload(shareItem.imageUrl, buildFilePath(shareFileNames[0],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(shareItem.thumbUrl)) {
        addDownload(shareItem.thumbUrl, buildFilePath(shareFileNames[1],
            shareItem.platformName));
      }

      break;
    // 自定义背景图片
    case 1:
      if (!TextUtils.isEmpty(skin.shareBgPicUrl)) {
        addDownload(skin.shareBgPicUrl, buildFilePath(shareFileNames[3],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(skin.shareQrcodeUrl)) {
        addDownload(skin.shareQrcodeUrl, buildFilePath(shareFileNames[4],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(shareItem.imageUrl)) {
        addDownload(shareItem.imageUrl, buildFilePath(shareFileNames[0],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(shareItem.thumbUrl)) {
        addDownload(shareItem.thumbUrl, buildFilePath(shareFileNames[1],
            shareItem.platformName));
      }
      break;
    // 分享二维码生成的图片
    case 2:
      if (!TextUtils.isEmpty(skin.sharePicUrl)) {
        addDownload(skin.sharePicUrl, buildFilePath(shareFileNames[2],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(skin.shareQrcodeUrl)) {
        addDownload(skin.shareQrcodeUrl, buildFilePath(shareFileNames[4],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(shareItem.imageUrl)) {
        addDownload(shareItem.imageUrl, buildFilePath(shareFileNames[0],
            shareItem.platformName));
      }

      if (!TextUtils.isEmpty(shareItem.thumbUrl)) {
        addDownload(shareItem.thumbUrl, buildFilePath(shareFileNames[1],
            shareItem.platformName));
      }
      break;

    }
  }

  /**
   * 添加微博分享的相关图片
   * */
  private void addWeiboImages() {
    addImages((byte) 5);
  }

  /**
   * 添加QQ好友分享的相关图片
   * */

  private void addQqImages() {
    addImages((byte) 3);
  }

  /**
   * 添加QQ空间分享的相关图片
   * */

  private void addQzoneImages() {
    addImages((byte) 4);
  }

  /**
   * 添加系统分享的相关图片
   * */
  private void addSystemImages() {

    // 添加下载背景图片
    if (!TextUtils.isEmpty(skin.shareBgPicUrl)) {
      addDownload(skin.shareBgPicUrl, buildFilePath(shareFileNames[3],
          skin.defaultPlatform.platformName));
    }
    // 添加下载图片
    if (!TextUtils.isEmpty(skin.sharePicUrl)) {
      addDownload(skin.sharePicUrl, buildFilePath(shareFileNames[2],
          skin.defaultPlatform.platformName));
    }
    // 添加下载二维码图片
    if (!TextUtils.isEmpty(skin.shareQrcodeUrl)) {
      addDownload(skin.shareQrcodeUrl, buildFilePath(shareFileNames[4],
          skin.defaultPlatform.platformName));
    }

    PlatformShareInfo shareItem = findSkinItem((byte) 6);
    if (shareItem != null) {
      // 添加下载分享图片
      if (!TextUtils.isEmpty(shareItem.imageUrl)) {
        addDownload(shareItem.imageUrl, buildFilePath(shareFileNames[0],
            shareItem.platformName));

      }

      // 添加下载分享缩略图片
      if (!TextUtils.isEmpty(shareItem.thumbUrl)) {
        addDownload(shareItem.thumbUrl, buildFilePath(shareFileNames[1],
            shareItem.platformName));

      }
    }
  }

  /**
   * Used for QQ, Qzone and Weibo. Queues picture, background, QR code and share image, but no
   * thumbnail, covering both compose modes whatever the skin shareType. Picture and background
   * URLs come from the skin, not the platform entry.
   */
  private void addImages(byte type) {
    PlatformShareInfo shareItem = findSkinItem(type);
    if (shareItem == null)
      return;

    // 添加下载图片
    if (!TextUtils.isEmpty(skin.sharePicUrl)) {
      addDownload(skin.sharePicUrl, buildFilePath(shareFileNames[2],
          shareItem.platformName));
    }

    // 添加下载背景图片
    if (!TextUtils.isEmpty(skin.shareBgPicUrl)) {
      addDownload(skin.shareBgPicUrl, buildFilePath(shareFileNames[3],
          shareItem.platformName));
    }

    // 添加下载二维码图片
    if (!TextUtils.isEmpty(skin.shareQrcodeUrl)) {
      addDownload(skin.shareQrcodeUrl, buildFilePath(shareFileNames[4],
          shareItem.platformName));
    }

    // 添加下载分享图片
    if (!TextUtils.isEmpty(shareItem.imageUrl)) {
      addDownload(shareItem.imageUrl, buildFilePath(shareFileNames[0],
          shareItem.platformName));

    }

  }

  /**
   * Codes 1 to 5 map to named platforms; any other code, including 6, looks up "system".
   */
  private PlatformShareInfo findSkinItem(byte shareType) {
    PlatformShareInfo shareItem;
    switch (shareType) {
      case 1:
        shareItem = skin.findPlatform("weixin");
        break;
      case 2:
        shareItem = skin.findPlatform("weixincircle");
        break;
      case 3:
        shareItem = skin.findPlatform("qq");
        break;
      case 4:
        shareItem = skin.findPlatform("qzone");
        break;
      case 5:
        shareItem = skin.findPlatform("weibo");
        break;
      default:
        shareItem = skin.findPlatform("system");
        break;
    }
    return shareItem;
  }
}

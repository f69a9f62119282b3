/*
 * Share provider driven by ShareContent items passed as a parcelable array under
 * "common_share_param". parseIntent collects the items, and loadShareMap joins them with the
 * "share_common" config lines (platform id, package or activity name, display name) to form the
 * map that buildTargets consumes. share() then dispatches the chosen target: WeChat through
 * WXApiHelper, other apps through an explicit ACTION_SEND, and entries without component names
 * through a system chooser. sharedParams lives only between parseIntent and loadShareMap, because
 * loadShareMap clears it and sets it to null. parseIntent must therefore run before each
 * loadShareMap call.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.wxapi.WXApiHelper;
import com.baidu.input_letv.R;
import com.baidu.util.Scheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CommonShareProvider extends AbstractShareProvider {

	/**
	 * Items read by parseIntent; null again once loadShareMap has consumed them.
	 */
	private List<ShareContent> sharedParams;

	CommonShareProvider(Context context, int caller) {
		super(context, caller);
	}

	@Override
	protected Map<String, Pair<String, ShareContent>> loadShareMap() {

		int length, i;
		String[] splits;

		// 读取配置文件
		// 第一列为分享主题参数id，第二列为包名或Activity名，第三列为显示名称
		String[] configs = PubFileUtil.read(context, "share_common");
		Map<String, Pair<String, String>> temp = new HashMap<String, Pair<String, String>>();
		// length is the last valid index, so a config with fewer than two lines returns null and
		// the caller falls back to the chooser; the loop uses <= so every line is read.
		length = configs.length - 1;
		if (length <= 0) {
			return null;
		}
		for (i = 0; i <= length; i++) {
			splits = configs[i].split(" ");
			// Lines without exactly three space-separated fields are skipped; a repeated platform
			// id overwrites the earlier line.
			if (splits == null || splits.length != 3) {
				continue;
			}
			temp.put(splits[0], new Pair<String, String>(splits[1], splits[2]));
		}

		// 解析分享主题参数
		Map<String, Pair<String, ShareContent>> map = new HashMap<String, Pair<String, ShareContent>>();
		// Priority follows the order of the items in the intent, not the config order, and "more"
		// does not consume a number; for example, items [wx, more, qq] give wx "0 name" and qq "1
		// name".
		int priority = 0;
		for (ShareContent param : sharedParams) {
			if (param == null) {
				continue;
			}

			String id = param.getPlatform();
			if (TextUtils.isEmpty(id)) {
				continue;
			}

			Pair<String, String> p = temp.get(id);
			// 配置中没有该分享主题
			if (p == null) {
				continue;
			}

			// 判断是否是more标签
			if ("more".equals(id)) {
				// For "more", the second config column becomes the entry's label and the third
				// becomes the chooser title.
				moreTitle = (String) p.first;
				chooserTitle = (String) p.second;
				moreParam = param;
				continue;
			}

			Pair<String, ShareContent> value = new Pair<String, ShareContent>(priority + " " + p.second, param);
			priority++;
			// Keyed by package or activity name, so two platform ids that map to the same name
			// leave only the later one.
			map.put(p.first, value);
		}

		// 销毁分享主题
		sharedParams.clear();
		sharedParams = null;

		return map;
	}

	@Override
	protected boolean parseIntent(Intent intent) {
		// 读取主题参数
		sharedParams = new ArrayList<ShareContent>();
		Parcelable[] params = intent.getParcelableArrayExtra("common_share_param");
		// Null entries and anything that is not a ShareContent are dropped; returning false makes
		// loadFromIntent stop without building targets.
		for (Parcelable parcel : params) {
			if (parcel == null || !(parcel instanceof ShareContent)) {
				continue;
			}
			ShareContent param = (ShareContent) parcel;
			sharedParams.add(param);
		}

		return !sharedParams.isEmpty();
	}

	@Override
	public void share(ShareTarget target, ShareCallback callback) {
		// success is reported in the finally block, so the callback fires once per call, with
		// false if an exception escapes before success is set.
		boolean success = false;
		String packageName = target.getPackageName();
		String activityName = target.getActivityName();

		ShareContent shareParam = target.getShareParam();
		// 分享主题参数为空
		if (shareParam == null) {
			notifyResult(callback, target, false);
			return;
		}

		try {
			// 不使用系统分享菜单
			if (packageName != null && activityName != null) {
				// 判断是否微信，要区分微信朋友圈
				boolean isWXMoments = false;
				// Moments is told apart from WeChat chat by its ShareImgUI activity; the flag is
				// passed to each WXApiHelper call.
				if (packageName.equals("com.tencent.mm") && activityName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
					isWXMoments = true;
				}
				// 判断是否qq
				boolean isQQ = packageName.equals("com.tencent.mobileqq");
				// 微信特殊处理
				if (packageName.equals("com.tencent.mm")) {

					// WeChat cases are tried in order: a web page when title, description and URL
					// are all set, then an animated emoji (Moments only, needing thumb and
					// animated paths), then an image, then text; if none applies, success stays
					// false.
					if (!TextUtils.isEmpty(shareParam.getTitle()) && !TextUtils.isEmpty(shareParam.getDescription())
							&& !TextUtils.isEmpty(shareParam.getUrl())) {
						String path = null;
						if (!TextUtils.isEmpty(shareParam.getThumbPath())) {
							path = shareParam.getThumbPath();
						} else {
							path = shareParam.getImagePath();
						}
						// Uses the thumbnail if one is set, otherwise the image path, and falls
						// back to the app icon resource when decoding yields null.
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
						}
						success = WXApiHelper.shareWebpage(bitmap, shareParam.getTitle(), shareParam.getUrl(),
								shareParam.getDescription(), isWXMoments);
					}
					// 分享动图
					else if (isWXMoments && !TextUtils.isEmpty(shareParam.getThumbPath())
							&& !TextUtils.isEmpty(shareParam.getAnimatedImagePath())) {
						success = WXApiHelper.shareEmoji(shareParam.getAnimatedImagePath(), shareParam.getThumbPath());
					}
					// 分享图片
					else if (!TextUtils.isEmpty(shareParam.getImagePath())) {
						success = WXApiHelper.shareImage(BitmapFactory.decodeFile(shareParam.getThumbPath()),
								BitmapFactory.decodeFile(shareParam.getImagePath()), isWXMoments);
					}
					// 分享文本
					else if (!TextUtils.isEmpty(shareParam.getDescription())) {
						success = WXApiHelper.shareText(shareParam.getDescription(), isWXMoments);
					}
				}
				// 其他类型分享目标
				else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.addCategory(Intent.CATEGORY_DEFAULT);

					// 分享文本
					if (!TextUtils.isEmpty(shareParam.getDescription())) {
						intent.setType("text/plain");
						intent.putExtra("sms_body", shareParam.getDescription());
						intent.putExtra(Intent.EXTRA_TEXT, shareParam.getDescription());
					}

					// qq分享动图
					if (!(isQQ && !TextUtils.isEmpty(shareParam.getAnimatedImagePath()))) {
						// 分享图片
						if ((isQQ && !TextUtils.isEmpty(shareParam.getDescription()))
								|| TextUtils.isEmpty(shareParam.getImagePath())) {
							// 分享缩略图
							if (!(isQQ && !TextUtils.isEmpty(shareParam.getDescription()))
									&& !TextUtils.isEmpty(shareParam.getThumbPath())) {
								intent.setType("image/jpeg");
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Scheme.FILE.wrap(shareParam.getThumbPath())));
							}
						} else {
							intent.setType("image/jpeg");
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Scheme.FILE.wrap(shareParam.getImagePath())));
						}
					} else {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Scheme.FILE.wrap(shareParam.getAnimatedImagePath())));
					}

					// Makes the intent explicit to the configured component, so no chooser
					// appears.
					intent.setClassName(packageName, activityName);
					success = startShareIntent(context, intent);
				}
			}
			// 使用系统分享菜单
			else {
				// Reached by targets without package or activity names, which buildTargets gives
				// only to the "more" entry; an image path overrides the text type.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// 分享文本
				if (!TextUtils.isEmpty(shareParam.getDescription())) {
					intent.setType("text/plain");
					intent.putExtra("sms_body", shareParam.getDescription());
					intent.putExtra(Intent.EXTRA_TEXT, shareParam.getDescription());
				}
				// 分享图片
				if (!TextUtils.isEmpty(shareParam.getImagePath())) {
					intent.setType("image/jpeg");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Scheme.FILE.wrap(shareParam.getImagePath())));
				}
				// chooserTitle comes from the third column of the "more" config line.
				intent = Intent.createChooser(intent, chooserTitle);
				success = startShareIntent(context, intent);
			}
		} finally {
			notifyResult(callback, target, success);
		}
	}

	@Override
	public boolean shareWithChooser() {
		boolean success = false;
		if (moreParam == null) {
			return success;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// 分享文本
		if (!TextUtils.isEmpty(moreParam.getDescription())) {
			intent.setType("text/plain");
			intent.putExtra("sms_body", moreParam.getDescription());
			intent.putExtra(Intent.EXTRA_TEXT, moreParam.getDescription());
		}
		// 分享图片
		if (!TextUtils.isEmpty(moreParam.getImagePath())) {
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Scheme.FILE.wrap(moreParam.getImagePath())));
		}
		intent = Intent.createChooser(intent, chooserTitle);
		success = startShareIntent(context, intent);
		return success;
	}

}

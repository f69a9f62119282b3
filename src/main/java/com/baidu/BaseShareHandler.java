/*
 * Keeps a share Intent and sends it either through the system chooser or to a chosen package and
 * activity; two activity cases of the com.tencent.mm package go through WXApiHelper instead.
 * parseIntent stores the Intent that share and shareWithChooser both read, so it must have stored
 * a non-null Intent first. loadShareMap reads the config list named by getConfigKey, which
 * subclasses override. share reports its outcome through notifyResult even when sending throws.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.wxapi.WXApiHelper;
import com.baidu.input_letv.R;
import com.baidu.util.Scheme;

import java.util.HashMap;
import java.util.Map;

@Deprecated
class BaseShareHandler extends AbstractShareProvider {
	/**
	 * Changed in place by share, which adds extras, a type and a class name, so a later share sees
	 * those changes.
	 */
	protected Intent shareIntent;
	
	BaseShareHandler(Context context,int from){
		super(context, from);
	}
	
	/**
	 * Copies the text variant meant for the target package into EXTRA_TEXT and sms_body; for
	 * com.tencent.mm the emojiWeixin value overwrites both. If that extra is absent, nothing
	 * changes.
	 */
	private static void copyShareText(Intent intent, String srcPkg) {
		String srcKey = getEmojiExtraKey(srcPkg);
		if (srcKey == null) {
			return;
		}
		String text = intent.getStringExtra(srcKey);
		if (text == null || intent == null) {
			return;
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("sms_body", text);
	}
	
	private static String getEmojiExtraKey(String pkgName) {
		if (pkgName.equals("com.tencent.mobileqq")) {
			return "emojiQQ";
		}
		if (pkgName.equals("com.tencent.mm")) {
			return "emojiWeixin";
		}
		return "emojiSms";
	}
	
	@Override
	protected boolean parseIntent(Intent intent) {
		this.shareIntent = intent;
		return shareIntent != null;
	}
	
	@Override
	public Map<String,Pair<String,ShareContent>> loadShareMap() {
		// Stays null when the config has fewer than three lines, so callers must handle a null
		// map.
		Map<String,Pair<String,ShareContent>> itemMap = null;
		String[] shareItems = PubFileUtil.read(context, getConfigKey());
		int last = shareItems.length - 3;
		if(last >= 0){
			moreTitle = shareItems[shareItems.length - 2];
			chooserTitle = shareItems[shareItems.length - 1];
			
			itemMap = new HashMap<String,Pair<String,ShareContent>>();
			for(int i=0;i<=last;i++){
				// Only lines with exactly two space-separated fields are kept, keyed by the first
				// field; a repeated key replaces the earlier entry.
				String[] shareItem = shareItems[i].split(" ");
				if(shareItem != null && shareItem.length == 2){
					// The pair key joins the item's line index and its second field with a space,
					// e.g. "2 QQ". The ShareContent is left null.
					Pair<String,ShareContent> itemInfo = new Pair<String,ShareContent>(""+(i-0)+" "+shareItem[1],null);
					itemMap.put(shareItem[0], itemInfo);
				}
			}
		}
		
		return itemMap;
	}
	
	@Override
	public void share(ShareTarget target,ShareCallback callback) {
		String pkg = target.getPackageName();
		String cls = target.getActivityName();
		boolean result = false;
		try{
			// A null package or activity selects the chooser, wrapping a fresh Intent that copies
			// the action, type and extras.
			if ((pkg == null) || (cls == null)) {
				Intent chooIntent = new Intent();
				chooIntent.setAction(this.shareIntent.getAction());
				chooIntent.setType(this.shareIntent.getType());
				chooIntent.putExtras(this.shareIntent.getExtras());
				result = AbstractShareProvider.startShareIntent(context, Intent.createChooser(chooIntent, chooserTitle));
			} else {
				// Only caller 2 copies the per-target text variant into the standard extras before
				// dispatch.
				if (caller == 2) {
					copyShareText(shareIntent, pkg);
				}
				result = dispatchShare(this.context,this.shareIntent, pkg, cls, caller);
			}
		}finally{
			// Sits in finally, so the callback gets false even when starting the activity throws;
			// the exception still propagates afterward.
			notifyResult(callback, target, result);
		}

	}
	
	/**
	 * Returns 1 for the ShareImgUI activity of com.tencent.mm, 2 for any other activity of that
	 * package, 3 for com.tencent.mobileqq and 0 otherwise; dispatchShare passes channel == 1 as
	 * WXApiHelper's flag.
	 */
	private static final int resolveChannel(String pkg,String cls){
		if ("com.tencent.mm".equals(pkg)) {
			if ("com.tencent.mm.ui.tools.ShareImgUI".equals(cls)) {
				return 1;
			}
			return 2;
		}
		if ("com.tencent.mobileqq".equals(pkg)) {
			return 3;
		}
		return 0;
	}

	private static boolean dispatchShare(Context context,
			Intent intent, String pkg, String cls, int from) {
		boolean result = false;
		int channel = resolveChannel(pkg, cls);

		if ((channel != 1) && (channel != 2)) {
			if ((channel == 3)
					&& (from == 3)) {
				String gifPath = intent.getStringExtra("gifPath");
				if (gifPath != null) {
					intent.setType("image/*");
					intent.putExtra("android.intent.extra.STREAM",
							Uri.parse(Scheme.FILE.wrap(gifPath)));
				}
			}
			intent.setClassName(pkg, cls);
			result = AbstractShareProvider.startShareIntent(context, intent);
		} else if ((from == 3) && (channel == 1)) {
			String gifPath = intent.getStringExtra("gifPath");
			String thumbPath = intent.getStringExtra("gifThumbPath");
			if ((gifPath != null) && (thumbPath != null)) {
				result = WXApiHelper.shareEmoji(gifPath,
						thumbPath);
			}
		} else if ((from == 6) && (intent.getStringExtra("title") != null)
				 && (intent.getStringExtra("webUrl") != null)
				&& (intent.getStringExtra("description") != null)) {
			Bitmap bitmap = null;
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String path = extras.getString("thumbPath");
				if (TextUtils.isEmpty(path)) {
					Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
					path = uri != null ? uri.getPath() : null;
				}
				if (path != null) {
					bitmap = BitmapFactory.decodeFile(path);
				}
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon);
			}
			result = WXApiHelper.shareWebpage(bitmap,
					intent.getStringExtra("title"),
					intent.getStringExtra("webUrl"),
					intent.getStringExtra("description"), channel == 1);
		} else {
		 	// Fallback: a stream that decodes is shared as an image and returned at once;
		 	// otherwise EXTRA_TEXT, then sms_body, is shared as text, and with neither the result
		 	// is false.
		 	Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
			if (uri != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				if (bitmap != null) {
					return WXApiHelper.shareImage(null, bitmap,
							channel == 1);
				}
			}
			String text = intent.getStringExtra("android.intent.extra.TEXT");
			if (TextUtils.isEmpty(text)) {
				text = intent.getStringExtra("sms_body");
			}
			if (!TextUtils.isEmpty(text)) {
				result = WXApiHelper.shareText(text, channel == 1);
			}
		}
		
		return result;
	}
	
	@Override
	public boolean shareWithChooser(){
		// Same as share's chooser branch, but returns the start result without notifying any
		// callback.
		Intent chooIntent = new Intent();
		chooIntent.setAction(this.shareIntent.getAction());
		chooIntent.setType(this.shareIntent.getType());
		chooIntent.putExtras(this.shareIntent.getExtras());
		return AbstractShareProvider.startShareIntent(context, Intent.createChooser(chooIntent, chooserTitle));
	}
	
	/**
	 * Name of the config list read by loadShareMap.
	 */
	protected String getConfigKey(){
		return "share";
	}
}

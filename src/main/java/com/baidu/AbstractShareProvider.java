/*
 * Builds the list of share targets from a subclass's configuration and the installed apps.
 * loadFromIntent reads the caller byte, lets the subclass parse the intent and load a config map,
 * and hands that map to buildTargets. buildTargets matches the map against activities that accept
 * an image/jpeg ACTION_SEND and keeps them sorted by ascending priority. When there is no map, or
 * no installed activity matches, the subclass's system chooser is launched and false is returned.
 * The fields targets, type and the "more" fields are shared state: subclasses fill them, and
 * getCount and getTarget read them.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class AbstractShareProvider implements ShareProvider {

	protected Context context;
	protected int caller;
	protected List<ShareTarget> targets;
	protected String moreTitle;
	protected String chooserTitle;
	protected ShareContent moreParam;
	protected int type;

	AbstractShareProvider(Context context, int caller) {
		this.context = context;
		this.caller = caller;
	}

	/**
	 * 读取分享所需参数
	 * 
	 * @return 是否有效。true表示处理中，false表示不作处理。
	 */
	@Override
	public final boolean loadFromIntent(Intent intent) {
		// The caller byte from the intent replaces the value given to the constructor; a missing
		// extra gives 0.
		caller = intent.getByteExtra("caller", (byte) 0);
		if (!parseIntent(intent)) {
			return false;
		}

		// Keys are package or activity names; each value's first string holds "priority
		// description" and its second the content to share.
		Map<String, Pair<String, ShareContent>> configMap = loadShareMap();
		if (configMap == null) {
			// 未配置共享菜单
			// 直接调用系统分享机制
			shareWithChooser();
			return false;
		}

		return buildTargets(configMap);
	}

	protected abstract boolean parseIntent(Intent intent);

	/**
	 * 读取分享配置
	 */
	protected abstract Map<String, Pair<String, ShareContent>> loadShareMap();

	/**
	 * 使用系统分享菜单
	 * 
	 * @return 是否成功
	 */
	protected abstract boolean shareWithChooser();

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final int getCount() {
		return targets == null ? 0 : targets.size();
	}

	@Override
	public final ShareTarget getTarget(int index) {
		return targets != null && index >= 0 && index < targets.size() ? targets.get(index) : null;
	}

	public boolean buildTargets(Map<String, Pair<String, ShareContent>> configMap) {

		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/jpeg");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activitys = pm.queryIntentActivities(intent, 0);
		targets = new ArrayList<ShareTarget>();
		String packageName;
		String activityName;
		byte priority;
		int index;
		for (ResolveInfo ri : activitys) {
			packageName = ri.activityInfo.packageName;
			activityName = ri.activityInfo.name;
			// An activity is kept when either its package name or its activity name is a key; the
			// package-name entry wins when both are present.
			if (!configMap.containsKey(ri.activityInfo.packageName) && !configMap.containsKey(ri.activityInfo.name)) {
				continue;
			}

			Pair<String, ShareContent> pair = configMap.get(packageName);
			if (pair == null) {
				pair = configMap.get(activityName);
			}

			// The first token must parse as an integer and a second token must exist; for example
			// "0 Moments" gives priority 0 and description "Moments".
			String[] splits = pair.first.split(" ");
			priority = Integer.valueOf(splits[0]).byteValue();
			String description = splits[1];

			// The insert index is computed before adding, which keeps the list sorted ascending; a
			// new target goes after existing targets of equal priority.
			index = findInsertIndex(priority);
			ShareTargetBuilder builder = new ShareTargetBuilder(description, ri.loadIcon(pm))
					.setPackageName(packageName).setActivityName(activityName).setPriority(priority)
					.setShareParam(pair.second);
			ShareTarget target = builder.build();
			if (targets.size() == 0) {
				targets.add(target);
			} else {
				targets.add(index, target);
			}
		}

		if (targets.size() == 0) {
			// 没有分享目标
			// 直接使用系统分享机制
			shareWithChooser();
			return false;
		}

		// 配置中设置了more标签
		if (!TextUtils.isEmpty(moreTitle) && !TextUtils.isEmpty(chooserTitle)) {
			ShareTargetBuilder builder = new ShareTargetBuilder(moreTitle, context.getResources().getDrawable(
					R.drawable.share_more))
					.setPriority((byte) 6).setShareParam(moreParam);
			ShareTarget target = builder.build();
			targets.add(target);
		}
		return true;
	}

	/**
	 * Returns the first index whose priority is greater than the given one, or the list size when
	 * there is none; for example, priorities [0,2,2,5] with priority 2 give index 3.
	 */
	private int findInsertIndex(byte priority) {
		int index;
		for (index = 0; index < targets.size(); index++) {
			if (targets.get(index).getPriority() <= priority) {
				continue;
			}
			break;
		}
		if (index >= targets.size()) {
			index = targets.size();
		}
		return index;
	}

	protected void notifyResult(ShareCallback callback, ShareTarget target, boolean isSuccess) {
		if (callback != null) {
			callback.onShared(this, target, isSuccess);
		}
	}

	/**
	 * setFlags replaces any flags already on the intent with NEW_TASK; CLEAR_TASK is added only on
	 * API level 11 and above before routing.
	 */
	protected static boolean startShareIntent(Context context, final Intent intent) {

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 11) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		return IntentRouter.startIntent(context, intent, (byte) 78);
	}
}

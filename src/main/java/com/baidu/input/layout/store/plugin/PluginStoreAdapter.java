/*
 * List adapter for the plugin store: row 0 is a fixed manage row that opens the uninstall screen,
 * and each later row shows plugins[position - 1]. Plugin rows fill text, size, recommend mark and
 * icon, and bind a PluginStatusButton to the matching PluginFetchInstallManager runner so download
 * progress appears. They also record usage and impression counts every time the row is bound.
 * setUninstallBtnEnable changes the manage row's look and triggers a rebind.
 */
package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

import java.util.List;

public class PluginStoreAdapter extends BaseAdapter {

	/**
	 * Row i + 1 shows element i; the list reference is kept as given.
	 */
	protected List<PluginInfo> plugins; // 插件列表信息
	protected Context mContext;
	private AsyncImageLoader imageLoader;
	private PluginButtonHandler buttonClickHandler;
	private PluginInstallListener installListener;
	/**
	 * Controls whether the manage row is clickable and which text color and arrow it uses.
	 */
	private boolean uninstallEnabled = false;

	/**
	 * 构造函数
	 */
	public PluginStoreAdapter(List<PluginInfo> plugins, Context context,
			PluginInstallListener listener) {
		initialize(plugins, context);
		installListener = listener;
	}

	private void initialize(List<PluginInfo> plugins, Context context) {
		this.plugins = plugins;
		mContext = context;
		buttonClickHandler = new PluginButtonHandler(mContext,
				PluginUtil.StartType.START_FROM_STORE);

		// The loader is a copy() of the shared thumbnail loader, tagged for this adapter and
		// capped at the square icon size from resources.
		int size = mContext.getResources().getDimensionPixelSize(
				R.dimen.plugin_list_icon_size);
		imageLoader = ThemeImageCache.getThumbnailLoader().copy();
		imageLoader.setTags(new String[] { "PluginStoreAdapter" });
		imageLoader.setMaxSize(size, size);
	}

	@Override
	public int getCount() {
		// One extra row for the manage entry; 3 plugins give 4 rows.
		return plugins.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns null; position p returns plugins[p - 1], or null when the list is
		// null or p - 1 is past its end.
		if (getItemViewType(position) != 1) {
			return (plugins == null || position - 1 >= plugins.size()) ? null
					: plugins.get(position - 1);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, manage row (type 1) and plugin row (type 0), so a recycled view is only
		// handed back to a row of its own type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 1;
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		View view = converView;
		if (getItemViewType(position) == 1) {
			PluginManageViewHolder holder = null;
			// Only a fresh view gets a new holder and click listener; recycled manage rows reuse
			// the holder stored in the tag.
			if (view == null) {
				holder = new PluginManageViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.plugin_store_manage_item, null);
				holder.manageView = (RelativeLayout) view
						.findViewById(R.id.relative_manage);
				holder.signIcon = (ImageView) view.findViewById(R.id.bt_sign);
				holder.uninstallText = (TextView) view
						.findViewById(R.id.bt_unistall);
				holder.manageView.setOnClickListener(new UninstallClickListener(this));
				view.setTag(holder);
			} else {
				holder = (PluginManageViewHolder) view.getTag();
			}
			holder.manageView.setEnabled(uninstallEnabled);
			int textColorResId = R.color.uninstall_button;
			int imageResId = R.drawable.more_arrow;
			// The disabled state swaps in the gray text color and the gray arrow.
			if (!uninstallEnabled) {
				textColorResId = R.color.uninstall_button_disable;
				imageResId = R.drawable.more_arrow_gray;
			}
			holder.uninstallText.setTextColor(mContext.getResources().getColor(
					textColorResId));
			holder.signIcon.setImageResource(imageResId);
		} else {
			// Done once per inflated view: fixed height of 66 times GlobalState.sysScale, plus the
			// status button's type, click handler and install listener; recycled rows keep these.
			if (view == null) {
				LayoutInflater li = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = li.inflate(R.layout.plugin_store_item, null);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, (int) (66 * GlobalState.sysScale));
				view.setLayoutParams(lp);
				PluginStatusButton installButton = (PluginStatusButton) view
						.findViewById(R.id.status_button);
				installButton.setType((byte) 0);
				installButton.setOnClickListener(buttonClickHandler);
				installButton.setPluginInstallFinishListener(installListener);
			}

			Object object = getItem(position);
			if (object != null) {
				PluginInfo pluginInfo = (PluginInfo) object;
				String packageName = pluginInfo.getPackageName();
				TextView maintitle = (TextView) view
						.findViewById(R.id.title_textview);
				maintitle.setText(pluginInfo.getDisplayName());

				if (pluginInfo != null) {
					// Usage is recorded on every bind of a row whose loaded type is 1, rebinds
					// while scrolling included.
					if (pluginInfo.getLoadedType() == 1) {
						UsageCache.getInstance().recordUsage(
								1,
								pluginInfo.getUsageType(),
								pluginInfo.getUsageId(),
								pluginInfo.getUsageName(), packageName);
					}
				}

				ImageView recommend = (ImageView) view
						.findViewById(R.id.recommend_icon);
				recommend.setVisibility(isRecommended(pluginInfo) ? View.VISIBLE
						: View.GONE);

				TextView author = (TextView) view
						.findViewById(R.id.subtitle_textview);
				author.setText(pluginInfo.getAuthor());

				TextView size = (TextView) view
						.findViewById(R.id.size_textview);
				// Size is divided by 1024 twice and shown with two decimals: 1572864 gives "[1.50"
				// plus the unit string and "]"; a size of 0 shows empty text.
				if (pluginInfo.getSize() != 0) {
					size.setText("["
							+ String.format(
									"%.2f",
									Float.valueOf(pluginInfo.getSize() / 1024f
											/ 1024f))
							+ mContext.getString(R.string.plugin_size_unit)
							+ "]");
				} else {
					size.setText("");
				}

				StoreImageView imageView = (StoreImageView) view
						.findViewById(R.id.plugin_store_icon);
				PluginStatusButton pluginStatusButton = (PluginStatusButton) view
						.findViewById(R.id.status_button);
				if (pluginStatusButton != null) {
					pluginStatusButton
							.setType((byte) 0);
					pluginStatusButton.setPluginDownload((PluginInfo) object);
					// The tag holds the plugin index, position - 1, not the row position.
					pluginStatusButton.setTag(getPluginIndex(position));
					// Registering the button as this package's runner listener lets progress reach
					// the row; -1 from getProgress means no runner, so the button goes back
					// through recoveryState, otherwise it shows state 2 with the rate.
					PluginFetchInstallManager.getInstance().setRunnerListener(
							((PluginInfo) object).getPackageName(),
							pluginStatusButton);
					int rate = PluginFetchInstallManager.getInstance()
							.getProgress(((PluginInfo) object).getPackageName());
					if (rate != -1)
						pluginStatusButton.setState(
								2, rate);
					else
						pluginStatusButton.recoveryState();
				}
				// Loaded through the adapter's own size-capped loader.
				ThemeImageCache.getImageLoader(mContext).loadImage(
						((PluginInfo) object).getLogoUrl(), imageView,
						imageLoader);

				if (getItemViewType(position) != 1) {
					// Impression counters: 50020 keyed by package name and 50021 by plugin index,
					// bumped on every bind.
					HistoryCounter.getInstance().increment(
							50020,
							packageName);
					HistoryCounter.getInstance().incrementById(
							50021,
							getPluginIndex(position));
				}
			}
		}
		return view;
	}

	private int getPluginIndex(int position) {
		return position - 1;
	}

	private boolean isRecommended(PluginInfo pluginInfo) {
		if (pluginInfo != null) {
			return pluginInfo.isFree();
		}
		return false;
	}
	
	public void onDestory () {
		
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows so the manage row picks up the new state.
	 */
	public void setUninstallBtnEnable(boolean uninstallEnabled) {
		this.uninstallEnabled = uninstallEnabled;
		notifyDataSetChanged();
	}
}

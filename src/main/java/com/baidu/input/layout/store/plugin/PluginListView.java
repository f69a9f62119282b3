/*
 * Pull-to-refresh plugin store list that pages data in from the network and shows a banner header
 * and detail popups. requestPage asks for page pageIndex + 1, and the network callback toUI parses
 * the JSON into newPlugins. toUI then posts message 0 or 1 to MessageHandler, which sets
 * dataReady, loadState and pageFlag and calls applyLoadResult. applyLoadResult acts only once the
 * page result and the banner response are both in: it appends the page or shows the error state,
 * then installs the header, click listener and adapter. After the last page, installed plugins
 * missing from the list are appended, and onDestory releases the banner, adapter, queued messages
 * and fetch listeners.
 */
package com.baidu.input.layout.store.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.AdCache;
import com.baidu.AdInfo;
import com.baidu.JsonHelper;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.DropLoadListView;
import com.baidu.input.layout.widget.FooterLoadView;
import com.baidu.input.layout.widget.LoadingAdView;
import com.baidu.input.layout.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.network.INetListener;
import com.baidu.input.plugin.AbsPluginDetail;
import com.baidu.input.plugin.AbsPluginDetail.InstallStatus;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.plugin.util.PluginUtil.StartType;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginListView extends PullToRefreshListView implements View.OnClickListener, DismissPopListener, PluginInstallListener, INetListener {
    Context mContext;
    // Packages that are never shown in the store list
    private static List<String> excludedPackages;
    /**
     * Its listener is this view, and its isResponded flag gates applyLoadResult together with
     * dataReady.
     */
    public BannerController banner;
    private RelativeLayout topBar;
    private RelativeLayout rootContainer;
    /**
     * The view returned by createRefreshableView, cast to DropLoadListView.
     */
    DropLoadListView listView;
    FooterLoadView loadMoreFooter;
    private PopupWindow detailPopup;
    private LoadingAdView netErrorView;
    /**
     * Count of pages appended so far; the next request asks the server for page pageIndex + 1.
     */
    private int pageIndex;
    /**
     * Value of pageIndex when the last request was sent; while it equals pageIndex, requestPage
     * sends nothing. It starts at -1 so the first call goes through, and a failure rewinds it to
     * pageIndex - 1.
     */
    private int lastRequestedPage;
    /**
     * Set from the response's lastpage field; while true, requestPage does nothing until a failure
     * clears it.
     */
    private boolean lastPage;
    /**
     * Scratch list used only inside addInstalledPlugins, emptied once its contents are copied into
     * plugins.
     */
    private List<PluginInfo> installedExtraPlugins;
    /**
     * The same list instance backs pluginAdapter, so it is changed in place and
     * notifyDataSetChanged follows.
     */
    private List<PluginInfo> plugins;
    protected PluginStoreAdapter pluginAdapter;
    /**
     * False while a page request is outstanding; MessageHandler sets it true when a result
     * arrives, success or failure.
     */
    boolean dataReady;
    /**
     * 0 after a parsed response, 1 after a parse failure or when offline; selects the branch in
     * applyLoadResult.
     */
    int loadState;
    int pageFlag;


    /**
     * Items parsed by toUI for the pending page; applyLoadResult moves them into plugins and
     * clears the list.
     */
    private List<PluginInfo> newPlugins;
    @SuppressLint({"HandlerLeak"})
    private Handler handler;
    /**
     * Package whose detail popup opens after the next load result, success or failure, before the
     * field is cleared.
     */
    private String pendingDetailPackage;

    static {
        // toUI drops any parsed item whose id is in this list.
        PluginListView.excludedPackages = new ArrayList<String>();
        PluginListView.excludedPackages.add("com.baidu.input.plugin.kit.qrcode");
        PluginListView.excludedPackages.add("com.baidu.input.plugin.kit.locate");
        PluginListView.excludedPackages.add("com.baidu.input.plugin.kit.picture");
        PluginListView.excludedPackages.add("com.baidu.input.plugin.kit.record");
        PluginListView.excludedPackages.add("com.baidu.lifenote");
        PluginListView.excludedPackages.add("com.baidu.input.plugin.kit.graffiti");
        PluginListView.excludedPackages.add("com.baidu.input.plugin.kit.write");
    }

    /**
     * Sets up the banner, footer loader, adapter and list styling, but loads nothing and does not
     * attach the adapter; init starts loading, and the first applyLoadResult attaches the adapter.
     */
    public PluginListView(final Context context, final int mode) {
        super(context, mode);
        this.pageIndex = 0;
        this.lastPage = false;
        this.dataReady = false;
        this.handler = new MessageHandler(this);

        this.mContext = context;
        (this.banner = new BannerController(context)).listener = this;
        // The banner stays hidden until a successful page makes it visible.
        this.banner.getBanner().setVisibility(View.INVISIBLE);

        this.listView = (DropLoadListView) this.getRefreshableView();
        this.listView.setHeaderDividersEnabled(false);
        // One listener object serves both the footer view and the list's bottom-load callback.
        final FooterLoadListener listener = new FooterLoadListener(this);
        this.loadMoreFooter = new FooterLoadView(context, listener);
        this.listView.addFooterView(this.loadMoreFooter);
        this.listView.setOnBottomLoadListener(listener);

        this.plugins = new ArrayList<PluginInfo>();
        this.pluginAdapter = new PluginStoreAdapter(this.plugins, context, this);

        this.setVerticalScrollBarEnabled(false);
        this.listView.setDividerHeight(0);
        this.listView.setCacheColorHint(0);
        this.pageIndex = 0;
        this.lastRequestedPage = -1;
        this.lastPage = false;
    }

    public LoadingAdView getNetErrorView() {
        return this.netErrorView;
    }

    /**
     * rootContainer must already be set; the view is created and added centered only on the first
     * call.
     */
    private void createNetErrorView() {
        if (this.netErrorView == null) {
            this.netErrorView = new LoadingAdView(this.mContext, (byte) 2);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.rootContainer.addView(this.netErrorView, params);
        }
    }

    @Override
    protected ListView createRefreshableView(final Context context, final AttributeSet attrs) {
        final DropLoadListView listView = new DropLoadListView(context, attrs);
        listView.setBackgroundColor(Color.WHITE);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * Must run before any load result: applyLoadResult uses rootContainer and topBar. The list
     * starts hidden and the top bar gone until a result decides which one to show.
     */
    public void setRootContainer(final RelativeLayout rootContainer) {
        this.rootContainer = rootContainer;
        if (this.netErrorView == null) {
            this.createNetErrorView();
        }
        this.setVisibility(View.INVISIBLE);
        (this.topBar = (RelativeLayout) this.rootContainer.findViewById(R.id.rlyt_plugin_top)).setVisibility(View.GONE);
        this.topBar.findViewById(R.id.relative_manage).setOnClickListener(new TopBarUninstallClickListener(this));
    }

    /**
     * Called directly and through handler message 3.
     */
    final void setUninstallBtnEnable(final boolean enabled) {
        this.pluginAdapter.setUninstallBtnEnable(enabled);
        // The adapter is always updated; the top bar is restyled only while it is visible.
        if (this.rootContainer != null && this.topBar.getVisibility() == View.VISIBLE) {
            // The manage button's views are looked up on every call; the disabled state uses the
            // disable color and the gray arrow.
            final RelativeLayout relativeLayout = (RelativeLayout) this.rootContainer.findViewById(R.id.relative_manage);
            final TextView textView = (TextView) this.rootContainer.findViewById(R.id.bt_unistall);
            final ImageView imageView = (ImageView) this.rootContainer.findViewById(R.id.bt_sign);
            int color = this.mContext.getResources().getColor(R.color.uninstall_button);
            int arrowRes = R.drawable.more_arrow;
            relativeLayout.setEnabled(enabled);
            if (!enabled) {
                color = this.mContext.getResources().getColor(R.color.uninstall_button_disable);
                arrowRes = R.drawable.more_arrow_gray;
            }
            textView.setTextColor(color);
            imageView.setImageResource(arrowRes);
        }
    }

    /**
     * Enables the uninstall button only when the plugin manager exists and reports at least one
     * plugin; every other case disables it.
     */
    private void updateUninstallButton() {
        boolean uninstallBtnEnable = false;
        if (PluginManager.getInstance() != null) {
            final PluginDescription[] allPlugins = PluginManager.getInstance().getAllPlugins();
            if (allPlugins != null && allPlugins.length > 0) {
                uninstallBtnEnable = true;
            }
            this.setUninstallBtnEnable(uninstallBtnEnable);
            return;
        }
        this.setUninstallBtnEnable(false);
    }

    /**
     * Appends installed plugins that the store list lacks, each marked installed with no update
     * and its local data loaded if absent. Hidden kinds and packages already in plugins are left
     * out.
     */
    private void addInstalledPlugins() {
        if (PluginManager.getInstance() != null) {
            final PluginDescription[] allPlugins = PluginManager.getInstance().getAllPlugins();
            if (allPlugins != null) {
                // Walks from the end and stops at the first null it meets. For example, with
                // entries [A, null, C] it reads C, stops at index 1, and never reads A.
                for (int i = allPlugins.length - 1; i >= 0 && allPlugins[i] != null; --i) {
                    if (!PluginUtil.getInstance().isHiddenKind(allPlugins[i].flags) && !this.containsPackage(allPlugins[i].packageName)) {
                        final PluginInfo pluginInfo = new PluginInfo(allPlugins[i].packageName);
                        pluginInfo.setName(allPlugins[i].name);
                        pluginInfo.setInstallStatus(AbsPluginDetail.InstallStatus.INSTALLED_NON_UPDATE);
                        pluginInfo.setHasUpdate(false);
                        pluginInfo.setVersionName(allPlugins[i].versionName);
                        if (pluginInfo.getLocalData() == null) {
                            PluginUtil.getInstance().loadLocalData(pluginInfo);
                        }
                        if (this.installedExtraPlugins == null) {
                            this.installedExtraPlugins = new ArrayList<PluginInfo>();
                        }
                        this.installedExtraPlugins.add(pluginInfo);
                    }
                }
                // The collected items are added in one batch, and the scratch list is emptied for
                // the next call.
                if (this.installedExtraPlugins != null && this.installedExtraPlugins.size() > 0) {
                    this.plugins.addAll(this.installedExtraPlugins);
                    this.installedExtraPlugins.clear();
                }
            }
        }
    }

    /**
     * Linear scan comparing package names with equals, so addInstalledPlugins costs one scan per
     * installed plugin.
     */
    private boolean containsPackage(final String packageName) {
        boolean found = false;
        if (this.plugins != null && this.plugins.size() > 0) {
            for (int i = 0; i < this.plugins.size(); ++i) {
                if (this.plugins.get(i).getPackageName().equals(packageName)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Loads only while no page has been appended. A repeated call re-requests the banner, but
     * requestPage skips a page whose request was already sent.
     */
    public void init(final Context context) {
        if (this.pageIndex == 0) {
            this.banner.loadBanners();
            this.requestPage();
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn: {
                if (this.netErrorView != null) {
                    this.netErrorView.setState((byte) 0);
                    this.netErrorView.setRetryListener(this);
                    this.banner.getBanner().setVisibility(View.INVISIBLE);
                    this.setVisibility(View.INVISIBLE);
                }
                this.dataReady = false;
                this.banner.loadBanners();
            }
            default: {
                this.requestPage();
            }
        }
    }

    /**
     * Sends at most one request per page. It is skipped once lastPage is true or while
     * lastRequestedPage equals pageIndex. For example, with pageIndex 2 and lastRequestedPage 1,
     * it requests page 3 and sets lastRequestedPage to 2, and a second call before the result does
     * nothing.
     */
    final void requestPage() {
        if (!this.lastPage && this.lastRequestedPage != this.pageIndex) {
            // The return value is unused; the branch below reads GlobalState.netStat.
            NetworkUtil.isOnline(this.mContext);
            if (GlobalState.netStat == 0) {
                if (this.handler != null) {
                    // The offline path posts failure without marking the page as requested, so the
                    // failure branch runs and a retry can ask again.
                    this.handler.sendEmptyMessage(1);
                }
            } else {
                // Cleared so that applyLoadResult waits for this request's answer.
                this.dataReady = false;
                new PluginListLinkHandler(this, this.pageIndex + 1).connect();
                this.lastRequestedPage = this.pageIndex;
            }
        }
    }

    /**
     * index is a position in plugins, not a list row, and an index past the end is ignored. The
     * popup is built once at full-screen size and reused for later items. Whichever of this method
     * and showDetailFor creates it first decides its dismiss listener.
     */
    public void showDetailAt(final int index) {
        if (this.plugins != null && this.plugins.size() > index) {
            final PluginInfo pluginInfo = this.plugins.get(index);
            if (this.detailPopup == null) {
                final PluginDetailView pluginDetailView = (PluginDetailView) ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.plugin_detail, null);
                pluginDetailView.setOnDismissPopListener(this);
                this.detailPopup = new PopupWindow(pluginDetailView, GlobalState.screenW, GlobalState.screenH);
                this.detailPopup.setOnDismissListener(new DetailPopupDismissListener(this, pluginDetailView));
            }
            // Item type 1 records a usage entry with the item's ad zone, position, id and package
            // before the popup opens.
            if (pluginInfo.getItemType() == 1) {
                UsageCache.getInstance().recordUsage(2, pluginInfo.getAdZone(), pluginInfo.getAdPos(), pluginInfo.getAdId(), pluginInfo.getPackageName());
            }
            ((PluginDetailView) this.detailPopup.getContentView()).init(this.detailPopup, pluginInfo, false, PluginUtil.StartType.START_FROM_STORE);
            this.detailPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Opens details for any package, including one not in the list, using a bare PluginInfo that
     * carries only the package's current install status.
     */
    public void showDetailFor(final String packageName) {
        final PluginInfo pluginInfo = new PluginInfo(packageName);
        pluginInfo.setInstallStatus(PluginUtil.getInstance().getInstallStatus(packageName));
        if (this.detailPopup == null) {
            final PluginDetailView pluginDetailView = (PluginDetailView) ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.plugin_detail, null);
            pluginDetailView.setOnDismissPopListener(this);
            this.detailPopup = new PopupWindow(pluginDetailView, GlobalState.screenW, GlobalState.screenH);
            this.detailPopup.setOnDismissListener(new DirectDetailDismissListener(this, pluginDetailView));
        }
        ((PluginDetailView) this.detailPopup.getContentView()).init(this.detailPopup, pluginInfo, false, PluginUtil.StartType.START_FROM_STORE);
        this.detailPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    /**
     * The stored package opens in the detail popup after the next load result.
     */
    public void setFirstShow(final String pendingDetailPackage) {
        this.pendingDetailPackage = pendingDetailPackage;
    }

    /**
     * Closes both the detail popup and the banner's popup; either may be absent.
     */
    public void dismissPopups() {
        if (this.detailPopup != null) {
            this.detailPopup.dismiss();
        }
        if (this.banner != null) {
            this.banner.dismissPopup();
        }
    }

    public boolean isPopupShowing() {
        return (this.detailPopup != null && this.detailPopup.isShowing()) || (this.banner != null && this.banner.isPopupShowing());
    }

    @Override
    public void toUI(final int netCode, final String[] data) {
        boolean failed = true;
        // data[0] must be "true" and data[1] the JSON body; anything else, or any exception
        // while parsing, is sent as failure (message 1).
        if (data != null && data.length > 1 && data[0].equals("true")) {
            try {
                failed = false;
                final JSONObject response = new JSONObject(data[1]);
                // Only the value "1" sets lastPage; a missing field yields an empty string from
                // optString and sets it false.
                final String lastPageFlag = response.optString("lastpage");
                if (lastPageFlag != null) {
                    this.lastPage = lastPageFlag.equals("1");
                }
                final JSONArray items = response.optJSONArray("plugins");
                final AdCache adCache = AdCache.getInstance();
                JsonHelper.getInstance();
                if (items != null) {
                    for (int i = 0; i < items.length(); ++i) {
                        // Array entries that are not JSON objects are skipped.
                        if (items.get(i) instanceof JSONObject) {
                            final JSONObject item = (JSONObject) items.get(i);
                            final int itemTypeCode = adCache.getItemTypeCode(item);
                            final String packageName = item.optString("id");
                            final String name = item.optString("name");
                            final String name2 = item.optString("name2");
                            final String logoUrl = item.optString("logo_down");
                            final String thumb1Url = item.optString("thum1_down");
                            final String thumb2Url = item.optString("thum2_down");
                            final String desc = item.optString("desc");
                            final String storeRmd = item.optString("store_rmd");
                            boolean recommended = false;
                            if (storeRmd != null) {
                                recommended = storeRmd.equals("1");
                            }
                            final PluginInfo pluginInfo = new PluginInfo(packageName);
                            pluginInfo.setName(name);
                            pluginInfo.setName2(name2);
                            pluginInfo.setLogoUrl(logoUrl);
                            pluginInfo.setThumb1Url(thumb1Url);
                            pluginInfo.setThumb2Url(thumb2Url);
                            pluginInfo.setRecommended(recommended);
                            pluginInfo.setDescription(desc);
                            pluginInfo.setStoreState(PluginUtil.getInstance().getStoreState(packageName));
                            pluginInfo.setItemType(itemTypeCode);
                            // Item type 1 carries ad tracking data
                            if (itemTypeCode == 1) {
                                pluginInfo.setAdId(item.optInt("ad_id"));
                                pluginInfo.setAdZone(item.optInt("ad_zone"));
                                pluginInfo.setAdPos(item.optInt("ad_pos"));
                            }
                            final JSONArray subclasses = item.optJSONArray("subclasses");
                            if (subclasses != null) {
                                PluginUtil.getInstance().parseSubclasses(subclasses, pluginInfo);
                            }
                            // An item with no parsed subclasses is marked standalone.
                            if (!pluginInfo.hasSubclasses()) {
                                pluginInfo.setStandalone(true);
                            }
                            if (packageName != null && name != null && pluginInfo.getDownloadUrl() != null && pluginInfo.getSize() > 0) {
                                // The list is created even when the item is then excluded.
                                if (this.newPlugins == null) {
                                    this.newPlugins = new ArrayList<PluginInfo>();
                                }
                                if (!PluginListView.excludedPackages.contains(packageName)) {
                                    this.newPlugins.add(pluginInfo);
                                }
                            }
                        }
                    }
                }
                // Message 0 is sent even if no item was kept; applyLoadResult then skips the
                // append but still refreshes the view state.
                if (this.handler != null) {
                    final Message message = this.handler.obtainMessage(0);
                    message.arg1 = (this.lastPage ? 1 : 0);
                    this.handler.sendMessage(message);
                }
            }
            catch (Exception ex) {
                failed = true;
            }
        }
        if (failed && this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Always cancels any pending install. With recheck true, plugins uninstalled since listing drop back
     * to NO_INSTALL.
     */
    public void refreshInstallStatus(final boolean recheck) {
        PluginInstallManager.getInstance(this.mContext).cancelInstall();
        // The flag stays true only while every listed plugin is NO_INSTALL, and the button
        // receives its negation. For example, statuses [NO_INSTALL, INSTALLED] clear the flag at
        // index 1 and enable the button.
        if (recheck && this.plugins != null && this.plugins.size() > 0) {
            boolean uninstallBtnEnable = true;
            for (int i = 0; i < this.plugins.size(); ++i) {
                final PluginInfo pluginInfo = this.plugins.get(i);
                if (pluginInfo.getInstallStatus() != AbsPluginDetail.InstallStatus.NO_INSTALL && PluginUtil.getInstance().getInstallStatus(pluginInfo.getPackageName()) == AbsPluginDetail.InstallStatus.NO_INSTALL) {
                    pluginInfo.setInstallStatus(AbsPluginDetail.InstallStatus.NO_INSTALL);
                }
                if (uninstallBtnEnable && pluginInfo.getInstallStatus() != AbsPluginDetail.InstallStatus.NO_INSTALL) {
                    uninstallBtnEnable = false;
                }
            }
            this.setUninstallBtnEnable(!uninstallBtnEnable);
        }
        if (this.pluginAdapter != null) {
            this.pluginAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Releases the banner, adapter and handler and nulls them, then detaches the fetch listener of
     * every listed package.
     */
    public void onDestory() {
        if (this.banner != null) {
            this.banner.destroy();
            this.banner = null;
        }
        if (this.pluginAdapter != null) {
            this.pluginAdapter.onDestory();
            this.pluginAdapter = null;
        }
        if (this.handler != null) {
            // A null token removes every queued message, so no pending result reaches this view.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.plugins != null) {
            for (int i = 0; i < this.plugins.size(); ++i) {
                final PluginInfo pluginInfo = this.plugins.get(i);
                PluginFetchInstallManager.getInstance().detachListener(pluginInfo.getPackageName());
            }
        }
    }

    /**
     * Does nothing for a null text or context.
     */
    final void showToast(final String text) {
        if (this.mContext != null && text != null) {
            Toast.makeText(this.mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismissPop() {
        // After the detail popup closes, pending installs are cancelled and rows redrawn, without
        // the uninstalled recheck.
        this.refreshInstallStatus(false);
    }

    @Override
    public void onPluginFetched(final String packageName) {
        // Posts message 3 so that the uninstall button is enabled through the handler.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void beforePluginInstall(final String packageName) {
    }

    public PopupWindow getDetailPopupWindow() {
        return this.detailPopup;
    }

    public void stopScroll() {
        if (this.banner != null) {
            this.banner.stopScroll();
        }
    }

    public void startScroll() {
        if (this.banner != null) {
            this.banner.startScroll();
        }
    }

    public boolean isDataReady() {
        return this.dataReady;
    }

    // Runs once both the page request and the banner have answered
    public void applyLoadResult() {
        // Returns unless both results are in, so it can be called on each arrival and acts only on
        // the later one.
        if (this.dataReady && this.banner.isResponded()) {
            if (this.loadState == 0) {
                // The append happens only when the page brought items and rootContainer is set;
                // otherwise only the view state below changes.
                if (this.pluginAdapter != null && this.newPlugins != null && this.newPlugins.size() > 0 && this.plugins != null && this.rootContainer != null) {
                    this.reportAdImpressions();
                    this.banner.getBanner().setVisibility(View.VISIBLE);
                    // pageIndex advances only on an append, which lets requestPage ask for the
                    // following page.
                    ++this.pageIndex;
                    this.plugins.addAll(this.newPlugins);
                    if (this.lastPage) {
                        // Installed plugins are appended only after the final page, so they follow
                        // every store item.
                        this.addInstalledPlugins();
                    }
                    this.newPlugins.clear();
                    this.pluginAdapter.notifyDataSetChanged();
                    // The background is chosen by the parity of the item count: 6 items give
                    // list_even, 7 give list_odd.
                    this.rootContainer.setBackgroundColor((this.plugins.size() % 2 == 0) ? this.getResources().getColor(R.color.list_even) : this.getResources().getColor(R.color.list_odd));
                    this.updateUninstallButton();
                }
                if (this.netErrorView != null) {
                    this.netErrorView.setState((byte) 1);
                }
                this.setVisibility(View.VISIBLE);
                // The footer keeps offering more only while pageFlag is 0.
                this.listView.setHasMore(this.pageFlag == 0);
                this.listView.setHasError(false);
                this.listView.loadComplete();
                if (this.pendingDetailPackage != null) {
                    this.showDetailFor(this.pendingDetailPackage);
                    this.pendingDetailPackage = null;
                }
                this.topBar.setVisibility(View.GONE);
            }
            else if (this.loadState == 1) {
                // nothingLoaded is true when nothing has loaded yet; then the full error view with retry
                // replaces the list, otherwise the loaded list stays visible.
                boolean nothingLoaded = true;
                // With items already shown, the list stays; with none, the error view is switched
                // to state 2 with this view as its retry listener.
                if (this.plugins != null && this.plugins.size() > 0) {
                    nothingLoaded = false;
                }
                else {
                    if (this.netErrorView == null) {
                        this.createNetErrorView();
                    }
                    this.netErrorView.setState((byte) 2);
                    this.netErrorView.setRetryListener(this);
                }
                // The rewind below pageIndex, with lastPage cleared, lets the next requestPage
                // retry the same page. For example, pageIndex 2 sets lastRequestedPage to 1, so
                // the retry asks for page 3 again.
                this.lastRequestedPage = this.pageIndex - 1;
                this.lastPage = false;
                if (!nothingLoaded) {
                    this.setVisibility(View.VISIBLE);
                }
                else if (this.banner != null) {
                    this.banner.getBanner().setVisibility(View.INVISIBLE);
                    this.banner.stopScroll();
                }
                this.listView.setHasError(true);
                this.listView.loadComplete();
                if (this.pendingDetailPackage != null) {
                    this.showDetailFor(this.pendingDetailPackage);
                    this.pendingDetailPackage = null;
                }
                this.topBar.setVisibility(View.VISIBLE);
                this.updateUninstallButton();
            }
            // A fresh click listener is installed on every result, carrying the current
            // banner-empty flag.
            final boolean bannerEmpty = this.banner.isBannerEmpty();
            final PluginItemClickListener pluginItemClickListener = new PluginItemClickListener(this, bannerEmpty);
            this.listView.setOnItemClickListener(pluginItemClickListener);
            // The banner is added as a header at most once, and only when it has content.
            if (!bannerEmpty && this.listView.getHeaderViewsCount() == 0) {
                this.listView.addHeaderView(this.banner.getBanner());
            }
            // The adapter is attached only once, after any header added on the first result.
            if (this.listView.getAdapter() == null) {
                this.listView.setAdapter(this.pluginAdapter);
            }
        }
    }

    /**
     * Records a usage entry for each non-null banner ad. Any exception, including an adapter that
     * is not a BannerPagerAdapter, is swallowed, so the list update goes on.
     */
    public void reportAdImpressions() {
        if (this.banner != null) {
            try {
                final List<AdInfo> banners = ((BannerPagerAdapter) this.banner.getAdapter()).getBanners();
                for (int i = 0; i < banners.size(); ++i) {
                    final AdInfo adInfo = banners.get(i);
                    if (adInfo != null) {
                        UsageCache.getInstance().recordUsage(1, adInfo.getZone(), adInfo.getPosId(), adInfo.getAdId(), null);
                    }
                }
            }
            catch (Exception ex) {}
        }
    }

    /**
     * True only while the error view exists, is visible and does not report a failed load.
     */
    public boolean isNetErrorShown() {
        return this.netErrorView != null && this.netErrorView.getVisibility() == View.VISIBLE && !this.netErrorView.isLoadingFailed();
    }

    /**
     * Returns the error view's ad only while isNetErrorShown holds, otherwise null.
     */
    public AdInfo getLoadingAdInfo() {
        return this.isNetErrorShown() ? this.netErrorView.getAdInfo() : null;
    }
}

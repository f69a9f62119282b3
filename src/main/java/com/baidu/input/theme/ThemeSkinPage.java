/*
 * Shows locally installed skins in a grid backed by SkinLocalAdapter. init reads the stored
 * labels, builds the grid with header and footer spacers, creates the adapter with labelOne as the
 * applied path, then sizes the columns. A click on cell 1 opens CustomSkinDialog and other cells
 * open the theme detail. A long click on any cell but 1 opens SkinDelDialog. Resume,
 * resume-marking and install callbacks rescan when needed, reread the labels and refresh the
 * adapter's applied skin. Deleting the skin that is in use requests installation of theme 0.
 */
package com.baidu.input.theme;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.Statistics;
import com.baidu.input.layout.widget.HeaderAndFooterGridView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.R;

import java.io.File;

public class ThemeSkinPage extends ThemeDetailLayout implements 
        View.OnLongClickListener, View.OnClickListener {
    private SkinLocalAdapter skinAdapter;
    private Dialog skinDialog;
    /**
     * Last clicked cell id, which is the grid position set by SkinLocalAdapter.getView.
     */
    private int selectedId = -1;
    private HeaderAndFooterGridView gridView;
    /**
     * Set true by applyCustomSkin and back to false by onInstalled.
     */
    private boolean pendingChange = false;
    
    public ThemeSkinPage(Context context, int type) {
        super(context, type);
    }

    @Override
    protected void init() {
        // Must run before the adapter is built, since labelOne becomes its initial applied path.
        loadPreferences();

        gridView = new HeaderAndFooterGridView(getContext(), null);
        gridView.setVerticalScrollBarEnabled(false);
        // 上下间距
        LinearLayout ultransparent = (LinearLayout) 
                LayoutInflater.from(mContext)
                        .inflate(R.layout.extraview, this, false);
        LinearLayout bottom = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.extraview, this, false);
        gridView.addHeaderView(ultransparent);
        gridView.addFooterView(bottom);
        // For example, a sysScale of 2.0 gives 16 pixels of padding on the left and on the right.
        int decorwidth = (int) (8 * GlobalState.sysScale);
        gridView.setPadding(decorwidth, 0, decorwidth, 0);
        
        gridView.setBackgroundColor(0xffeeeeee);
        skinAdapter = new SkinLocalAdapter(getContext(), this, this, labelOne);
        // A fully transparent selector, so tapped cells show no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(skinAdapter);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);        
        addView(gridView, params);
        update();
    }

    public void loadPreferences() {
        final PrefsManager pref = PrefsManager.getInstance();

        labelOne = pref.getString(PreferenceKeys.getInstance()
                .getString(143),
                mContext.getString(R.string.label_def));
        labelTwo = pref.getString(PreferenceKeys.getInstance()
                .getString(145),
                mContext.getString(R.string.label_def));
        GlobalState.settings.addCount((short) 200);
        
        // sd卡状态
        if (!GlobalState.hasSDcard) {
            Toast.makeText(mContext, mContext.getString(R.string.sdcard_removed), Toast.LENGTH_SHORT).show();
            ((ImeAppMainActivity) mContext).finish();
        } else {
            File skinBackground = new File(ResourceStrings.dirNames[39]);
            // mkdir creates only the last directory level, so the parent must already exist.
            if (skinBackground.exists() == false)
                skinBackground.mkdir();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the refresh in onInstallFailed to bring the grid up to date on every resume.
        onInstallFailed();
    }
    
    @Override
    public void markResumed() {
        super.markResumed();
        onInstallFailed();
        
        if (GlobalState.settings != null) {
            GlobalState.settings.addCount((short) 584);
        }
        Statistics.getInstance().record(2);
    }

    @Override
    public void onInstallFailed() {
        // Rescans only when the manager reports it needs one.
        if (themeManager.needsRescan())
            themeManager.rescanThemes();

        final PrefsManager pref = PrefsManager.getInstance();
        labelOne = pref.getString(
                PreferenceKeys.getInstance()
                        .getString(143),
                mContext.getString(R.string.label_def));
        labelTwo = pref.getString(
                PreferenceKeys.getInstance()
                    .getString(145),
                mContext.getString(R.string.label_def));

        // Refreshes appliedSkinPath and customBitmap before the notify, so the rebound cells use
        // the new values.
        skinAdapter.refreshAppliedSkin();
        skinAdapter.notifyDataSetChanged();
    }

    public final void update() {
        // The same column count drives the grid and the adapter's cell sizing, and sizing runs
        // before the notify.
        int column = getColumnNum();
        gridView.setNumColumns(column);
        skinAdapter.computeDenseLayout(column);
        skinAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldRefreshOnInstall() {
        return false;
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        super.applyTheme(theme);
        if (theme != null)
            skinAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onInstalled(ThemeInfo info) {
        super.onInstalled(info);
        skinAdapter.refreshAppliedSkin();
        skinAdapter.notifyDataSetChanged();
        pendingChange = false;
    }

    @Override
    public boolean onLongClick(View v) {
        selectedId = v.getId();
        // Cell 1, the custom skin, offers no delete dialog.
        if (selectedId != 1) {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeAt(selectedId);
            if (canShowPopup() && themeInfo != null) {
                skinDialog = new SkinDelDialog(getContext(), themeInfo, this);
                skinDialog.show();
            }
        }
        // Returning true consumes the long press, so onClick does not also fire.
        return true;
    }

    @Override
    public void onClick(View v) {
        selectedId = v.getId();
        if (selectedId == 1) {
            if (canShowPopup()) {                
                skinDialog = new CustomSkinDialog(mContext);
                skinDialog.show();
            }
        } else {
            ThemeInfo themeInfo = themeManager.getThemeAt(selectedId);
            if (themeInfo != null) {
                // Themes with status 2 get their url built from a stored format plus their token
                // before the detail opens.
                if (themeInfo.status == 2)
                    themeInfo.url = ResourceStrings.uriFormats[29] 
                            + themeInfo.token;
                showDetail(themeInfo);
            }
        }
    }

    public final void applyCustomSkin() {
        // Entry 1 is the custom skin, the same cell that opens CustomSkinDialog.
        ThemeInfo info = themeManager.getThemeAt(1);
        pendingChange = true;
        requestInstall(info);
    }
    
    public final void deleteSkin(ThemeInfo themeInfo) {
        NetworkUtil.checkSdcard(getContext());
        if (!GlobalState.hasSDcard) {
            Toast.makeText(getContext(), R.string.sdcard_removed,
                    Toast.LENGTH_SHORT).show();
        } else {
            themeManager.removeTheme(themeInfo, true);

            // If the deleted theme was the applied one, theme 0 is installed in its place.
            if (themeInfo.path.equals(labelOne)) {
                requestInstall(themeManager.getThemeAt(0));
            }
            skinAdapter.notifyDataSetChanged();
        }
    }
   
    public final void deleteSkinFile(ThemeInfo themeInfo) {
        NetworkUtil.checkSdcard(getContext());
        if (!GlobalState.hasSDcard) {
            Toast.makeText(getContext(), R.string.sdcard_removed,
                    Toast.LENGTH_SHORT).show();
        } else {
            final PrefsManager pref = PrefsManager.getInstance();
            // Unlike deleteSkin, this compares against a different stored string with ".bdt"
            // appended.
            String sysName = pref.getString(
                PreferenceKeys.getInstance()
                        .getString(150), 
                        null) + ".bdt";
            themeManager.removeTheme(themeInfo, true);
            if (themeInfo.path.equals(sysName)) {
                requestInstall(themeManager.getThemeAt(0));
            }               
            skinAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected boolean canShowPopup() {
        // Blocks a second dialog while one of this page's dialogs is still showing.
        if (skinDialog != null && skinDialog.isShowing()) {
            return false;
        }
        return super.canShowPopup();
    }

    @Override
    public void release() {
        super.release();
        // Releases the adapter first, which recycles its bitmaps, then dismisses any open dialog
        // and drops references before clean().
        if (skinAdapter != null)
            skinAdapter.release();
        if (skinDialog != null && skinDialog.isShowing()) {
            skinDialog.dismiss();
        }
        skinDialog = null;
        gridView = null;
        clean();
    }
}

/*
 * Builds the clipboard settings panel: five count option rows, a keep-alive checkbox, a clean
 * button and a finish button. The constructor inflates the layout and wires the views.
 * handleIntent then loads the option values from resources and marks the row that matches the
 * stored clip count. Clicks only change what is on screen (currentIndex and the checkbox) until
 * save writes them to FloatWindowConfig, trims records and may stop the float service. finish
 * closes the host when the context is an Activity, and the dialog listeners in this package call
 * save and finish back on this view.
 */
package com.baidu.input.ime.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaseUtils;
import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.RecordManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowConfig;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.floatwindow.FloatWindowService;
import com.baidu.input.ime.front.note.FrontNoteNotifier;
import com.baidu.input_letv.R;

public class ClipSettingView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FrontDataSource {

    /**
     * Package-visible so the dialog listeners can reach RecordManager with the same context.
     */
    final Context mContext;
    private View[] itemViews;
    /**
     * Clip count for each option row, loaded by handleIntent; it stays null until then.
     */
    private int[] itemValues;
    /**
     * Index of the selected row, or -1 while no row matches the stored count; save applies a count
     * only when this is in range.
     */
    private int currentIndex = -1;

    private CompoundButton allowNotifyCheckBox;
    private FloatWindowConfig floatSettings;

    public ClipSettingView(final Context context) {
        super(context);
        mContext = context;

        init();
        setupViews();
    }

    public final void init(){
        floatSettings = FloatWindowConfig.getInstance(mContext);
    }

    /**
     * Inflates into this view and routes the buttons and every option row to onClick; the order
     * checkbox1..checkbox5 in itemViews fixes which index each row selects.
     */
    public final void setupViews(){
        // A click that lands on this container itself, rather than on a child that handles it,
        // closes the activity.
        setOnClickListener(
                new ClipSettingFinishListener(this));

        inflate(mContext, R.layout.front_clip_setting, this);

        View cleanButton = findViewById(R.id.btn_clean_clipboard);
        View allowIntent = findViewById(R.id.btn_allownotification);
        allowNotifyCheckBox = (CompoundButton) findViewById(R.id.checkbox_allownotification);
        View finishButton = findViewById(R.id.btn_finish);

        cleanButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        View checkbox1 = findViewById(R.id.checkbox1);
        View checkbox2 = findViewById(R.id.checkbox2);
        View checkbox3 = findViewById(R.id.checkbox3);
        View checkbox4 = findViewById(R.id.checkbox4);
        View checkbox5 = findViewById(R.id.checkbox5);
        itemViews = new View[]{checkbox1, checkbox2, checkbox3, checkbox4, checkbox5};
        // The row wrapper toggles the checkbox in onClick; onCheckedChanged does nothing, so only
        // the checkbox state matters when save runs.
        allowIntent.setOnClickListener(this);
        allowNotifyCheckBox.setOnCheckedChangeListener(this);

        for(View item : itemViews){
            item.setOnClickListener(this);
        }
    }

    /**
     * Syncs the views with the stored settings and ignores the intent. If the stored count equals
     * itemValues[2], row 2 shows its radio and currentIndex becomes 2; if no value matches, every
     * radio stays hidden and currentIndex keeps its previous value (-1 at first).
     */
    @Override
    public final void handleIntent(Intent data){
        allowNotifyCheckBox.setChecked(floatSettings.isKeepAlive());

        itemValues = mContext.getResources().getIntArray(R.array.clip_number_values);
        String[] itemNames = mContext.getResources().getStringArray(R.array.clip_number_names);

        // Only itemViews and itemValues are compared in length; itemNames is indexed by the same
        // i, so it needs at least as many entries.
        if(itemValues != null && itemViews != null && itemViews.length == itemValues.length){
            for(int i = 0; i < itemViews.length; i++){
                ((TextView) itemViews[i].findViewById(R.id.name)).setText(itemNames[i]);

                if(floatSettings.getClipCount() == itemValues[i]){
                    itemViews[i].findViewById(R.id.radio).setVisibility(View.VISIBLE);
                    itemViews[i].findViewById(R.id.name).setSelected(true);
                    currentIndex = i;
                }else{
                    itemViews[i].findViewById(R.id.radio).setVisibility(View.INVISIBLE);
                    itemViews[i].findViewById(R.id.name).setSelected(false);
                }
            }
        }
    }

    /**
     * Moves the radio mark to index. It does nothing if that row is already selected, the index is
     * out of range or the values are not loaded; otherwise it clears every row first so exactly
     * one row stays marked.
     */
    private void setSelection(int index){
        if(currentIndex != index && itemValues != null && itemViews != null
                && itemViews.length == itemValues.length && index >= 0 && index < itemViews.length) {

            for(View item : itemViews){
                item.findViewById(R.id.radio).setVisibility(View.INVISIBLE);
                item.findViewById(R.id.name).setSelected(false);
            }

            itemViews[index].findViewById(R.id.radio).setVisibility(View.VISIBLE);
            itemViews[index].findViewById(R.id.name).setSelected(true);

            currentIndex = index;
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_finish: {
                // Reads itemValues, so handleIntent must have run first. A limit below the stored
                // record count asks for confirmation, because save will then trim records: with 30
                // records a chosen value of 20 opens the dialog, while with 20 records it saves at
                // once.
                if(currentIndex >= 0 && currentIndex < itemValues.length) {
                    if(itemValues[currentIndex] < RecordManager.getInstance(mContext).getCount()){
                        BaseUtils.createDialog(mContext, null, R.drawable.icon, -1,
                                R.string.front_clip_setting_delete_old, null,
                                R.string.bt_confirm, new SaveFinishConfirmListener(this),
                                R.string.bt_cancel, new DismissOnNegativeListener(this)).show();
                    }else{
                        save();
                        finish();
                    }
                }else {
                    save();
                    finish();
                }

                break;
            }
            case R.id.btn_clean_clipboard: {
                Statistics.getInstance().recordEvent(152);

                // With no records there is nothing to clear, so a toast is shown instead of the
                // confirmation dialog.
                if (RecordManager.getInstance(mContext).getCount() == 0) {
                    Toast.makeText(mContext, R.string.front_clip_clipboard_empty,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                BaseUtils.createDialog(mContext, null, R.drawable.icon, -1,
                        R.string.front_quickinput_delete_all_warning, null,
                        R.string.bt_confirm, new ClearClipboardConfirmListener(this),
                        R.string.bt_cancel, new DismissOnCancelListener(this)).show();

                break;
            }

            // Each row maps by position to setSelection, matching the order of itemViews built in
            // setupViews.
            case R.id.checkbox1:
                setSelection(0);
                break;
            case R.id.checkbox2:
                setSelection(1);
                break;
            case R.id.checkbox3:
                setSelection(2);
                break;
            case R.id.checkbox4:
                setSelection(3);
                break;
            case R.id.checkbox5:
                setSelection(4);
                break;
            case R.id.btn_allownotification:
                // Flipping the checkbox only changes the view; save writes the setting.
                allowNotifyCheckBox.setChecked(allowNotifyCheckBox.isChecked() ? false : true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

    }

    @Override
    public void onExit() {

    }

    /**
     * Closes the host only when the context is an Activity; otherwise nothing happens.
     */
    final void finish(){
        if(mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Writes the on-screen choices to FloatWindowConfig and applies their side effects; calling it
     * with nothing changed leaves everything as it was.
     */
    final void save(){
        if(currentIndex >= 0 && currentIndex < itemValues.length) {
            int limit = itemValues[currentIndex];

            // Records are trimmed only when the limit actually changes, and the trim uses the
            // value just stored.
            if(limit != floatSettings.getClipCount()){
                floatSettings.setClipCount(limit);
                RecordManager.getInstance(mContext).limitRecords(floatSettings.getClipCount());
            }
        }

        boolean allowIntent = allowNotifyCheckBox.isChecked();

        // The XOR is true only when the checkbox differs from the stored keep-alive flag, so an
        // unchanged toggle skips every step below.
        if(allowIntent ^ floatSettings.isKeepAlive()){
            floatSettings.setKeepAlive(allowIntent);

            if(!floatSettings.isKeepAlive()){
                FrontNoteNotifier.getInstance(mContext).cancelNotification();
            }

            // The float window service is stopped only once clipboard, banner and keep-alive are
            // all disabled.
            if (!floatSettings.isClipboardEnabled()
                    && !floatSettings.isBannerEnabled()
                    && !floatSettings.isKeepAlive()){
                Intent intent = new Intent(mContext.getApplicationContext(),
                        FloatWindowService.class);
                mContext.stopService(intent);
            }

            // The floating windows are refreshed after any keep-alive change, whether or not the
            // service was stopped.
            FloatWindowManager.getInstance(mContext).refreshAll();
        }
    }
}

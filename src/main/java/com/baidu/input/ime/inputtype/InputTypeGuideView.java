/*
 * First-run guide that lets the user pick one of four input types and then continue. Tapping a
 * radio button or its icon calls setRadio, which checks only that entry, enables the start button
 * and shows a hint. Pressing start saves the network name; a handwriting choice may open a network
 * dialog whose buttons come back through the DialogInterface onClick, while other choices go
 * straight to finish. finish maps the selection to a key layout and hands control back to the
 * guider activity. The radio index order 0 to 3 is shared by setRadio, getSelectRadioId and
 * finish.
 */
package com.baidu.input.ime.inputtype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.KeyMapper;
import com.baidu.LaunchDialog;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.ImeGuiderActivity;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

public class InputTypeGuideView extends FrameLayout implements DialogInterface.OnClickListener,View.OnClickListener {
    /**
     * Activity that finish hands control back to; the network dialog's builder is also given this
     * activity rather than the application context.
     */
    private ImeGuiderActivity guiderActivity;
    /**
     * Indexed in the order py, hw, wb, bh. That index is what setRadio takes and what
     * getSelectRadioId returns.
     */
    private CustRadioButton[] radioButtons;
    private Button startButton;
    private TextView  hintText;
    private ImageView  pyIcon,hwIcon,wbIcon,bhIcon;
    private LinearLayout  hintLayout;
    /**
     * Application context used for strings, for inflating the dialog view and for launching.
     */
    private Context context;
    /**
     * Assigned only when the dialog is built while netStat is 0, so the dialog handler checks it
     * for null and for being shown before reading it.
     */
    private CheckBox noRemindCheckBox;

    /**
     * Wires every radio button and icon to this same listener. The view starts with nothing
     * selected, the start button disabled and grey, and the hint hidden.
     */
    public InputTypeGuideView(ImeGuiderActivity m) {
        super(m.getBaseContext());
        LayoutInflater factory = LayoutInflater.from(m.getBaseContext());
        final View iptguidew = factory.inflate(R.layout.ipttype_guide, null);
        this.guiderActivity =  m;
        this.context = m.getApplicationContext();
        LinearLayout viewLayout = (LinearLayout) iptguidew.findViewById(R.id.inputtype_view);
        // At scales up to 1 the vertical padding shrinks with the scale; at sysScale 0.75 it is 18
        // px at the top and at the bottom.
        if (GlobalState.sysScale <= 1) {
            viewLayout.setPadding(0, (int) (24 * GlobalState.sysScale), 0, (int) (24 * GlobalState.sysScale));
        }

        //加载控件
        radioButtons = new CustRadioButton[4];
        radioButtons[0] = (CustRadioButton) iptguidew.findViewById(R.id.ipt_type_py_radio);
        radioButtons[0].setChecked(false);
        radioButtons[0].setText(context.getString(R.string.py));
        radioButtons[0].setTextColor(Color.BLACK);
        radioButtons[0].setOnClickListener(InputTypeGuideView.this);
        pyIcon =  (ImageView)iptguidew.findViewById(R.id.ipt_type_py);
        pyIcon.setOnClickListener(InputTypeGuideView.this);

        radioButtons[1] = (CustRadioButton) iptguidew.findViewById(R.id.ipt_type_hw_radio);
        radioButtons[1].setChecked(false);
        radioButtons[1].setText(context.getString(R.string.hw));
        radioButtons[1].setTextColor(Color.BLACK);
        radioButtons[1].setOnClickListener(InputTypeGuideView.this);
        hwIcon =  (ImageView)iptguidew.findViewById(R.id.ipt_type_hw);
        hwIcon.setOnClickListener(InputTypeGuideView.this);

        radioButtons[2] = (CustRadioButton) iptguidew.findViewById(R.id.ipt_type_wb_radio);
        radioButtons[2].setChecked(false);
        radioButtons[2].setText(context.getString(R.string.wb));
        radioButtons[2].setTextColor(Color.BLACK);
        radioButtons[2].setOnClickListener(InputTypeGuideView.this);
        wbIcon =  (ImageView)iptguidew.findViewById(R.id.ipt_type_wb);
        wbIcon.setOnClickListener(InputTypeGuideView.this);

        radioButtons[3] = (CustRadioButton) iptguidew.findViewById(R.id.ipt_type_bh_radio);
        radioButtons[3].setChecked(false);
        radioButtons[3].setText(context.getString(R.string.bh));
        radioButtons[3].setTextColor(Color.BLACK);
        radioButtons[3].setOnClickListener(InputTypeGuideView.this);
        bhIcon =  (ImageView)iptguidew.findViewById(R.id.ipt_type_bh);
        bhIcon.setOnClickListener(InputTypeGuideView.this);

        startButton = (Button) iptguidew.findViewById(R.id.config_start);
        startButton.setOnClickListener(InputTypeGuideView.this);
        // Stays disabled until setRadio runs, so start cannot be pressed before a type is chosen.
        startButton.setEnabled(false);
        startButton.setTextColor(0xffc0c0c0);

        hintLayout = (LinearLayout)iptguidew.findViewById(R.id.ipt_hint);
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so showing it later
        // does not shift the other views.
        hintLayout.setVisibility(View.INVISIBLE);
        hintText = (TextView)iptguidew.findViewById(R.id.ipt_hint_text);
        this.addView(iptguidew);
    }


    /**
     * 选择指定的输入方式
     */
    private final void setRadio(int which) {
        // Out-of-range indexes return early and change nothing, including the start button.
        if (radioButtons == null || which < 0 || which >= 4) {
            return;
        }
        int size = radioButtons.length;
        // Unchecking every other entry makes the four buttons behave as one single-choice group.
        for (int i = 0; i < size; i++) {
            if (radioButtons[i] != null) {
                radioButtons[i].setChecked(i == which);
            }
        }
        // Any valid choice enables start and turns its text from grey 0xffc0c0c0 to white.
        startButton.setEnabled(true);
        startButton.setTextColor(0xFFFFFFFF);
        hintLayout.setVisibility(View.VISIBLE);
        String hint = "";
        switch (which) {
            case 0://拼音
                // replace swaps every N in the shared template for the type's name. Handwriting
                // instead joins two separate hint strings.
                hint = context.getString(R.string.input_xx_hint).replace(
                        "N", context.getString(R.string.py));
                hintText.setText(hint);
                break;
            case 1://手写
                hint = context.getString(R.string.input_hw1_hint)+context.getString(R.string.input_hw2_hint);
                hintText.setText(hint);
                break;
            case 2:
                hint = context.getString(R.string.input_xx_hint).replace(
                        "N", context.getString(R.string.wb));
                hintText.setText(hint);
                break;
            case 3:
                hint = context.getString(R.string.input_xx_hint).replace(
                        "N", context.getString(R.string.bh));
                hintText.setText(hint);
                break;
            default:
                break;
        }
    }

    /**
     * 获取选中的输入方式
     */
    private final int getSelectRadioId() {
        // Returns -1 when nothing is checked. If several were checked the loop would keep the
        // highest index, but setRadio leaves at most one checked.
        int checkedId = -1;
        if (radioButtons == null) {
            return checkedId;
        }
        int len = radioButtons.length;
        for (int i = 0; i < len; i++) {
            if (radioButtons[i] != null && radioButtons[i].isChecked()) {
                checkedId = i;
            }
        }
        return checkedId;
    }

    @Override
    public void onClick(View v) {
        // Stays true only for a handwriting choice. Any other start press clears it, so the guide
        // closes at the end.
        boolean enabled = true;
        if (v != null) {
            // Each radio button shares a case with its icon, so tapping either one selects the
            // same type.
            switch (v.getId()) {
                case R.id.ipt_type_bh_radio:
                case R.id.ipt_type_bh:
                    setRadio(3);
                    break;
                case R.id.ipt_type_wb_radio:
                case R.id.ipt_type_wb:
                    setRadio(2);
                    break;
                case R.id.ipt_type_hw_radio:
                case R.id.ipt_type_hw:
                    setRadio(1);
                    break;
                case R.id.ipt_type_py_radio:
                case R.id.ipt_type_py:
                    setRadio(0);
                    break;
                case R.id.config_start:
                    //保存网络接入点名称
                    PrefsManager prefs = PrefsManager.getInstance();
                    if (prefs != null) {
                        String saveValue = ArrayUtil.getNetName(guiderActivity.getApplicationContext());
                        prefs.putString2(PreferenceKeys
                                .getInstance().getString(140), saveValue).apply();
                    }
                    // Both branches call addByte(2482) when settings exist. Only handwriting goes
                    // on to the busy check and the network prompt.
                    switch (getSelectRadioId()) {
                        case 1://手写
                            if (GlobalState.settings != null) {
                                GlobalState.settings.addByte(2482);
                            }
                            // When busy, the download prompt is skipped and the guide closes with
                            // the handwriting key layout.
                            if (GlobalState.isBusy()) {
                                // 关闭本界面
                                finish();
                                return;
                            }
                            // Its return value is ignored; the switch below reads
                            // GlobalState.netStat instead.
                            NetworkUtil.isOnline(context);
                            switch (GlobalState.netStat) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    AlertDialog.Builder builder = new AlertDialog.Builder(guiderActivity);
                                    builder.setTitle(R.string.bt_hint);
                                    final View chkv = LayoutInflater.from(context).inflate(R.layout.hw_download_alert, null);
                                    // With netStat 0 the dialog also shows the no-remind box, and
                                    // its positive button reads bt_check_net instead of bt_yes.
                                    if(GlobalState.netStat==0){
                                        noRemindCheckBox = (CheckBox)chkv.findViewById(R.id.checkBox);
                                        noRemindCheckBox.setVisibility(View.VISIBLE);
                                    }
                                    builder.setView(chkv);
                                    builder.setPositiveButton(
                                            GlobalState.netStat!=0?R.string.bt_yes:R.string.bt_check_net,
                                            InputTypeGuideView.this);
                                    builder.setNegativeButton(R.string.bt_no,
                                            InputTypeGuideView.this);
                                    // Not cancelable, so the dialog ends only through its two
                                    // buttons, both handled by onClick(DialogInterface, int).
                                    builder.setCancelable(false);
                                    AlertDialog dlgNet = builder.create();
                                    dlgNet.show();
                                    // Returns with the guide still open; the dialog button decides
                                    // what happens next.
                                    return;
                                default:
                            }
                            // When netStat is outside 0 to 3, enabled stays true, so the guide
                            // neither closes nor prompts here.
                            break;
                        // Every choice other than handwriting, including -1 for no choice, closes
                        // the guide through finish.
                        default:
                            enabled = false;
                            if (GlobalState.settings != null) {
                                GlobalState.settings
                                        .addByte(2482);
                            }
                            break;
                    }
                    if (!enabled) {// 关闭界面
                        finish();
                    }
                default:
            }
        }
    }

    private void finish(){
        int keyMappingType;
        // Maps the radio index to a key layout type: index 1 gives 2, 2 gives 3, 3 gives 4, and 0
        // or -1 give 0.
        switch (getSelectRadioId()) {
            case 1:
                keyMappingType = 2;
                break;
            case 2:
                keyMappingType = 3;
                break;
            case 3:
                keyMappingType = 4;
                break;
            default:
                keyMappingType = 0;
        }
        KeyMapper.setupSlots(keyMappingType);//根据引导页设置默认键位布局
        if(guiderActivity!=null){
             //跳转到是否登录页面
            if(GlobalState.settings.getData(2603)==0){
                guiderActivity.switchToLoginSettingsPage();
            }else{
                guiderActivity.doFinish();
            }
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // With netStat 0, a checked and visible no-remind box creates a LaunchDialog, then
                // launch type 27 is started and the guide stays open. Any other netStat creates a
                // LaunchDialog and closes the guide at once.
                switch (GlobalState.netStat) {
                    case 0:
                        if(noRemindCheckBox!=null&&noRemindCheckBox.isShown()){
                            if(noRemindCheckBox.isChecked()){//不再提示
                                new LaunchDialog(context);
                            }
                        }
                        break;
                    default:
                        new LaunchDialog(context);
                        finish();
                        return;
                }
                // Any exception from the launch is caught and ignored, so the guide stays on
                // screen with no message.
                try {
                    IntentRouter.launchByType(context,
                            (byte) 27, null);
                } catch (Exception e) {
                }
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                // Declining handwriting falls back to index 0 and clears bit 4 of settings short
                // 168. The guide stays open for another start press.
                setRadio(0);
                if (GlobalState.settings != null) {
                    GlobalState.settings.setShort(168, GlobalState.settings.getShort(168)&~4);
                }
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Settings panel with one checkbox and a finish button. The checkbox shows the inverse of settings
 * flag 2606, so a set flag appears unchecked.
 */
package com.baidu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class NotiSettingView extends RelativeLayout implements View.OnClickListener {
    private View finishButton;
    private CheckBox checkBox;
    final NotiSettingDialog owner;

    public NotiSettingView(NotiSettingDialog owner, Context context) {
        super(context);
        this.owner = owner;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ad_noti_setting, this);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setChecked(!GlobalState.settings.getFlag(2606));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_finish:
            // Stores the inverse back before finishing, so leaving the box untouched keeps the
            // flag as it was.
            GlobalState.settings.setFlag(2606, !checkBox.isChecked());
            owner.finish();
            break;
        default:
            break;
        }
    }

}

/*
 * A confirmation dialog for deleting a skin. For a default skin (skinType ordinal 0) it shows an
 * error text, and either button just closes it. Otherwise the text names the skin, and OK asks
 * ThemeSkinPage to delete it before the dialog closes.
 */
package com.baidu.input.theme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.input_letv.R;

public class SkinDelDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ThemeSkinPage mSkinView;
	private ThemeInfo mSkinInfo;

	private TextView mContent;
	private Button left_btn;
	private Button right_btn;

	private boolean mIsDefault = false;

	public SkinDelDialog(Context context, ThemeInfo info, ThemeSkinPage view) {
		super(context, R.style.skin_style_dialog);
		mContext = context;
		mSkinInfo = info;
		mSkinView = view;
		
		// A null info counts as not default, yet initContent and OK then read mSkinInfo, so
		// callers must pass a non-null info.
		mIsDefault = (mSkinInfo == null) ? false : (mSkinInfo.skinType.ordinal() == 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		// This must come before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.del_dialog_layout);

		// initContent looks up del_intro, so the layout has to be set first.
		initContent();
		left_btn = (Button) findViewById(R.id.cancel_btn);
		right_btn = (Button) findViewById(R.id.ok_btn);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	private final void initContent() {
		mContent = (TextView) findViewById(R.id.del_intro);
		if (mIsDefault) {
			mContent.setText(mContext.getString(R.string.skin_del_default_error));
		} else {
			mContent.setText( mContext.getString(R.string.del_skin, mSkinInfo.name) );
		}
	}

	@Override
	public void onClick(View view) {
		// For a default skin, any click only closes the dialog, so the delete branch below is
		// never reached.
		if (mIsDefault) {
			dismiss();
			return;
		}

		switch (view.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.ok_btn:
			// skinState 4 goes through deleteSkin; any other state only removes the skin's file
			// via deleteSkinFile.
			boolean isSkinApply = (mSkinInfo.skinState == 4);
			if (isSkinApply) {
				mSkinView.deleteSkin(mSkinInfo);
			} else {
				mSkinView.deleteSkinFile(mSkinInfo);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}

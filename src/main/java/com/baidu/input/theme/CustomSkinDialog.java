/*
 * A title-less dialog offering two choices, camera or photo, for a custom skin. onCreate inflates
 * skin_custom_dialog and binds each row with its text and icon views. It then gives both rows one
 * CameraPhotoTouchListener, which is built with this dialog so it can reach these package-visible
 * fields.
 */
package com.baidu.input.theme;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input_letv.R;

public class CustomSkinDialog extends Dialog {

	private static final int CAMERA_TYPE = 0;
	private static final int PIC_TYPE = 1;
	private static final int COLOR_DEFUALT = 0xFFFFFFFF;
	private static final int COLOR_GRAY = 0xFFeeeeee; 

	/**
	 * The view fields stay null until onCreate has run.
	 */
	Context mContext;
    RelativeLayout rl_camera;
    RelativeLayout rl_photo;
    TextView tv_camera;
    TextView tv_photo;
    ImageView iv_camera;
    ImageView iv_photo;
	
	public CustomSkinDialog(Context context) {
		super(context, R.style.skin_style_dialog);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.skin_custom_dialog);
		rl_camera = (RelativeLayout)findViewById(R.id.rl_camera);
		rl_photo = (RelativeLayout)findViewById(R.id.rl_photo);
		tv_camera = (TextView)findViewById(R.id.tv_camera);
		// The photo text view's id in the layout is tv_pic, not tv_photo.
		tv_photo = (TextView)findViewById(R.id.tv_pic);
		iv_camera = (ImageView)findViewById(R.id.iv_camera);
		iv_photo = (ImageView)findViewById(R.id.iv_photo);
		
		OnTouchListener touchListener = new CameraPhotoTouchListener(this);
		rl_camera.setOnTouchListener(touchListener);
		rl_photo.setOnTouchListener(touchListener);
	}
	
	
}

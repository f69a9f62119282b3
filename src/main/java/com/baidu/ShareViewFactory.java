/*
 * Builds share buttons from the share_skin config list, keeping only entries whose package or
 * activity name matches an installed app that accepts image/jpeg ACTION_SEND. Each button gets a
 * label, a top icon with a faded pressed state, and its config line index as view id, which lets
 * the click listener tell entries apart. The buttons are added to the share_list row of the
 * content view and also returned.
 */
package com.baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareViewFactory{
	/**
	 * Gray used for every button label.
	 */
	public static final int labelColor;
	public static final float[] grayMatrix;
	
	static {
		labelColor = Color.rgb(109, 110, 110);
		// Leaves red, green and blue unchanged and scales alpha by 0.4, so the pressed icon is the
		// same image at 40% opacity.
		float[] array = new float[] {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F,
				0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
				0.4F, 0.0F};
		grayMatrix = array;
	}
	
	/**
	 * The pressed state must be added before the empty state set, which matches every state and
	 * would otherwise shadow it; if the icon is null, an empty StateListDrawable is returned.
	 */
	public static Drawable makePressedIconDrawable (Context context,int resId) {
		StateListDrawable states = new StateListDrawable ();
		Resources res = context.getResources();
		Drawable icon = res.getDrawable(resId);
	
		if (icon != null) {
			Paint paint = new Paint();
			Bitmap src = ((BitmapDrawable) icon).getBitmap();
			Bitmap bitmap = Bitmap.createBitmap (src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888); 
			paint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, paint);
			Drawable disableDrawable = new BitmapDrawable(bitmap);
			states.addState(new int[] {android.R.attr.state_pressed}, disableDrawable);
			states.addState(new int[] { }, icon);
		}
		return states;
	}
	
	public static List<View> buildShareItems(Context context,View.OnClickListener clickListener,View contentView) {
    	ArrayList<View> views = new ArrayList<View>();
		String[] shareSkin = PubFileUtil.read(context, "share_skin");
		if(shareSkin != null && shareSkin.length>0){
			Intent queryIntent = new Intent(Intent.ACTION_SEND);  
			queryIntent.addCategory(Intent.CATEGORY_DEFAULT);  
			queryIntent.setType("image/jpeg");  
			PackageManager pManager = context.getPackageManager();  
			List<ResolveInfo> appList = pManager.queryIntentActivities (queryIntent, 0);
			
			for(int i=0;i<shareSkin.length;i++){
				String[] itemArray = shareSkin[i].split(" ");
				// Lines need exactly three space-separated fields: a package or activity name, a
				// label and a drawable name; other lines are skipped.
				if(itemArray != null && itemArray.length == 3){
					for (ResolveInfo temp : appList) {
						String pkgName = temp.activityInfo.packageName;
						String className = temp.activityInfo.name;
						if(pkgName.equals(itemArray[0]) || className.equals(itemArray[0])){
							TextView view = new TextView(context);
							view.setTextColor(labelColor);
							view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);   
							view.setGravity(Gravity.CENTER_HORIZONTAL);
							view.setSingleLine();
							view.setEllipsize(TextUtils.TruncateAt.END);
							view.setText(itemArray[1]);
							view.setCompoundDrawablePadding((int)(7*GlobalState.sysScale));    //设置图片和text之间的间距        
							view.setOnClickListener(clickListener);
							view.setCompoundDrawablesWithIntrinsicBounds(null, makePressedIconDrawable(context,context.getResources().getIdentifier(itemArray[2], "drawable", context.getPackageName())), null, null);
							view.setId(i);
							views.add(view);
							// Only the first matching installed activity makes a button, so each
							// line yields at most one view.
							break;
						}
					}
				}
			}
		}
		if (!views.isEmpty()) {
			LinearLayout shareList = (LinearLayout)contentView.findViewById(R.id.share_list);
			// Without a share_list container, the buttons are discarded and an empty list is
			// returned.
			if(shareList == null){
				views.clear();
			}else{
				for(View view:views){
					// Weight 1 splits the row evenly among the items.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					params.weight = 1;
					shareList.addView(view,params);
				}
			}
		}
	    return views;
    }
}

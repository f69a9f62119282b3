/*
 * Download button that shows a store entry's download and install state and listens for process
 * updates for that entry. onProcessChanged and recoveryState turn progress and install status into
 * numeric states. They apply those states through setState, which clears the cached icon and text
 * and schedules a redraw. onDraw then paints according to the inherited type and the state. Error
 * messages wait in pendingToast and appear on the next draw.
 */
package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Toast;

import com.baidu.input.boutique.BoutiqueDetail;
import com.baidu.input.boutique.BoutiqueDetail.InstallStatus;
import com.baidu.input.layout.store.boutique.process.BoutiqueDownloadInstallRunner.ErrorType;
import com.baidu.input.layout.store.boutique.process.ProcessListener;
import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input_letv.R;

import java.util.HashMap;

public class BoutiqueStatusButton extends DownloadButton implements ProcessListener {
  /**
   * Row position in the list, -1 until set.
   */
  private int          position = -1;
  private boolean      inDetailView;
  private BoutiqueDetail boutique;
  /**
   * Set when a download error arrives, and shown then cleared on the next onDraw, so the toast is
   * raised during drawing on the UI thread.
   */
  private String       pendingToast;
  
  private Context      mContext;

  public BoutiqueStatusButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }
  
  public void setType(boolean inDetailView) {
    this.inDetailView = inDetailView;
  }
  
  public boolean getType() {
    return inDetailView;
  }
  
  public void setPosition(int p) {
	position = p;
  }
  
  public int getPosition() {
	return position;
  }
  
  public void setState(int newState, int newProgress) {
    state = newState;
    // State 1 disables the button; every other state leaves it enabled.
    super.setEnabled(newState != 1);
    
    // Clearing the cached icon and text makes the next draw load the ones matching the new state.
    icon = null;
    currentText = null;
    
    progress = newProgress;
    
    // postInvalidate may be called from any thread, which lets download callbacks update the
    // button directly.
    postInvalidate();
  }

  public BoutiqueDetail getBoutique() {
    return boutique;
  }

  public void setBoutique(BoutiqueDetail b) {
    boutique = b;
  }
  
  private void showPendingToast() {
    if (mContext != null && pendingToast != null) {
      Toast.makeText(mContext, pendingToast, Toast.LENGTH_SHORT).show();
      pendingToast = null;
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    this.showPendingToast();
    super.onDraw(canvas);
    // type is inherited and separate from inDetailView. Type 1 paints the icon-and-text states,
    // and type 0 paints the install circle or the downloaded background.
    if (type == 1) {
      drawStateIcon(canvas);
    } else if (type == 0) {
      drawByState(canvas);
    }
  }
  
  private void drawByState(Canvas canvas) {
    switch (state) {
    case 5:
      drawInstallCircle(canvas);
      break;
      
    case 6:
      setBackgroundResource(R.drawable.downloaded_circle);
      break;
    }
    
  }
  
  private void drawInstallCircle(Canvas canvas) {
    int bc;
    int tc;
    if (isPressed()) {
      bc = pressedTextColor;
      tc = pressedRingColor;
    } else {
      bc = textColor;
      tc = ringColor;
    }
    // Removes any background so only the drawn circle shows.
    setBackgroundResource(0);
    
    int cx = drawingRect.centerX();
    int cy = drawingRect.centerY();
    // The radius keeps the stroke inside the rect; width 100 with a 4 px stroke gives (100 - 4) /
    // 2 = 48.
    int radius = (int)((drawingRect.right - drawingRect.left - circleStrokeWidth) / 2.0f);
    
    // The paint is an inherited shared field, so its color, style and stroke width are saved here
    // and restored at the end.
    int oc = paint.getColor();
    Paint.Style os = paint.getStyle();
    float ocs = paint.getStrokeWidth();
    
    paint.setColor(bc);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(circleStrokeWidth);
    canvas.drawCircle(cx, cy, radius, paint);
    
    paint.setStyle(os);
    paint.setColor(tc);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    float tw = paint.measureText(this.getResources().getString(R.string.bt_install));
    canvas.drawText(this.getResources().getString(
        R.string.bt_install), cx - tw / 2.0f, cy + textSize / 2.0f, paint);
    
    paint.setColor(oc);
    paint.setStyle(os);
    paint.setStrokeWidth(ocs);
  }
  
  private void drawStateIcon(Canvas canvas) {
    switch (state) {
    case 0:
      setBackgroundResource(R.drawable.guide_btef_skin);
      break;
      
    case 6:
      setBackgroundResource(R.drawable.theme_mark_background);
      
      // Icon and text are loaded lazily and reused until setState clears them.
      if (icon == null) {
        icon = this.getResources().getDrawable(R.drawable.theme_mark_downloaded);
      }
      icon.setFilterBitmap(true);
      icon.setBounds(iconRect);
      icon.draw(canvas);

      if (currentText == null) {
        currentText = this.getResources().getString(R.string.bt_installed);
      }
      
      paint.setColor(0xFF434343);
      canvas.drawText(currentText, textRect.centerX(),
          textRect.centerY() + paint.getTextSize() * 1.0f / 3, paint);
      break;
      
    case 2:
      setBackgroundResource(R.drawable.guide_btef_skin);
      break;
      
    case 5:
      setBackgroundResource(R.drawable.guide_btef_skin);
      
      if (icon == null) {
        icon = this.getResources().getDrawable(R.drawable.voice_update);
      }
      icon.setFilterBitmap(true);
      icon.setBounds(iconRect);
      icon.draw(canvas);

      if (currentText == null) {
        currentText = this.getResources().getString(R.string.bt_install);
      }
      
      paint.setColor(0xFFFFFFFF);
      canvas.drawText(currentText, textRect.centerX(),
          textRect.centerY() + paint.getTextSize() * 1.0f / 3, paint);
      break;
    }
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void onProcessChanged(ErrorType error, int progress, String packageName, boolean isCheck) {
    if (error == ErrorType.NO_ERROR) {
      // Updates for another package are ignored.
      if (boutique != null && packageName.equals(boutique.getPackageName())) {
        // 5: downloaded and ready to install, 2: still downloading
        if (progress == 100) {
          this.state = 5;
          // Reaching 100 also marks the entry as ready to install, so recoveryState later yields
          // state 5.
          boutique.setInstallStatus(InstallStatus.INSTALL);
        } else {
          this.state = 2;
          this.progress = progress;
        }
        
        setState(this.state, this.progress);
      }
    } else {
      if (boutique != null && boutique.getDisplayName() != null) {
        // Only DOWNLOAD_ERROR queues a toast; the redraw shows it.
        switch (error) {
        
        case DOWNLOAD_ERROR:
          pendingToast = boutique.getDisplayName() + mContext.getString(R.string.plugin_download_error);
          break;
          
        }
        this.postInvalidate();
      }
      
      if (boutique != null && packageName.equals(boutique.getPackageName())) {
        // After an error, the button returns to the state implied by the entry's install status.
        recoveryState();
      }
    }
  }
  
  public void recoveryState() {
    // Does nothing without an entry or an install status; any status other than INSTALL or
    // INSTALLED leaves state 0.
    if (boutique != null && boutique.getInstallStatus() != null) {
      // 0: not installed, 5: ready to install, 6: installed
      int s = 0;
      if (boutique.getInstallStatus() == InstallStatus.INSTALL) {
        s = 5;
      } else {
        if (boutique.getInstallStatus() == InstallStatus.INSTALLED) {
          s = 6;
        }
      }
      setState(s);
    }
  }
  
  public static HashMap<String, Integer> statusCodes = new HashMap<String, Integer>();

}

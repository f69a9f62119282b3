/*
 * Builds a guide panel with a login button and a start button, and runs two background tasks after
 * login: a login sync and a settings sync. A tap on the login button shows a confirmation dialog
 * whose confirm goes to onLoginClicked, which either opens the account login flow or resets the
 * flags and calls startSync. Each task reports through a callback that posts a message to
 * mHandler, where GuideHandler sets the done and ok flags and calls checkSyncComplete. When both
 * succeed, a settings tip is shown after a short delay. release clears references and cancels the
 * tasks, leaving activity and context null.
 */
package com.baidu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.input.layout.widget.StrokeTextView;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.ImeGuiderActivity;
import com.baidu.input_letv.R;

public class LoginGuideView extends FrameLayout
    implements View.OnClickListener
{
  private ImeGuiderActivity activity;
  private Context context;
  private ProgressDialog progressDialog;
  private AlertDialog alertDialog;
  private StrokeTextView titleText;
  private Button loginNowButton;
  private Button startButton;
  /**
   * Created by the first startSync and reused afterwards; restarted only while loginOk is false.
   */
  private LoginSyncTask loginSync;
  /**
   * Package-visible so the listeners and SettingsResultTask can read its results; created by the
   * first startSync.
   */
  UpdateCheckTask settingsSync;
  private TaskCallback loginListener = new LoginListener(this);
  private TaskCallback settingsListener = new SettingsListener(this);
  /**
   * Completion flags set by GuideHandler; checkSyncComplete waits for both, and resetState clears
   * them before each new round.
   */
  boolean loginDone;
  boolean settingsDone;
  /**
   * Outcome flags; a result whose arg1 is greater than zero counts as success.
   */
  boolean loginOk;
  boolean settingsOk;
  /**
   * True when the settings task needs no rerun: set after a failed settings result or a passing
   * SettingsResultTask check.
   */
  boolean settingsSynced;
  /**
   * Filled from the settings task's session token when it completes, and inserted into the
   * settings tip when not null.
   */
  String settingsDate;
  /**
   * Created with the no-argument Handler constructor, so messages posted through it run on the
   * constructing thread's looper.
   */
  Handler mHandler = new GuideHandler(this);

  /**
   * Inflates the layout, wires both buttons to this view, sizes the panel, and shows the logged-in
   * title if an account is already signed in.
   */
  public LoginGuideView(ImeGuiderActivity guiderActivity)
  {
    super(guiderActivity.getBaseContext());
    LayoutInflater inflater = LayoutInflater.from(guiderActivity.getBaseContext());
    View view = inflater.inflate(R.layout.login_settings, null);
    this.activity = guiderActivity;
    this.context = guiderActivity.getApplicationContext();
    this.titleText = ((StrokeTextView)view.findViewById(R.id.guide_login));
    this.loginNowButton = ((Button)view.findViewById(R.id.guide_login_now));
    this.loginNowButton.setOnClickListener(this);
    this.startButton = ((Button)view.findViewById(R.id.input_start));
    this.startButton.setOnClickListener(this);
    this.startButton.setBackgroundResource(R.drawable.guide_start_back);
    WindowManager windowManager = (WindowManager)this.activity.getSystemService("window");
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    // panel takes 80% of the screen width and keeps a 590x549 aspect ratio
    int width = (int)(0.8D * metrics.widthPixels);
    // For a 1080 px wide screen: width = 864 and height = 864 * 549 / 590 = 803.
    int height = width * 549 / 590;
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
    layoutParams.gravity = Gravity.CENTER;
    LinearLayout panel = (LinearLayout)view.findViewById(R.id.guide_plane);
    panel.setLayoutParams(layoutParams);
    // Runs before addView, so the title and start button already reflect login state when the view
    // is attached.
    updateLoginState();
    addView(view);
    // Records the display in the shared settings counters, with a different counter for logged-in
    // and logged-out users; skipped when settings is null.
    if (GlobalState.settings != null)
      if (AccountManager.getInstance().isLogin())
        GlobalState.settings.addCount((short)644);
      else
        GlobalState.settings.addCount((short)646);
  }

  public void onClick(View view)
  {
    // After release the activity is null, so taps are ignored.
    if ((view == null) || (this.activity == null))
      return;
    switch (view.getId())
    {
    default:
      return;
    case R.id.guide_login_now:
      if (GlobalState.settings != null)
        if (AccountManager.getInstance().isLogin())
          GlobalState.settings.addCount((short)648);
        else
          GlobalState.settings.addCount((short)650);
      // Refreshes GlobalState.netStat, which the next check reads; zero or negative means no
      // connection, so only a toast is shown.
      NetworkUtil.isOnline(this.context);
      if (GlobalState.netStat <= 0)
      {
        Toast.makeText(this.context, this.context.getResources().getString(R.string.guide_net_error), Toast.LENGTH_SHORT).show();
        return;
      }
      // this network state gets no special handling
      if (GlobalState.netStat == 3);
      // Any earlier alert is closed first, so alertDialog holds only the dialog that is currently
      // showing.
      dismissAlert();
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle(R.string.app_name);
      builder.setMessage(this.activity.getResources().getString(R.string.flow_message));
      builder.setNegativeButton(R.string.bt_cancel, new CancelDialogListener(this));
      builder.setPositiveButton(R.string.bt_confirm, new LoginClickListener(this));
      this.alertDialog = builder.create();
      if (this.alertDialog != null)
        this.alertDialog.show();
      return;
    case R.id.input_start:
      this.activity.doFinish();
    }
  }

  /**
   * Runs after every handler message and does nothing until both loginDone and settingsDone are
   * true, then hides progress and reports the login outcome. Example: login ok with settings
   * failed gives the success toast but no tip, while both ok also posts ShowSettingsTipTask after
   * 200 ms.
   */
  final void checkSyncComplete()
  {
    if ((!this.loginDone) || (!this.settingsDone))
      return;
    dismissProgress();
    if (this.loginOk)
    {
      Toast.makeText(this.context, R.string.syn_netciku_successed, Toast.LENGTH_LONG).show();
      if ((this.loginOk) && (this.settingsOk))
      {
        new Handler().postDelayed(new ShowSettingsTipTask(this), 200L);
      }
    }
    else
    {
      Toast.makeText(this.context, R.string.syn_netciku_failed, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Clears all five flags so a new round starts fresh, then calls stopSettingsSync on any existing
   * settings task.
   */
  private final void resetState()
  {
    this.loginDone = false;
    this.settingsDone = false;
    this.loginOk = false;
    this.settingsOk = false;
    this.settingsSynced = false;
    stopSettingsSync();
  }

  /**
   * Initializes the account manager once; if that throws, initStatus stays false so the next click
   * tries again. When logged in, it resets the flags and starts syncing; otherwise it opens the
   * account login screen.
   */
  final void onLoginClicked()
  {
    if (!AccountManager.initStatus)
    {
      try
      {
        AccountManager.init(this.activity);
        AccountManager.initStatus = true;
      }
      catch (Throwable throwable)
      {
        AccountManager.initStatus = false;
      }
    }
    if (AccountManager.getInstance().isLogin())
    {
      this.startButton.setBackgroundResource(R.drawable.guide_back);
      this.activity.setPageId();
      resetState();
      startSync();
      return;
    }
    AccountManager.getInstance().startAccountLogin(this.activity, null);
  }

  /**
   * Starts or restarts the two tasks and shows a progress dialog; messageId picks its text, which
   * is the normal sync message unless the settings task is skipped.
   */
  public final void startSync()
  {
    int messageId = R.string.syn_netciku_doing;
    // Both parts already succeeded, so nothing runs and a toast says so.
    if ((this.settingsSynced) && (this.loginOk))
    {
      Toast.makeText(this.context, R.string.syn_already_successed, Toast.LENGTH_LONG).show();
      return;
    }
    // The first call creates and starts the settings task; later calls restart it only while
    // settingsSynced is false.
    if (this.settingsSync == null)
    {
      this.settingsSync = new UpdateCheckTask(this.context, this.settingsListener);
      this.settingsSync.start();
    }
    else if (!this.settingsSynced)
    {
      this.settingsSync.abort();
      this.settingsSync.restartTask();
    }
    else
    {
      // -1 marks that the settings task is not rerun this round.
      messageId = -1;
    }
    // The login task follows the same pattern, restarting only while loginOk is false.
    if (this.loginSync == null)
    {
      this.loginSync = new LoginSyncTask(this.context, this.loginListener);
      this.loginSync.start();
    }
    else if (!this.loginOk)
    {
      this.loginSync.cancelRequest();
      this.loginSync.restartTask();
    }
    if ((messageId < 0) && (!this.settingsSynced))
      messageId = R.string.syn_settings_doing;
    if (this.context != null)
    {
      Resources resources = this.context.getResources();
      String text = resources.getString(messageId);
      showProgress(text);
      return;
    }
    Toast.makeText(this.context, R.string.syn_failed, Toast.LENGTH_LONG).show();
  }

  /**
   * Replaces any current progress dialog; null or empty text leaves no dialog shown. The dialog
   * cannot be cancelled by the user, so it stays until dismissProgress runs, for example from
   * checkSyncComplete or SettingsResultTask.
   */
  final void showProgress(String text)
  {
    dismissProgress();
    if (TextUtils.isEmpty(text))
      return;
    // Built on the activity rather than the application context, because a dialog needs an
    // activity window.
    this.progressDialog = new ProgressDialog(this.activity);
    this.progressDialog.setTitle(R.string.app_name);
    this.progressDialog.setMessage(text);
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }

  /**
   * Closes both the progress and alert dialogs; release calls this.
   */
  public final void dismissDialogs()
  {
    dismissProgress();
    dismissAlert();
  }

  /**
   * Stops whichever of the two tasks have been created; tasks not yet created are skipped.
   */
  public final void cancelAll()
  {
    if (this.settingsSync != null)
      this.settingsSync.abort();
    if (this.loginSync != null)
      this.loginSync.cancelRequest();
  }

  /**
   * Nulls the field whether or not the dialog was showing, so repeated calls do nothing further.
   */
  final void dismissProgress()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
    this.progressDialog = null;
  }

  private final void dismissAlert()
  {
    if ((this.alertDialog != null) && (this.alertDialog.isShowing()))
      this.alertDialog.dismiss();
    this.alertDialog = null;
  }

  /**
   * Shows the settings tip, adding settingsDate to the message when one was stored; confirm goes
   * to SettingsConfirmListener with the settings progress text, and cancel goes to
   * SettingsCancelListener. Returns early after release, when context is null.
   */
  final void showSettingsTip()
  {
    if (this.context == null)
    {
      return;
    }
    dismissAlert();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle(R.string.app_name);
    String message = this.context.getResources().getString(R.string.syn_settings_tip);
    if (this.settingsDate != null)
    {
      message = this.context.getResources().getString(R.string.syn_settings_tip_withdate, new Object[] { this.settingsDate });
    }
    builder.setMessage(message);
    builder.setNegativeButton(R.string.bt_cancel, new SettingsCancelListener(this));
    // The progress text is resolved now and handed to the listener together with the context, so
    // the listener keeps its own references.
    Context appContext = this.context;
    String progressText = appContext.getResources().getString(R.string.syn_settings_doing);
    builder.setPositiveButton(R.string.bt_confirm, new SettingsConfirmListener(this, progressText, appContext));
    this.alertDialog = builder.create();
    if (this.alertDialog != null)
      this.alertDialog.show();
  }

  /**
   * Calls applyResult(true) on the settings task; does nothing before the first startSync has
   * created it.
   */
  final void stopSettingsSync()
  {
    if (this.settingsSync == null)
      return;
    this.settingsSync.applyResult(true);
  }

  /**
   * When logged in, shows the username in the title, updates the page and start button, and
   * returns true; otherwise it changes nothing and returns false.
   */
  public boolean updateLoginState()
  {
    if (AccountManager.getInstance().isLogin())
    {
      String title = this.context.getString(R.string.guide_logined) + AccountManager.getInstance().getUsername();
      this.titleText.setText(title);
      this.activity.setPageId();
      this.startButton.setBackgroundResource(R.drawable.guide_back);
      return true;
    }
    return false;
  }

  /**
   * Drops the activity, context and widget references and closes the dialogs; the tasks are
   * cancelled before their fields are nulled, so cancelAll still reaches them.
   */
  public final void release()
  {
    this.activity = null;
    this.context = null;
    this.titleText = null;
    this.loginNowButton = null;
    this.startButton = null;
    this.settingsDate = null;
    dismissDialogs();
    cancelAll();
    this.settingsSync = null;
    this.loginSync = null;
  }
}

/*
 * Collects a feedback message with optional phone contact and email and posts them as a form body
 * through RawDataHandler. The labels read from the "fb" file give, by index, the titles, hints,
 * field prefixes and messages. When the device is offline only a notice with a confirm button is
 * shown. On confirm, shouldFinishOnClick checks the message, builds the body and starts the
 * connection, and handleMessage takes the reply and sets state and message for the base dialog.
 */
package com.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.input.network.RawDataHandler;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.Global;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;
import com.baidu.util.Base64Encoder;

public class FeedbackDialog extends BaseInstallDialog
{
  /**
   * Indexes 0 to 9 are used, so the file must yield at least ten entries.
   */
  private String[] labels;
  private EditText contactField;
  private EditText messageField;
  private EditText emailField;

  public FeedbackDialog(Context context)
  {
    super(context);
    this.labels = PubFileUtil.read(context, "fb");
    // Called before Global.netStat is read on the next line.
    NetworkUtil.isOnline(context);
    if (Global.netStat > 0)
    {
      this.contactField = new EditText(context);
      this.contactField.setTextSize(Global.dialogFont);
      // Input type 3 is InputType.TYPE_CLASS_PHONE, giving a phone keypad.
      this.contactField.setInputType(3);
      this.contactField.setHint(this.labels[1]);
      this.messageField = new EditText(context);
      this.messageField.setTextSize(Global.dialogFont);
      // Gravity 48 is Gravity.TOP, so text in the five-line field starts at its top.
      this.messageField.setGravity(48);
      this.messageField.setHint(this.labels[2]);
      this.messageField.setLines(5);
      this.emailField = new EditText(context);
      this.emailField.setTextSize(Global.dialogFont);
      this.emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      this.emailField.setHint(this.labels[8]);
      LinearLayout layout = new LinearLayout(context);
      // Orientation 1 is LinearLayout.VERTICAL, stacking contact, email, then message.
      layout.setOrientation(1);
      layout.setPadding(Global.dialogPadding, 0, Global.dialogPadding, 0);
      layout.addView(this.contactField);
      layout.addView(this.emailField);
      layout.addView(this.messageField);
      // The fields sit in a ScrollView so they can scroll when the dialog is shorter than them.
      ScrollView scrollView = new ScrollView(context);
      scrollView.addView(layout);
      showAlert(this.labels[0], null, scrollView, R.string.bt_confirm, R.string.bt_cancel, 0);
      return;
    }
    showAlert(this.labels[7], null, null, 0, R.string.bt_confirm, 0);
  }

  @Override
  protected void handleMessage(int what, String[] result)
  {
    // A null reply sets state 1; any reply closes the progress, sets labels[5] as the message and
    // sets state 0.
    if (result == null)
      this.state = 1;
    else
    {
      dismissProgress(true);
      this.message = this.labels[5];
      this.state = 0;
    }
    this.labels = null;
  }

  @Override
  protected boolean shouldFinishOnClick(int which)
  {
    String text = this.messageField.getText().toString().trim();
    // trim never returns null, so only the length test decides; an all-blank message counts as
    // empty.
    if ((text == null) || (text.length() == 0))
    {
      AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context);
      alertBuilder.setTitle(ResourceStrings.infoNames[42]);
      alertBuilder.setMessage(this.labels[6]);
      alertBuilder.setPositiveButton(R.string.bt_confirm, null);
      AlertDialog dialog = alertBuilder.create();
      // Dismissing this prompt reaches this object's onDismiss.
      dialog.setOnDismissListener(this);
      dialog.show();
      this.labels = null;
      return false;
    }
    buildProgress((byte) 40, ResourceStrings.infoNames[21]);
    StringBuilder builder = new StringBuilder();
    // The body is labels[4] plus the message, then optional "&"-joined contact and email parts,
    // then "&fben=tel_email"; with message "hi" and both optional fields empty it is labels[4] +
    // "hi&fben=tel_email".
    builder.append(this.labels[4]);
    builder.append(text);
    String contact = this.contactField.getText().toString().trim();
    if ((contact != null) && (contact.length() > 0))
    {
      builder.append('&');
      builder.append(this.labels[3]);
      // Contact and email are Base64-encoded from their UTF-8 form, while the message is appended
      // as typed.
      builder.append(Base64Encoder.B64Encode(contact, "UTF-8"));
    }
    String email = this.emailField.getText().toString().trim();
    if ((email != null) && (email.length() > 0))
    {
      builder.append('&');
      builder.append(this.labels[9]);
      builder.append(Base64Encoder.B64Encode(email, "UTF-8"));
    }
    builder.append('&').append("fben=").append("tel_email");
    // On an encoding or connection error the progress closes and the fields are kept.
    try
    {
      byte[] data = builder.toString().getBytes("UTF-8");
      NetworkUtil.changeAP(this.context);
      this.linkHandler = new RawDataHandler(this, data);
      this.linkHandler.connect();
    }
    catch (Exception e)
    {
      dismissProgress(true);
      return false;
    }
    // Fields are cleared only once the connection has started; returning false keeps the dialog
    // open while the reply is pending.
    this.contactField.setText("");
    this.messageField.setText("");
    this.emailField.setText("");
    return false;
  }
}

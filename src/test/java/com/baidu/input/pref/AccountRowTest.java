/*
 * Walks by list clicks from the launcher settings page to the page holding the account row, and
 * checks the row's summary before sign-in. It then confirms the notice dialog and has the account
 * SDK report a signed-in user. The summary is checked again after the page resumes. tap finds a
 * row's position in the page's root adapter and clicks it as a finger would.
 */
package com.baidu.input.pref;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeLeAccountActivity;
import com.baidu.input_letv.ImeMainConfigActivity;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.letv.accountoauth.LeAccountOauthSDK;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The account row says whether the user is signed in, and who, as the launcher's account page shows it. */
@RunWith(RobolectricTestRunner.class)
public class AccountRowTest {
    @Test
    public void theAccountRowSaysNotSignedInThenTheNameSignedIn() {
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        // Key index 0 names the launcher row that opens the sub page, and the intent it starts is
        // used to build that page.
        Intent next = tap(launcher, 0);
        ActivityController<ImeSubConfigActivity> controller =
                Robolectric.buildActivity(ImeSubConfigActivity.class, next).setup();
        ImeSubConfigActivity page = controller.get();
        Preference account = page.getPreferenceScreen()
                .findPreference(PreferenceKeys.getInstance().getString(227));
        // Before sign-in the summary is infoNames[67].
        assertEquals(ResourceStrings.infoNames[67], account.getSummary().toString());

        // Tapping the row starts sign-in once the user experience notice is confirmed; the
        // account SDK answers with a user.
        tap(page, 227);
        ((AlertDialog) GlobalState.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's positive button, which starts the account activity
        // checked next.
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(ImeLeAccountActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(ImeLeAccountActivity.class, login).setup();
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("uid", 42L);
        user.put("nickname", "xiaoming");
        // Invokes the callback held by the SDK with uid 42 and a nickname, as a successful sign-in
        // would.
        LeAccountOauthSDK.getInstance().getCallback().onOauthResult(user);
        // The row is looked up again after the page pauses and resumes, instead of reusing the
        // earlier reference.
        controller.pause().resume();
        account = page.getPreferenceScreen().findPreference(PreferenceKeys.getInstance().getString(227));
        assertEquals(ResourceStrings.infoNames[65] + " : xiaoming", account.getSummary().toString());
    }

    /** A finger on the row: the list item click that the page's list hands to the preference. */
    static Intent tap(PreferenceActivity page, int keyIndex) {
        PreferenceScreen root = page.getPreferenceScreen();
        Preference row = root.findPreference(PreferenceKeys.getInstance().getString(keyIndex));
        // Positions are tried one by one, comparing items by identity, until the adapter returns
        // the row, so the row has to be listed in the root adapter.
        int position = 0;
        while (root.getRootAdapter().getItem(position) != row) {
            position++;
        }
        // No view is passed, and the position also serves as the item id.
        page.getListView().performItemClick(null, position, position);
        // This is null when the click starts no activity, as when it opens a dialog instead.
        return shadowOf(page).getNextStartedActivity();
    }
}

package com.baidu.input.ime.editor.popupdelegate;

import static com.baidu.input.ime.editor.popupdelegate.Panels.popup;
import static com.baidu.input.ime.editor.popupdelegate.Panels.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.IntentService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.baidu.input.ime.front.clipboard.RecordService;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A text copied in another app is kept as a clip record; when the keyboard shows again soon
 * after, the quick paste popup offers it over the keyboard, and a tap pastes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class QuickPasteTest {
    @Test
    public void aTextCopiedElsewhereIsPastedFromTheKeyboard() throws Exception {
        ImeHost host = ImeHost.start();
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "copied elsewhere"));
        ShadowLooper.idleMainLooper();

        // The system runs the record service that the clip listener started.
        Intent record = Shadows.shadowOf(app).getNextStartedService();
        IntentService service = Robolectric.buildIntentService(RecordService.class, record).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, record);
        ShadowLooper.idleMainLooper();

        host.ime.onStartInputView(host.ime.getCurrentInputEditorInfo(), true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(popup().getPopupHandler() instanceof QuickPastePopup);

        // The window lays the popup out over the screen; the finger taps the offered text.
        View window = popup();
        window.measure(MeasureSpec.makeMeasureSpec(GlobalState.screenW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(GlobalState.screenH, MeasureSpec.EXACTLY));
        window.layout(0, 0, GlobalState.screenW, GlobalState.screenH);
        View offer = popup().getChildAt(0);
        tap((offer.getLeft() + offer.getRight()) / 2, (offer.getTop() + offer.getBottom()) / 2);
        assertEquals("copied elsewhere", host.text());
        // The offer fades out, and then the popup closes and gives the keys back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(popup().isShowing());
    }
}

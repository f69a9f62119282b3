/*
 * Robolectric test that opens the layout activity with type 4 right after FreshProcess.start(). It
 * checks that the error hint is shown and the list is hidden.
 */
package com.baidu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.baidu.input.ime.front.FreshProcess;
import com.baidu.input_letv.ImeLayoutActivity;
import com.baidu.input_letv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiManagePageTest {

    @Before
    public void startFresh() throws Exception {
        // Runs before each test, so the page starts from the state FreshProcess.start() sets up
        // and not from what an earlier test left behind.
        FreshProcess.start();
    }

    @Test
    public void theDiyEmojiPageOpensBeforeTheInputMethodRanAndShowsItIsEmpty() {
        ImeLayoutActivity activity = Robolectric.buildActivity(ImeLayoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImeLayoutActivity.class)
                        .putExtra("type", 4)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.err_hint).getVisibility());
        // GONE rather than INVISIBLE: the list takes no room in the layout.
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }
}

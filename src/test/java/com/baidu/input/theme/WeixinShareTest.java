package com.baidu.input.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.baidu.ShareContent;
import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input_letv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * A skin shared to WeChat while the WeChat SDK takes no request (its stand-in: no WeChat app
 * answers) tells the user that WeChat is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {
    @Test
    public void aWeChatShareThatFailsSaysWeChatIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone lists WeChat's share screen among the apps that take a picture.
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(weixin);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        packages.addIntentFilterForActivity(weixin, filter);

        ShareContent content = new ShareContent();
        content.setPlatform("weixin");
        content.setDescription("my skin");
        // The skin screen that the share starts from.
        Activity skins = Robolectric.buildActivity(Activity.class).setup().get();
        new CustomSkinShareTask(skins, null).openShareActivity(new ShareContent[] {content});
        ImeUserExperienceActivity page = Robolectric.buildActivity(ImeUserExperienceActivity.class,
                shadowOf(skins).getNextStartedActivity()).setup().get();
        ListView targets = page.findViewById(R.id.shareListView);
        targets.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.sapi_wx_not_install), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the manifest as Robolectric's package manager parses it. The first test checks that
 * exactly one service in this app answers the input method bind action, with the bind permission
 * and its method resource. The second test checks that every declared activity, service and
 * receiver loads as a class of its kind, and that the application object is an ImeApplication.
 */
package com.baidu.input_letv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void theInputMethodServiceResolvesWithItsMetaData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting the package limits the query to this app, so a size of one means only this
        // service answers the action. Without GET_META_DATA, metaData would be left null.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(ImeService.class.getName(), service.name);
        assertEquals("android.permission.BIND_INPUT_METHOD", service.permission);
        assertEquals(R.xml.method, service.metaData.getInt("android.view.im"));
    }

    @Test
    public void everyComponentTheManifestNamesIsAClassOfItsKind() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without these flags the activities, services and receivers arrays stay null, and check
        // rejects a null array.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        check(info.activities, android.app.Activity.class);
        check(info.services, android.app.Service.class);
        check(info.receivers, android.content.BroadcastReceiver.class);
        assertEquals(ImeApplication.class, context.getClass());
    }

    /**
     * Collects every name that fails to load or does not extend kind, so a failure reports all bad
     * entries at once in the list comparison.
     */
    private static void check(ComponentInfo[] components, Class<?> kind) throws Exception {
        assertNotNull(components);
        List<String> wrong = new ArrayList<String>();
        for (ComponentInfo c : components) {
            try {
                if (!kind.isAssignableFrom(Class.forName(c.name))) {
                    wrong.add(c.name);
                }
            } catch (ClassNotFoundException e) {
                wrong.add(c.name);
            }
        }
        assertEquals(Arrays.asList(), wrong);
    }
}

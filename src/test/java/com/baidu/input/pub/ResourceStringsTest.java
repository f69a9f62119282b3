package com.baidu.input.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceStringsTest {

    /**
     * The tables load from resources and assets: the byte-coded uri table, the infos lines only
     * on a full load, and the notification texts the notification screens read.
     */
    @Test
    public void loadsTheTablesAndTheInfoTextsOnlyOnAFullLoad() {
        Application app = RuntimeEnvironment.getApplication();
        ResourceStrings.uriFormats = null;
        ResourceStrings.infoNames = null;
        ResourceStrings.pathNames = null;
        ResourceStrings.loadResources(app, false);
        assertNull(ResourceStrings.infoNames);
        assertEquals(98, ResourceStrings.uriFormats.length);
        assertEquals("options.dat", ResourceStrings.dirNames[0]);
        new SimpleDateFormat(ResourceStrings.pathNames[13]);
        assertEquals(17, ResourceStrings.pathNames.length);

        ResourceStrings.loadResources(app, true);
        assertEquals("请稍候", ResourceStrings.infoNames[42]);
        assertEquals(ResourceStrings.infoNames[21] + '\n' + ResourceStrings.waitingText,
                ResourceStrings.getInfoText((byte) 21));
    }

    /** Only the first '#' takes the number; index 0 adds no extension and is what no match finds. */
    @Test
    public void fillsTheFirstPlaceholderAndMapsExtensions() {
        ResourceStrings.loadResources(RuntimeEnvironment.getApplication(), false);
        assertEquals("page 3 of #", ResourceStrings.fillPlaceholder("page # of #", 3));
        assertEquals("plain", ResourceStrings.fillPlaceholder("plain", 3));
        assertEquals("cell", ResourceStrings.appendExtension("cell", (byte) 0));
        String withExt = ResourceStrings.appendExtension("cell", (byte) 1);
        assertEquals(1, ResourceStrings.findExtensionIndex(withExt));
        assertEquals(0, ResourceStrings.findExtensionIndex("cell.none"));
    }
}

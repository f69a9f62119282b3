/*
 * Writes a zip the way a downloaded picture package is left, installs it with
 * ZipEmojiPkg.installPackage, and opens the emoji panel on its third tab. It then picks the second
 * group of the strip under the grid and taps that page's first picture. The committed text must be
 * "(demo_cat)", matching the zip entry demo_cat.gif.
 */
package com.baidu.input.ime.keymap.emoji;

import static com.baidu.input_letv.Views.field;
import static com.baidu.input_letv.Views.rect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.input.layout.store.emoji.EmojiPkgFactory;
import com.baidu.input.layout.store.emoji.ZipEmojiPkg;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A picture package installed as the store installs a download shows its tab in the keyboard's
 * picture tab, and a picture tapped there commits its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class PicturePackTest {

    @Test
    public void aPictureOfAnInstalledPackageCommitsItsText() throws Exception {
        ImeHost host = ImeHost.startWithCard();
        host.draw();
        ((AlertDialog) GlobalState.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.draw();

        // uid, unpackDir and path are set by hand. unpackDir ends in the uid, and path adds an
        // extension string to it.
        ZipEmojiPkg pkg = EmojiPkgFactory.create(7);
        pkg.uid = "2001";
        pkg.unpackDir = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[60] + pkg.uid;
        pkg.path = pkg.unpackDir + ResourceStrings.extNames[17];
        // The package as the store's download leaves it.
        new File(pkg.path).getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg.path))) {
            // The icon entry is a real 8x8 PNG; the gif entry holds only three bytes, and the test
            // reads back text, not the picture.
            zip.putNextEntry(new ZipEntry("icon_cat.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.putNextEntry(new ZipEntry("demo_cat.gif"));
            zip.write(new byte[] { 'G', 'I', 'F' });
        }
        // installPackage must report success before the panel is opened.
        assertTrue(pkg.installPackage());

        assertTrue(host.touchKey(983040 + 7));
        host.draw();
        EmojiKeyHandler panel = (EmojiKeyHandler) host.ime.inputView.currentScreen;
        // The third tab of the strip over the panel, then the package after the DIY group.
        Rect tabs = host.ime.candView.candidates.boardRect;
        // Five sixths of the width is the centre of the third of three equal tabs.
        host.tapBar(tabs.left + tabs.width() * 5 / 6, tabs.centerY());
        host.draw();
        Rect bar = rect(panel, "bottomBarRect");
        // One and a half cell widths is the centre of the second cell, index 1.
        host.tap(bar.left + panel.pager.cellWidth * 3 / 2, bar.centerY());
        host.draw();
        Rect cell = ((EmojiRow) field(EmojiKeyHandler.class, "currentRow").get(panel)).getCells()[0].rect;
        host.tap(cell.centerX(), cell.centerY());
        assertEquals("(demo_cat)", host.text());
    }

}

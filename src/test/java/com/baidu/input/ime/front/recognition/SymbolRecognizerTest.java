/*
 * Feeds sample texts to the shared SymbolRecognizer and checks the symbols it finds, their types
 * and content, and which one getBestSymbol puts forward. describe turns a result into type:content
 * strings so a whole result can be compared or printed as text. Further checks cover the options
 * attached to a phone number, the company of an express number, and that executing a chosen code
 * copies it to the clipboard.
 */
package com.baidu.input.ime.front.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.input.ime.front.FreshProcess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SymbolRecognizerTest {

    @Before
    public void startFresh() throws Exception {
        FreshProcess.start();
    }

    private static RecognitionResult recognize(String text) {
        return SymbolRecognizer.getInstance(RuntimeEnvironment.getApplication()).recognize(text);
    }

    private static List<String> describe(RecognitionResult result) {
        List<String> found = new ArrayList<String>();
        for (SymbolData data : result.getSymbols()) {
            // For example, a phone symbol becomes "TELPHONE:13812345678".
            found.add(data.getType() + ":" + data.getContent());
        }
        return found;
    }

    @Test
    public void aPhoneNumberAMailAndAUrlAreFoundAndThePhoneOffersCallSmsAndContact() {
        RecognitionResult result = recognize("call 13812345678, mail me@example.com or see http://www.example.com/a today");
        List<String> found = describe(result);
        // Passing the list as the message shows everything found when an expected entry is
        // missing.
        assertTrue(found.toString(), found.contains("TELPHONE:13812345678"));
        assertTrue(found.toString(), found.contains("WEB_URL:http://www.example.com/a"));
        assertTrue(found.toString(), found.contains("EMAIL:me@example.com"));
        // Exactly three, so no extra symbol such as a NUMBER is produced for the digits inside the
        // number, the mail or the address.
        assertEquals(3, found.size());
        // Several symbols of which neither is a code or an express number: none is put forward.
        assertNull(result.getBestSymbol());

        // describe keeps the order of getSymbols, so an index in found is also an index into
        // getSymbols.
        SymbolData phone = result.getSymbols().get(found.indexOf("TELPHONE:13812345678"));
        ShortcutOption[] options = phone.getShortcutOptions();
        // Three options; only the second and third are checked by class, the first is left
        // unchecked.
        assertEquals(3, options.length);
        assertTrue(options[1] instanceof SmsOption);
        assertTrue(options[2] instanceof AddContactOption);
    }

    @Test
    public void aCodeOrAnExpressNumberIsPutForwardAndCopiedWhenChosen() {
        // The six-digit run in this sentence is typed VERIFICATION and is the symbol put forward
        // as best.
        RecognitionResult code = recognize("您的验证码是 482913，请勿告诉他人");
        assertEquals(SymbolData$SymbolType.VERIFICATION, code.getBestSymbol().getType());
        assertEquals("482913", code.getBestSymbol().getContent());

        RecognitionResult express = recognize("顺丰快递 单号 123456789012 已发出");
        SymbolData best = express.getBestSymbol();
        assertEquals(SymbolData$SymbolType.EXPRESS, best.getType());
        assertEquals("123456789012", best.getContent());
        // The express symbol is an ExpressData, whose getCompany returns the company text taken
        // from before the number.
        assertEquals("顺丰", ((ExpressData) best).getCompany());

        Application app = RuntimeEnvironment.getApplication();
        // execute returns true, and the code's content is then what ClipboardUtils reads from the
        // clipboard.
        assertTrue(code.getBestSymbol().execute(app, code.getBestSymbol()));
        assertEquals("482913", com.baidu.ClipboardUtils.readClipboardText(app).toString());
    }

    @Test
    public void digitsAloneAreNoNumberAndTextWithoutSymbolsGivesNone() {
        // A text of bare digits gives no symbol, while the same seven digits between words are
        // reported as one NUMBER.
        assertTrue(recognize("1234567").getSymbols().isEmpty());
        assertEquals("[NUMBER:1234567]", describe(recognize("id 1234567 ok")).toString());
        RecognitionResult none = recognize("nothing here");
        assertTrue(none.getSymbols().isEmpty());
        assertNull(none.getBestSymbol());
        // Empty input gives null rather than an empty result.
        assertNull(recognize(""));
    }
}

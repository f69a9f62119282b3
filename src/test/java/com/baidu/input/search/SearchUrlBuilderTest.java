package com.baidu.input.search;

import static org.junit.Assert.assertTrue;

import com.baidu.input.pub.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/** The search query names the source, the device and the channel for the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchUrlBuilderTest {

    @Test
    public void queryCarriesSourceAndChannel() throws Exception {
        String query = SearchUrlBuilder.getInstance().buildSearchUrl(
                RuntimeEnvironment.getApplication(), "a b@c");
        assertTrue(query, query.startsWith("tn=bmbadr&pu="));
        assertTrue(query, query.endsWith("&from=" + SearchUtils.getChannel() + "&word="));
        String pu = URLDecoder.decode(query.substring(13, query.indexOf("&from=")), "UTF-8");
        // csrc is encoded once on its own, so its own '@' and space survive the pu decoding.
        assertTrue(pu, pu.endsWith(",cen@cuid_cua_cut,csrc@a+b%40c"));
        assertTrue(pu, pu.contains("osname@baiduinput,"));
    }

    @Test
    public void noContextFillsDefaultTemplate() {
        String query = SearchUrlBuilder.getInstance().buildSearchUrl(null, "src1");
        assertTrue(query, query.contains("csrc%40src1&from=" + SearchUtils.getChannel() + "&word="));
        assertTrue(query, !query.contains("#"));
        assertTrue(query, query.contains("android_" + (GlobalState.verName == null ? "" : GlobalState.verName) + "_320"));
    }
}

/*
 * Tests ResolveUrl's static helpers, which pull item ids, PIDs and Ju Hua Suan markers out of
 * links or text, and its instance parser, which splits a link's query into key/value pairs.
 */
package com.solrelor.browser.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResolveUrlTest {

    @Test
    public void getIdReadsTheIdOfTaobaoAndTmallItemLinksOnly() {
        assertEquals("522166121586", ResolveUrl.GetID("https://h5.m.taobao.com/awp/core/detail.htm?id=522166121586&spm=a1"));
        // A fully percent-encoded Tmall link still yields its id, so GetID reads encoded text as
        // well.
        assertEquals("41464129793", ResolveUrl.GetID("https%3A%2F%2Fdetail.m.tmall.com%2Fitem.htm%3Fid%3D41464129793"));
        // A JD link gives null even though it has an id parameter, so only Taobao and Tmall links
        // count.
        assertNull(ResolveUrl.GetID("https://item.m.jd.com/product/100012043978.html?id=1"));
        assertNull(ResolveUrl.GetID("not a link"));
    }

    @Test
    public void analysisKeepsOnlyPairsWithOneValue() {
        ResolveUrl resolver = new ResolveUrl();
        // The query holds a=1 and later a=3, so the later value wins; flag has no '=', b's value
        // is empty and c has two '=', and all three are dropped.
        resolver.analysis("https://h5.m.taobao.com/detail.htm?a=1&flag&b=&c=1=2&a=3");
        assertEquals("3", resolver.getParam("a"));
        assertNull(resolver.getParam("flag"));
        assertNull(resolver.getParam("b"));
        assertNull(resolver.getParam("c"));
        // After a link from another host is parsed, a is no longer found, so pairs from an earlier
        // analysis do not carry over.
        resolver.analysis("https://www.example.com/?a=1");
        assertNull(resolver.getParam("a"));
    }

    @Test
    public void pidsAreCutAfterTheColonToTheLengthOfTheConfiguredOnes() {
        // The text after "pid:" is cut to 11 characters here and to 17 by getAlonePID, even where
        // it runs longer.
        assertEquals("mm_12345678", ResolveUrl.getPID("pid:mm_12345678_90"));
        assertEquals("mm_1234567890_123", ResolveUrl.getAlonePID("pid:mm_1234567890_12345"));
        // Without a colon directly after "pid", "-1" comes back as a string, not null.
        assertEquals("-1", ResolveUrl.getPID("pid=mm_12345678"));
        assertEquals("-1", ResolveUrl.getAlonePID("no pid"));
    }

    @Test
    public void juHuaSuanLinks() {
        String sample = "http://www.taobao.com/market/ju/detail_wap.php?spm=a2147.7632989.0.d3&item_id=524858703111&from=";
        assertTrue(ResolveUrl.getJSH(sample));
        // getJSH needs the exact sample link; one extra character fails it, while isJHS finds the
        // link inside longer text.
        assertFalse(ResolveUrl.getJSH(sample + "x"));
        assertTrue(ResolveUrl.isJHS("go " + sample));
        assertFalse(ResolveUrl.isJHS("http://www.taobao.com/market/ju/"));
        // The result is the index of "ttid=jhs_wap": the "id=" before it takes 3 characters, and
        // -1 means it is absent.
        assertEquals(3, ResolveUrl.getJ("id=ttid=jhs_wap"));
        assertEquals(-1, ResolveUrl.getJ("ttid=other"));
    }
}

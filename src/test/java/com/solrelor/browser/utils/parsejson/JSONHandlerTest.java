/*
 * Tests JSONHandler's parsers. Update and QQ answers are URL-decoded before parsing, while coupon,
 * rebate and JD answers are parsed as they arrive. Empty input gives null for every parser the
 * test calls with it.
 */
package com.solrelor.browser.utils.parsejson;

import com.solrelor.browser.bean.BackData;
import com.solrelor.browser.bean.CouponEntity;
import com.solrelor.browser.bean.UpdataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JSONHandlerTest {

    @Test
    public void updateAndQqAnswersAreUrlDecodedFirst() {
        // The JSON is URL-encoded first, as the site sends it, and the Chinese fields must survive
        // the decoding as UTF-8.
        UpdataInfo info = JSONHandler.toUpdateInfo(URLEncoder.encode(
                "{\"versionName\":\"1.2.3\",\"apkUrl\":\"http://www.shop.example/a.apk\",\"changeLog\":\"修复\",\"zfb_kl\":\"红包\"}",
                StandardCharsets.UTF_8));
        assertEquals("1.2.3", info.getVersionName());
        assertEquals("http://www.shop.example/a.apk", info.getApkUrl());
        assertEquals("修复", info.getChangeLog());
        assertEquals("红包", info.getZfb_kl());
        assertNull(JSONHandler.toUpdateInfo(null));
        assertNull(JSONHandler.toUpdateInfo(""));

        // The input is already percent-encoded, and toQqService must decode it before reading qq.
        assertEquals("10001", JSONHandler.toQqService("%7B%22qq%22%3A%2210001%22%7D").getQq());
        assertNull(JSONHandler.toQqService(""));
    }

    @Test
    public void couponBackAndJdAnswersAreReadAsTheyCome() {
        // The %2B in the URL must stay as it is, which shows that coupon answers are not
        // URL-decoded.
        CouponEntity coupon = JSONHandler.toCouponBackDate("{\"status\":1,\"url\":\"https://u.example/?a=1%2B2\",\"tkl\":\"￥Ab￥\"}");
        assertEquals(1, coupon.getStatus());
        assertEquals("https://u.example/?a=1%2B2", coupon.getUrl());
        assertEquals("￥Ab￥", coupon.getTkl());
        // An answer with status alone still parses, and its status is 0.
        assertEquals(0, JSONHandler.toCouponBackDate("{\"status\":0}").getStatus());

        BackData back = JSONHandler.toBackDate("{\"status\":1,\"fanli\":\"2.50\",\"msg\":\"ok\"}");
        assertEquals(1, back.getStatus());
        assertEquals("2.50", back.getFanli());
        assertEquals("ok", back.getMsg());
        assertNull(JSONHandler.toBackDate(""));
        // Unlike toBackDate given empty text, an empty JSON object still yields a JD result
        // object.
        assertNotNull(JSONHandler.toJdBackData("{}"));
    }
}

/*
 * Static helpers that pull values out of copied links and text. GetID decodes a URL and reads its
 * id query parameter. getPID and getAlonePID cut a fixed-length slice after ':mm_', and the last
 * three test for a set substring or a length. analysis fills this instance's paramMap, which
 * getParam then reads, so analysis must run first on the same instance.
 */
package com.solrelor.browser.data;

import android.util.Log;

import com.solrelor.browser.URLs;
import com.solrelor.browser.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ResolveUrl {
    private String tbHost = "h5.m.taobao.com";
    private String tmHost = "detail.m.tmall.com";
    private Map<String, String> paramMap = new HashMap<>();

    public static String GetID(String data) {
        // The single-argument decode uses the platform default charset and turns '+' into a space.
        String urlDecoder = URLDecoder.decode(data);
        ResolveUrl resolveUrl = new ResolveUrl();
        resolveUrl.analysis(urlDecoder);
        String id = resolveUrl.getParam("id");
        if (id == null) {
            Log.i("id", "null");
        } else {
            Log.e("id", id);
        }
        return id;
    }

    public void analysis(String url) {
        paramMap.clear();
        URL urlStr;
        try {
            urlStr = new URL(url);
            LogUtil.getInstance().i(urlStr.getHost() + "是否是一样");
            // Only the hosts in tbHost and tmHost are parsed. Any other host, or a malformed URL
            // caught below, leaves paramMap empty, so getParam returns null.
            if (urlStr.getHost().equals(tbHost) || urlStr.getHost().equals(tmHost)) {
                // With no '?', indexOf gives -1, and the whole URL is then split as if it were the
                // query.
                String index_url = url.substring(url.indexOf('?') + 1);
                String[] param = index_url.split("&");
                for (String aParam : param) {
                    String[] temp = aParam.split("=");
                    // "k=v" gives two parts and is stored, while "k=" gives one part and is
                    // skipped. "a=b=c=d" gives four parts and stores a as b. When a key repeats,
                    // the later value wins.
                    if (temp.length % 2 == 0)
                        paramMap.put(temp[0], temp[1]);
                }
            }
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        }
    }

    public String getParam(String key) {
        return paramMap.get(key);
    }

    public static String getPID(String str) {
        String pidString;
        int n = str.indexOf(":mm_");
        if (n != -1) {
            // Copies up to URLs.mmID.length() characters starting just after the colon. Returns
            // "-1" when ':mm_' is absent.
            pidString = str.substring(n + 1, Math.min(URLs.mmID.length() + n + 1, str.length()));
        } else {
            pidString = ("" + n);
        }
        return pidString;
    }

    /**
     * Same as getPID, but the slice length comes from URLs.mmAloneID. For "x:mm_1", the slice is
     * clipped at the end of the string to "mm_1".
     */
    public static String getAlonePID(String str) {
        String pidString;
        int n = str.indexOf(":mm_");
        if (n != -1) {
            pidString = str.substring(n + 1, Math.min(URLs.mmAloneID.length() + n + 1, str.length()));
        } else {
            pidString = ("" + n);
        }
        return pidString;
    }

    //判断是否是精选商品
    public static boolean getJSH(String url) {
        String str = "http://www.taobao.com/market/ju/detail_wap.php?spm=a2147.7632989.0.d3&item_id=524858703111&from=";
        boolean state;
        // Only the lengths are compared, so any URL as long as the sample link returns true.
        if (url.length() == str.length()) {
            state = true;
        } else {
            state = false;
        }
        return state;
    }

    //判断是否是精选商品
    public static boolean isJHS(String url) {
        int n = url.indexOf("http://www.taobao.com/market/ju/detail_wap.php?spm=");
        return n != -1;
    }

    //判断是否含有ttid=jhs_wap
    public static int getJ(String url) {
        // Returns the index of the match, or -1 when it is absent, instead of a boolean.
        int n = url.indexOf("ttid=jhs_wap");
        return n;
    }
}

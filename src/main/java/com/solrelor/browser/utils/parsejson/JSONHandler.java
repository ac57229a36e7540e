/*
 * Turns JSON text into bean objects with Gson, one static method per target type, each building a
 * fresh Gson instance and sharing no state between calls. The update-info and customer-service
 * parsers URL-decode the text before parsing, while the others hand it to Gson as received.
 */
package com.solrelor.browser.utils.parsejson;

import android.util.Log;

import com.solrelor.browser.bean.BackData;
import com.solrelor.browser.bean.CouponEntity;
import com.solrelor.browser.bean.JDData;
import com.solrelor.browser.bean.QQService;
import com.solrelor.browser.bean.UpdataInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JSONHandler{
    private static final String TAG = "JsonHandler";

	/**
	 * 解析json 更新信息
	 */
	public static UpdataInfo toUpdateInfo(String jsonStr){
        	if(jsonStr==null){
        		return null;
        	}
            // Percent-escapes are decoded with the platform default charset before Gson sees the
            // text, so "%7B%7D" becomes "{}".
            String decodedJson = URLDecoder.decode(jsonStr);
		    Gson gson = new Gson(); 
		    return gson.fromJson(decodedJson, UpdataInfo.class);
	}
	/**
	 * 解析json 回传接口
	 */
	public static BackData toBackDate(String jsonStr){
        	if(jsonStr==null){
        		return null;
        	}
        	Log.e(TAG, jsonStr);
		    Gson gson = new Gson(); 
		    return gson.fromJson(jsonStr, BackData.class);
	}
	
	/**
	 * 解析json 回传接口 优惠券
	 */
	public static CouponEntity toCouponBackDate(String jsonStr){
		    Gson gson = new Gson(); 
		    return gson.fromJson(jsonStr, CouponEntity.class);
	}
	
	/**
	 * 解析json 京东数据
	 */
	public static JDData toJdBackData(String jsonStr){
		    Gson gson = new Gson(); 
		    return gson.fromJson(jsonStr, JDData.class);
	}
	
	/**
	 * 解析json QQ 客服信息
	 */
	public static QQService toQqService(String jsonStr){
        	QQService qqService;
        	// A null or empty string yields null.
        	if(jsonStr==null||jsonStr.equals("")){
        		qqService = null;
        	}else{
        		String decodedJson = null;
        		try {
					// Decodes as UTF-8; if the charset were rejected, decodedJson would stay null
					// and be passed to Gson as is.
					decodedJson = URLDecoder.decode(jsonStr, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        		qqService = new Gson().fromJson(decodedJson, QQService.class);
        	}
		    return qqService;
	}
}

/*
 * Holds the links the app opens as static string constants: the personal-centre and help-centre
 * groups are picked by grid position in the two menu popups. Most of the rest end in an open query
 * parameter such as iid=, id= or keyword=, so a value appended by string concatenation completes
 * the request.
 */
package com.solrelor.browser;

/**
 * URL 管理
 * 此类存放了项目所有的URL
 */
public class URLs {

	  
//	个人中心
	 
	//商城公告
	 public final static String SHOP_ANNOUNCEMENT="http://www.shop.example/index.php?mod=user&act=news";
	//账户设置
	 public final static String SETTING="http://www.shop.example/index.php?mod=user&act=info";
	//订单查找
	 public final static String TAOBAO="http://www.shop.example/index.php?mod=about&act=tradelist";
	//订单认领
	 public final static String ORDER_UNCLAIMED="http://www.shop.example/index.php?mod=user&act=tradelist&action=find";
	//订单管理
	 public final static String ORDER_MANAGEMENT="http://www.shop.example/index.php?mod=user&act=tradelist&do=taobao";
	//收入明细
	 public final static String REVENUE_DETAILS="http://www.shop.example/index.php?mod=user&act=mingxi";
	//我要提现
	 public final static String WITHDRAWALS="http://www.shop.example/index.php?mod=user&act=tixian";
	//签到有奖 
	 public final static String ATTENDANCE_PRIZES="http://www.shop.example/index.php?mod=user&act=index";
	//注销账户
	 public final static String LOGOUT="http://www.shop.example/index.php?mod=user&act=exit";
	
	 
//	帮助中心
	 //关于我们
	 public final static String ABOUT_US="http://www.shop.example/index.php?mod=about&act=index";
	 //帮助说明
	 public final static String HELP_EXPLAIN="http://www.shop.example/index.php?mod=about&act=help";
	 //  提出建议 ：
	 public final static String RECOMMENDATIONS="http://www.shop.example/index.php?mod=user&act=msg&do=send";
	 //更新升级
	 public final static String UPDATA_URL= "http://www.shop.example/index.php?mod=api&act=app";
	 //邀请有奖
	 public final static String INVITE_PRIZES="http://www.shop.example/index.php?mod=user&act=shoutu";
	 //消息留言
	 public final static String MESSAGE="http://www.shop.example/index.php?mod=user&act=msg";

	 
	 /**
	  * Base for the backfanli.php endpoint; the item id follows iid=.
	  */
	 public static final String DATA_UTL= "http://www.shop.example/backfanli.php?iid=";
	 
	 //QQ客服
	 public static final String QQ_SERVICE_URL= "http://www.shop.example/index.php?mod=about&act=qq";

	 
	 // 拼装网址用
	
     public static final String HOME_PAGE_URL = "http://www.shop.example";
	
     /**
      * Same host as HOME_PAGE_URL but without the scheme.
      */
     public static final String HOME_PAGE_URL_INVITE = "www.shop.example";
    
     public static final String WEBVIEW_URL= "http://www.shop.example/index.php?moban=tb";       
	 /**
	  * Ends with "?" so query parameters can be appended directly.
	  */
	 public static final String WEBVIEW_URL_TWO= "http://www.shop.example/index.php?";
	 
	  /**
	   * Unlike the final constants above, this and the following fields are static but not final,
	   * so any code can reassign them at run time and every later reader sees the change.
	   */
	  public static String URL="http://www.shop.example/index.php?mod=tao&act=view&iid=";
	 
    public static String mmID = "YOUR_MM_PID";
	 public static String mmAloneID = "YOUR_MM_ALONE_PID";
	 
	 public static String mmCouponID = "YOUR_MM_COUPON_PID";
	 
	 
	 //挂靠库
	 public static String URLCONNECT = "http://www.shop.example/index.php?mod=yzjx&act=get_url&id=";
	 
	 //无匹配
	 public static String NULLURLCONNECT = "http://www.shop.example/index.php?mod=tao&act=ticket_search_app&keyword=";
	 
	 /**
	  * Three item-link lookups keyed by iid=: JD and TAO_BAO2 go through mod=yzjx, and TAO_BAO
	  * goes through mod=tao.
	  */
	 public static String JD="http://www.shop.example/index.php?mod=yzjx&act=get_jdurl&iid=";
	 public static String TAO_BAO="http://www.shop.example/index.php?mod=tao&act=get_url&iid="; 
	 public static String TAO_BAO2="http://www.shop.example/index.php?mod=yzjx&act=get_jiuurl&iid="; 
	 
	 //分类Url
	 public static String AITAOBAO_URI = "http://www.shop.example/index.php?mod=tao&act=class_search"; 
	 
	 
}

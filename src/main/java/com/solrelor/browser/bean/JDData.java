package com.solrelor.browser.bean;

/**
 * 京东数据（mod=yzjx&act=get_jdurl 的返回）
 */
public class JDData {
}

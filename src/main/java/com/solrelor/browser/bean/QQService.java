/*
 * Getter-only holder for one qq string; nothing here sets it.
 */
package com.solrelor.browser.bean;

/**
 * QQ 客服信息（mod=about&act=qq 的返回）
 */
public class QQService {
    private String qq;

    public String getQq() {
        return qq;
    }
}

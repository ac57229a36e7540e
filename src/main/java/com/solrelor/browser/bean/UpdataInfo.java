/*
 * Getter-only holder for five update strings, with no setters or constructor, so a field can only
 * be filled under its own name and renaming one breaks the match.
 */
package com.solrelor.browser.bean;

/**
 * 版本更新信息（mod=api&act=app 的返回），字段名即 JSON 的键
 */
public class UpdataInfo {
    private String apkUrl;
    private String versionName;
    private String changeLog;
    private String tbtmpid;
    private String zfb_kl;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getTbtmpid() {
        return tbtmpid;
    }

    public String getZfb_kl() {
        return zfb_kl;
    }
}

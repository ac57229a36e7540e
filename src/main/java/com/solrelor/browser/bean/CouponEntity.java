/*
 * Mutable holder for an int status and two strings, url and tkl, with a no-argument constructor, a
 * full constructor, and a getter and setter for each field.
 */
package com.solrelor.browser.bean;

public class CouponEntity {
    private int status;
    private String url;
    private String tkl;

    public CouponEntity() {
    }

    public CouponEntity(int status, String url, String tkl) {
        this.status = status;
        this.url = url;
        this.tkl = tkl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTkl() {
        return tkl;
    }

    public void setTkl(String tkl) {
        this.tkl = tkl;
    }

    /**
     * Both strings are printed inside single quotes, so a null field shows as 'null' and an empty
     * one as '' in logs.
     */
    @Override
    public String toString() {
        return "CouponEntity{" +
                "status=" + status +
                ", url='" + url + '\'' +
                ", tkl='" + tkl + '\'' +
                '}';
    }
}

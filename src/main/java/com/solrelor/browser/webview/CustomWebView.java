/*
 * Only the (Context, AttributeSet) constructor exists, so this view is created by layout inflation
 * rather than by new.
 */
package com.solrelor.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 主界面 main 布局中的 WebView
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

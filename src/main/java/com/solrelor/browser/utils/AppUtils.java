/*
 * Wraps MainActivity's static installed-package check, so callers need only a Context and a
 * package name.
 */
package com.solrelor.browser.utils;

import android.content.Context;

import com.solrelor.browser.MainActivity;

public class AppUtils {

    /**
     * 判断是否安装了该包名的应用
     */
    public static boolean isAvailable(Context context, String packageName) {
        return MainActivity.checkIsApkInstalledByPkgName(context, packageName);
    }
}

/*
 * Takes a snapshot of the active network when the object is built and answers connection and type
 * queries from that snapshot. A later network change is not seen until a new instance is made.
 */
package com.solrelor.browser.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private Context mContext;

    public NetWorkUtils(Context context) {
        mContext=context;
        connectivityManager = (ConnectivityManager)mContext.
        getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active; isConnected checks for that before any other
        // query.
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }
    public boolean isConnected(){
        return networkInfo != null && networkInfo.isConnected();
    }

    // 0: 无网络, 1: WIFI, 2: 其他网络
    public int getNetType(){
        int netType = 0;
        if(!isConnected())
            return netType = 0;
        // Any connected type other than Wi-Fi, mobile included, maps to 2.
        int nType = networkInfo.getType();
        if(nType == ConnectivityManager.TYPE_WIFI)
        {
            netType = 1;
        }else netType = 2;
        return netType;
    }

}

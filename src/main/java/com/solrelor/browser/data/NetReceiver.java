/*
 * Turns connectivity-change broadcasts into one of three NetState values and passes that value to
 * a single listener. Callers register the receiver with the filter from obtainFilter, which holds
 * only the connectivity-change action. The listener is set through setOnNetStateChange; while none
 * is set, onReceive makes no callback.
 */
package com.solrelor.browser.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetReceiver extends BroadcastReceiver {

    public enum NetState{
        MOBILE,
        WIFI,
        NO_Net
    }

    public interface OnNetStateChange{
        void onNetStateChange(NetState state);
    }

    /**
     * Only one listener is held. Setting another replaces it, and setting null silences the
     * receiver.
     */
    private OnNetStateChange onNetStateChange;

    @Override
    public void onReceive(Context context, Intent intent) {
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        NetworkInfo mobNetInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        // The listener check comes after the three system queries, so those queries still run on
        // every broadcast.
        if(onNetStateChange == null){
            return;
        }
        // With no active network the state is NO_Net. With an active network, Wi-Fi wins over
        // mobile when both report connected. If neither is connected, for example when the active
        // network is of another type, no callback is made.
        if (activeNetInfo == null) {
          onNetStateChange.onNetStateChange(NetState.NO_Net);
        } else {
            if(wifiNetInfo != null && wifiNetInfo.isConnected()) {
                onNetStateChange.onNetStateChange(NetState.WIFI);
            }else if(mobNetInfo != null && mobNetInfo.isConnected()){
                onNetStateChange.onNetStateChange(NetState.MOBILE);
            }
        }
    }

    public OnNetStateChange getOnNetStateChange() {
        return onNetStateChange;
    }

    public void setOnNetStateChange(OnNetStateChange onNetStateChange) {
        this.onNetStateChange = onNetStateChange;
    }

    public static IntentFilter obtainFilter(){
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return mFilter;
    }
}

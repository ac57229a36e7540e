/*
 * Tests NetReceiver and NetWorkUtils against networks set up in Robolectric's ConnectivityManager.
 * The networks helper writes the Wi-Fi entry, the mobile entry and the active network. The
 * broadcast helper registers a fresh receiver with NetReceiver's own filter, sends one
 * connectivity broadcast and collects every state the receiver passes to its listener.
 */
package com.solrelor.browser.data;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both tests and helpers share this one shadow, so each call to networks overwrites the
     * previous setup.
     */
    private final ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

    private static NetworkInfo network(int type, boolean connected) {
        // The info is always marked available, with subtype 0; only its connected or disconnected
        // state varies.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Sets Wi-Fi and mobile, the active one being the first connected. */
    private void networks(boolean wifi, boolean mobile) {
        NetworkInfo wifiInfo = network(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkInfo mobileInfo = network(ConnectivityManager.TYPE_MOBILE, mobile);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        connectivity.setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
    }

    private List<NetReceiver.NetState> broadcast() {
        List<NetReceiver.NetState> states = new ArrayList<>();
        NetReceiver receiver = new NetReceiver();
        receiver.setOnNetStateChange(states::add);
        // Registering through the context, rather than calling onReceive, also checks that
        // obtainFilter matches CONNECTIVITY_ACTION.
        context.registerReceiver(receiver, NetReceiver.obtainFilter());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so it has to be idled before the states
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Unregistering matters because one test sends three broadcasts, each of which must yield
        // exactly one state.
        context.unregisterReceiver(receiver);
        return states;
    }

    @Test
    public void connectivityBroadcastBecomesOneState() {
        networks(true, true);
        // A one-element list means each broadcast must produce exactly one callback.
        assertEquals(List.of(NetReceiver.NetState.WIFI), broadcast());
        networks(false, true);
        assertEquals(List.of(NetReceiver.NetState.MOBILE), broadcast());
        networks(false, false);
        assertEquals(List.of(NetReceiver.NetState.NO_Net), broadcast());
    }

    @Test
    public void receiverWithoutListenerDropsTheBroadcast() {
        networks(true, false);
        // No listener is set; the test passes as long as onReceive does not throw.
        new NetReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void netWorkUtilsReadsTheActiveNetwork() {
        networks(true, false);
        assertTrue(new NetWorkUtils(context).isConnected());
        // getNetType reports 1 for Wi-Fi, 2 for mobile and 0 when nothing is connected.
        assertEquals(1, new NetWorkUtils(context).getNetType());
        networks(false, true);
        assertEquals(2, new NetWorkUtils(context).getNetType());
        networks(false, false);
        assertFalse(new NetWorkUtils(context).isConnected());
        assertEquals(0, new NetWorkUtils(context).getNetType());
    }
}

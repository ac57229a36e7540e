/*
 * Calls NetReceiver.onReceive directly on a device whose mobile entry is missing and whose Wi-Fi
 * is disconnected, and checks that the listener gets no state at all.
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {

    @Test
    public void wifiDownOnADeviceWithoutMobileReportsNoState() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry imitates a device without a mobile network; NetTest, by contrast,
        // sets a disconnected mobile entry and gets NO_Net.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        NetReceiver receiver = new NetReceiver();
        List<NetReceiver.NetState> states = new ArrayList<>();
        receiver.setOnNetStateChange(states::add);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Even NO_Net is not reported here, so a missing mobile entry suppresses the callback
        // entirely.
        assertTrue(states.isEmpty());
    }
}

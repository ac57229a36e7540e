/*
 * Checks the floating button that FloatViewService adds over other apps once Start.launch has
 * started the services the activity asked for. It covers the window type and position of the
 * button, that a click opens MainActivity, and that destroying the service removes the button.
 */
package com.solrelor.browser.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.solrelor.browser.MainActivity;
import com.solrelor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import host.Start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {

    /**
     * Finds the window-manager view that holds the floating image button, or null when no such
     * view is attached.
     */
    private static View floatingButton(WindowManager windowManager) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.alert_window_imagebtn) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatingButtonShowsOverOtherAppsOpensTheAppAndGoesWithTheService() throws Exception {
        Start.launch();
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View layout = floatingButton(windowManager);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        // The division runs first in integer arithmetic: for a height of 800, 800 / 3 gives 266,
        // and 266 * 2 gives 532 rather than 533.
        assertEquals(windowManager.getDefaultDisplay().getHeight() / 3 * 2, params.y);

        layout.findViewById(R.id.alert_window_imagebtn).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // A further start command, with start id 3, comes before destroy, so the button must be
        // gone even after a repeated start.
        Start.services.get(FloatViewService.class.getName()).startCommand(0, 3);
        Start.services.get(FloatViewService.class.getName()).destroy();
        assertNull(floatingButton(windowManager));
    }
}

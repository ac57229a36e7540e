/*
 * Keeps one floating image button on screen at the left edge, two thirds of the way down, and
 * opens MainActivity when it is tapped. onStartCommand computes the vertical offset and builds the
 * view only while mFloatLayout is null. The window type depends on the SDK level, and on some
 * levels the overlay settings screen is opened when drawing over other apps is not allowed.
 */
package com.solrelor.browser.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solrelor.browser.MainActivity;
import com.solrelor.browser.R;

/**
 * Shows a small floating button over other apps. It is added on the first start command and removed
 * in onDestroy.
 */
public class FloatViewService extends Service {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private LinearLayout mFloatLayout;
    private int yOffset;
    private ImageButton mFloatView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int height = windowManager.getDefaultDisplay().getHeight();
        // The division runs first in integer math, so a height of 1000 gives 333 * 2 = 666. The
        // offset is recomputed on every start but only used when the view is built.
        yOffset = (height / 3) * 2;
        Log.i("TAG", "onStartCommand");
        // A later start command keeps the button already shown.
        if (mFloatLayout == null) {
            createFloatView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        Application application = getApplication();
        mWindowManager = (WindowManager) application.getSystemService(WINDOW_SERVICE);
        // Below KitKat and above N the phone type is used. From KitKat through N the toast type is
        // used, and on M and N the overlay settings screen is opened first if drawing over other
        // apps is not allowed. The view is added in every case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent1.setData(uri);
                    startActivity(intent1);
                }
            }
            Log.i("TAG", "我的手机版本大于19，所以我执行了");
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // The window is not focusable, so key input keeps going to whatever is underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, so x = 0 pins
        // the button to the left edge.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = yOffset;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        mFloatLayout = (LinearLayout) inflater.inflate(R.layout.alert_window_menu, null);
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = mFloatLayout.findViewById(R.id.alert_window_imagebtn);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.
                MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK is needed from a service context. The intent names MainActivity
                // explicitly, so that component decides the target whatever the action, category
                // and extra "a" set here.
                if (mFloatLayout != null) {
                    Intent intent = new Intent(FloatViewService.this, MainActivity.class);
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("a", "b");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i("TAG", "onDestroyService");
        super.onDestroy();
        // The layout is non-null only after createFloatView, so a service destroyed before any
        // start command removes nothing.
        if (mFloatLayout != null && mWindowManager != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }
}

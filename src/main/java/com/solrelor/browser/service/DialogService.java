/*
 * Watches the system clipboard and, when new text is copied, shows a dialog at the top of the
 * screen that offers to open MainActivity with that text. onCreate registers a ClipboardListener.
 * Its callback filters the text, then after a short delay on a worker thread posts message 1 to a
 * handler, which builds the dialog. The listener and the dialog buttons share lastText, copyData
 * and the one Intent field. Binding throws, so the service can only be started.
 */
package com.solrelor.browser.service;

import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrelor.browser.MainActivity;
import com.solrelor.browser.R;

public class DialogService extends Service {
    private String lastText = "2";
    private ClipboardManager clipboardManager;
    private Intent intent;
    private String copyData;
    private ClipboardListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);//判断剪贴板变化
        // This single Intent is reused for every Yes click, and the "content" extra on it is
        // overwritten each time.
        intent = new Intent(DialogService.this, MainActivity.class);
        // Registered once per service instance and removed in onDestroy. onStartCommand adds no
        // further listener.
        listener = new ClipboardListener();
        clipboardManager.addPrimaryClipChangedListener(listener);//监听复制变化
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here ends clipboard callbacks once the service is destroyed.
        clipboardManager.removePrimaryClipChangedListener(listener);
    }

    public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            // 非文本内容（如图片）时没有文字可处理
            if (clipboardManager.getText() == null) {
                return;
            }
            // lastText holds the last text handled, so a repeated report of the same copy does not
            // prompt twice. The dialog buttons later set it to "1" or "2".
            if (!lastText.equals(clipboardManager.getText().toString())) {
                copyData = clipboardManager.getText().toString();
                Log.i("TAGservcie", "copyData = " + copyData);
                // The text is dropped when it is empty or contains the currency sign '￥' or either
                // of two fixed substrings, and no dialog is queued for it.
                if (!copyData.equals("")&&copyData.length()!=0&&copyData!=null&& !copyData.contains("￥")&&!copyData.contains("cx0kAq95H4")&&!copyData.contains("www.solrelor.com")) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);//延迟弹框 距离真正的复制完成还需要一段时间
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
            Log.i("TAGservcie", "copyData2222222");
            // This runs whether or not a dialog was queued, so lastText takes copyData's value
            // even for filtered text.
            lastText = copyData;
        }

        /**
         * The handler is built when the listener is built in onCreate, on the main thread, so
         * handleMessage and the dialog run there. copyData is read when the message is handled,
         * 100 ms after the copy.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Both branches make the same call, so every message 1 opens the dialog
                        // for the current copyData.
                        if (copyData.contains("jd.com")&&copyData.contains("https")) {
                            initDialog(copyData);
                        } else {
                            initDialog(copyData);
                        }
                        break;
                }
            }
        };

        private void initDialog(final String copeData) {//第一种复制到淘宝链接的dialog打开方式
            View dialogView = LayoutInflater.from(DialogService.this).inflate(R.layout.taobaoandjd_dialog, null);
            TextView mTitleContent = dialogView.findViewById(R.id.title_tv);
            TextView mShowContent = dialogView.findViewById(R.id.content);
            Button mYes = dialogView.findViewById(R.id.yes);
            Button mNo = dialogView.findViewById(R.id.no);
            // The first two cases share one title, and all other text gets the other title. The
            // body is clipped when longer than 80 characters: 100 characters show as the first 79
            // plus ".....", while exactly 80 show in full.
            if (copeData.contains("jd.com") && copeData.contains("sku=")) {
                mTitleContent.setText("是否查找该产品京东返利信息？");
                if (copeData.length() > 80) {
                    mShowContent.setText(copeData.substring(0, 79) + ".....");
                } else {
                    mShowContent.setText(copeData);
                }
            } else if (copeData.contains("https://item.m.jd.com/product/")) {
                mTitleContent.setText("是否查找该产品京东返利信息？");
                if (copeData.length() > 80) {
                    mShowContent.setText(copeData.substring(0, 79) + ".....");
                } else {
                    mShowContent.setText(copeData);
                }
            } else {
                mTitleContent.setText("是否查找该产品淘宝、天猫优惠信息？");
                if (copeData.length() > 80) {
                    mShowContent.setText(copeData.substring(0, 79) + ".....");
                } else {
                    mShowContent.setText(copeData);
                }
            }
            final Dialog dialog = new Dialog(DialogService.this, R.style.quick_option_dialog);
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            window.setWindowAnimations(R.style.PopupWindowAnim);
            window.setBackgroundDrawableResource(android.R.color.holo_blue_light);
            WindowManager.LayoutParams wlp = window.getAttributes();
            //设置dialog的宽度为屏幕的宽度
            Display display = window.getWindowManager().getDefaultDisplay();
            // The dialog width is set to the full display width reported by the deprecated
            // Display.getWidth.
            wlp.width = display.getWidth();
            window.setAttributes(wlp);
            // A service has no activity window, so the dialog gets the toast window type before
            // show.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            dialog.show();
            mYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NEW_TASK is needed to start an activity from a service context. The
                    // "content" extra carries the copied text.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", copeData);
                    dialog.dismiss();
                    dialog.cancel();
                    startActivity(intent);
                    // The empty text this puts on the clipboard is then dropped by the listener's
                    // filter.
                    clipboardManager.setText("");
                    lastText = "1";
                }
            });
            mNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // lastText becomes "2" rather than the shown text, so copying the same text
                    // again prompts again.
                    lastText = "2";
                }
            });
        }
    }
}

/*
 * Stand-in for the cn.flyexp.bgupdate library, which no package registry serves: a small working
 * replacement of the one call the app makes, written from that call. It downloads apkUrl to
 * filePath on a background thread with a progress notification, then offers the file for install
 * from the notification.
 */
package cn.flyexp.bgupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BgUpdate {
    private static final String CHANNEL_ID = "bgupdate";
    private static final int NOTIFICATION_ID = 1;

    public static void updateForNotification(Context context, final String apkUrl, final String filePath) {
        final Context app = context.getApplicationContext();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载更新");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                    long total = connection.getContentLengthLong();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(filePath);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, total <= 0).build());
                        }
                    }
                    out.close();
                    in.close();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.setContentTitle("下载完成，点击安装")
                            .setContentIntent(PendingIntent.getActivity(app, 0, install, PendingIntent.FLAG_IMMUTABLE))
                            .setAutoCancel(true);
                } catch (IOException e) {
                    builder.setContentTitle("下载失败");
                }
                manager.notify(NOTIFICATION_ID, builder.setProgress(0, 0, false).build());
            }
        }).start();
    }
}

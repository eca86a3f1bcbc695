/*
 * Shows a file download's title, state text and progress bar as an ongoing notification, reposted
 * under the same id on each show call. The constructor builds a single NotificationCompat builder,
 * first creating a low-importance channel on Android 8.0 and later. Each later show call then
 * changes that builder and posts it again.
 */
package com.dalralor.sleepwell.widget.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.dalralor.sleepwell.R;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Download Service A layer encapsulation at the notification
 */

public class DownloadNotification extends BaseNotificationItem {
  /**
   * Assigned after the super constructor returns but before the constructor body runs, so the
   * channel code below can use it.
   */
  NotificationManager notificationManager = getManager();
  NotificationCompat.Builder builder;

  //通过id,title,detail初始化通知栏
  public DownloadNotification(int id, String title, String desc) {
    super(id, title, desc);
    //检查安卓版本
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //8.0以上通知需要渠道
      NotificationChannel channel = new NotificationChannel("DOWNLOAD_NOTIFY_ID", "DOWNLOAD_NOTIFY_NAME", NotificationManager.IMPORTANCE_LOW);
      notificationManager.createNotificationChannel(channel);
    }
    // The channel id must match the channel created above for the notification to appear on
    // Android 8.0 and later.
    builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),"DOWNLOAD_NOTIFY_ID");
    //触发系统默认的效果
    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
        //禁止滑动删除
        .setOngoing(true).setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(title).setContentText(desc).setSmallIcon(R.mipmap.ic_launcher);
  }

  @Override
  public void show(boolean preparing, int status, boolean done) {
    String desc = getDesc();
    // 下载状态码: -3 完成, -2 暂停, -1 出错, 3 下载中
    switch (status) {
      case FileDownloadStatus.completed:
        desc = "下载完成";
        break;
      case FileDownloadStatus.paused:
        desc = "暂停下载";
        break;
      case FileDownloadStatus.error:
        desc = "下载出错";
        break;
      case FileDownloadStatus.progress:
        desc = "下载中,请稍等";
        break;
    }
    builder.setContentTitle(getTitle()).setContentText(desc);
    if (preparing) {
      builder.setTicker(desc);
    }
    // The bar is determinate, so a total of 200 with 50 done shows it a quarter full.
    builder.setProgress(getTotal(), getSofar(), false);
    notificationManager.notify(getId(), builder.build());
  }
}

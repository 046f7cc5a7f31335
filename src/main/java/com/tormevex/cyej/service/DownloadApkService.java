/*
 * Downloads an APK on a background thread and shows its progress in an ongoing notification, using
 * a Handler to pass results back from that thread. onStartCommand reads an ApkObject from the
 * "apk" extra, gives it the handler and starts the thread, but only if no download thread is
 * alive. The thread uses BreakPointResume to choose a path: if the file is complete it goes
 * straight to installation, if the remote size is known it shows the notification and downloads,
 * and otherwise it posts a network error and stops the service. The handler treats any message
 * code other than -1 or -2 as a progress percentage, and at 100 it clears the notification and
 * opens the install activity.
 */
package com.tormevex.cyej.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tormevex.cyej.R;
import com.tormevex.cyej.ShowDownloadActivity;
import com.tormevex.cyej.task.BreakPointResume;
import com.tormevex.cyej.vo.ApkObject;

import java.io.File;

/**
 * 进行Apk的下载服务，在后台运行，不进行绘制
 *
 */
public class DownloadApkService extends Service {
	/**
	 * Apk对象
	 */
	private ApkObject mApkObject;
	
	/**
	 * Apk的下载线程
	 */
	private Thread mDownloadThread;
	
	/**
	 * 通知栏显示的通知
	 */
	private Notification mNotification;
	
	/**
	 * 通知栏通知管理者
	 */
	private NotificationManager mNotificationManager;
	
	/**
	 * 取消下载的编码
	 */
	private final int CANCEL_DOWNLOAD_CODE = -1;
	
	/**
	 * Sent by the download thread when the remote file size could not be read; the handler turns
	 * it into a long toast.
	 */
	private final int NETWORK_ERROR_CODE = -2;
	
	/**
	 * 接收数据改变的handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case CANCEL_DOWNLOAD_CODE:
				cancelDownload();
				break;
			case NETWORK_ERROR_CODE:
				Toast.makeText(DownloadApkService.this, "网络连接超时", Toast.LENGTH_LONG).show();
				break;
			default:
				// arg1 is a percentage out of the bar's maximum of 100; for example, an arg1 of 42
				// sets the bar to 42/100 and formats 42 into the progress text.
				final int progress = msg.arg1;
				// This branch relies on showNotification having already created mNotification and
				// mNotificationManager.
				mNotification.contentView.setProgressBar(R.id.progress_bar, 100, 
						progress, false);
				mNotification.contentView.setTextViewText(R.id.progress, 
						String.format(getResources().
								getString(R.string.download_progress), progress));
				// Id 0 is reused, so each update replaces the same notification entry instead of
				// adding a new one.
				mNotificationManager.notify(0, mNotification);
				
				// Only exactly 100 starts installation, and the download notification is removed
				// first.
				if(progress == 100) {
					mNotificationManager.cancelAll();
					installApk();
				}
				break;
			}
			return false;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("DownloadApkService", "DownloadApkService is start.");
		
		// A null intent can arrive when the system restarts the service; the alive check ignores
		// repeated starts while a download is running.
		if(intent != null && 
				(mDownloadThread == null || !mDownloadThread.isAlive())) {
			mApkObject = (ApkObject) intent.getSerializableExtra("apk");
			if(mApkObject != null) {
				// The downloader posts its progress and status messages through this handler.
				mApkObject.setHandler(mHandler);
				downloadApk();
			}
		}
		
        return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		Log.i("DownloadApkService", "DownloadApkService is destroy.");
		super.onDestroy();
	}
	
	/**
	 * 取消下载APK
	 */
	protected void cancelDownload() {
		mNotificationManager.cancelAll();
		Toast.makeText(DownloadApkService.this, "网络连接超时", Toast.LENGTH_LONG).show();
		stopSelf();
	}
	
	/**
	 * 提示安装APK
	 */
	protected void installApk() {
		try {
			Intent intent = new Intent(this, ShowDownloadActivity.class);
			// An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("softwareDir", mApkObject.getFilePath());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The service stops even if launching the activity failed.
		stopSelf();
	}
	
	/**
	 * 启动线程，开始下载apk
	 */
	private void downloadApk() {
		mDownloadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				BreakPointResume bpr = new BreakPointResume(mApkObject);
				if(bpr.isDownloaded()) {
					installApk();
				} else if(bpr.publicRemoteFileSize > 0){
					showNotification();
					bpr.executeDownloadHeadpic();
				} else {
					mApkObject.getHandler().sendEmptyMessage(NETWORK_ERROR_CODE);
					stopSelf();
				}
			}
		});
		mDownloadThread.start();
	}
	
	/**
	 * 显示通知栏的通知
	 */
	private void showNotification() {
		// The notification is built only once per service instance; later calls do nothing.
		if(mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotification = new Notification();
			mNotification.icon = R.drawable.cyej_logo1;
			mNotification.tickerText = "正在下载";
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			
			Intent nullIntent = new Intent();
			PendingIntent pIntent = PendingIntent.getActivity(this, 0, nullIntent,
					PendingIntent.FLAG_IMMUTABLE);
			mNotification.contentIntent = pIntent;
			mNotification.contentView = new RemoteViews(getPackageName(),
					R.layout.notif_donwload_apk);
			mNotification.contentView.setTextViewText(R.id.progress, 
					String.format(getResources().getString(R.string.download_progress), 0));

			mNotificationManager.notify(0, mNotification);
		}
	}
}

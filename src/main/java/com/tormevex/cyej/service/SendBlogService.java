package com.tormevex.cyej.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tormevex.cyej.task.BlogSendTask;
import com.tormevex.cyej.vo.BlogVO;

/**
 * 发送微播: sends the BlogVO of extra "object" through BlogSendTask, which reports with
 * broadcasts.
 */
public class SendBlogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			BlogVO blog = (BlogVO) intent.getSerializableExtra("object");
			if (blog != null) {
				new BlogSendTask(this, blog).sendBlog();
			}
		}
		return START_NOT_STICKY;
	}
}

package com.tormevex.cyej.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 更新用户信息的服务 (the owner UpdateManager may be built with)
 */
public class UpdateUserDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

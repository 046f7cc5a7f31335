package com.tormevex.cyej.connection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;

import java.net.Socket;

/**
 * Sends one command over the shared CYEJService.session and reports the outcome as a broadcast on
 * CYEJUtils.sendTag. Most state is static, so overlapping calls share params and tempContext.
 */
public class CommonSocketConnect implements Runnable {
	boolean isconnect;
	public static Socket socket = null;
	public static String serverAddress;
	public boolean flag = true;
	public static int serverPort;
	static public CommonActivity commonActivity;
	static public CYEJService cyejservice;
	static public Context tempContext = null;
	static public Socket servicesocket;
	static public String params;
	static public String info;

	public void commonConnect(String param, boolean showBusy, CommonActivity com,
			CYEJService cyej) {
		// The activity wins over the service as the context for the network check and the
		// broadcasts. If both are null, tempContext keeps its previous value.
		if (com != null) {
			tempContext = com;
			commonActivity = com;
		} else if (cyej != null) {
			tempContext = cyej;
		}
		// isNetworkAvailable reads tempContext, so tempContext has to be set first.
		isconnect = isNetworkAvailable();
		if (isconnect) {

			params = param;
			final String sendParam = param;
			CYEJService.isScuess = false;
			if (showBusy) {
				com.showBusyHandler.sendEmptyMessage(0);
			}
			// 监听socket服务
			new Thread() {
				@Override
				public void run() {
					boolean flag = true;
					int timenum = 0;
					// The watchdog checks CYEJService.isScuess after 1 s and again after 2 s. If
					// neither check sees it set, the error broadcast goes out at about 2 s.
					while (flag) {
						try {
							Thread.currentThread().sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 如果接受数据成功
						if(CYEJService.isScuess){
							Intent intent = new Intent(CYEJUtils.sendTag);
							intent.putExtra("info", CYEJUtils.sendSucess);
							tempContext.sendBroadcast(intent);
							// The flag is reset on both outcomes so the next command starts from
							// false.
							CYEJService.isScuess=false;
							break;
						}else if (timenum < 1) {
							timenum++;
						}else {
							Intent intent = new Intent(CYEJUtils.sendTag);
							intent.putExtra("info", CYEJUtils.sendError);
							tempContext.sendBroadcast(intent);
							CYEJService.isScuess=false;
							break;
						}
					}
				};
			}.start();
			// The write starts after the watchdog, so the 2 s window begins at about the same time
			// as the write.
			new Thread() {
				@Override
				public void run() {
					try {
						CYEJService.session.write(sendParam);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Intent intent = new Intent(CYEJUtils.sendTag);
			intent.putExtra("info", "sendError");
			if (com != null) {
				com.sendBroadcast(intent);
			} else if (cyej != null) {
				cyej.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void run() {
		try {
			// A failed write is only printed, and the watchdog decides which broadcast is sent.
			CYEJService.session.write(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if any network reports CONNECTED. tempContext must be non-null.
	 */
	public static boolean isNetworkAvailable() {
		boolean can = false;
		ConnectivityManager cm = (ConnectivityManager) tempContext.getApplicationContext()
				.getSystemService(
						Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] netinfo = cm.getAllNetworkInfo();
			if (netinfo != null) {
				for (int i = 0; i < netinfo.length; ++i) {
					if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						can = true;
						break;
					}
				}
			}
		}
		return can;
	}

}

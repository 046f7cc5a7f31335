package com.tormevex.cyej.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.R;
import com.tormevex.cyej.ShowFrontActivity;
import com.tormevex.cyej.ShowMsgActivity;
import com.tormevex.cyej.BroadCast.AlarmReceiver;
import com.tormevex.cyej.DES.DesUtils;
import com.tormevex.cyej.connection.CommonSocketCommunication;
import com.tormevex.cyej.connection.SocketServiceConnect;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.push.CheckConnectionThread;
import com.tormevex.cyej.task.DownloadSplashImage;
import com.tormevex.cyej.connection.CommonHTTPCommunication;
import com.tormevex.cyej.connection.Params;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.utils.ConstantData;
import com.tormevex.cyej.utils.ParserXML;
import com.tormevex.cyej.utils.ParserXML_2;
import com.tormevex.cyej.vo.AdvObject;
import com.tormevex.cyej.vo.ServiceVO;
import com.tormevex.cyej.vo.TransObject;

import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 后台服务: keeps the push socket logged in, stores and announces pushed chat messages, and
 * refreshes contacts, ads and the splash picture once when it starts.
 */
@SuppressLint("HandlerLeak")
public class CYEJService extends Service {

	/**
	 * Action that AlarmReceiver broadcasts; the service then makes sure the socket is up.
	 */
	public static String socketReconnect = "com.tormevex.cyej.socketReconnect";

	public static NioSocketConnector connector;
	public static IoSession session;
	/**
	 * Set when the server acknowledges a sent message; CommonSocketConnect resets it.
	 */
	public static boolean isScuess = false;

	/**
	 * Preferences "info"
	 */
	public static SharedPreferences sp;
	public static String userid = "1";
	public static String userstate = "";
	public static String checkstatus = "";

	public static String microcount = "0";
	public static int micro = 0;
	public static int comment = 0;
	public static int messageNum = 0;
	public static String newrenmaicount = "";

	/**
	 * Id of the message notification. The chat screens cancel it and set notification.number back
	 * to 1 when they show the messages.
	 */
	public static int messageId = 1;
	public static Notification notification = new Notification();
	/**
	 * Last pushed chat message, taken by the chat screen that shows it.
	 */
	public static TransObject transObject;

	public static ArrayList<ServiceVO> bjfwlist;
	public static ArrayList<ServiceVO> ptfwlist;
	public static ArrayList<AdvObject> newsList = new ArrayList<AdvObject>();
	public static ArrayList<AdvObject> jingjiList = new ArrayList<AdvObject>();

	private static DownloadSplashImage sDownloadSplashImage;

	public Handler handler;
	public Handler userUpdateHandler;
	public Handler updateAdvHandler;
	public Handler updateMicroAdvHandler;
	public Handler updateScoreShopAdvHandler;
	public CheckConnectionThread connectionThread;

	DBLogic dblogic;
	UpdateManager updateManager;
	BroadcastReceiver reconnectReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		userid = sp.getString("userid", "1");
		userstate = sp.getString("state", "");
		checkstatus = sp.getString("checkstatus", "");
		dblogic = new DBLogic(this);
		initialHandler();

		reconnectReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checkConnection();
			}
		};
		IntentFilter filter = new IntentFilter(socketReconnect);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(reconnectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(reconnectReceiver, filter);
		}
		// AlarmReceiver wakes the reconnect every 15 minutes
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
				AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm);

		updateManager = new UpdateManager(this, null);
		updateManager.checkUserUpdate();
		updateManager.updateAdvInfo();
		updateManager.updateMicroAdvInfo();
		updateManager.updateScoreShopAdvInfo();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkConnection();
		requestMessageCount();
		return START_STICKY;
	}

	/**
	 * Asks for the counts the tabs show: likes and comments on my posts since the ones I read,
	 * and whether there are new contacts.
	 */
	public void requestMessageCount() {
		if ("1".equals(CYEJUtils.userid)) {
			return;
		}
		Params params = new Params();
		params.setRequestType("get");
		params.setService(this);
		params.setUrl(String.format(ConstantData.MESSAGE_COUNT_URL, CYEJUtils.shid, Uri.encode(sp.getString("usertime", "")),
				CYEJUtils.userid, sp.getString("clmessage_date", "1402329600000")));
		params.setHandler(messageCountHandler);
		new CommonHTTPCommunication(params).startCommonHttpConnect();
	}

	private Handler messageCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String xml = reply(msg);
			if (xml == null) {
				return;
			}
			TransObject to = new TransObject();
			ParserXML.parserTipXML(xml, to);
			sp.edit().putString(ConstantData.MSG_COUNT_SP, to.getBlogMsgCount() == null ? "0" : to.getBlogMsgCount())
					.putString("newrenmaicount", to.getNewrenmaicount() == null ? "0" : to.getNewrenmaicount()).commit();
			sendBroadcast(new Intent(CYEJUtils.showBlogMsgTag));
			sendBroadcast(new Intent(CYEJUtils.renmainumber));
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reconnectReceiver);
		if (connectionThread != null) {
			connectionThread.isrunning = false;
		}
	}

	/**
	 * Starts a CheckConnectionThread unless one is still running; it logs in until the socket is up.
	 */
	public void checkConnection() {
		if (connectionThread == null || !connectionThread.isAlive()) {
			connectionThread = new CheckConnectionThread(this);
			connectionThread.start();
		}
	}

	/**
	 * Connects the push socket and logs in with the user id. A guest (userid "1") is not connected.
	 */
	public void connectServer() {
		userid = sp.getString("userid", "1");
		if (!"1".equals(userid) && !"".equals(userid)) {
			new SocketServiceConnect(this).commonConnect("<?xml version='1.0' encoding='UTF-8' ?><Page><type>login</type><fk>"
					+ userid + "</fk></Page>");
		}
	}

	/**
	 * 下载开机图片
	 * @param key 保存的文件名
	 * @param file 服务器上的图片文件名
	 */
	public static synchronized void downloadSplashImage(String key, String file) {
		if (sDownloadSplashImage == null) {
			sDownloadSplashImage = new DownloadSplashImage();
		}
		sDownloadSplashImage.downloadImage(key, file);
	}

	/**
	 * The reply text of an HTTP request, or null when there is none.
	 */
	private static String reply(Message msg) {
		if (msg.obj == null || "hasNet".equals(msg.obj.toString()) || "".equals(msg.obj.toString())) {
			return null;
		}
		return msg.obj.toString();
	}

	public void initialHandler() {
		// Text pushed on the socket
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String xml = reply(msg);
				if (xml == null) {
					return;
				}
				if (xml.contains("<server_reveive_message_key>")) {
					// The server received one of our messages
					CommonSocketCommunication.client_send_list_msg.remove(ParserXML_2.parserServer_reveive_message_key(xml));
					isScuess = true;
				} else {
					receiveMessage(ParserXML.parserxml(xml));
				}
			}
		};

		userUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String info = reply(msg);
				if (info == null) {
					return;
				}
				try {
					String xml = new DesUtils("DES_KEY_PLACEHOLDER").decrypt(info);
					if ("true".equals(ParserXML.hasupdate(xml))) {
						updateManager.updateUserAndIndustry(ParserXML.checkUserObject(xml));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		updateAdvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String xml = reply(msg);
				if (xml != null) {
					ArrayList<AdvObject> advlist = new ArrayList<AdvObject>();
					ParserXML.parseradvxml(xml, advlist);
					if (advlist.size() > 0) {
						updateManager.saveAdvInfo(advlist);
					}
				}
			}
		};

		updateMicroAdvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String xml = reply(msg);
				if (xml != null) {
					updateManager.saveAdvMicroInfo(xml);
					updateManager.saveSplashInfo(xml);
				}
			}
		};

		updateScoreShopAdvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String xml = reply(msg);
				if (xml != null) {
					updateManager.saveScoreShopAdvInfo(xml);
				}
			}
		};
	}

	/**
	 * Stores a pushed message in messagelog and messagelist (ParserXML has counted it as unread),
	 * tells the chat screens with messagelogTag and shows it as the settings say.
	 */
	void receiveMessage(TransObject to) {
		if ("18".equals(to.getType())) {
			// A notice with text only
			if (sp.getBoolean("msg_notify", true)) {
				showNotification(getString(R.string.app_name), to.getContent(), new Intent(this, ShowFrontActivity.class));
			}
			return;
		}
		if (TextUtils.isEmpty(to.getTime())) {
			return;
		}
		String type = to.getType();
		transObject = to;
		dblogic.insertMessageOne(to);
		// Group members changed: the receivedid list is the group's members
		if ("102".equals(type) || "105".equals(type)) {
			dblogic.addChat(to);
		} else if ("103".equals(type) || "106".equals(type)) {
			dblogic.exitChat(to);
		}
		messageNum = sp.getInt("totalCount", 0);
		sendBroadcast(new Intent(CYEJUtils.messagelogTag));

		if (!sp.getBoolean("msg_notify", true)) {
			return;
		}
		if ("1".equals(type) && !sp.getBoolean("msgShow", false)) {
			Intent intent = new Intent(this, ShowMsgActivity.class);
			intent.putExtra("selectvo", to);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return;
		}
		String title = "1".equals(type) ? to.getName() : to.getIsread();
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}
		String text = "1002".equals(to.getActiontype()) ? "您有一段语音消息，请查收！" : to.getContent();
		Intent intent = new Intent(this, MessageTalkActivity.class);
		if ("1".equals(type)) {
			intent.putExtra("fk", to.getFk());
			intent.putExtra("name", to.getName());
		} else {
			intent.putExtra("fk", to.getReceivedid());
			intent.putExtra("groupid", to.getGroupid());
			if (!TextUtils.isEmpty(to.getIsread())) {
				intent.putExtra("groupName", to.getIsread());
			}
			intent.putExtra("count", String.valueOf(1 + to.getReceivedid().split(",").length));
		}
		showNotification(title, text, intent);
	}

	/**
	 * Shows the message notification with the sound and vibration chosen in SettingActivity.
	 */
	void showNotification(String title, String text, Intent intent) {
		boolean sound = sp.getBoolean("msg_sound", false);
		boolean vibrate = sp.getBoolean("msg_vibrate", false);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			String channelId = "message" + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
			NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.msg_notify),
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibrate);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, channelId);
		} else {
			builder = new Notification.Builder(this);
		}
		int number = Math.max(notification.number, 1);
		notification = builder.setSmallIcon(R.drawable.cyej_logo1).setContentTitle(title).setContentText(text)
				.setTicker(text).setNumber(number).setAutoCancel(true)
				.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0))
				.setContentIntent(PendingIntent.getActivity(this, messageId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		manager.notify(messageId, notification);
		notification.number = number + 1;
	}
}

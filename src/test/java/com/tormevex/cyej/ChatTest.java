package com.tormevex.cyej;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.cyej.BroadCast.AlarmReceiver;
import com.tormevex.cyej.connection.CommonSocketCommunication;
import com.tormevex.cyej.database.MyDataBaseHelper;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.push.CheckConnectionThread;
import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.CYEJUtils;
import com.tormevex.cyej.vo.TransObject;
import com.tormevex.mina.filter.CommandCodecFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Two members talk: the app signed in as 张三, and 李四 on a plain client of the push socket. */
public class ChatTest extends ServerTest {
	static String a, b, c, d;
	Peer peer;

	@BeforeClass
	public static void members() throws Exception {
		server.stop();
		System.setProperty("standin.heartbeat", "2");
		server = StandIn.start("127.0.0.1", Integer.getInteger("cyej.port"), 7194);
		System.clearProperty("standin.heartbeat");
		a = signUp("张三", "13800000001", "abc123");
		b = signUp("李四", "13800000002", "abc123");
		c = signUp("王五", "13800000003", "abc123");
		d = signUp("赵六", "13800000004", "abc123");
	}

	@Before
	public void signIn() throws Exception {
		resetLink();
		server.store.table("messages").clear();
		startSignedIn(a);
		new File(CYEJUtils.AUDIO_PATH).mkdirs();
		waitFor(() -> !prefs().getString("rights", "").isEmpty());
	}

	@After
	public void signOut() throws Exception {
		if (peer != null) {
			peer.connector.dispose();
		}
		resetLink();
	}

	@Test
	public void conversationsShowTheirUnreadMessages() {
		link();
		peer.say("1", a, "", "晚上一起吃饭？");
		waitFor(() -> CYEJService.transObject != null);
		WhisperActivity w = Robolectric.buildActivity(WhisperActivity.class).setup().get();
		ListView list = w.findViewById(R.id.whisperlistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("(1)李四", text(row(list, 0), R.id.name));
		assertEquals("晚上一起吃饭？", text(row(list, 0), R.id.company));
		list.performItemClick(null, 0, 0);
		Intent talk = started(MessageTalkActivity.class);
		assertEquals(b, talk.getStringExtra("fk"));
		assertEquals("李四", talk.getStringExtra("name"));
		waitFor(() -> "李四".equals(text(row(list, 0), R.id.name)));
	}

	@Test
	public void textEmojiAndACardGoOverTheSocketAndAreKept() {
		link();
		MessageTalkActivity t = talkWith(b, "李四");
		t.findViewById(R.id.messagetalkbiaoqing).performClick();
		((GridView) t.findViewById(R.id.messagetalkgridview)).performItemClick(null, 0, 0);
		((EditText) t.findViewById(R.id.messagetalkcontent)).append("你好");
		t.findViewById(R.id.messagetalkbutton).performClick();
		String sent = peer.next();
		assertEquals("/爱心你好", tag(sent, "content"));
		assertEquals(a, tag(sent, "fk"));

		peer.say("1", a, "", "收到");
		ListView list = t.findViewById(R.id.messagetalklist);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("收到", text(row(list, 1), R.id.talkcontent));

		t.findViewById(R.id.name_card_ll).performClick();
		Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(MyContactsActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("1", pick.getStringExtra("messagetobusinesscard"));
		TransObject card = new TransObject();
		card.setFk(c);
		card.setName("王五");
		card.setPicPath("wang.png");
		shadowOf(t).receiveResult(pick, 5, new Intent().putExtra("fk", c).putExtra("name", "王五").putExtra("user", card));
		assertEquals("cyejnamecard," + c + ",王五,wang.png", tag(peer.next(), "content"));
		assertEquals("名字:\n王五", text(row(list, 2), R.id.namecardname_tv));

		ListView again = talkWith(b, "李四").findViewById(R.id.messagetalklist);
		assertEquals(3, again.getAdapter().getCount());
	}

	@Test
	public void theCardOfAMemberWithoutAPhotoIsSentAndListed() {
		link();
		MessageTalkActivity t = talkWith(b, "李四");
		t.findViewById(R.id.name_card_ll).performClick();
		TransObject card = new TransObject();
		card.setFk(d);
		card.setName("赵六");
		card.setPicPath("");
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, 5, new Intent().putExtra("user", card));
		assertEquals("cyejnamecard," + d + ",赵六,", tag(peer.next(), "content"));
		assertEquals("名字:\n赵六", text(row(t.findViewById(R.id.messagetalklist), 0), R.id.namecardname_tv));
		ListView talks = Robolectric.buildActivity(WhisperActivity.class).setup().get().findViewById(R.id.whisperlistview);
		waitFor(() -> talks.getAdapter() != null && talks.getAdapter().getCount() == 1);
		assertEquals("分享的赵六名片", text(row(talks, 0), R.id.company));
	}

	@Test
	public void aTextThatOnlyNamesTheCardWordIsListedAsText() {
		link();
		peer.say("1", a, "", "cyejnamecard,你好");
		waitFor(() -> CYEJService.transObject != null);
		ListView talks = Robolectric.buildActivity(WhisperActivity.class).setup().get().findViewById(R.id.whisperlistview);
		waitFor(() -> talks.getAdapter() != null && talks.getAdapter().getCount() == 1);
		assertEquals("", text(row(talks, 0), R.id.company));
		ListView list = talkWith(b, "李四").findViewById(R.id.messagetalklist);
		assertEquals("cyejnamecard,你好", text(row(list, 0), R.id.talkcontent));
	}

	@Test
	public void aVoiceNoteIsSentKeptAndPlayedBack() throws Exception {
		link();
		CYEJUtils.speak = false;
		MessageTalkActivity.audioTime = 0;
		int[] given = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				int n = Math.min(size, 16000 - given[0]);
				for (int i = 0; i < n; i++) {
					data[offset + i] = (short) (5000 * Math.sin((given[0] + i) * 0.3));
				}
				given[0] += n;
				return n;
			}
		});
		MessageTalkActivity t = talkWith(b, "李四");
		View mic = t.findViewById(R.id.recording_sound);
		mic.performLongClick();
		waitFor(() -> MessageTalkActivity.audioTime == 2);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		String sent = peer.next();
		assertEquals("1002", tag(sent, "actiontype"));
		assertEquals("2", tag(sent, "audiotime"));
		byte[] kept = fetch(base() + "audio/" + tag(sent, "content"));
		assertArrayEquals(Files.readAllBytes(new File(CYEJUtils.AUDIO_PATH + tag(sent, "content")).toPath()), kept);
		ListView list = t.findViewById(R.id.messagetalklist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("2''", text(row(list, 0), R.id.talkcontent));

		String key = UUID.randomUUID().toString();
		assertEquals("speex_true", post("sendSpeex.do", "<Page><type>1</type><message_key>" + key + "</message_key>"
				+ "<actiontype>1002</actiontype><fk>" + b + "</fk><receiveid>" + a + "</receiveid><audiotime>2</audiotime>"
				+ "<content>" + Base64.getEncoder().encodeToString(kept) + "</content></Page>"));
		waitFor(() -> list.getAdapter().getCount() == 2);
		View voice = row(list, 1).findViewById(R.id.grouptalklinearlayout);
		voice.performClick();
		File got = new File(CYEJUtils.AUDIO_PATH + key + ".spx");
		waitFor(() -> got.length() == kept.length);
		int[] played = { 0 };
		ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played[0] += data.length;
		ShadowAudioTrack.addAudioDataListener(speaker);
		try {
			voice.performClick();
			clickOk();
			waitFor(() -> played[0] == 2 * 16000);
		} finally {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}

	@Test
	public void aFileIsUploadedAndItsLinkSent() throws Exception {
		link();
		MessageTalkActivity t = talkWith(b, "李四");
		File doc = new File(app().getFilesDir(), "计划书.txt");
		Files.write(doc.toPath(), "第一季度计划".getBytes(UTF_8));
		t.findViewById(R.id.sendfile).performClick();
		Intent pick = shadowOf(t).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(t).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
		clickOk();
		String content = tag(peer.next(), "content");
		assertTrue(content, content.startsWith("向您分享一个文件[计划书.txt("));
		assertEquals("第一季度计划", new String(fetch(content.substring(content.indexOf("http://"))), UTF_8));
	}

	@Test
	public void aGroupIsStartedTalkedInAndGrows() {
		link();
		Robolectric.buildActivity(WhisperActivity.class).setup().get().findViewById(R.id.choice).performClick();
		TalkChoiceActivity choose = Robolectric.buildActivity(TalkChoiceActivity.class, started(TalkChoiceActivity.class)).setup().get();
		pick(choose, b);
		pick(choose, c);
		choose.findViewById(R.id.commit).performClick();
		Intent open = started(MessageTalkActivity.class);
		String group = open.getStringExtra("groupid");
		assertEquals(members(a, b, c), members(server.store.find("groups", "id", group).s("members")));

		MessageTalkActivity t = Robolectric.buildActivity(MessageTalkActivity.class, open).setup().get();
		((EditText) t.findViewById(R.id.messagetalkcontent)).setText("大家好");
		t.findViewById(R.id.messagetalkbutton).performClick();
		String sent = peer.next();
		assertEquals("101", tag(sent, "type"));
		assertEquals("101", tag(sent, "actiontype"));
		assertEquals(group, tag(sent, "groupid"));
		assertEquals(1, server.store.all("messages", m -> m.s("to").equals(c) && m.s("groupid").equals(group)).size());
		peer.say("101", a + "," + c, group, "欢迎");
		ListView list = t.findViewById(R.id.messagetalklist);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("欢迎", text(row(list, 2), R.id.talkcontent));

		t.findViewById(R.id.group_chat).performClick();
		AddChatActivity add = Robolectric.buildActivity(AddChatActivity.class, started(AddChatActivity.class)).setup().get();
		assertEquals("聊天管理(3/12)", text(add.getWindow().getDecorView(), R.id.chat_title));
		GridView grid = add.findViewById(R.id.chat_gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.headpic).performClick();
		TalkChoiceActivity more = Robolectric.buildActivity(TalkChoiceActivity.class, started(TalkChoiceActivity.class)).setup().get();
		pick(more, d);
		more.findViewById(R.id.commit).performClick();
		started(MessageTalkActivity.class);
		assertEquals(members(a, b, c, d), members(server.store.find("groups", "id", group).s("members")));
		String joined = peer.next();
		assertEquals("102", tag(joined, "type"));
		assertEquals(members(a, b, c, d), members(tag(joined, "receiveid")));

		Intent circle = new Intent(app(), MessageTalkActivity.class).putExtra("fk", b).putExtra("count", "2")
				.putExtra("groupid", "7").putExtra("groupName", "互联网圈");
		MessageTalkActivity talk = Robolectric.buildActivity(MessageTalkActivity.class, circle).setup().get();
		((EditText) talk.findViewById(R.id.messagetalkcontent)).setText("圈里好");
		talk.findViewById(R.id.messagetalkbutton).performClick();
		String said = peer.next();
		assertEquals("104", tag(said, "type"));
		assertEquals("104", tag(said, "actiontype"));
		assertEquals("互联网圈", tag(said, "groupname"));
	}

	@Test
	public void quittingAGroupRemovesItsConversation() throws Exception {
		link();
		String group = post("groups.do", "<Page><fk>" + b + "</fk><name>李四</name><users>" + a + "," + c + "</users></Page>");
		peer.say("101", a + "," + c, group, "开会了");
		waitFor(() -> CYEJService.transObject != null);
		WhisperActivity w = Robolectric.buildActivity(WhisperActivity.class).setup().get();
		ListView conversations = w.findViewById(R.id.whisperlistview);
		waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1);
		conversations.performItemClick(null, 0, 0);
		MessageTalkActivity t = Robolectric.buildActivity(MessageTalkActivity.class, started(MessageTalkActivity.class)).setup().get();
		t.findViewById(R.id.group_chat).performClick();
		AddChatActivity add = Robolectric.buildActivity(AddChatActivity.class, started(AddChatActivity.class)).setup().get();
		add.findViewById(R.id.delete_exit).performClick();
		clickOk();
		waitFor(() -> add.isFinishing() && t.isFinishing());
		waitFor(() -> conversations.getAdapter().getCount() == 0);
		assertEquals(members(b, c), members(server.store.find("groups", "id", group).s("members")));
		String left = peer.next();
		assertEquals("103", tag(left, "type"));
		assertEquals(a, tag(left, "fk"));
	}

	@Test
	public void theLastMemberLeavingEmptiesTheGroup() {
		TransObject to = new TransObject();
		to.setType("101");
		to.setGroupid("last");
		to.setCornet("");
		to.setName("群");
		to.setContent("开会了");
		to.setTime("1");
		to.setIsread("0");
		to.setReceivedid(c);
		DBLogic db = new DBLogic(app());
		db.insertMessageOne(to);
		db.addChat(to);
		to.setType("103");
		to.setFk(c);
		db.exitChat(to);
		android.database.Cursor cur = MyDataBaseHelper.getMyDataBaseHelper(app(), "cyej.db", null, 2).getReadableDatabase()
				.rawQuery("select empty2 from messagelist where groupid=?", new String[] { "last" });
		assertTrue(cur.moveToFirst());
		assertEquals("", cur.getString(0));
		cur.close();
	}

	@Test
	public void aMessageSentWhileTheLinkIsDownGoesOutAfterLoginok() {
		peer = new Peer(b);
		MessageTalkActivity t = talkWith(b, "李四");
		((EditText) t.findViewById(R.id.messagetalkcontent)).setText("在吗");
		t.findViewById(R.id.messagetalkbutton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("连接失败，内容发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, CommonSocketCommunication.client_send_list_msg.size());
		assertTrue(peer.pages.isEmpty());
		link();
		assertEquals("在吗", tag(peer.next(), "content"));
		waitFor(CommonSocketCommunication.client_send_list_msg::isEmpty);
	}

	@Test
	public void aNewMessageIsToldAsTheSettingsSay() {
		link();
		peer.say("1", a, "", "第一条");
		ShowMsgActivity popup = Robolectric.buildActivity(ShowMsgActivity.class, started(ShowMsgActivity.class)).setup().get();
		assertEquals("李四", text(popup.getWindow().getDecorView(), R.id.name));
		assertEquals("第一条", text(popup.getWindow().getDecorView(), R.id.msgContent));
		popup.findViewById(R.id.checkBox).performClick();
		popup.findViewById(R.id.look).performClick();
		assertEquals(b, started(MessageTalkActivity.class).getStringExtra("fk"));

		peer.say("1", a, "", "第二条");
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("李四", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("第二条", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(b, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("fk"));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.msg_notify).performClick();
		assertFalse(prefs().getBoolean("msg_notify", true));
		nm.cancelAll();
		peer.say("1", a, "", "第三条");
		waitFor(() -> CYEJService.transObject != null && "第三条".equals(CYEJService.transObject.getContent()));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void theLinkIsKeptUp() {
		Robolectric.buildService(CYEJService.class).create();
		waitFor(() -> !server.online(a));
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarms.fireAlarm(alarm);
		waitFor(() -> server.online(a));

		IoSession link = CYEJService.session;
		long written = link.getWrittenMessages();
		waitFor(() -> link.getWrittenMessages() > written);

		server.drop(a);
		waitFor(() -> CYEJService.session != link && server.online(a));

		for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
			// the services started before the phone's restart
		}
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CYEJService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	/** The other member: a plain client of the push socket, with the app's codec. */
	static class Peer extends IoHandlerAdapter {
		final String id;
		final BlockingQueue<String> pages = new LinkedBlockingQueue<String>();
		final NioSocketConnector connector = new NioSocketConnector();
		final IoSession session;

		Peer(String id) {
			this.id = id;
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CommandCodecFactory()));
			connector.setHandler(this);
			session = connector.connect(new InetSocketAddress("127.0.0.1", 7194)).awaitUninterruptibly().getSession();
			session.write("<Page><type>login</type><fk>" + id + "</fk></Page>");
			waitFor(() -> server.online(id));
		}

		@Override
		public void messageReceived(IoSession s, Object message) {
			if (message.toString().startsWith("<?xml")) {
				pages.add(message.toString());
			}
		}

		String next() {
			waitFor(() -> !pages.isEmpty());
			return pages.poll();
		}

		void say(String type, String to, String group, String content) {
			session.write("<?xml version='1.0' encoding='UTF-8' ?><Page><type>" + type + "</type><message_key>"
					+ UUID.randomUUID() + "</message_key><actiontype>" + type + "</actiontype><fk>" + id + "</fk><receiveid>"
					+ to + "</receiveid><groupid>" + group + "</groupid><content><![CDATA[" + content + "]]></content></Page>");
		}
	}

	/** Starts the app's push service, signed in as 张三, and 李四's client. */
	void link() {
		Robolectric.buildService(CYEJService.class).create().startCommand(0, 1);
		waitFor(() -> CYEJService.session != null && server.online(a));
		if (peer == null) {
			peer = new Peer(b);
		}
	}

	/**
	 * Closes the link a test left and ends its reconnect threads, so that the next test's service
	 * makes its own; the app's database helper, kept for the process, is let go as a new process
	 * would.
	 */
	static void resetLink() throws Exception {
		Field helper = MyDataBaseHelper.class.getDeclaredField("mdbhelp");
		helper.setAccessible(true);
		helper.set(null, null);
		if (CYEJService.sp != null) {
			CYEJService.sp.edit().putString("userid", "1").commit();
		}
		if (CYEJService.session != null) {
			CYEJService.session.closeNow().awaitUninterruptibly(5000);
		}
		Thread.sleep(300);
		CYEJService.session = null;
		CYEJService.connector = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof CheckConnectionThread) {
				((CheckConnectionThread) t).isrunning = false;
			}
		}
		CommonSocketCommunication.client_send_list_msg.clear();
		CYEJService.transObject = null;
	}

	static MessageTalkActivity talkWith(String fk, String name) {
		Intent i = new Intent(app(), MessageTalkActivity.class).putExtra("fk", fk).putExtra("name", name);
		return Robolectric.buildActivity(MessageTalkActivity.class, i).setup().get();
	}

	/** Ticks the member in the picker's list. */
	static void pick(TalkChoiceActivity choose, String fk) {
		ListView list = choose.findViewById(R.id.contacts_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (fk.equals(((TransObject) list.getAdapter().getItem(i)).getFk())) {
				row(list, i).findViewById(R.id.checkBox).performClick();
			}
		}
	}

	/** The next screen of that class the app opens. */
	static Intent started(Class<?> screen) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
				if (screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the confirm button of the app's tip dialog once it shows. */
	static void clickOk() {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok) != null;
		});
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static HashSet<String> members(String... ids) {
		return new HashSet<String>(Arrays.asList(ids.length == 1 ? ids[0].split(",") : ids));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("info", 0);
	}

	static String base() {
		return "http://127.0.0.1:" + Integer.getInteger("cyej.port") + "/";
	}

	static byte[] fetch(String url) throws IOException {
		return new URL(url).openStream().readAllBytes();
	}

	/** A call made as 李四's own client would make it, with the form field xml. */
	static String post(String call, String xml) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(base() + "business_test/" + call).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("xml=" + URLEncoder.encode(xml, "UTF-8")).getBytes(UTF_8));
		return new String(http.getInputStream().readAllBytes(), UTF_8);
	}
}

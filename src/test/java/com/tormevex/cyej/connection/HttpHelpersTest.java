package com.tormevex.cyej.connection;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormevex.cyej.ServerTest;
import com.tormevex.cyej.utils.URLHead;

import org.junit.Test;

/** The app's HTTP helpers against the stand-in: the reply reaches the caller's handler with its code. */
public class HttpHelpersTest extends ServerTest {
	private final Message[] reply = new Message[1];
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			reply[0] = Message.obtain(msg);
		}
	};

	private Params get(String url) {
		Params p = new Params();
		p.setRequestType("get");
		p.setUrl(url);
		p.setHandler(handler);
		p.setCode(7);
		return p;
	}

	@Test
	public void getAnswersTheStoresReplyOrHasNet() {
		String id = signUp("李四", "13800000002", "abc123");
		new CommonHTTPCommunication(get(URLHead.urlhead + "getQuanxian.do?userid=" + id)).startCommonHttpConnect();
		waitFor(() -> reply[0] != null);
		assertEquals(7, reply[0].what);
		assertEquals("8,10,11,12,13,14", reply[0].obj);

		reply[0] = null;
		new CommonHTTPCommunication(get("http://127.0.0.1:1/business_test/getQuanxian.do")).startCommonHttpConnect();
		waitFor(() -> reply[0] != null);
		assertEquals("hasNet", reply[0].obj);
	}

	@Test
	public void postSendsTheFormFields() {
		signUp("王五", "13800000003", "abc123");
		Params p = get(URLHead.urlhead + "newlogin.do");
		p.setRequestType("post");
		p.setParamNames(new String[] { "tel", "password" });
		p.setParamValues(new String[] { "13800000003", "wrong1" });
		new Thread(new BaseHTTPConnect(p)).start();
		waitFor(() -> reply[0] != null);
		assertEquals("1", ((Params) reply[0].obj).getResult());
	}
}

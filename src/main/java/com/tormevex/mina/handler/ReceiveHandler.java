/*
 * Handles the events of one MINA client session for the service. Server "?" probes are answered
 * with "!", "loginok" triggers a replay of queued client messages, and other messages go to the
 * service's Android handler. Opened sessions get idle timers: writer idleness sends "ok", while
 * reader idleness or an exception closes the session and disposes the shared connector. A closed
 * session starts a fresh CheckConnectionThread.
 */
package com.tormevex.mina.handler;

import android.os.Message;
import android.util.Log;

import com.tormevex.cyej.connection.CommonSocketCommunication;
import com.tormevex.cyej.database.dblogic.DBLogic;
import com.tormevex.cyej.push.CheckConnectionThread;
import com.tormevex.cyej.service.CYEJService;

import java.util.Iterator;
import java.util.Map;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ReceiveHandler extends IoHandlerAdapter {

	CYEJService cyejservice;
	DBLogic dblogic;
	int i;
	String state = "";
	String checkstatus = "";

	public ReceiveHandler() {

	}

	/**
	 * Only this constructor sets the service that messageReceived and sessionClosed dereference.
	 */
	public ReceiveHandler(CYEJService cyejservice) {
		this.cyejservice = cyejservice;
		i = 0;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		session.close(true);
		CYEJService.connector.dispose();
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {

		Message mess = new Message();
		mess.obj = message.toString();
		if (message.equals("?")) {
			// Heartbeat request from the server
			session.write("!");
		} else if (message.equals("loginok")) {
			// After login, resend all pending client messages
			Iterator<Map.Entry<String, String>> iter =
					CommonSocketCommunication.client_send_list_msg.entrySet().iterator();
			// Entries are read but not removed, so a later "loginok" sends the same queued
			// messages again.
			while (iter.hasNext()) {
				java.util.Map.Entry<String, String> entry = iter.next();
				Object val = entry.getValue();

				Log.i("messageReceived", "session write : " + val.toString());
				session.write(val.toString());
			}
		} else {
			// Pauses the calling thread 2000 ms before the text is posted to the service handler.
			Thread.currentThread().sleep(2000);
			mess.obj = message.toString();
			cyejservice.handler.sendMessage(mess);
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {

		super.messageSent(session, message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		try {
			// A zero idle time turns off idle notifications for this session.
			session.getConfig().setIdleTime(IdleStatus.READER_IDLE, 0);
			session.getConfig().setIdleTime(IdleStatus.WRITER_IDLE, 0);
			CYEJService.connector.dispose();
		} catch (Exception e) {}

		Log.i("ReceiveHandler", "session close");

		// Stop the old reconnect thread and start a new one
		if (cyejservice.connectionThread != null) {
			// Tells the previous thread to stop; its reference is then replaced by the new thread.
			cyejservice.connectionThread.isrunning = false;
		}
		cyejservice.connectionThread = new CheckConnectionThread(cyejservice);
		cyejservice.connectionThread.start();

	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		// If no write happens for 30 s, sessionIdle sends "ok". If nothing is read for 130 s, the
		// session is dropped.
		session.getConfig().setIdleTime(IdleStatus.READER_IDLE, 130);
		session.getConfig().setIdleTime(IdleStatus.WRITER_IDLE, 30);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		if (IdleStatus.READER_IDLE == status) {
			// Nothing read for too long: drop the connection
			try {
				session.close(true);
				CYEJService.connector.dispose();
			} catch (Exception e) {}
		} else if (IdleStatus.WRITER_IDLE == status) {
			// Keep-alive
			Log.i("ReceiveHandler", "session ok");
			session.write("ok");
		}
	}
}

package com.tormevex.cyej.connection;

import com.tormevex.cyej.service.CYEJService;
import com.tormevex.cyej.utils.ParserXML_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends chat XML over the push socket of CYEJService. Every message is kept under its message_key
 * until the server acknowledges that key, and ReceiveHandler writes the kept ones again after each
 * "loginok".
 */
public class CommonSocketCommunication {

	/**
	 * Messages sent but not yet acknowledged: message_key to XML.
	 */
	public static Map<String, String> client_send_list_msg = new ConcurrentHashMap<String, String>();

	/**
	 * Keeps the message for a resend and writes it on the session. With no session yet this
	 * throws NullPointerException, which the callers report as a failed send.
	 */
	public static void sendMessage(String xml) {
		client_send_list_msg.put(ParserXML_2.parserMessage_key(xml), xml);
		CYEJService.session.write(xml);
	}
}

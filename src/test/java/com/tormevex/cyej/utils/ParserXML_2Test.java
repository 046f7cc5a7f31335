package com.tormevex.cyej.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParserXML_2Test {

	/** The server acknowledges a chat message with the key the sender gave it. */
	@Test
	public void readsTheKeysOfAFeedbackAndOfAMessage() {
		assertEquals("k-42", ParserXML_2.parserServer_reveive_message_key(
				"<feedback><server_reveive_message_key>k-42</server_reveive_message_key></feedback>"));
		assertEquals("m-7", ParserXML_2.parserMessage_key("<Page><type>1</type><message_key>m-7</message_key></Page>"));
		assertEquals("", ParserXML_2.parserMessage_key("not xml"));
	}
}

package com.tormevex.mina.filter;

import java.nio.charset.StandardCharsets;

import org.apache.mina.filter.codec.prefixedstring.PrefixedStringCodecFactory;

/**
 * Codec of the push socket: every message is a UTF-8 String sent behind a 4-byte length prefix,
 * so a chat text may hold line breaks.
 */
public class CommandCodecFactory extends PrefixedStringCodecFactory {

	/**
	 * Largest message, in bytes, that is written or read.
	 */
	static final int MAX_LENGTH = 1024 * 1024;

	public CommandCodecFactory() {
		super(StandardCharsets.UTF_8);
		setEncoderMaxDataLength(MAX_LENGTH);
		setDecoderMaxDataLength(MAX_LENGTH);
	}
}

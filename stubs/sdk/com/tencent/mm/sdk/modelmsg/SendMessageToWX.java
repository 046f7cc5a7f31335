// Stand-in for the WeChat open SDK, which no registry serves: a request to share a message.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
	public static class Req {
		/** The scene for Moments; 0 is a chat. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

package com.tormevex.cyej.connection;

/**
 * Starts a CommonHTTPConnect for the Params on a new thread. The caller's handler gets the reply
 * body as msg.obj, or "hasNet" when the request fails, with the Params code as msg.what.
 */
public class CommonHTTPCommunication {
	Params params;

	public CommonHTTPCommunication(Params params) {
		this.params = params;
	}

	public void startCommonHttpConnect() {
		new Thread(new CommonHTTPConnect(params)).start();
	}
}

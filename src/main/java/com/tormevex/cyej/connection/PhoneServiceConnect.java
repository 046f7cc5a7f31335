package com.tormevex.cyej.connection;

import com.tormevex.cyej.CommonActivity;

/**
 * Sends each of the given requests on its own thread through CommonHTTPConnect, on behalf of the
 * activity. A request that has a handler gets its reply there with its code.
 */
public class PhoneServiceConnect {

	public void newConnectTask(Params[] params, CommonActivity context) {
		for (Params p : params) {
			if (p.getCommonActivity() == null) {
				p.setCommonActivity(context);
			}
			new Thread(new CommonHTTPConnect(p)).start();
		}
	}
}

// Stand-in for the WeChat open SDK, which no registry serves: nothing reaches WeChat. The handle
// records the app ids registered in REGISTERED and the requests sent in SENT.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static final List<String> REGISTERED = Collections.synchronizedList(new ArrayList<String>());
	public static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());
	/** The API level of the WeChat app on the device; 0 means none is installed. A test may set it. */
	public static volatile int supportApi = 0;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				REGISTERED.add(id);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				SENT.add(req);
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return supportApi;
			}
		};
	}
}

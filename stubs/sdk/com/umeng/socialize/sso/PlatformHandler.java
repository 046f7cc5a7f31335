// Stand-in for the Umeng social share SDK, which no registry serves: a share platform's handler.
// No sign-in happens; addToSocialSDK records the handler in ADDED under its platform.
package com.umeng.socialize.sso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class PlatformHandler {
	/** The last handler added for each platform; read by tests. */
	public static final Map<SHARE_MEDIA, PlatformHandler> ADDED = new ConcurrentHashMap<SHARE_MEDIA, PlatformHandler>();

	public abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
		ADDED.put(getPlatform(), this);
	}
}

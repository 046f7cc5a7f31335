// Stand-in for the JPush push SDK, which no registry serves: it only notes the calls, so the app
// runs without a push service (no notifications arrive).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** What the app asked for; read by tests. */
	public static boolean debugMode;
	public static boolean initialized;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}
}

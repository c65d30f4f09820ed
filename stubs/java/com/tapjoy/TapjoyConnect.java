package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tapjoy SDK. There is no server here: a completed action is logged.
 */
public class TapjoyConnect {
	private static TapjoyConnect sInstance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		sInstance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void actionComplete(String actionId) {
		Log.i("Tapjoy", "actionComplete " + actionId);
	}
}

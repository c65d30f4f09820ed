package com.ralsaro.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the expansion downloader's alarms and starts the download service again.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are ignored; every alarm starts the same service.
		context.startService(new Intent(context, ExpansionDownloadService.class));
	}

}

package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the APK expansion downloader service and the licence server that it asks. The
 * licence server always refuses: started, the service downloads nothing and stops itself.
 */
public abstract class DownloaderService extends Service {
	/**
	 * Starts the download service, which asks the licence server first; answers 1, a licence
	 * check is required.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
		return 1;
	}

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("DownloaderService", "licence check refused: no expansion file is downloaded");
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Turns a broadcast into a status-bar notification whose text comes from the intent's message
 * extra and which opens EngineActivity when tapped.
 */
package com.ralsaro.engine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ralsaro.laser.R;

public class NotificationReceiver extends BroadcastReceiver {

	public static final String NotificationMessage = "message";
	public static final String NotificationUseSound = "useSound";
	public static final String NotificationSoundName = "soundName";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(NotificationMessage);
		// A missing useSound extra counts as false, so the notification is silent.
		boolean useSound = intent.getBooleanExtra(NotificationUseSound, false);
		String soundName = intent.getStringExtra(NotificationSoundName);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle("Impossible Draw")
				.setContentText(message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true);

		if(useSound) {
			// The sound is the raw blow resource, addressed by package name and resource id.
			builder.setSound(Uri.parse("android.resource://com.ralsaro.laser/"+R.raw.blow));
		}
		
		Intent resultIntent = new Intent(context, EngineActivity.class);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
		        0,
		        resultIntent,
		        PendingIntent.FLAG_ONE_SHOT);
		builder.setContentIntent(resultPendingIntent);
		
		
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 123 makes each new notification replace the previous one instead of
		// stacking.
		nm.notify(123, builder.build());
	}

}

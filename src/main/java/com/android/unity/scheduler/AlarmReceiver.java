package com.android.unity.scheduler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands the game's alarm to SchedulingService, holding a wake lock until the service is done.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, new Intent(context, SchedulingService.class).putExtras(intent));
	}
}

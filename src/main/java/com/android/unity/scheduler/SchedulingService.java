/*
 * Turns a scheduled intent into a status-bar notification. The service's worker thread reads a
 * title and a message from the intent's extras and builds a notification that opens
 * Unity3dPlayerActivity when tapped. It posts that notification, then hands the intent back to
 * AlarmReceiver so the wake lock held since delivery is released.
 */
package com.android.unity.scheduler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.onesignal.R;
import com.sdk.unity.Unity3dPlayerActivity;

public class SchedulingService extends IntentService {
		
		public static final String URL = "http://www.google.com";
		public static final String SEARCH_STRING = "doodle";
		public static final String TAG = "Scheduling Demo";
		// An ID used to post the notification.
		  public static final int NOTIFICATION_ID = 0;
		  private NotificationManager mNotificationManager;
		  NotificationCompat.Builder builder;
		  
		public SchedulingService() {
			// The name passed to the superclass names the worker thread that runs onHandleIntent.
			super("SchedulingService");
		}

		
		@Override
		protected void onHandleIntent(Intent intent) {
		      // The sender must store the title under UnityNotificationWrapper.KEY_APP_CAPTIAN and
		      // the body under the literal key "notify_message1", or the notification shows null
		      // text.
		      sendNotification(intent.getExtras().getString(UnityNotificationWrapper.KEY_APP_CAPTIAN),intent.getExtras().getString("notify_message1"));
		    // Release the wake lock provided by the BroadcastReceiver.
		    AlarmReceiver.completeWakefulIntent(intent);
		  }
		/**
		   * Post a notification to the notification bar.
		   *
		   * @param captian title of the notification
		   * @param msg message string to put in the notification text
		   */
		  private void sendNotification(String captian,String msg) {
		    mNotificationManager = (NotificationManager)
		        getSystemService(Context.NOTIFICATION_SERVICE);

		    Intent notificationIntent = new Intent(this, Unity3dPlayerActivity.class);
		    // FLAG_ACTIVITY_CLEAR_TOP means that if the Unity activity already sits in the task,
		    // the activities above it are closed and it is brought forward rather than stacked
		    // again.
		    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		    PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		        notificationIntent, 0);
		    
		    NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.app_icon)
			        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.app_icon))
			        .setContentTitle(captian)
			        .setStyle(new NotificationCompat.BigTextStyle()
			        .bigText(msg))
			        .setContentText(msg)
			        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		    
		    mBuilder.setContentIntent(contentIntent);
		    // Every call posts under the same NOTIFICATION_ID of 0, so a new notification replaces
		    // the one already shown instead of adding a second.
		    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		  }
    
}

/*
 * Checks that two alarms in a row leave one notification showing the second title and the message.
 * It also checks that each alarm's wake lock is released once the service has handled the alarm,
 * and that tapping the notification opens Unity3dPlayerActivity with only FLAG_ACTIVITY_CLEAR_TOP
 * set.
 */
package com.android.unity.scheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.sdk.unity.Unity3dPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	@Test
	public void eachAlarmReplacesTheNotificationAndReleasesItsWakeLock() {
		Application app = RuntimeEnvironment.getApplication();
		for (String title : new String[] {"T1", "T2"}) {
			app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra(UnityNotificationWrapper.KEY_APP_CAPTIAN, title).putExtra("notify_message1", "M"));
			// Idling the main looper delivers the broadcast. Robolectric only records the started
			// service, so the test creates SchedulingService and handles the intent itself.
			shadowOf(app.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedService();
			Robolectric.buildService(SchedulingService.class, started).create().get().onHandleIntent(started);
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		// One notification after two alarms shows that the second replaced the first.
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
		Notification only = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("T2", only.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("M", only.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(only.contentIntent).getSavedIntent();
		assertEquals(Unity3dPlayerActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
	}
}

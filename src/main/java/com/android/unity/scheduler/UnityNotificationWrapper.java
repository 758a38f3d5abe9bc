/*
 * Names the intent extra that carries a scheduled notification's title.
 */
package com.android.unity.scheduler;

public class UnityNotificationWrapper {
	public static final String KEY_APP_CAPTIAN = "app_captian";
}

// Stand-in for the store's billing service: the calls AndroidInAppBilling makes, and Stub answering
// them in-process, owning nothing (unpaid) until a test adds to owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	int consumePurchase(int apiVersion, String packageName, String purchaseToken);

	class Stub extends Binder implements IInAppBillingService {
		public final Map<String, String> owned = new LinkedHashMap<>();
		private final Context context;

		public Stub(Context context) {
			this.context = context;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			return (IInAppBillingService) binder;
		}

		/**
		 * Always 0 in this stub; the real service answers according to its arguments.
		 */
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
			Bundle answer = new Bundle();
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(), screen, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		/**
		 * Ignores type and the continuation token and omits RESPONSE_CODE, which the real service
		 * includes.
		 */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.keySet()));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(owned.values()));
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return owned.keySet().removeIf(data -> data.contains("\"purchaseToken\":\"" + purchaseToken + '"')) ? 0 : 8;
		}
	}
}

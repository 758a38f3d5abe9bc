/*
 * A single shared instance binds to the store's billing service, then buys, lists and consumes
 * in-app items, logging each outcome under TAG. SetActivity must run first, then initInApp, which
 * stores the public key and starts the bind; onServiceConnected keeps the service and sets the
 * static initialized flag. Purchases started by LaunchPurchase come back through onActivityResult,
 * and owned items through QueryInventory or getPurchases. Both paths end in deliver, which
 * verifies the signature before consuming or logging.
 */
package com.google.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Runs the test screen's calls against the store's billing service and logs each result.
 */
public class AndroidInAppBilling implements ServiceConnection
{
	static final String TAG = "AndroidInAppBilling";
	/**
	 * The purchase screen is started with this code; onActivityResult ignores results that carry
	 * any other code.
	 */
	static final int REQUEST_CODE = 1001;
	static final AndroidInAppBilling instance = new AndroidInAppBilling();
	/**
	 * Set true only when the connected service answers 0 to the billing-support query at API
	 * version 3.
	 */
	public static boolean initialized;
	Activity activity;
	IInAppBillingService service;
	String publicKey;

	public static AndroidInAppBilling getInstance()
	{
		return instance;
	}

	public void SetActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void initInApp(String publicKey)
	{
		this.publicKey = publicKey;
		// Binding is asynchronous, so service stays null until onServiceConnected runs, and calls
		// made before then throw inside their catch blocks.
		activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
	}

	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service = IInAppBillingService.Stub.asInterface(binder);
		initialized = service.isBillingSupported(3, activity.getPackageName(), "inapp") == 0;
		Log.i(TAG, "Billing supported: " + initialized);
	}

	public void onServiceDisconnected(ComponentName name)
	{
	}

	public void QueryInventory()
	{
		owned("Owned ", true);
	}

	public void getPurchases()
	{
		owned("Restored ", false);
	}

	public void LaunchPurchase(String sku)
	{
		try {
			// The service's BUY_INTENT is started for a result, so the outcome returns to
			// onActivityResult under REQUEST_CODE.
			PendingIntent buy = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", "").getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(buy.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			Log.e(TAG, "Not started: " + sku, e);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE) return;
		// A missing RESPONSE_CODE counts as 0, so only a canceled screen or a non-zero code logs
		// Not bought.
		if (resultCode != Activity.RESULT_OK || data.getIntExtra("RESPONSE_CODE", 0) != 0) Log.i(TAG, "Not bought");
		else deliver(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"), "Bought ", true);
	}

	void owned(String what, boolean consume)
	{
		try {
			Bundle items = service.getPurchases(3, activity.getPackageName(), "inapp", null);
			List<String> data = items.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			List<String> signatures = items.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Signature i is paired with data i; if the signature list is shorter, the loop throws
			// into the catch after delivering the earlier items.
			for (int i = 0; i < data.size(); i++) deliver(data.get(i), signatures.get(i), what, consume);
		} catch (Exception e) {
			Log.e(TAG, "Query failed", e);
		}
	}

	/** Delivers a purchase only if its signature verifies with the public key. */
	void deliver(String data, String signature, String what, boolean consume)
	{
		try {
			// Any failure here, such as a bad key, Base64, signature, JSON or consume call, logs
			// Refused, and the item is never logged as delivered.
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 0))));
			check.update(data.getBytes());
			if (!check.verify(Base64.decode(signature, 0))) throw new SecurityException();
			JSONObject purchase = new JSONObject(data);
			String sku = purchase.getString("productId");
			// The non-consumable SKU is never consumed, so it stays owned and can be listed again.
			if (consume && !sku.equals(InappSampleActivity.SKU2_NONCONSUMABLE))
				service.consumePurchase(3, activity.getPackageName(), purchase.getString("purchaseToken"));
			Log.i(TAG, what + sku);
		} catch (Exception e) {
			Log.w(TAG, "Refused: " + data);
		}
	}
}

/*
 * Drives InappSampleActivity's buttons against an in-process billing Stub that is bound in place
 * of the store. Each test calls open to make a fresh key pair, activity and Stub preloaded with
 * signed purchases, then init to pass the public key and connect. Helpers build purchase JSON,
 * sign it and return results as the purchase screen would, and the assertions read the
 * AndroidInAppBilling log.
 */
package com.google.inapp;

import static android.app.Activity.*;
import static com.google.inapp.InappSampleActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.sdk.unity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.security.*;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class InappSampleActivityTest {
	KeyPair keys;
	InappSampleActivity activity;
	IInAppBillingService.Stub store;

	void open(String... skus) throws Exception {
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// initialized is static, so it is reset here to stop one test's connection from carrying
		// into the next.
		AndroidInAppBilling.initialized = false;
		activity = Robolectric.setupActivity(InappSampleActivity.class);
		store = new IInAppBillingService.Stub(activity);
		for (String sku : skus) store.owned.put(data(sku), sign(sku));
		// Binding the store's intent now yields this Stub, so initInApp connects to it.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Store"), store);
	}

	void press(int id) {
		activity.findViewById(id).performClick();
		// Idling runs the posted work, such as the service connection, before the caller asserts.
		shadowOf(activity.getMainLooper()).idle();
	}

	void init() {
		activity.pubKey = Base64.encodeToString(keys.getPublic().getEncoded(), 0);
		press(R.id.button1);
		assertTrue(AndroidInAppBilling.initialized);
	}

	static String data(String sku) {
		// The token equals the SKU, so consumePurchase can find the stored entry by SKU.
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + sku + "\"}";
	}

	String sign(String sku) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data(sku).getBytes());
		return Base64.encodeToString(signature.sign(), 0);
	}

	void answer(int resultCode, String sku) throws Exception {
		shadowOf(activity).callOnActivityResult(AndroidInAppBilling.REQUEST_CODE, resultCode,
				new Intent().putExtra("INAPP_PURCHASE_DATA", data(sku)).putExtra("INAPP_DATA_SIGNATURE", sign(sku)));
	}

	static String log() {
		return ShadowLog.getLogsForTag(AndroidInAppBilling.TAG).toString();
	}

	@Test
	public void eachBuyButtonBuysItsSkuAndOnlyConsumablesAreConsumed() throws Exception {
		String[] skus = {TEST_PURCHASE_CONSUMABLE, SKU1_CONSUMABLE, SKU2_NONCONSUMABLE};
		int[] buttons = {R.id.button3, R.id.button4, R.id.button5};
		open(skus);
		init();
		for (int i = 0; i < 3; i++) {
			press(buttons[i]);
			// Sending the buy intent starts the Stub's purchase screen, whose sku extra shows
			// which item the button requested.
			shadowOf(activity).getLastIntentSenderRequest().send();
			assertEquals(skus[i], shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("sku"));
			answer(RESULT_OK, skus[i]);
		}
		assertTrue(log().contains("Bought " + SKU2_NONCONSUMABLE));
		// Both consumables were removed from owned by consumePurchase, and only the non-consumable
		// remains.
		assertEquals(Set.of(data(SKU2_NONCONSUMABLE)), store.owned.keySet());
	}

	@Test
	public void resultBeforeInitIsNotHandedOnCanceledOrUnverifiedIsNotDelivered() throws Exception {
		open(SKU1_CONSUMABLE);
		answer(RESULT_OK, SKU1_CONSUMABLE);
		assertEquals("[]", log());
		init();
		// With new keys, later signatures no longer match the public key already passed in, so the
		// RESULT_OK answer below is refused.
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		answer(RESULT_CANCELED, SKU1_CONSUMABLE);
		answer(RESULT_OK, SKU1_CONSUMABLE);
		assertTrue(log().contains("Not bought") && log().contains("Refused"));
	}

	@Test
	public void restoreKeepsOwnedItemsAndQueryConsumesConsumables() throws Exception {
		open(SKU1_CONSUMABLE, SKU2_NONCONSUMABLE);
		init();
		press(R.id.button6);
		// Restoring consumes nothing, so both items stay owned; the query after it consumes SKU1.
		assertTrue(log().contains("Restored " + SKU1_CONSUMABLE) && store.owned.size() == 2);
		press(R.id.button2);
		assertTrue(log().contains("Owned " + SKU1_CONSUMABLE));
		assertEquals(Set.of(data(SKU2_NONCONSUMABLE)), store.owned.keySet());
	}
}

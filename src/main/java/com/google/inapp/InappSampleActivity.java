/*
 * Provides a test screen for the AndroidInAppBilling singleton: each of six buttons forwards one
 * call to it. Billing results that come back through onActivityResult are passed on once the
 * singleton reports itself initialized. The init button is meant to be pressed first, since it
 * hands the singleton this activity and the public key before initInApp runs. The three purchase
 * buttons differ only in the product ID they pass.
 */
package com.google.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.onesignal.R;

public class InappSampleActivity extends Activity
{
	
	/**
	 * android.test.purchased is Google Play's reserved test product ID, which answers with a
	 * successful purchase without a real charge.
	 */
	public static String TEST_PURCHASE_CONSUMABLE = "android.test.purchased";
	public static String SKU1_CONSUMABLE = "com.ape.revenge.arrow_package_one";
	public static String SKU2_NONCONSUMABLE = "com.ape.revenge.removeads";
	
	String pubKey = 	"YOUR_BASE64_ENCODED_PUBLIC_KEY";
	AndroidInAppBilling inappBilling;
	
	Button initInAppButton,queryInventoryButton,purchase1,purchase2,purchase3,restoreButton;
	
    public void onCreate(       Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.inapp_sample);
		
		initInAppButton = (Button)findViewById(com.sdk.unity.R.id.button1);
		queryInventoryButton = (Button)findViewById(com.sdk.unity.R.id.button2);
		purchase1 = (Button)findViewById(com.sdk.unity.R.id.button3);
		purchase2 = (Button)findViewById(com.sdk.unity.R.id.button4);
		purchase3 = (Button)findViewById(com.sdk.unity.R.id.button5);
		restoreButton = (Button)findViewById(com.sdk.unity.R.id.button6);
		
        initInAppButton.setOnClickListener( new View.OnClickListener()
		{
	           public void onClick(View v)
	           {
	        	   // Each press repeats both calls, so the singleton is pointed at this activity
	        	   // again before initInApp runs again with pubKey.
	        	   AndroidInAppBilling.getInstance().SetActivity(InappSampleActivity.this);
				   AndroidInAppBilling.getInstance().initInApp( pubKey );
	           }
		});
        queryInventoryButton.setOnClickListener( new View.OnClickListener()
        {
           public void onClick(View v)
           {
        	   AndroidInAppBilling.getInstance().QueryInventory();
           }
		});
        purchase1.setOnClickListener( new View.OnClickListener()
        {
           public void onClick(View v)
           {
           	AndroidInAppBilling.getInstance().LaunchPurchase( TEST_PURCHASE_CONSUMABLE );
           }
		});
        purchase2.setOnClickListener( new View.OnClickListener()
        {
           public void onClick(View v)
           {
           	AndroidInAppBilling.getInstance().LaunchPurchase( SKU1_CONSUMABLE );
           }
		});
        purchase3.setOnClickListener( new View.OnClickListener()
        {
           public void onClick(View v)
           {
           	AndroidInAppBilling.getInstance().LaunchPurchase( SKU2_NONCONSUMABLE );
           }
		});
        restoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Restore goes through getPurchases rather than LaunchPurchase, so no product ID
				// is passed here.
				AndroidInAppBilling.getInstance().getPurchases();
			}
		});
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
         super.onActivityResult(requestCode, resultCode, data);
         // Results are forwarded only once AndroidInAppBilling.initialized is set, so an activity
         // result that arrives before init is handled by the superclass alone.
         if(AndroidInAppBilling.initialized) 
     	{
             AndroidInAppBilling.getInstance().onActivityResult(requestCode, resultCode, data);
         }
    }
    
}

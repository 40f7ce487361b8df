package com.belrodor.beluga.payment.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrodor.beluga.belugakeys.Keys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Google Play billing: it answers the purchase of the Keys.ItemId item at once with
 * type PAYMENT, "response" and "order". Unpaid (response 1) unless a test's own call to
 * setResponse says otherwise; response 0 gives a purchase JSON naming the item.
 */
public class GooglePaymentActivity extends Activity {

	private static int response = 1;

	public static void setResponse(int value) {
		response = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = "";
		if (response == 0) {
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", UUID.randomUUID().toString());
				purchase.put("productId", getIntent().getStringExtra(Keys.ItemId.toString()));
				purchase.put("purchaseTime", System.currentTimeMillis());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			order = purchase.toString();
		}
		Intent result = new Intent();
		result.putExtra("type", "PAYMENT");
		result.putExtra("response", response);
		result.putExtra("order", order);
		setResult(RESULT_OK, result);
		finish();
	}
}

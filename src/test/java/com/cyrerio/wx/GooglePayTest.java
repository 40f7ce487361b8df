/*
 * Runs a Google Play purchase end to end under Robolectric. The launched game receives an order
 * through SDKCom.asynPay and starts the billing stub, which answers at once. Host carries that
 * answer back, and the test reads what the Lua bridge logged for function 5. The stub's static
 * response picks the outcome.
 */
package com.cyrerio.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.belrodor.beluga.belugakeys.Keys;
import com.belrodor.beluga.payment.google.GooglePaymentActivity;
import com.fy.fyrxqz.andriod.baidu.Wuxia;
import com.torbebex.common.SDKCom;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

	/**
	 * The response is static and outlives a test, so this restores the unpaid default and keeps
	 * one test's setting out of the next.
	 */
	@After
	public void unpaid() {
		GooglePaymentActivity.setResponse(1);
	}

	/** Pays for gem_60 through SDKCom as Lua does, and returns what Lua function 5 received. */
	private static List<String> pay() throws Exception {
		Wuxia wuxia = Host.launch().get();
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("iapId", "gem_60");
		order.put("orderId", "A100");
		// The call must hand back the very map it was given, checked by identity.
		assertSame(order, SDKCom.asynPay(order, 5));
		Activity billing = Host.open(wuxia, 100);
		assertEquals("gem_60", billing.getIntent().getStringExtra(Keys.ItemId.toString()));
		Host.reply(wuxia, billing);
		Host.idleFor(500);
		return Host.lua();
	}

	@Test
	public void unpaidAnswersOneAndReleasesTheFunction() throws Exception {
		assertEquals(Arrays.asList("callLuaFunctionWithString 5 1", "releaseLuaFunction 5"), pay());
	}

	@Test
	public void paidAnswersTheReceiptOfTheItemAsked() throws Exception {
		GooglePaymentActivity.setResponse(0);
		List<String> lua = pay();
		assertEquals("releaseLuaFunction 5", lua.get(1));
		// Lua gets the text after the function id: a JSON object whose recipt field holds the
		// purchase JSON as a string.
		JSONObject reply = new JSONObject(lua.get(0).substring("callLuaFunctionWithString 5 ".length()));
		assertEquals(0, reply.getInt("code"));
		assertEquals("T", reply.getString("__p12key"));
		assertEquals("gem_60", new JSONObject(reply.getString("recipt")).getString("productId"));
	}

	@Test
	public void cancelledAnswersTwo() throws Exception {
		GooglePaymentActivity.setResponse(-1005);
		assertEquals("callLuaFunctionWithString 5 2", pay().get(0));
	}
}

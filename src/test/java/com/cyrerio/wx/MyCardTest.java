/*
 * Exercises the MyCard top-up screen under Robolectric against a local PaymentApiServer. Each test
 * launches the game and has it start the screen with request 101, then clicks through confirm, the
 * MyCard pay screen on request 9999 and the server's confirmation. MyCardPayActivity's paid flag
 * decides whether the SDK payment succeeds. The outcome is read from the screen's result, toasts,
 * dialogs and logs.
 */
package com.cyrerio.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.belrodor.beluga.belugakeys.Keys;
import com.belrodor.beluga.payment.mycard.MyCardActivity;
import com.fy.fyrxqz.andriod.baidu.Wuxia;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tw.com.mycard.api.PaymentApiServer;
import tw.com.mycard.paymentsdk.MyCardPayActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest {

	private PaymentApiServer server;
	private Wuxia wuxia;

	@Before
	public void serve() throws Exception {
		server = new PaymentApiServer();
		// The value start() returns is kept in the mycard.host system property before the game
		// launches, and stop clears it again.
		System.setProperty("mycard.host", server.start());
		wuxia = Host.launch().get();
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("mycard.host");
		// setPaid is called on the class, so its flag outlasts a test and is reset to unpaid here.
		MyCardPayActivity.setPaid(false);
	}

	/** Wuxia starts the top-up screen with request 101; a null value leaves that extra out. */
	private Activity topUp(String appId, String amount) throws Exception {
		Intent intent = new Intent(wuxia, MyCardActivity.class);
		intent.putExtra(Keys.AppID.toString(), appId);
		intent.putExtra(Keys.ApiKey.toString(), "secret");
		intent.putExtra(Keys.Account.toString(), "小明");
		intent.putExtra(Keys.ProductName.toString(), "Gold");
		intent.putExtra(Keys.Amount.toString(), amount);
		intent.putExtra(Keys.Currency.toString(), "TWD");
		intent.putExtra(Keys.ServerId.toString(), "s1");
		intent.putExtra(Keys.Role.toString(), "hero");
		intent.putExtra(Keys.ItemId.toString(), "gold_300");
		intent.putExtra(Keys.OrderId.toString(), "A7");
		wuxia.startActivityForResult(intent, 101);
		// Host.open fails unless the pending start used request code 101, then builds the started
		// screen.
		return Host.open(wuxia, 101);
	}

	/** Confirms, and waits until the Purchase answer has been handled. */
	private static void confirm(Activity myCard) throws Exception {
		myCard.findViewById(R.id.confirmButton).performClick();
		// Confirming works off the main thread, so the loop idles the main looper until
		// GetAuthCode logs a message starting with result:, or fails after five seconds.
		Host.await(() -> Host.log("GetAuthCode").stream().anyMatch(msg -> msg.startsWith("result:")));
	}

	@Test
	public void showsTheOrderInRedAndReturnCloses() throws Exception {
		Activity myCard = topUp("app", "300");
		int[] ids = { R.id.accountTextView, R.id.productNameTextView, R.id.amountTextView, R.id.currencyTextView,
				R.id.roleTextView, R.id.productIdTextView, R.id.orderIdTextView };
		String[] shown = { "帳號:小明", "商品名稱:Gold", "金額:300", "幣別:TWD", "角色:hero", "商品編號:gold_300", "訂單編號:A7" };
		for (int i = 0; i < ids.length; i++) {
			CharSequence text = ((TextView) myCard.findViewById(ids[i])).getText();
			assertEquals(shown[i], text.toString());
			// Only the value after the colon is red: in 金額:300 the colon sits at index 2, so the
			// first red span must start at 3.
			ForegroundColorSpan[] red = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
			assertEquals(Color.RED, red[0].getForegroundColor());
			assertEquals(text.toString().indexOf(':') + 1, ((Spanned) text).getSpanStart(red[0]));
		}
		myCard.findViewById(R.id.returnButton).performClick();
		assertTrue(myCard.isFinishing());
	}

	@Test
	public void leftOutOptionalValuesShowEmpty() throws Exception {
		Intent intent = new Intent(wuxia, MyCardActivity.class);
		// Only these six keys are set; ServerId, Role, ItemId and OrderId are left out, yet the
		// screen must open and show the role label with nothing after it.
		for (Keys key : new Keys[] { Keys.AppID, Keys.ApiKey, Keys.Account, Keys.ProductName, Keys.Amount, Keys.Currency }) {
			intent.putExtra(key.toString(), "x");
		}
		wuxia.startActivityForResult(intent, 101);
		Activity myCard = Host.open(wuxia, 101);
		assertEquals("角色:", ((TextView) myCard.findViewById(R.id.roleTextView)).getText().toString());
		assertFalse(myCard.isFinishing());
	}

	@Test
	public void signIsTheMd5OfTheUtf8Values() throws Exception {
		ContentValues form = ((MyCardActivity) topUp("app", "300")).makePostDataByGetAuthCode();
		// The expected Sign is the MD5 of ApiKey, AppID, Account, Amount, the form's own ts and
		// ApiKey again, as UTF-8 bytes; %032x renders it as 32 lowercase hex digits, keeping
		// leading zeros.
		String signed = "secret" + "app" + "小明" + "300" + form.getAsString("ts") + "secret";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), form.getAsString("Sign"));
	}

	@Test
	public void paidTopUpEndsInTheSuccessToast() throws Exception {
		MyCardPayActivity.setPaid(true);
		Activity myCard = topUp("app", "300");
		confirm(myCard);
		// The pay screen started from MyCard must use request code 9999; after its result is
		// handed back, the test waits for MyCard to finish on its own.
		Activity pay = Host.open(myCard, 9999);
		Host.reply(myCard, pay);
		Host.await(myCard::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(myCard).getResultCode());
		Host.reply(wuxia, myCard);
		// The toast echoes the amount of 300 passed to topUp.
		assertEquals("儲值成功，加 300 Game Point", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recreatedScreenStillConfirmsThePayment() throws Exception {
		MyCardPayActivity.setPaid(true);
		Activity first = topUp("app", "300");
		confirm(first);
		Activity pay = Host.open(first, 9999);
		Bundle saved = new Bundle();
		// Saving state from the first instance and rebuilding with the same intent and bundle
		// imitates recreation while the pay screen is out; the pay result then goes to the new
		// instance only.
		new Instrumentation().callActivityOnSaveInstanceState(first, saved);
		Activity again = Robolectric.buildActivity(MyCardActivity.class, first.getIntent()).setup(saved).get();
		Host.reply(again, pay);
		Host.await(again::isFinishing);
		Host.reply(wuxia, again);
		assertEquals("儲值成功，加 300 Game Point", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unansweredConfirmationEndsInTheFailureToast() throws Exception {
		MyCardPayActivity.setPaid(true);
		Activity myCard = topUp("app", "300");
		confirm(myCard);
		Activity pay = Host.open(myCard, 9999);
		// Stopping the server before the pay result arrives leaves the follow-up request
		// unanswered, which must end in the failure toast.
		server.stop();
		Host.reply(myCard, pay);
		Host.await(myCard::isFinishing);
		Host.reply(wuxia, myCard);
		assertEquals("儲值失敗...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidTopUpShowsTheSdkFailureAndConfirmsNothing() throws Exception {
		Activity myCard = topUp("app", "300");
		confirm(myCard);
		// With the paid flag left false the toast reports the SDK failure; the screen must stay
		// open and nothing is logged under TradeResult.
		Host.reply(myCard, Host.open(myCard, 9999));
		assertEquals("SDK交易失敗，returnMsg：not paid", ShadowToast.getTextOfLatestToast());
		assertFalse(myCard.isFinishing());
		assertTrue(Host.log("TradeResult").isEmpty());
	}

	@Test
	public void refusedPurchaseStartsNoPayScreen() throws Exception {
		// With an empty AppID the auth-code step fails, so no pay screen is started and the first
		// error logged under GetAuthCode gives the reason.
		Activity myCard = topUp("", "300");
		confirm(myCard);
		assertNull(shadowOf(myCard).getNextStartedActivityForResult());
		assertEquals("get AuthCode false\n error ：AppId is missing", ShadowLog.getLogsForTag("GetAuthCode").stream()
				.filter(item -> item.type == android.util.Log.ERROR).findFirst().get().msg);
	}

	@Test
	public void missingAmountWarnsAndTheWarningCloses() throws Exception {
		// A null amount brings up the warning dialog as the screen opens; pressing its positive
		// button finishes the screen.
		Activity myCard = topUp("app", null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning: amount cannot be null.", shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(myCard.isFinishing());
	}
}

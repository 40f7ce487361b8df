package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Stand-in for the MyCard payment SDK's pay screen: it answers at once with the Config.PaySDK_Result
 * JSON. Unpaid unless a test's own call to setPaid says otherwise; paid is returnCode 1 with
 * payResult 3.
 */
public class MyCardPayActivity extends Activity {

	private static boolean paid = false;

	public static void setPaid(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject answer = new JSONObject();
		try {
			answer.put("returnCode", paid ? 1 : 0);
			answer.put("payResult", paid ? 3 : 0);
			answer.put("returnMsg", paid ? "OK" : "not paid");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent result = new Intent();
		result.putExtra(Config.PaySDK_Result, answer.toString());
		setResult(RESULT_OK, result);
		finish();
	}
}

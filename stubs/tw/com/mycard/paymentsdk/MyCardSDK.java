package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the MyCard payment SDK: starts its pay screen (MyCardPayActivity) for an AuthCode
 * with request code 9999.
 */
public class MyCardSDK {

	private final Activity activity;

	public MyCardSDK(Activity activity) {
		this.activity = activity;
	}

	public void StartPayActivityForResult(boolean sandBox, String authCode) {
		Intent intent = new Intent(activity, MyCardPayActivity.class);
		intent.putExtra("sandBox", sandBox);
		intent.putExtra("authCode", authCode);
		activity.startActivityForResult(intent, 9999);
	}
}

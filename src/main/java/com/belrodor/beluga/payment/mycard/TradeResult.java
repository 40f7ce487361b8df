/*
 * Posts the given form values (the AuthCode and sandbox flag from MyCardActivity) to the
 * PaymentConfirm endpoint of the chosen environment in the background, behind a progress dialog.
 * It then passes the reply to myCardTradeQueryResult.
 */
package com.belrodor.beluga.payment.mycard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import tw.com.mycard.paymentsdk.https.CustomHttpURLConnection;

public class TradeResult extends AsyncTask<String, Integer, String> {

	static final String TAG = "TradeResult";
	ContentValues contentValues;
	Activity activity;
	String Url;
	ProgressDialog progress;
	boolean SandBoxMode;
	/**
	 * Has to be set before execute; onPostExecute calls it on success and on failure alike.
	 */
	public MyCardTradeQueryResult myCardTradeQueryResult = null;

	public TradeResult(Activity activity, boolean SandBoxMode,
			ContentValues contentValues) {

		this.contentValues = contentValues;
		this.activity = activity;
		this.SandBoxMode = SandBoxMode;

		if (this.SandBoxMode) {
			Url = "https://sandbox.payment.example/MyCardPayment/PaymentConfirm/";
			Log.i(TAG, "sandBox is " + this.SandBoxMode + ", url is " + Url);
		} else {
			Url = "https://api.payment.example/MyCardPayment/PaymentConfirm/";
			Log.i(TAG, "sandBox is " + this.SandBoxMode + ", url is " + Url);
		}
	}

	@Override
	protected String doInBackground(String... params) {

		String strResult = null;

		try {
			Log.i(TAG, "contentValues:" + contentValues.toString());
			strResult = CustomHttpURLConnection.postByHttpURLConnection(Url,
					contentValues);

		} catch (Exception e) {

			// Errors are printed and leave the result null, which onPostExecute turns into a
			// failure reply.
			e.printStackTrace();
		}

		return strResult;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.i(TAG, "cancel...");
		progress.dismiss();
	}

	@Override
	protected void onPostExecute(String result) {

		if (result != null) {

			Log.i(TAG, "result:" + result);

			 myCardTradeQueryResult.result(result);

		} else {
			Log.i(TAG, "TradeResult API\n 錯誤：網路連線失敗");
			// A failed connection still yields JSON in the same shape, with ReturnCode 0, so the
			// callback receives a parseable reply for both outcomes.
			myCardTradeQueryResult.result("{\"ReturnCode\":\"0\",\"ReturnMsg\":\"網路連線失敗\"}");
		}
		// Closes the dialog opened in onPreExecute on both branches.
		progress.dismiss();
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);

		progress.setMessage("Query Trade Result...");

		progress.show();

		Log.e("TradeResult", "start");
	}
}

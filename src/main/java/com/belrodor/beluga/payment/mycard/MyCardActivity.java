/*
 * Shows the trade details passed in by the calling Intent and drives a two-step payment. Confirm
 * fetches an AuthCode through GetAuthCode, whose success opens the SDK pay screen. A successful
 * pay result then starts TradeResult to confirm the trade with that code. The dosync field is the
 * state shared between these steps: makePostDataByTradeQuery reads the AuthCode from it, and it is
 * saved and restored with the instance state. The confirm response comes back through result,
 * which returns it to the caller with RESULT_OK and finishes.
 */
package com.belrodor.beluga.payment.mycard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrodor.beluga.R;
import com.belrodor.beluga.belugakeys.Keys;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardActivity extends Activity implements OnClickListener,
		MyCardTradeQueryResult {

	static final String TAG = "MyCardActivity";
	
	/**
	 * Fixed trade type sent in every AuthCode request.
	 */
	static final String  TRADE_TYPE = "1";
	
	private MyCardTradeQueryResult myCardTradeQueryResult = null;
	private MyCardInfoClass myCardInfoClass;
	/**
	 * Holds the last AuthCode request; it must be non-null before makePostDataByTradeQuery runs.
	 */
	private GetAuthCode dosync;
	private Button confirmbtn , returnbtn;
	private TextView userId , productName , amount , currency , role , productId , orderId;
	private boolean SandBoxMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate start...");
		
		// Created before initControl, which fills it from the Intent; any checked setter that
		// receives a null extra shows a dialog whose button finishes this screen.
		myCardInfoClass = new MyCardInfoClass(this);
		
		// Must come before initControl, whose findViewById calls need this layout.
		setContentView(R.layout.mycard_layout);
		
		initControl();
		setupTransactionInfo();	

		// A screen made again while the pay screen was up still needs its AuthCode to confirm
		if (savedInstanceState != null && savedInstanceState.containsKey("AuthCode")) {
			// Runs after initControl, so SandBoxMode has already been read. The task is never
			// executed here and only carries the restored code, so its null form values go unused.
			dosync = new GetAuthCode(this, SandBoxMode, null);
			dosync.setAuthCode(savedInstanceState.getString("AuthCode"));
		}
		
		Log.i(TAG, "onCreate end...");

	}
	
	private void initControl()
	{
		Log.i(TAG, "initControl start...");

		Intent intent = getIntent();
		userId=(TextView)findViewById(R.id.accountTextView);
		productName=(TextView)findViewById(R.id.productNameTextView);
		amount=(TextView)findViewById(R.id.amountTextView);
		currency = (TextView)findViewById(R.id.currencyTextView);
		role = (TextView)findViewById(R.id.roleTextView);
		productId = (TextView)findViewById(R.id.productIdTextView);
		orderId = (TextView)findViewById(R.id.orderIdTextView);
		confirmbtn = (Button)findViewById(R.id.confirmButton);
		confirmbtn.setOnClickListener(this);
		returnbtn = (Button)findViewById(R.id.returnButton);
		returnbtn.setOnClickListener(this);
		
		myCardInfoClass.setAppid(intent.getStringExtra(Keys.AppID.toString()));
		myCardInfoClass.setApikey(intent.getStringExtra(Keys.ApiKey.toString()));
		myCardInfoClass.setTradeType(TRADE_TYPE);
		myCardInfoClass.setUserID(intent.getStringExtra(Keys.Account.toString()));
		myCardInfoClass.setProductName(intent.getStringExtra(Keys.ProductName.toString()));
		myCardInfoClass.setAmount(intent.getStringExtra(Keys.Amount.toString()));
		myCardInfoClass.setCurrency(intent.getStringExtra(Keys.Currency.toString()));
		myCardInfoClass.setServerID(intent.getStringExtra(Keys.ServerId.toString()));
		myCardInfoClass.setRole(intent.getStringExtra(Keys.Role.toString()));
		myCardInfoClass.setItemID(intent.getStringExtra(Keys.ItemId.toString()));
        myCardInfoClass.setOrderID(intent.getStringExtra(Keys.OrderId.toString()));
        // A missing extra defaults to sandbox mode.
        SandBoxMode = intent.getBooleanExtra(Keys.SandBoxMode.toString(),true);
		
		Log.i(TAG, "initControl end...");
	}
	
	private void setupTransactionInfo()
	{
		Log.i(TAG, "setupTransactionInfo start...");

		userId.setText(setTextView(getString(R.string.Enter_Ac_Type), myCardInfoClass.getUserID()));
		productName.setText(setTextView(getString(R.string.PRODUCT_NAME), myCardInfoClass.getProductName()));
		amount.setText(setTextView(getString(R.string.AMOUNT), myCardInfoClass.getAmount()));
		currency.setText(setTextView(getString(R.string.CURRENCY), myCardInfoClass.getCurrency()));
		role.setText(setTextView(getString(R.string.ROLE), myCardInfoClass.getRole()));
		productId.setText(setTextView(getString(R.string.PRODUCT_NUMBER), myCardInfoClass.getItemID()));
		orderId.setText(setTextView(getString(R.string.ORDER_NUMBER), myCardInfoClass.getOrderID()));
		
		Log.i(TAG, "setupTransactionInfo end...");

	}
	
	/**
	 * Builds "label:value" with only the value part colored red. For example, label Amount and
	 * value 100 give "Amount:100" with the span over offsets 7 to 10. A null value becomes empty,
	 * which gives a zero-length span at offset 0.
	 */
	private SpannableStringBuilder setTextView( String Obj , String Data)
	{
		if (Data == null) {
			Data = "";
		}
		String s = Obj+":"+Data;
		SpannableStringBuilder spanText = new SpannableStringBuilder(s);
		spanText.setSpan(new ForegroundColorSpan(Color.RED), s.indexOf(Data), s.indexOf(Data) + Data.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		return spanText;
	}

	public void onClick(View v) {
		Log.i(TAG, "onClick start...");
		if (v.getId() == R.id.confirmButton) {

			// The form values are built at click time, so the timestamp and Sign reflect the
			// moment of this click.
			dosync = new GetAuthCode(this, SandBoxMode, makePostDataByGetAuthCode());
			dosync.execute();

		} else if (v.getId() == R.id.returnButton) {

			finish();
		}
		Log.i(TAG, "onClick end...");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the AuthCode is kept, and it is empty if the request has not succeeded yet.
		if (dosync != null) {
			outState.putString("AuthCode", dosync.getAuthCode());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 9999 is the request code used by the MyCard payment SDK
		if (requestCode == 9999 && Activity.RESULT_OK == resultCode) {
			try {
				JSONObject js = new JSONObject(data.getStringExtra(Config.PaySDK_Result));

				// Only returnCode 1 together with payResult 3 counts as paid and leads to the
				// confirm request; any other pair shows the SDK message in a toast, and this
				// screen stays open.
				if(1 == js.optInt("returnCode") && 3 == js.optInt("payResult")){

					TradeResult task = new TradeResult(this, SandBoxMode, makePostDataByTradeQuery());
					// Must be set before execute, since TradeResult calls it in onPostExecute on
					// every outcome.
					task.myCardTradeQueryResult = this;
					task.execute();

					Log.i(TAG, "success");
				}else{
					Toast.makeText(this, "SDK交易失敗，returnMsg：" + js.optString("returnMsg"), Toast.LENGTH_LONG).show();		
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Key order matters: ts is put before Sign because getSign hashes the timestamp that the
	 * getTimeStamp call has just stored.
	 */
	public ContentValues makePostDataByGetAuthCode() {
		Log.i(TAG, "makePostDataByGetAuthCode start...");
		ContentValues contentValues = new ContentValues();
		contentValues.put("AppId", myCardInfoClass.getAppid());
		contentValues.put("ApiKey", myCardInfoClass.getApikey());
		contentValues.put("TradeType", myCardInfoClass.getTradeType());
		contentValues.put("UserId", myCardInfoClass.getUserID());
		contentValues.put("Amount", myCardInfoClass.getAmount());
		contentValues.put("Currency", myCardInfoClass.getCurrency());
		contentValues.put("ProdName", myCardInfoClass.getProductName());
        contentValues.put("DevId", myCardInfoClass.getDeviceID());
        contentValues.put("tserver", myCardInfoClass.getServerID());
        contentValues.put("trol" , myCardInfoClass.getRole());
		contentValues.put("ts", myCardInfoClass.getTimeStamp());
		contentValues.put("Sign", myCardInfoClass.getSign());
        contentValues.put("titem" , myCardInfoClass.getItemID());
        contentValues.put("torder" , myCardInfoClass.getOrderID());
		Log.i(TAG, "makePostDataByGetAuthCode return end...");
		return contentValues;
	}

	public ContentValues makePostDataByTradeQuery() {

		ContentValues contentValues = new ContentValues();
		// Reads the code from dosync, so the confirm step must follow a GetAuthCode run or a
		// restore that set it.
		contentValues.put("AuthCode", dosync.getAuthCode());
		contentValues.put("SandBoxMode", String.valueOf(SandBoxMode));
		return contentValues;
	}

	public void result(String result) {
		Log.i(TAG, "result：" + result);
		MyCardTransactionDone(result);
	}

	/**
	 * Hands the raw confirm response back to the caller under result, tagged with type PAYMENT,
	 * reusing the starting Intent as the result data.
	 */
	private void MyCardTransactionDone(String result) {

		Intent intent = getIntent();
        Bundle b = new Bundle();
        b.putString("type", "PAYMENT");
        b.putString("result", result);
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the screen and returns false, so the key is reported as not consumed;
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Log.i("Back Pressed", "Back Pressed...");
			finish();

		} else
			return super.onKeyDown(keyCode, event);

		return false;
	}

}

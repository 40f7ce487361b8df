/*
 * Requests a payment AuthCode in the background and, on success, opens the MyCard SDK pay screen
 * with it. The constructor picks the sandbox or live Purchase endpoint. onPreExecute shows a
 * progress dialog, doInBackground posts the given form values, and onPostExecute parses the JSON
 * reply. The stored code stays readable through getAuthCode, which MyCardActivity reads later to
 * confirm the trade and to save the code when the screen is re-created.
 */
package com.belrodor.beluga.payment.mycard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.https.CustomHttpURLConnection;

class GetAuthCode extends AsyncTask<String, Integer, String> {
    static final String TAG = "GetAuthCode";
    ContentValues contentValues;
    String Url = null;
    ProgressDialog progress;
    Activity activity;
    /**
     * Starts empty and is set only when the reply has ReturnCode 1, or when setAuthCode is called
     * from outside.
     */
    private String AuthCode = "";
    private boolean SandBoxMode;

    public GetAuthCode(Activity activity, boolean SandBoxMode, ContentValues contentValues) {

        Log.i(TAG, "new GetAuthCode start...");

        this.contentValues = contentValues;

        this.SandBoxMode = SandBoxMode;

        this.activity = activity;

        // The flag decides only the host; the Purchase path is the same in both branches.
        if (this.SandBoxMode) {
            Url = "https://sandbox.payment.example/MyCardPayment/Purchase/";
            Log.i(TAG, "sandBox is " + this.SandBoxMode + ", url is " + Url);
        } else {
            Url = "https://api.payment.example/MyCardPayment/Purchase/";
            Log.i(TAG, "sandBox is " + this.SandBoxMode + ", url is " + Url);
        }

        Log.i(TAG, "new GetAuthCode end...");
    }

    @Override
    protected String doInBackground(String... params) {

        Log.i(TAG, "new doInBackground start...");

        String strResult = null;

        try {
            // Only the keys are logged; the values include the API key and signature
            Log.i(TAG, "contentValues:" + contentValues.keySet());
            // Any exception while posting is printed and leaves strResult null, which
            // onPostExecute reports as a connection failure.
            strResult = CustomHttpURLConnection.postByHttpURLConnection(Url,
                    contentValues);


        } catch (Exception e) {

            e.printStackTrace();
        }

        Log.i(TAG, "new doInBackground return end...");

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

            try {
                JSONObject js = new JSONObject(result);

                // A missing or non-numeric ReturnCode reads as 0 and takes the error branch, so
                // the pay screen is not opened.
                if (js.optInt("ReturnCode") == 1) {
                    setAuthCode(js.optString("AuthCode"));
                    Log.i(TAG, "AuthCode:" + AuthCode);

                    MyCardSDK sdk = new MyCardSDK(this.activity);
                    // The sandbox flag passed here is the same one that picked the endpoint in the
                    // constructor.
                    sdk.StartPayActivityForResult(SandBoxMode, AuthCode);
                } else {
                    Log.e(TAG, "get AuthCode false\n error ：" + js.optString("ReturnMsg"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "get AuthCode false\n error ：connection false");
        }
        // Reached on every path, including a caught JSONException, so the dialog from onPreExecute
        // is always closed after a result.
        progress.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(activity);

        progress.setMessage("Get AuthCode process...");

        progress.show();
    }

    public void setAuthCode(String authCode) {
        this.AuthCode = authCode;
    }

    public String getAuthCode() {
        return AuthCode;
    }

}

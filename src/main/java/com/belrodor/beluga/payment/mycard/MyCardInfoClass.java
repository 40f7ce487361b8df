/*
 * Holds the trade fields for an AuthCode request and derives the device name, timestamp and
 * signature sent with them. Most setters and getters for required fields answer a null with a
 * warning dialog whose confirm button finishes the owning Activity; those getters then return an
 * empty string. getTimeStamp and getSign share state: the signature hashes the timeStamp field, so
 * getTimeStamp must run first for each request.
 */
package com.belrodor.beluga.payment.mycard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.belrodor.beluga.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MyCardInfoClass {

    static final String TAG = "MyCardInfoClass";
    private String appid; //商戶ID
    private String apikey; //儲值API金鑰
    private String tradeType; //交易型態
    private String userID; //遊戲帳號
    private String amount; //交易金額
    private String productName; //產品名稱
    private String currency; //幣別
    private String serverID; //遊戲伺服ID
    private String role; //玩家角色
    private String timeStamp; // Unix time in seconds
    private String orderID;
    private String itemID;
    private String deviceID; //設備編號
    private String sign; // hash值
    /**
     * The context for the warning dialogs and also the screen those dialogs finish.
     */
    private Activity activity;


    public MyCardInfoClass(Activity activity) {
        this.activity = activity;
    }

    public void setAppid(String appid) {

        // On null the field keeps its earlier value and the alert is shown; the other checked
        // setters follow the same pattern.
        if (appid == null) {
            ShowAlertDialog("Warning: appid cannot be null.");
        } else {
            this.appid = appid;
            Log.i(TAG, "set appid " + this.appid + " success...");
        }
    }

    public void setApikey(String apikey) {

        if (apikey == null) {
            ShowAlertDialog("Warning: apikey cannot be null.");
        } else {
            this.apikey = apikey;
            Log.i(TAG, "set apikey success...");
        }
    }

    public void setUserID(String userID) {

        if (userID == null) {
            ShowAlertDialog("Warning: userID cannot be null.");
        } else {
            this.userID = userID;
            Log.i(TAG, "set this.userID " + this.userID + " success...");
        }
    }

    public void setAmount(String amount) {

        if (amount == null) {
            ShowAlertDialog("Warning: amount cannot be null.");
        } else {
            this.amount = amount;
            Log.i(TAG, "set this.amount " + this.amount + " success...");
        }
    }

    public void setCurrency(String currency) {

        if (currency == null) {
            ShowAlertDialog("Warning: currency cannot be null.");
        } else {
            this.currency = currency;
            Log.i(TAG, "set this.currency " + this.currency + " success...");
        }
    }

    /**
     * There is no null check here, nor in the setters for serverID, role, tradeType and orderID,
     * so these fields may stay null.
     */
    public void setItemID(String itemID) {


            this.itemID = itemID;
            Log.i(TAG, "set this.itemID " + this.itemID + " success...");

    }


    public void setProductName(String productName) {

        if (productName == null) {
            ShowAlertDialog("Warning: productName cannot be null.");
        } else {
            this.productName = productName;
            Log.i(TAG, "set this.productName " + this.productName + " success...");
        }
    }

    public void setServerID(String serverID) {

        this.serverID = serverID;
        Log.i(TAG, "set this.serverID " + this.serverID + " success...");

    }

    public void setRole(String role) {

        this.role = role;
        Log.i(TAG, "set role " + this.role + " success...");

    }

    public void setTradeType(String tradeType) {

        this.tradeType = tradeType;
        Log.i(TAG, "set tradeType " + this.tradeType + " success...");

    }

    public void setOrderID(String orderID) {

        this.orderID = orderID;
        Log.i(TAG, "set this.orderID " + this.orderID + " success...");

    }

    public String getAppid() {

        {
            String data;
            if (appid == null) {
                ShowAlertDialog("Warning: appid cannot be null.");
                // The empty string means callers get no null while the dialog is shown.
                data = "";
            } else {
                data = appid;
            }
            return data;
        }
    }

    public String getApikey() {

        {
            String data;
            if (apikey == null) {
                ShowAlertDialog("Warning: apikey cannot be null.");
                data = "";
            } else {
                data = apikey;
            }
            return data;
        }
    }

    public String getUserID() {

        {
            String data;
            if (userID == null) {
                ShowAlertDialog("Warning: userID cannot be null.");
                data = "";
            } else {
                data = userID;
            }
            return data;
        }
    }

    public String getAmount() {

        {
            String data;
            if (amount == null) {
                ShowAlertDialog("Warning: amount cannot be null.");
                data = "";
            } else {
                data = amount;
            }
            return data;
        }
    }

    public String getProductName() {

        {
            String data;
            if (productName == null) {
                ShowAlertDialog("Warning: productName cannot be null.");
                data = "";
            } else {
                data = productName;
            }
            return data;
        }
    }

    public String getCurrency() {

        {
            String data;
            if (currency == null) {
                ShowAlertDialog("Warning: currency cannot be null.");
                data = "";
            } else {
                data = currency;
            }
            return data;
        }
    }

    /**
     * Recomputed from the build properties on each call and cached in deviceID.
     */
    public String getDeviceID() {
            deviceID = getDeviceName();
            return deviceID;
    }

    /**
     * Returns null when no server id was set, unlike the checked getters.
     */
    public String getServerID() {
            return serverID;
    }

    public String getTimeStamp() {

        // Integer division truncates to whole seconds; for example, 1700000000999 ms gives
        // 1700000000.
        Long tsLong = System.currentTimeMillis() / 1000;
        timeStamp = tsLong.toString();
        return timeStamp;
    }

    public String getSign() {

        // Concatenates the raw fields, not the checked getters, so a null field enters as the text
        // null. timeStamp is whatever the last getTimeStamp call stored, or null if none has run.
        sign = MD5(apikey + appid + userID + amount + timeStamp + apikey);
        return sign;
    }

    public String getTradeType() {
            return tradeType;
    }

    public String getRole() {
            return role;
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters, or an empty string
     * if no MD5 digest is available.
     */
    private static String MD5(String s) {

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }
        byte[] bytes = s.getBytes(Charset.forName("UTF-8"));

        byte[] md5Bytes = md.digest(bytes);

        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {

            // Masking turns the signed byte into 0 to 255; for example, byte -1 becomes 255 and
            // prints as ff.
            int val = md5Bytes[i] & 0xff;

            // Values below 16 print as one hex digit, so a 0 is added to keep two characters per
            // byte; for example, 10 becomes 0a.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        s = hexValue.toString();
        return s;
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, only the model is used so the name
        // is not repeated. For example, manufacturer abc and model X1 give Abc X1.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public String getOrderID() {

        return orderID;
    }

    public String getItemID() {

        return itemID;
    }


    /**
     * Upper-cases only the first character; null or empty input gives an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // A first letter that is already upper-case returns the input unchanged.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Shows a dialog on the owning Activity; pressing its button finishes that Activity.
     */
    private void ShowAlertDialog(String message) {
        new AlertDialog.Builder(activity).setTitle("MyCard S2S API").setMessage(message)
                .setPositiveButton(this.activity.getString(R.string.Confirm_Button_Text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }).show();
    }

}

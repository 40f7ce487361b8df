package com.belrodor.beluga.loginpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrodor.beluga.belugakeys.Keys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the sign-in service's login screen: an account field and a sign-in button, which
 * answers RESULT_OK, type LOGIN and Keys.JsonData {"uid","token","name"} made from the account.
 */
public class AuthClientActivity extends Activity implements View.OnClickListener {

	private EditText account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		account = new EditText(this);
		account.setId(android.R.id.edit);
		account.setHint("Account");
		Button signIn = new Button(this);
		signIn.setId(android.R.id.button1);
		signIn.setText("Sign in");
		signIn.setOnClickListener(this);
		layout.addView(account);
		layout.addView(signIn);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		String name = account.getText().toString();
		JSONObject json = new JSONObject();
		try {
			json.put("uid", name);
			json.put("token", UUID.randomUUID().toString());
			json.put("name", name);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent result = new Intent();
		result.putExtra("type", "LOGIN");
		result.putExtra(Keys.JsonData.toString(), json.toString());
		setResult(RESULT_OK, result);
		finish();
	}
}

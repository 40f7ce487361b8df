package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token: there is no Facebook sign-in here, so the
 * current token is null until one is set.
 */
public class AccessToken {

	private static AccessToken current;

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}

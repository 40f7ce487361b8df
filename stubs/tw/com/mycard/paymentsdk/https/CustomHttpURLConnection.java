package tw.com.mycard.paymentsdk.https;

import android.content.ContentValues;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the MyCard payment SDK's HTTP helper: a form POST that returns the answer's body.
 * The system property mycard.host (say http://127.0.0.1:8080) takes the place of the URL's
 * scheme and host, so a server on this machine answers.
 */
public class CustomHttpURLConnection {

	public static String postByHttpURLConnection(String url, ContentValues values) throws IOException {
		String host = System.getProperty("mycard.host");
		URL target = host == null ? new URL(url) : new URL(host + new URL(url).getPath());
		StringBuilder form = new StringBuilder();
		for (String key : values.keySet()) {
			String value = values.getAsString(key);
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return body;
		} finally {
			connection.disconnect();
		}
	}
}

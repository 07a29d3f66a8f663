package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Blocking HTTP helpers (call them off the main thread) and a network check.
 */
public class NetUtils {
	private static final String TAG = "NetUtils";
	private static final int TIMEOUT_MS = 10000;

	/** True when a network connection is up. */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GETs url and returns the body as UTF-8 text; "" on any failure. */
	public static String getHttp(String url) {
		return request(url, null);
	}

	/** POSTs body (UTF-8) to url and returns the response body; "" on any failure. */
	public static String postHttp(String url, String body) {
		return request(url, body == null ? "" : body);
	}

	/** Group 1 of the first match of regex in text, or "" when it does not match. */
	public static String matchRegular(String text, String regex) {
		if (text == null) {
			return "";
		}
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() && m.groupCount() >= 1 && m.group(1) != null ? m.group(1) : "";
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (body != null) {
				byte[] data = body.getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " -> HTTP " + code);
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e(TAG, url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

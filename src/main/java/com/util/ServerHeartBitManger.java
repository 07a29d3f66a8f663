/*
 * Keeps a server session alive by posting a handshake on a timer and logging in again when the
 * server reports a session timeout. start stores the context and arms a one-shot Timer; when it
 * fires, the task reads sid and userid from shared preferences and doInit posts them as multipart
 * form data to the USER_SHAKEHAND action. A response with retcode 0, or one that fails to parse as
 * expected, re-arms the timer. A network error re-arms it with the shorter CONNECT_DURATION, and
 * an error body containing ERROR_SESSION_TIMEOUT triggers reLogin(). reLogin() posts the stored
 * credentials and sets the reLogin flag, so the next successful response saves the new sid and
 * userid. The timer, task, queue, context, delay and flag are all static, so every instance shares
 * them.
 */
package com.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.sellebex.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHeartBitManger {
	/**
	 * These build the multipart delimiters: each part opens with "--" plus the boundary, and the
	 * body closes with "--" plus the boundary plus "--".
	 */
	protected static final String LINE_END = "\r\n";
	protected static final String TWO_HYPHENS = "--";
	/**
	 * Generated once when the class loads, so every request in the process uses this boundary, and
	 * getBodyContentType announces the same value.
	 */
	protected static final String boundary = UUID.randomUUID().toString();// 数据分隔线
	public static final String MAIN_URL = "http://heartbeat.example:8888/access.cgi?action=";

	/**
	 * Action names appended to MAIN_URL by getUrl.
	 */
	public static final String USER_SHAKEHAND = "user_shakehand";
	public static final String USER_LOGIN = "user_login";
	/**
	 * 错误码
	 */
	public static final String ERROR_SESSION_TIMEOUT = "996";

	protected static final String TAG = "ServerHeartBitManger";

	/**
	 * Created lazily by the first doInit call and reused by every later request.
	 */
	private static RequestQueue mRequestQueue = null;

	/**
	 * Delays in milliseconds: 180000 is 3 minutes between heartbeats, and 15000 is 15 seconds
	 * before retrying after a network error.
	 */
	public static final long KEEP_ALIVE_DURATION = 180000;
	public static final long CONNECT_DURATION = 15000;
	static Context mContext = null;
	private static Timer mTimer = null;
	private static TimerTask mTimerTask = null;
	/**
	 * Delay used by the next startTimer call. An error sets it to CONNECT_DURATION, and it returns
	 * to KEEP_ALIVE_DURATION only after a successful re-login.
	 */
	public static long timerCnt = KEEP_ALIVE_DURATION;
	/**
	 * Set once a login request is queued; it tells the next retcode 0 response to store the
	 * returned sid and userid.
	 */
	public static boolean reLogin = false;

	
	/**
	 * The first heartbeat goes out only after timerCnt milliseconds, not at once.
	 */
	public static void start(Context Cxt) {
		mContext = Cxt;
		stop();
		startTimer();
	}

	/**
	 * Cancels only the pending timer; a request already in flight still reaches its listener, and
	 * that listener calls startTimer again.
	 */
	public static void stop() {
		stoptimer();
		GLog.I(TAG, "stoptimer() ");

	}

	/***
	 * 长链
	 */
	private static void startTimer() {
		// A cancelled Timer cannot be scheduled again, so the old one is discarded and a new Timer
		// is created each time.
		stoptimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {

				// Until start has stored a context, the task sends nothing.
				if (mContext != null) {
					// Missing keys come back as empty strings and are still sent.
					String userid = SharedPreferencesUtils.getString(mContext,
							"userid", "");
					String sid = SharedPreferencesUtils.getString(mContext,
							"sid", "");
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", sid);
					map.put("userid", userid);
					// A throwaway instance is enough here because doInit keeps all of its state in
					// static fields.
					ServerHeartBitManger mServerHeartBitManger = new ServerHeartBitManger();
					mServerHeartBitManger.doInit(map, mContext, USER_SHAKEHAND);
				}

			}
		};

		// One-shot: only the response listeners in doInit schedule the next heartbeat.
		mTimer.schedule(mTimerTask, timerCnt);
		GLog.I(TAG, "startTimer() " + timerCnt);

	}

	/* 重新登录 */
	public void reLogin() {
		// Reads the credentials from the static context set by start.
		String account = SharedPreferencesUtils.getString(mContext, "username",
				"");
		String pwd = SharedPreferencesUtils.getString(mContext, "userpwd", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", account);
		map.put("userpwd", pwd);
		map.put("type", "3");
		map.put("device_isolation", "0");
		map.put("terminaltype", "0");
		ServerHeartBitManger mServerHeartBitManger = new ServerHeartBitManger();
		mServerHeartBitManger.doInit(map, mContext, USER_LOGIN);
		GLog.I(TAG, "reLogin req ");
		// The login response is handled by the same listener in doInit, which checks this flag.
		reLogin = true;

	}

	/**
	 * 停止长连
	 */
	private static void stoptimer() {
		// Nulling both references lets stop and startTimer be called any number of times.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Posts params as a multipart form to the given action. The context is used only to create the
	 * queue on the first call.
	 */
	public void doInit(final Map<String, String> params, Context context,
			String url) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context
					.getApplicationContext());
		}
		// 构造Request对象，参数包括method、请求URL、错误回调和正确回调
		mJsonRequest request = new mJsonRequest(Request.Method.POST, getUrl(url), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						GLog.I(TAG, "Response onResponse");
						try {
							// If retcode is missing, getInt throws, and the catch still re-arms
							// the timer.
							int retcode = response.getInt("retcode");
							// A nonzero retcode schedules nothing, so heartbeats stop until start
							// is called again.
							if (retcode == 0) {
								if (reLogin) {
									GLog.I(TAG, "reLogin ok");
									// The flag is cleared before sid is read, so a reply without
									// sid still ends the re-login, and the catch re-arms the
									// timer.
									reLogin = false;
									SharedPreferencesUtils.putString(mContext,
											"sid", response.getString("sid"));
									SharedPreferencesUtils
											.putString(mContext, "userid",
													response.getString("userid"));
									timerCnt = KEEP_ALIVE_DURATION;
								}
								startTimer();
							}
						} catch (Exception e) {
							startTimer();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any failure shortens the next delay to 15 seconds.
						timerCnt = CONNECT_DURATION;
						startTimer();
						GLog.I(TAG, "Response ErrorListener " + error.toString());

						// Timeouts and lost connections are recognised by class name in toString
						// and skip the body check; only other errors, such as HTTP error statuses,
						// are inspected.
						if (error.toString().indexOf(
								"com.android.volley.TimeoutError") == -1
								&& error.toString()
										.indexOf(
												"com.android.volley.NoConnectionError") == -1) {
							if (error.networkResponse != null) {
								byte[] htmlBodyBytes = error.networkResponse.data;
								// The body is decoded with the platform default charset and
								// searched anywhere for ERROR_SESSION_TIMEOUT.
								String errStr = new String(htmlBodyBytes);
								GLog.I(TAG, "ErrorListener" + errStr);
								if (-1 != errStr
										.indexOf(ERROR_SESSION_TIMEOUT)) {
									// The heartbeat timer armed above keeps running in parallel
									// with this login.
									reLogin();
								}
							}
						}
					}
				}) {
			@Override
			public String getBodyContentType() {
				// The boundary here must match the one getBody writes, or the server cannot split
				// the parts.
				return "multipart/form-data; boundary=" + boundary;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				return super.getRetryPolicy();
			}

			@Override
			public void setRetryPolicy(RetryPolicy retryPolicy) {
				super.setRetryPolicy(retryPolicy);
			}

			@Override
			public byte[] getBody() {
				// Example: params {sid=a} give "--B\r\nContent-Disposition: form-data;
				// name=\"sid\"\r\n\r\na\r\n--B--\r\n", where B is the boundary. Parts follow
				// HashMap iteration order.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				List<BasicNameValuePair> datas = new ArrayList<BasicNameValuePair>();
				// With null params the body is only the closing delimiter.
				if (params != null) {
					Set<String> keys = params.keySet();
					Iterator<String> i = keys.iterator();
					while (i.hasNext()) {
						String key = i.next();
						datas.add(new BasicNameValuePair(key, params.get(key)));
					}
				}

				int length = datas.size();
				StringBuffer data = new StringBuffer();
				for (int i = 0; i < length; i++) {
					data.append(TWO_HYPHENS + boundary).append(LINE_END);
					data.append(
							"Content-Disposition: form-data; name=\""
									+ datas.get(i).getName() + "\"").append(
							LINE_END);
					data.append(LINE_END);
					data.append(datas.get(i).getValue()).append(LINE_END);

				}
				data.append(TWO_HYPHENS + boundary + TWO_HYPHENS)
						.append(LINE_END);

				try {
					bos.write(data.toString().getBytes("utf-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bos.toByteArray();
			}
		};
		// 超时4s，最多重试20次
		request.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 20, 1.0f));
		// Volley sends the request asynchronously and calls the listeners on the main thread.
		mRequestQueue.add(request);

	}

	private String getUrl(String urlAction) {
		return Constants.serverUrl(MAIN_URL + urlAction);
	}

	/**
	 * Decodes every response body as UTF-8, whatever charset the server's headers declare.
	 */
	private class mJsonRequest extends JsonObjectRequest { // 解决中文乱码

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			Response reponse2 = null;
			try {
				// The decoding on the next line forces UTF-8 itself; this header entry does not
				// affect it.
				response.headers.put("HTTP.CONTENT_TYPE", "utf-8");
				String jsonString = new String(response.data, "utf-8");
				// The cache headers are still parsed, so Volley's caching rules apply to the
				// parsed object.
				reponse2 = Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				// A ParseError built from an exception carries no networkResponse, so the error
				// listener only re-arms the timer at CONNECT_DURATION.
				reponse2 = Response.error(new ParseError(e));
			} catch (JSONException je) {
				reponse2 = Response.error(new ParseError(je));
			}
			return reponse2;
		}

		public mJsonRequest(int method, String url, JSONObject jsonRequest,
				Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
		}

		public mJsonRequest(String url, JSONObject jsonRequest,
				Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
			super(url, jsonRequest, listener, errorListener);
		}

	}

}

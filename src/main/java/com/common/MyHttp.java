/*
 * Sends form-encoded POST requests on an AsyncTask and hands the response body to a callback,
 * alongside static helpers for RC4 plus Base64 field encryption, JSON decoding and input
 * validation. A caller builds MyHttp with a listener, a host and a path suffix joined into one
 * address, and the body text, then calls startPost. HttpTask runs HttpPost on a background thread,
 * and onPostExecute delivers the body to MyHttpCallBack on the UI thread. Any failure reaches the
 * listener as an empty string rather than an exception. The encryption and decryption pairs use
 * the RC4_KEY constant or take a key argument, and parseJSONDecryption applies decryption to each
 * requested field.
 */
package com.common;

import android.os.AsyncTask;
import android.util.Log;

import com.util.GlobalUtil;
import com.video.h264.Base64;
import com.video.h264.RC4Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {
	/**
	 * Receives the result in onPostExecute; it must be non-null or delivery throws.
	 */
	private MyHttpCallBack mListener;
	private String Suffix;
	private String postChar;

	/**
	 * Key shared by encryption and decryption; the ByRC4 variants take a caller key instead.
	 */
	private static final String RC4_KEY = "RC4_KEY_PLACEHOLDER";
	/**
	 * Called on the UI thread once per startPost with the body, or "" on failure.
	 */
	public interface MyHttpCallBack {
		void onGetHttpResult(String str);
	}
	// 构造函数中声明了一个接口的引用，并指向一个对象
	public MyHttp(MyHttpCallBack listener, String url, String Suffix,String postChar) {
		mListener = listener;
		this.Suffix = url + Suffix;
		this.postChar = postChar;
	}

	/**
	 * Each call starts a new task, so calling it twice sends the request twice.
	 */
	public void startPost() { // 使用AsyncTask类在后台发送请求
		new HttpTask().execute(this.Suffix,postChar);
		
	}

	// ///////////////////AsyncTask/////////////////////////
	class HttpTask extends AsyncTask<String, Integer, String> {

		// 第一个方法 该方法运行在UI线程中,可以对UI空间进行设置
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 这三个参数一样 interger在更新进度时候才用到
		@Override
		protected String doInBackground(String... params) {
			
			// params[0] is the address and params[1] the body, in the order startPost passes them.
			return HttpPost(params[0],params[1]);
			

		}
		// //在调用publishProgress时此方法被执行，直接将进度信息更新到UI组件上
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// HttpPost yields null only when dealResponseResult fails mid-read; this turns that
			// into "" so listeners never see null.
			if (result == null) {
				result = "";
			}
			Log.e("", "result:" + result);
			mListener.onGetHttpResult(result);

		}
	}

	// ///////httppost//////////
	private String HttpPost(String Suffix,String postChar) {

		// Returns the body only for HTTP 200; any other status, or an IOException while
		// connecting, writing or reading, falls through to return "".
		HttpURLConnection httpURLConnection = null;
		try {
			String strUrl="http://"+Suffix;
			Log.e("", "post url:"+strUrl);
			Log.e("", "post char:"+"******");
			URL url =new URL(strUrl);
			// Uses the default charset; Content-Length below is this byte count, not the character
			// count, so both must come from this same array.
			byte[] data = postChar.getBytes();

			httpURLConnection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 10 seconds, in milliseconds; exceeding either raises an
			// IOException that ends in "".
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(10000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST"); // 设置请求方法为post
			httpURLConnection.setUseCaches(false); // Post 请求不能使用缓存
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// 设置其请求内容类型为application/x-www-form-urlencoded，此处为固定写法
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			// 设其请求内容长度为data.length

			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			// The body must be written and the stream closed before getResponseCode, which sends
			// the request and waits for the status.
			outputStream.close();

			int response = httpURLConnection.getResponseCode(); // 获得服务器的响应码
			Log.e("", "http res:" + response);
			if (response == HttpURLConnection.HTTP_OK) {

				InputStream inptStream = httpURLConnection.getInputStream();
				// The finally block closes the stream even if reading throws.
				try {
					return dealResponseResult(inptStream); // 处理服务器的响应结果
				} finally {
					inptStream.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return with the body.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return "";

	}

	/**
	 * Reads to the end in 1 KB chunks, then decodes all bytes at once so a multibyte character
	 * split across chunks stays intact; returns null if a read fails.
	 */
	public static String dealResponseResult(InputStream inputStream) {
		String resultData = null; // 存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

	/**
	 * Sends a POST with no body to GlobalUtil.userURL plus the suffix, after removing all
	 * whitespace from the address. It returns the body with carriage returns removed, or null on a
	 * non-200 status or an I/O error.
	 */
	private String HttpGet(String Suffix) {
		String strUrl = "http://" + GlobalUtil.userURL + Suffix;
		strUrl=replaceBlank(strUrl);
		Log.e("", "request http url:" + strUrl);
		String strResult ="";
		try {
			HttpPost httpRequest = new HttpPost(strUrl);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpClient httpClient = new DefaultHttpClient(params);
			/* 取得HttpResponse */
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 若状态值不为200
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return null;
			}

			// 取出回应字串
			strResult = EntityUtils.toString(httpResponse.getEntity());
			Log.e("", "http response succ:"+strResult);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		strResult = strResult.replace("\r", "");
		return strResult;

	}

	// ////////传输数值用到的双向解析////////////
	/**
	 * 根据 SplitSign 拆分数据
	 */
	public static String[] split(String str, String splitsign) {

		// Splits on each literal occurrence of splitsign, not a regex, and keeps empty pieces:
		// "a,,b" with "," gives ["a", "", "b"], "a," gives ["a", ""], and a string without the
		// sign gives a one-element array.
		int index;
		if (str == null || splitsign == null)
			return null;
		ArrayList<String> al = new ArrayList<String>();
		while ((index = str.indexOf(splitsign)) != -1) {
			al.add(str.substring(0, index));
			str = str.substring(index + splitsign.length());
		}
		al.add(str);
		return al.toArray(new String[0]);

	}

	/**
	 * 去掉所有空白字符
	 */
	private static String replaceBlank(String str) {
		// Returns "" for null; \s already matches \r and \n, so every whitespace character is
		// removed, e.g. "a b\n" becomes "ab".
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/** * 过滤输入字符串中的特殊字符 */
	private static String StringFilter(String str) {
		String regEx = "[`~!@#$%^&*()+|{}':;',\\[\\]<>/?~\ufffd\ufffd@#\ufffd\ufffd%\ufffd\ufffd\ufffd\ufffd&*\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]-_";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		String result = m.replaceAll("");
		return result.trim();
	}

	/**
	 * 把字符串转成字节，RC4加密后再Base64编码
	 */
	public static String encryption(String srcChar) {
		// Bytes are RC4-encrypted with RC4_KEY and then Base64-encoded, and decryption undoes
		// these steps in reverse order; null input gives "", and an exception is printed and also
		// yields "".
		String dstChar = "";
		try {
			dstChar = srcChar == null ? "" : new String(Base64.encode(RC4Test.RC4(srcChar.getBytes(), RC4_KEY)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dstChar;
	}
	
	/**
	 * 把字符串转成字节，用指定密钥RC4加密后再Base64编码
	 */
	public static String encryptionByRC4(String tRC4_KEY,String srcChar) {
		// Same steps as encryption, but with the caller's key.
		String dstChar = "";
		try {
			dstChar = srcChar == null ? "" : new String(Base64.encode(RC4Test.RC4(srcChar.getBytes(), tRC4_KEY)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dstChar;
	}

	/**
	 * 检测是否存在特殊符号?
	 * 
	 * @return 0 成功; -1 存在特殊符号; -2 长度不对;
	 */
	public static int symbolsVerification(String srcChar, int[] len) {
		// The symbol list is checked before length, so a string that is too long and also holds a
		// listed symbol returns -1. len[0] and len[1] are inclusive bounds: with {6,16} a clean
		// 5-character string returns -2. The list ends with a space, so spaces are rejected.
		int result;
		String digits = "~`!\\/@#$%^*()_-+={[}]\"|:;,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd|\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+=\ufffd\ufffd\ufffd\ufffd-\ufffd\ufffd\ufffd\ufffd*&\ufffd\ufffd\ufffd\ufffd%\ufffd\ufffd#@\ufffd\ufffd~\ufffd\ufffd ";
		for (int i = 0; i < srcChar.length(); i++) {
			if (digits.indexOf(srcChar.charAt(i)) >= 0) {
				return -1;
			}
		}
		if (srcChar.length() < len[0] || srcChar.length() > len[1]) {
			result = -2;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 检测是否存在特殊符号(允许空格)?
	 * 
	 * @return 0 成功; -1 存在特殊符号; -2 长度不对;
	 */
	public static int symbolsVerification_ip(String srcChar, int[] len) {
		// Same as symbolsVerification except its symbol list has no trailing space, so spaces
		// pass.
		int result;
		String digits = "~`!\\/@#$%^*()_-+={[}]\"|:;,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd|\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd+=\ufffd\ufffd\ufffd\ufffd-\ufffd\ufffd\ufffd\ufffd*&\ufffd\ufffd\ufffd\ufffd%\ufffd\ufffd#@\ufffd\ufffd~\ufffd\ufffd";
		for (int i = 0; i < srcChar.length(); i++) {
			if (digits.indexOf(srcChar.charAt(i)) >= 0) {
				return -1;
			}
		}
		if (srcChar.length() < len[0] || srcChar.length() > len[1]) {
			result = -2;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 检测端口号
	 * 
	 * @return 0 成功; -1 长度不对; -2 不是数字;
	 */
	public static int portVerification(String srcChar) {
		// Length 1 to 10 is checked first, then digits only; the numeric value is not
		// range-checked, so "99999" returns 0.
		int result = 0;
		if (srcChar.length() < 1 || srcChar.length() > 10) {
			result = -1;
		} else {
			boolean isNum = srcChar.matches("[0-9]+");
			if (!isNum) {
				result = -2;
			}

		}
		return result;
	}

	/**
	 * 检测是否含有空格?
	 * 
	 * @return 0 成功; -1 存在空格; -2 长度不对;
	 */
	public static int spaceVerification(String srcChar, int[] len) {
		int result;
		// Only the ASCII space is rejected; tabs and other whitespace pass.
		String digits = " ";
		for (int i = 0; i < srcChar.length(); i++) {
			if (digits.indexOf(srcChar.charAt(i)) >= 0) {
				return -1;
			}
		}
		if (srcChar.length() < len[0] || srcChar.length() > len[1]) {
			result = -2;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 检测是邮箱?
	 * 
	 * @return 0 成功; -1 为空; -2 不是邮箱格式;
	 */
	public static int mailBoxVerification(String srcChar) {
		// Empty is checked before format, so "" returns -1 rather than -2.
		int result;
		if (srcChar.length() == 0)
			result = -1;
		else if (!isEmail(srcChar)) {
			result = -2;
		} else {
			result = 0;
		}

		return result;
	}

	/**
	 * 检测是账号?
	 * 
	 * @return 0 成功; -1 长度不是10位; -2 不是数字;
	 */
	public static int accountVerification(String srcChar) {
		// Needs exactly ten ASCII digits: "0123456789" returns 0, "012345678a" returns -2, "123"
		// returns -1.
		int result = 0;
		if (srcChar.length() != 10) {
			result = -1;
		} else {
			boolean isNum = srcChar.matches("[0-9]+");
			if (!isNum) {
				result = -2;
			}
		}
		return result;
	}

	/**
	 * 检测是邮箱地址
	 */
	private static boolean isEmail(String strEmail) {
		boolean result = false;
		String strPattern = "[\\w.-]+@([\\w-]+\\.)+[a-z]{2,}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		boolean b = m.matches();
		if (b) {
			result = true;
		}
		return result;
	}

	public static void parseJSON(String[] key) {

	}

	/**
	 * JSON解析，并解密各字段
	 */
	public static String[] parseJSONDecryption(String jsonChar, String[] key) {
		// Removes a leading byte-order mark so the text starts with the brace JSONObject expects.
		// Each field is decrypted on its own, so a missing key or a bad value leaves only that
		// slot null. If the whole text fails to parse, every slot is null. The array always has
		// key.length entries, in key order.
		if (jsonChar != null && jsonChar.startsWith("\uFEFF")) {
			jsonChar = jsonChar.substring(1);
		}

		String[] jsonValue = new String[key.length];
		try {

			JSONObject jsonObject = new JSONObject(jsonChar);
			for (int i = 0; i < key.length; i++) {
				try {
					jsonValue[i] = decryption(jsonObject.getString(key[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("", "Decryption value:" + Arrays.toString(jsonValue));

		return jsonValue;
	}
	
	/**
	 * JSON解析，并用指定密钥解密各字段
	 */
	public static String[] parseJSONDecryptionByRC4(String tRC4_KEY,String jsonChar, String[] key) {
		// Same as parseJSONDecryption, but decrypts with the caller's key.
		if (jsonChar != null && jsonChar.startsWith("\uFEFF")) {
			jsonChar = jsonChar.substring(1);
		}

		String[] jsonValue = new String[key.length];
		try {

			JSONObject jsonObject = new JSONObject(jsonChar);
			for (int i = 0; i < key.length; i++) {
				try {
					jsonValue[i] = decryptionByRC4(tRC4_KEY,jsonObject.getString(key[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("", "Decryption value:" + Arrays.toString(jsonValue));

		return jsonValue;
	}

	/**
	 * JSONarray解析
	 */
	public static String[][] parseJSONArray(String jsonChar, String[] key) {
		// Values come back as stored, not decrypted. The result is null if the text is not a JSON
		// array; a row whose element is not an object stays all null, as does any cell whose key
		// is missing. Example: [{"a":"1"},5] with keys {"a"} gives {{"1"},{null}}.
		String[][] jsonArrValue = null;
		try {

			JSONArray jsonArray = new JSONArray(jsonChar);
			int size = jsonArray.length();
			jsonArrValue = new String[size][key.length];
			for (int j = 0; j < size; j++) {
				JSONObject jsonObject2 = jsonArray.optJSONObject(j);
				if (jsonObject2 == null) {
					continue;
				}
				for (int i = 0; i < key.length; i++) {
					try {
						jsonArrValue[j][i] = jsonObject2.getString(key[i]);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("", "Decryption value:" + Arrays.toString(jsonArrValue));

		return jsonArrValue;
	}

	/**
	 * 解码base64，并解密RC4
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String decryption(String srcChar) throws UnsupportedEncodingException {
		// Null or empty input returns "" without decoding. Otherwise the text is Base64-decoded,
		// then run through RC4 with RC4_KEY, which is symmetric and so reverses encryption, and
		// the result is built with the default charset.
		String dstChar = "";
		if (srcChar != null && srcChar.length() > 0) {
			dstChar = new String(RC4Test.RC4(Base64.decode(srcChar.getBytes()), RC4_KEY));
		}

		return dstChar;
	}
	
	/**
	 * 解码base64，并用指定密钥解密RC4
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public static String decryptionByRC4(String tRC4_KEY,String srcChar) throws UnsupportedEncodingException {
		// Same as decryption, but with the caller's key.
		String dstChar = "";
		if (srcChar != null && srcChar.length() > 0) {
			dstChar = new String(RC4Test.RC4(Base64.decode(srcChar.getBytes()), tRC4_KEY));
		}

		return dstChar;
	}

}

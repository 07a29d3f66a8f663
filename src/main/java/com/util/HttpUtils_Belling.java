/*
 * Posts form fields as multipart/form-data through a Volley queue to the fixed port-8888
 * access.cgi address from getUrl_Belling, and logs the outcome. It passes the parsed JSON reply,
 * or the failure, to one registered ResposeListener. doInit makes the queue on first use and
 * enqueues an mJsonRequest, whose getBody encodes the map and whose parseNetworkResponse turns the
 * reply into a JSONObject. One singleton holds the listener, queue and last context for every
 * caller, and cancel drops queued requests tagged with the last context's class name.
 */
package com.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils_Belling {
     protected static final String TAG = "HttpUtils";
 	/**
 	 * This instance is separate from the HttpUtils singleton, so each keeps its own queue and
 	 * listener.
 	 */
 	private static HttpUtils_Belling mInstance;
 	/**
 	 * While true, replies and server error bodies are not passed on, though both are still logged.
 	 */
 	private static boolean KeepAlive = false;
 	private Context mContext;
	/**
	 * Each call sets Constants.PORT to "8888". This class builds its addresses without it, but
	 * every other reader of the global sees the change.
	 */
	public static synchronized HttpUtils_Belling getInstance(){
		if(mInstance == null){
			mInstance = new HttpUtils_Belling();
		}
		mInstance.setPort("8888");
		return mInstance;
	}
	
	/**
	 * ctx counts only when this call creates the instance; PORT is left as it is here.
	 */
	public static synchronized HttpUtils_Belling getInstance(Context ctx) {
		GLog.I(TAG," Singleton");
		if(mInstance == null){
			mInstance = new HttpUtils_Belling(ctx);
		}
		return mInstance;
	}
	
	private HttpUtils_Belling(){}	 
	public HttpUtils_Belling(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * A single slot; setting another listener replaces it, even for replies still pending.
	 */
	private ResposeListener listener = null;
	public void setResposeListener(ResposeListener listener){
		this.listener = listener;
	}

	/**
	 * Random per class load and separate from HttpUtils's value, so the header and body here
	 * always share one boundary.
	 */
	protected static final String boundary = UUID.randomUUID().toString();   
	protected static final String LINE_END = "\r\n";  

	private RequestQueue mRequestQueue =null;

	/**
	 * params is read by reference when Volley builds the body, not copied here.
	 */
	public void  doInit(final Map<String, String> params,Context context,String url) {
		
	
		// Each call moves the stored context; tagging and cancel both read it.
		mContext = context;
		if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
		// Suffix "status" gives the access.cgi address on port 8888 with action=status, passed
		// through Constants.serverUrl.
		String reqUrl = getUrl_Belling(url) ;
		
		mJsonRequest request = new mJsonRequest(Method.POST, reqUrl, null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
            	if(listener != null && !KeepAlive){
            		listener.onSuccess(jsonObject);
            	}
            	// Logged after the listener runs, whatever KeepAlive is.
            	GLog.I(TAG," " + jsonObject.toString());
             }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	GLog.I(TAG, "Response ErrorListener "+volleyError.toString());
            	// Matching is on the class name in toString(). Timeout and no-connection failures
            	// are reported whatever KeepAlive is, while other errors are reported only when
            	// KeepAlive is off.
            	if(volleyError.toString().indexOf("com.android.volley.TimeoutError") != -1){
            		if(listener != null){
                		listener.onFailure(volleyError,"com.android.volley.TimeoutError");
                	}
            	}else if(volleyError.toString().indexOf("com.android.volley.NoConnectionError") != -1){
            		if(listener != null){
                		listener.onFailure(volleyError,"com.android.volley.NoConnectionError");
                	}
            	}else if(volleyError.networkResponse != null) {
						// Decoded with the platform default charset; a 404 reply carrying an HTML
						// page becomes respStr as that HTML.
						byte[] htmlBodyBytes = volleyError.networkResponse.data;    
						String errStr = new String(htmlBodyBytes);
						if(listener != null && !KeepAlive){
							listener.onFailure(volleyError,errStr);
						}
                	// Logged even when KeepAlive keeps the body from the listener.
                	GLog.I(TAG,errStr);
                	GLog.I(TAG," volleyError "+ volleyError.toString());
                }else if(listener != null && !KeepAlive){
                	// Errors with no response, such as a ParseError from parseNetworkResponse, are
                	// reported by their class name.
                	listener.onFailure(volleyError, volleyError.getClass().getName());
                }    				
            }

        }
        )
        {
            // Replaces the JSON content type and names the same boundary that getBody writes.
            public String getBodyContentType() {  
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
            
            // Encodes params as a multipart/form-data body
            public  byte[] getBody() {  
                ByteArrayOutputStream bos = new ByteArrayOutputStream(); 

        		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(); 
        		// Null or empty params leave only the closing delimiter in the body.
        		if (params != null) {  
        			Set<String> keys = params.keySet();  
        			// Parts follow the map's iteration order, and a null value is written as the
        			// text "null".
        			for (Iterator<String> i = keys.iterator(); i.hasNext();) {  
        				String key = i.next();  
        				BasicNameValuePair pair = new BasicNameValuePair(key, params.get(key));  
        				nameValuePairs.add(pair);  
        			}  
        		}  

        		int size = nameValuePairs.size();  
        		StringBuffer sb = new StringBuffer();  
        		// Each delimiter is TWO_HYPHENS followed by boundary. With
        		// D = TWO_HYPHENS + boundary, params {a=1} give
        		// "D\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n", then D +
        		// TWO_HYPHENS + "\r\n".
        		for (int i = 0; i < size; i++) {  
        			sb.append(TWO_HYPHENS).append(boundary).append(LINE_END);  
        			sb.append("Content-Disposition: form-data; name=\"").append(nameValuePairs.get(i).getName())  
        			.append("\"").append(LINE_END);  
        			sb.append(LINE_END);  
        			sb.append(nameValuePairs.get(i).getValue()).append(LINE_END);  				
        		}  
        		sb.append(TWO_HYPHENS).append(boundary).append(TWO_HYPHENS).append(LINE_END);  
        				
        		try { 
        			bos.write(sb.toString().getBytes("utf-8"));

        		} catch (IOException e) {  
        			// On an encoding failure nothing has been written, so an empty array is
        			// returned.
        			e.printStackTrace();  
        		}  
        		return bos.toByteArray();  
             }  
        };
		// A single 5 s attempt; the POST is not resent.
		request.setRetryPolicy(new DefaultRetryPolicy(
				5000, 0, 1.0f));
        // The tag is the caller's simple class name, which is the key cancel uses.
        request.setTag(mContext.getClass().getSimpleName());
		mRequestQueue.add(request);
	}
	
		/**
		 * Decodes each reply body as a JSONObject for the success listener.
		 */
		private class mJsonRequest extends JsonObjectRequest {

	        @Override
	        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
	            Response result;
	            try {
	                response.headers.put("HTTP.CONTENT_TYPE", "utf-8");
	                // Always decoded as UTF-8, whatever charset the server sends.
	                String jsonString = new String(response.data, "utf-8");
	                // Non-JSON text or a top-level JSON array throws JSONException, which is
	                // caught below and turned into a ParseError.
	                result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
	            } catch (UnsupportedEncodingException e) {
	                result = Response.error(new ParseError(e));
	            } catch (JSONException je) {
	                result = Response.error(new ParseError(je));
	            }
	            return result;
	        }

	        public mJsonRequest(int method, String url, JSONObject jsonRequest,
	                Listener<JSONObject> listener, ErrorListener errorListener) {
	            super(method, url, jsonRequest, listener, errorListener);
	        }

	        public mJsonRequest(String url, JSONObject jsonRequest,
	                Listener<JSONObject> listener, ErrorListener errorListener) {
	            super(url, jsonRequest, listener, errorListener);
	        }

	    }
	/**
	 * respStr is either a Volley error class name or the server's error body.
	 */
	public interface ResposeListener{
		  void onSuccess(JSONObject jsonObject);
		  void onFailure(VolleyError volleyError,String respStr);
	}
	protected static final String TWO_HYPHENS = "--";
	/**
	 * Port "80" puts the suffix in the path on the share host; any other port uses access.cgi with
	 * the suffix as the action. The result then passes through Constants.serverUrl.
	 */
	private String getUrl_CloudViews(String url_suffix) {
		String req ;
		if(Constants.PORT.equalsIgnoreCase("80")){
			req = "http://share.ipcam.example:" +Constants.PORT+"/"+url_suffix;
		}else{
			req = "http://ipcam.example:" +Constants.PORT+"/access.cgi?action="+url_suffix;
		}
		GLog.I("HttpUtils", "getUrl_CloudViews(String url_suffix) 拼接后完整的url："+req);
		return Constants.serverUrl(req);
	}
	/**
	 * Fixed at port 8888, ignoring Constants.PORT.
	 */
	private String getUrl_Belling(String url_suffix){
		GLog.I("HttpUtils", "getUrl_Belling(String url_suffix) 拼接后完整的url："+"http://ipcam.example:8888/access.cgi?action="+url_suffix);
		return Constants.serverUrl("http://ipcam.example:8888/access.cgi?action="+url_suffix);
	}
	
	/**
	 * Changes the global Constants.PORT, which every class reading it then sees.
	 */
	public void setPort(String PORT) {
		Constants.PORT = PORT;
	}

	public void cancel(){
		if(mRequestQueue != null){
			// Before the first doInit the queue is null, and nothing happens.
			mRequestQueue.cancelAll(mContext.getClass().getSimpleName());
		}
	}
}

/*
 * Sends form fields as a multipart/form-data POST through a Volley queue and passes the parsed
 * JSON reply, or the failure, to one registered ResposeListener. doInit builds the address from
 * Constants.PORT and an action suffix, makes the queue on first use, and enqueues an mJsonRequest.
 * That request's getBody encodes the map, and its parseNetworkResponse turns the reply into a
 * JSONObject. The singleton shares its listener, queue and last context with every caller, so
 * whichever listener is set when a reply arrives receives it.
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

public class HttpUtils {
     protected static final String TAG = "HttpUtils";
 	private static HttpUtils mInstance;
 	/**
 	 * While true, only timeouts and lost connections reach the listener; replies, error bodies and
 	 * other failures are dropped.
 	 */
 	private static boolean KeepAlive = false;
 	private Context mContext;
	/**
	 * Creates the instance without a context on the first call. Every call sets Constants.PORT to
	 * "8888", which moves every later getUrl_CloudViews address, for all callers, onto the
	 * access.cgi form.
	 */
	public static synchronized HttpUtils getInstance(){
		if(mInstance == null){
			mInstance = new HttpUtils();
		}
		mInstance.setPort("8888");
		return mInstance;
	}
	
	/**
	 * ctx is kept only when this call creates the instance; later calls return the existing one
	 * unchanged and leave Constants.PORT alone.
	 */
	public static synchronized HttpUtils getInstance(Context ctx) {
		GLog.I(TAG," Singleton");
		if(mInstance == null){
			mInstance = new HttpUtils(ctx);
		}
		return mInstance;
	}
	
	private HttpUtils(){}	 
	public HttpUtils(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * There is one slot, so a later setResposeListener replaces the earlier listener, even for
	 * requests already in flight.
	 */
	private ResposeListener listener = null;
	public void setResposeListener(ResposeListener listener){
		this.listener = listener;
	}

	/**
	 * One random value per class load, shared by the Content-Type header and every body this class
	 * writes, so the two always agree.
	 */
	protected static final String boundary = UUID.randomUUID().toString();   
	protected static final String LINE_END = "\r\n";  

	private RequestQueue mRequestQueue =null;

	/**
	 * params is captured by reference and read only when Volley asks for the body, so changes to
	 * the map after this call can still reach the request.
	 */
	public void  doInit(final Map<String, String> params,Context context,String url) {
		
	
		// Replaces the stored context on every call; the tag below and cancel both read it.
		mContext = context;
		if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
		// With PORT "8888" and suffix "login", getUrl_CloudViews takes the non-80 branch and gives
		// the access.cgi form with action=login.
		String reqUrl = getUrl_CloudViews(url) ;
		
		mJsonRequest request = new mJsonRequest(Method.POST, reqUrl, null, new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
  
            	if(listener != null && !KeepAlive){
            		listener.onSuccess(jsonObject);
            	}
             }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	// Errors are told apart by the class name in toString(), and timeout is checked
            	// first. Any other error without a networkResponse, for example a ParseError
            	// raised by parseNetworkResponse, is passed on as its class name.
            	if(volleyError.toString().indexOf("com.android.volley.TimeoutError") != -1){
            		// Timeout and no-connection failures reach the listener whatever KeepAlive is.
            		if(listener != null){
                		listener.onFailure(volleyError,"com.android.volley.TimeoutError");
                	}
            	}else if(volleyError.toString().indexOf("com.android.volley.NoConnectionError") != -1){
            		if(listener != null){
                		listener.onFailure(volleyError,"com.android.volley.NoConnectionError");
                	}
            	}else if(volleyError.networkResponse != null) {

					// The server's error body, decoded with the platform default charset, becomes
					// respStr; a 500 reply carrying an HTML page hands over that HTML.
					byte[] htmlBodyBytes = volleyError.networkResponse.data;    
					String errStr = new String(htmlBodyBytes);
					if(listener != null && !KeepAlive){
						listener.onFailure(volleyError,errStr);
					}
                }else{
					if(listener != null && !KeepAlive){
						listener.onFailure(volleyError,volleyError.getClass().getName());
					}
                }    				
            }

        }
        )
        {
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
        		// With null or empty params the loop below runs zero times, and the body is just
        		// the closing delimiter.
        		if (params != null) {  
        			Set<String> keys = params.keySet();  
        			for (Iterator<String> i = keys.iterator(); i.hasNext();) {  
        				String key = i.next();  
        				BasicNameValuePair pair = new BasicNameValuePair(key, params.get(key));  
        				nameValuePairs.add(pair);  
        			}  
        		}  

        		int size = nameValuePairs.size();  
        		StringBuffer sb = new StringBuffer();  
        		for (int i = 0; i < size; i++) {  
        			sb.append(TWO_HYPHENS).append(boundary).append(LINE_END);  
        			sb.append("Content-Disposition: form-data; name=\"").append(nameValuePairs.get(i).getName())  
        			.append("\"").append(LINE_END);  
        			sb.append(LINE_END);  
        			// The StringBuffer appends a null value as the text "null". Parts follow the
        			// map's iteration order.
        			sb.append(nameValuePairs.get(i).getValue()).append(LINE_END);  				
        		}  
        		sb.append(TWO_HYPHENS).append(boundary).append(TWO_HYPHENS).append(LINE_END);  
        				
        		try { 
        			bos.write(sb.toString().getBytes("utf-8"));

        		} catch (IOException e) {  
        			// If UTF-8 encoding fails, nothing was written, so an empty body is returned.
        			e.printStackTrace();  
        		}  
        		return bos.toByteArray();  
             }  
        };
		// No retries, so the POST is sent once and fails after a 5000 ms timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(
				5000, 0, 1.0f));
        // The tag is the caller's simple class name, so cancel can remove the request; requests
        // from two contexts of the same class share a tag.
        request.setTag(mContext.getClass().getSimpleName());
		mRequestQueue.add(request);
	}
	
		/**
		 * Decodes each reply body as a JSONObject for the success listener; the constructors pass
		 * straight to JsonObjectRequest.
		 */
		private class mJsonRequest extends JsonObjectRequest {

	        @Override
	        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
	            Response result;
	            try {
	                response.headers.put("HTTP.CONTENT_TYPE", "utf-8");
	                // The body is always read as UTF-8, whatever charset the server names.
	                String jsonString = new String(response.data, "utf-8");
	                // A reply that is a top-level JSON array, or not JSON at all, throws
	                // JSONException and becomes a ParseError.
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
	public interface ResposeListener{
		  void onSuccess(JSONObject jsonObject);
		  void onFailure(VolleyError volleyError,String respStr);
	}
	protected static final String TWO_HYPHENS = "--";  
	
	/**
	 * Port "80" gives the share host with the suffix as the path. Any other port gives the
	 * access.cgi form with the suffix as the action. Either result then passes through
	 * Constants.serverUrl.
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
	 * Always uses port 8888, whatever Constants.PORT holds.
	 */
	private String getUrl_Belling(String url_suffix){
		GLog.I("HttpUtils", "getUrl_Belling(String url_suffix) 拼接后完整的url："+"http://ipcam.example:8888/access.cgi?action="+url_suffix);
		return Constants.serverUrl("http://ipcam.example:8888/access.cgi?action="+url_suffix);
	}
	
	public void setPort(String PORT) {
		Constants.PORT = PORT;
	}

	public void cancel(){
		if(mRequestQueue != null){
			// Does nothing before the first doInit. After that it cancels by the most recent
			// context's class name, which may not match the caller that sent the pending requests.
			mRequestQueue.cancelAll(mContext.getClass().getSimpleName());
		}
	}
}

package com.util.network;

/**
 * Callback that receives the raw response body as a byte array.
 */
public interface OnGetByteArrayListener {
	/**
	 * 
	 * @param byteArray
	 * @brief Function called when response.
	 */
	void onResponse(byte[] byteArray);
}

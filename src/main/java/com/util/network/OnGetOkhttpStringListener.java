package com.util.network;

/**
 * This callback has a single method, so a lambda can implement it.
 */
public interface OnGetOkhttpStringListener {
	/**
	 * 
	 * @param string
	 * @brief Function called when get a string which responded by okhttp.
	 */
	void onResponse(String string);
}

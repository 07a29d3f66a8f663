/*
 * Callback interface that hands a JSONObject to its single onResponse method.
 */
package com.util.network;

import org.json.JSONObject;

public interface OnGetJsonObjectListener {
	void onResponse(JSONObject j);
}

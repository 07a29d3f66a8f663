// Stand-in for the Goolink push SDK's INetResponse: the answer to a push registration request.
package com.goolink.net;

public interface INetResponse {

	/** 0 = accepted. */
	void onResult(int resultCode);

	void onJsonObject(String json);
}

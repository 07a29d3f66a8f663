package com.util.network;

/**
 * Creates the instance on the first call and returns that same one afterwards.
 */
public class APIClient {
	private static APIClient singleton = null;

	private APIClient() {
		super();
	}

	/**
	 * 
	 * @brief Get a singleton of APIClient
	 * @return a unique APIClient instance
	 */
	public static APIClient getInstance() {
		if (singleton == null) {
			singleton = new APIClient();
		}
		return singleton;
	}
}

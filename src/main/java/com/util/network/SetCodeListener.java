package com.util.network;

/**
 * This callback has a single method, so a lambda can implement it.
 */
public interface SetCodeListener {
	/**
	 * 
	 * @param codeString
	 * @brief For set binded code.
	 */
	void setCodeListener(String codeString);
}

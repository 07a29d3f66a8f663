/*
 * Receives the device ID and result code, called on the configuration thread.
 */
package com.talrivo;

public interface ConfigWIFIListener {
		void ConfigWIFIStatus(String DID, int status);
	}

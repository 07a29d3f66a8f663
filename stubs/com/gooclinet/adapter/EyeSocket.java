// Stand-in for the Goolink client adapter's EyeSocket: a device socket with a heartbeat thread. The app
// never creates one (it only keeps a null field and stops it), so this stand-in has no heartbeat to run
// and stopHeardThread has nothing to stop.
package com.gooclinet.adapter;

public class EyeSocket {

	public void stopHeardThread(boolean wait) {
	}
}

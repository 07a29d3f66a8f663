// Stand-in for the Goolink SDK's ErrorCodeToStr: short texts for the login results (onAuthorized) and the
// disconnect reasons (onDisconnected) that the channel reports.
package com.lt;

public class ErrorCodeToStr {

	public static String getAuthErrStrByErrcode(int errcode) {
		switch (errcode) {
		case 1:
			return "authorized";
		case 2:
			return "wrong user name or password";
		case 6:
			return "device offline";
		default:
			return "authorization failed";
		}
	}

	public static String getConnErrStrByErrcode(int errcode) {
		switch (errcode) {
		case -1:
			return "connection lost";
		case -2:
			return "device not reachable";
		default:
			return "connection error";
		}
	}
}

package com.util;

import java.util.regex.Pattern;

/**
 * Input checks of the login, register and server-address forms. null is never valid.
 */
public class RegexCheckUtils {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
	private static final Pattern IPV4 = Pattern.compile("^" + OCTET + "(\\." + OCTET + "){3}$");
	private static final Pattern PORT = Pattern.compile("^\\d{1,5}$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** Dotted IPv4 address, each part 0-255 without leading zeros. */
	public static boolean checkIpAddress(String ip) {
		return ip != null && IPV4.matcher(ip).matches();
	}

	/** Port number 0-65535. */
	public static boolean checkPort(String port) {
		return port != null && PORT.matcher(port).matches() && Integer.parseInt(port) <= 65535;
	}
}

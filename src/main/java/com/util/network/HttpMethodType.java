package com.util.network;

/**
 * Only GET and POST exist; any other method needs a new constant.
 */
public enum HttpMethodType {
	/**
	 * HTTP method.GET,POST
	 */
	GET, POST
}

// Stand-in for the Goolink client adapter's PathInfo: a storage path with its index.
package com.gooclinet.adapter;

public class PathInfo {

	public String path;
	public int index;

	public PathInfo(String path, int index) {
		this.path = path;
		this.index = index;
	}
}

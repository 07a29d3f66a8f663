// Stand-in for the Goolink client SDK's OnLanSearchListener: results of a LanSearchIndep search.
package glnk.client;

public interface OnLanSearchListener {

	/** A device answered: its gid and LAN address. */
	void onSearched(String gid, String ip);

	/** A device at ip answered for several gids (comma-separated). */
	void onSearched2(String ip, String gids);

	void onSearchFinish();
}

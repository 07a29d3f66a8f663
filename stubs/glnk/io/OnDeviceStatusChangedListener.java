// Stand-in for the Goolink client SDK's OnDeviceStatusChangedListener: what GlnkClient reports about the
// watched devices.
package glnk.io;

public interface OnDeviceStatusChangedListener {

	/** status: 2 = online, 0 = offline. */
	void onChanged(String gid, int status);

	void onDevFunInfo(String devId, String info);

	/** The push server a device uses. */
	void onPushSvrInfo(String devId, String ip, int port);

	void onStAuthResult(String result);

	void onStDevList(String status, String list);
}

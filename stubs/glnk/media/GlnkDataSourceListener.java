// Stand-in for the Goolink media SDK's GlnkDataSourceListener: what a GlnkDataSource played by a GlnkPlayer
// reports (connection, login, remote-file playback, local-file playback).
package glnk.media;

public interface GlnkDataSourceListener {

	void onConnecting();

	void onReConnecting();

	void onConnected(int mode, String ip, int port);

	void onModeChanged(int mode, String ip, int port);

	/** 1 = authorized (see DataSourceListener2.onAuthorized). */
	void onAuthorized(int result);

	void onPermision(int permision);

	void onDisconnected(int errcode);

	void onDataRate(int bytesPerSecond);

	void onIOCtrl(int type, byte[] data);

	void onIOCtrlByManu(byte[] data);

	/** Answer to remoteFileRequest: result 1 = playing, fileDuration in ms. */
	void onRemoteFileResp(int version, int result, int fileDuration);

	/** The device stopped sending the file. */
	void onRemoteFileEOF();

	/** The device's reason for ending the file. */
	void onEndOfFileCtrl(int ctrl);

	void onTalkingResp(int result);

	/** Frame rate reported by the device. */
	void onVideoFrameRate(int framerate);

	/** Frames the player showed in the last second. */
	void onAppVideoFrameRate(int framerate);

	void onOpenVideoProcess(int process);

	void onLocalFileOpenResp(int errCode, int totaltime);

	void onLocalFilePlayingStamp(int curTime);

	void onLocalFileEOF();
}

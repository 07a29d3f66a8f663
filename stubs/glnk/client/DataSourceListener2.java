// Stand-in for the Goolink client SDK's DataSourceListener2: the callbacks a GlnkChannel raises on its
// SDK thread. Every method does nothing here; the app subclasses it and overrides what it needs.
package glnk.client;

public class DataSourceListener2 {

	public void onConnecting() {
	}

	/** A reconnectable channel whose session was lost is connecting again. */
	public void onReConnecting() {
	}

	/** The device was reached; mode 1 = direct. */
	public void onConnected(int mode, String ip, int port) {
	}

	public void onModeChanged(int mode, String ip, int port) {
	}

	/** Login result: 1 = authorized, 2 = wrong user name or password, 6 = device offline. */
	public void onAuthorized(int result) {
	}

	public void onPermision(int permision) {
	}

	/** The channel is closed: -2 = device not reachable, -1 = session lost. */
	public void onDisconnected(int reason) {
	}

	public void onDataRate(int bytesPerSecond) {
	}

	/** Answer to GlnkChannel.keepliveReq(), with the sequence number it returned. */
	public void onKeepliveResp(int sequence) {
	}

	/** A TLV reply or notice from the device (its type is usually the request type + 1). */
	public void onIOCtrl(int type, byte[] data) {
	}

	/** Data from the device on the transparent (manufacturer) channel. */
	public void onIOCtrlByManu(byte[] data) {
	}

	/** The 40-byte little-endian stream format of the live or remote-file stream. */
	public void onAVStreamFormat(byte[] data) {
	}

	public void onVideoData(byte[] data, int frameIndex, int timestamp, boolean isKeyFrame) {
	}

	public void onAudioData(byte[] data, int timestamp) {
	}

	/** Answer to startTalking(): result 1 = talk accepted, with the device's audio format. */
	public void onTalkingResp(int result, int nRemoteAudioFmt, int nRemoteSampleSize, int nRemoteSampleRate,
			int nRemoteSampleBit) {
	}

	/** Answer to searchRemoteFile(): count items follow through onRemoteFileSearchItem. */
	public void onRemoteFileSearchResp(int result, int count) {
	}

	/** One recording; months are 1-12. */
	public void onRemoteFileSearchItem(String fileName, int recordType, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int startMs, int endYear, int endMonth, int endDay,
			int endHour, int endMinute, int endSecond, int endMs) {
	}

	/** Answer to remoteFileRequest(): result 1 = the file is being sent, total = its duration in ms. */
	public void onRemoteFileResp(int version, int result, int total) {
	}

	/** The device stopped sending the requested file (reason and a detail value). */
	public void onRemoteFileCtrlResp(int reason, int arg1) {
	}

	protected void onRemoteFileCtrlResp2(int result, int ctrlCmd) {
	}

	protected void onVideoDataByManu(byte[] data, byte[] header, int totalLen, int timestamp, int isKeyFrame) {
	}

	protected void onAudioDataByManu(byte[] data, byte[] header, int totalLen) {
	}

	protected void onVideoFrameRate(int fps) {
	}

	/** The device's recording-protocol version. */
	public void onRecvDevRecVersion(int version, int subVersion) {
	}
}

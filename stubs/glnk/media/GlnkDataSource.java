// Stand-in for the Goolink media SDK's GlnkDataSource: the stream a GlnkPlayer plays, carried by a
// GlnkChannel to the device. Connection and remote-file callbacks go to the GlnkDataSourceListener, video
// to the player; with tracking on, G.711 A-law audio is played through an AudioTrack; a recording is the
// received H.264 elementary stream (Annex B) written as is, from the next key frame, with a thumbnail.
package glnk.media;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalravik.g711adec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

public class GlnkDataSource {

	private static final int WAVE_FORMAT_ALAW = 31257;

	private final GlnkClient client;
	private String gid;
	private String user;
	private String password;
	private int channelNo;
	private int streamType;
	private int dataType;
	private GlnkDataSourceListener listener;
	private GlnkChannel channel;
	private GlnkPlayer player;

	private int waveFormat;
	private int sampleRate = 8000;
	private volatile boolean tracking;
	private AudioTrack audioTrack;

	private FileOutputStream record;
	private boolean recordStarted;

	public GlnkDataSource(GlnkClient client) {
		this.client = client;
	}

	public void setMetaData(String gid, String user, String password, int channelNo, int streamType, int dataType) {
		this.gid = gid;
		this.user = user;
		this.password = password;
		this.channelNo = channelNo;
		this.streamType = streamType;
		this.dataType = dataType;
	}

	public void setGlnkDataSourceListener(GlnkDataSourceListener listener) {
		this.listener = listener;
	}

	/** Asks the device for a recording; 0 = asked, -1 = not connected. */
	public int remoteFileRequest(String fileName) {
		GlnkChannel c = channel;
		return c == null ? -1 : c.remoteFileRequest(fileName);
	}

	/** Turns audio playback on; 0 = on. */
	public int startTracking() {
		tracking = true;
		return 0;
	}

	public synchronized void stopTracking() {
		tracking = false;
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Starts a recording: the received video goes beside path, under its name with ".264", and the picture on
	 * show becomes path itself, the recording's thumbnail (JPEG). 0 = started, -1 = the files cannot be written.
	 */
	public synchronized int startRecordVideo(int type, String path) {
		stopRecordVideo();
		Bitmap thumb = player == null ? null : player.getFrame();
		try {
			record = new FileOutputStream(path.substring(0, path.lastIndexOf('.')) + ".264");
			if (thumb != null) {
				try (FileOutputStream out = new FileOutputStream(path)) {
					thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			}
		} catch (IOException e) {
			return -1;
		}
		recordStarted = false;
		return 0;
	}

	public synchronized void stopRecordVideo() {
		if (record != null) {
			try {
				record.close();
			} catch (IOException e) {
			}
			record = null;
		}
	}

	void start(GlnkPlayer player) {
		this.player = player;
		if (channel != null)
			return;
		channel = new GlnkChannel(new ChannelListener());
		channel.setReconnectable(false);
		channel.setMetaData(gid, user, password, channelNo, streamType, dataType);
		channel.start();
	}

	void stop() {
		if (channel != null) {
			channel.stop();
			channel.release();
			channel = null;
		}
		stopRecordVideo();
		stopTracking();
	}

	GlnkDataSourceListener listener() {
		return listener;
	}

	private synchronized void onVideo(byte[] data, boolean isKeyFrame) {
		if (record == null)
			return;
		if (!recordStarted && !isKeyFrame)
			return;
		recordStarted = true;
		try {
			record.write(data);
		} catch (IOException e) {
			stopRecordVideo();
		}
	}

	private synchronized void onAudio(byte[] data) {
		if (!tracking || waveFormat != WAVE_FORMAT_ALAW)
			return;
		if (audioTrack == null) {
			int min = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
			audioTrack.play();
		}
		ByteBuffer pcm = ByteBuffer.allocate(data.length * 2);
		int n = g711adec.DecodeOneFrame(0L, ByteBuffer.wrap(data), pcm);
		if (n > 0)
			audioTrack.write(pcm.array(), 0, n);
	}

	private class ChannelListener extends DataSourceListener2 {
		@Override
		public void onConnecting() {
			if (listener != null)
				listener.onConnecting();
		}

		@Override
		public void onReConnecting() {
			if (listener != null)
				listener.onReConnecting();
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			if (listener != null)
				listener.onConnected(mode, ip, port);
		}

		@Override
		public void onModeChanged(int mode, String ip, int port) {
			if (listener != null)
				listener.onModeChanged(mode, ip, port);
		}

		@Override
		public void onAuthorized(int result) {
			if (listener != null)
				listener.onAuthorized(result);
		}

		@Override
		public void onPermision(int permision) {
			if (listener != null)
				listener.onPermision(permision);
		}

		@Override
		public void onDisconnected(int reason) {
			if (listener != null)
				listener.onDisconnected(reason);
		}

		@Override
		public void onDataRate(int bytesPerSecond) {
			if (listener != null)
				listener.onDataRate(bytesPerSecond);
		}

		@Override
		public void onIOCtrl(int type, byte[] data) {
			if (listener != null)
				listener.onIOCtrl(type, data);
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			if (listener != null)
				listener.onIOCtrlByManu(data);
		}

		/** 40 bytes, little-endian: codecId at 4, width/height at 12/14, sample rate at 20, waveFormat at 28. */
		@Override
		public void onAVStreamFormat(byte[] data) {
			if (data == null || data.length < 40)
				return;
			ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			sampleRate = b.getInt(20) > 0 ? b.getInt(20) : 8000;
			waveFormat = b.getShort(28) & 0xFFFF;
			GlnkPlayer p = player;
			if (p != null)
				p.onStreamFormat(b.getInt(4), b.getShort(12) & 0xFFFF, b.getShort(14) & 0xFFFF);
		}

		@Override
		public void onVideoData(byte[] data, int frameIndex, int timestamp, boolean isKeyFrame) {
			onVideo(data, isKeyFrame);
			GlnkPlayer p = player;
			if (p != null)
				p.onVideo(data, timestamp);
		}

		@Override
		public void onAudioData(byte[] data, int timestamp) {
			onAudio(data);
		}

		@Override
		public void onRemoteFileResp(int version, int result, int total) {
			GlnkPlayer p = player;
			if (p != null && result == 1)
				p.onRemoteFile(total);
			if (listener != null)
				listener.onRemoteFileResp(version, result, total);
		}

		@Override
		public void onRemoteFileCtrlResp(int reason, int arg1) {
			if (listener != null) {
				listener.onEndOfFileCtrl(reason);
				listener.onRemoteFileEOF();
			}
		}

		@Override
		public void onTalkingResp(int result, int nRemoteAudioFmt, int nRemoteSampleSize, int nRemoteSampleRate,
				int nRemoteSampleBit) {
			if (listener != null)
				listener.onTalkingResp(result);
		}

		@Override
		protected void onVideoFrameRate(int fps) {
			if (listener != null)
				listener.onVideoFrameRate(fps);
		}
	}
}

// Stand-in for the Goolink media SDK's GlnkPlayer: plays a GlnkDataSource, decoding its video with the
// SDK decoder (FFmpegDecoder, RGB565) onto the VideoRenderer. Positions and durations are in seconds.
package glnk.media;

import android.graphics.Bitmap;

import com.android.codec.avc.FFmpegDecoder;

import java.nio.ByteBuffer;

public class GlnkPlayer {

	private static final int CODEC_HEVC_TAG = 0x56565268;

	private GlnkDataSource source;
	private VideoRenderer renderer;
	private long decoder;
	private ByteBuffer in;
	private ByteBuffer out;
	private final int[] outW = new int[1];
	private final int[] outH = new int[1];
	private Bitmap lastFrame;
	private long firstTimestamp = -1;
	private long position;
	private long duration;
	private long rateSecond;
	private int rateFrames;

	public synchronized void prepare() {
		closeDecoder();
		lastFrame = null;
		firstTimestamp = -1;
		position = 0;
		duration = 0;
	}

	public void setDataSource(GlnkDataSource source) {
		this.source = source;
	}

	public GlnkDataSource getDataSource() {
		return source;
	}

	public void setDisplay(VideoRenderer renderer) {
		this.renderer = renderer;
	}

	public void start() {
		if (source != null)
			source.start(this);
	}

	public void stop() {
		if (source != null)
			source.stop();
	}

	public synchronized void release() {
		stop();
		closeDecoder();
	}

	/** A copy of the frame shown last, or null before the first one. */
	public synchronized Bitmap getFrame() {
		return lastFrame == null ? null : lastFrame.copy(Bitmap.Config.RGB_565, false);
	}

	/** Seconds played since the first frame of the current file. */
	public synchronized long getCurrentPosition() {
		return position;
	}

	/** Length of the current remote file in seconds (0 until the device reported it). */
	public synchronized long getDuration() {
		return duration;
	}

	synchronized void onStreamFormat(int codecId, int width, int height) {
		closeDecoder();
		int codec = codecId == CODEC_HEVC_TAG ? FFmpegDecoder.CODEC_ID_HEVC : FFmpegDecoder.CODEC_ID_H264;
		int maxW = width > 0 ? width : FFmpegDecoder.DECODE_MAX_WIDTH;
		int maxH = height > 0 ? height : FFmpegDecoder.DECODE_MAX_HEIGHT;
		decoder = FFmpegDecoder.create(maxW, maxH, 16, 1, codec);
		out = ByteBuffer.allocateDirect(maxW * maxH * 2);
	}

	synchronized void onRemoteFile(int durationMs) {
		duration = durationMs / 1000;
		firstTimestamp = -1;
		position = 0;
	}

	void onVideo(byte[] frame, int timestamp) {
		Bitmap bitmap = null;
		synchronized (this) {
			if (firstTimestamp < 0)
				firstTimestamp = timestamp;
			position = (timestamp - firstTimestamp) / 1000;
			if (decoder == 0)
				return;
			if (in == null || in.capacity() < frame.length)
				in = ByteBuffer.allocateDirect(Math.max(frame.length, 512 * 1024));
			in.clear();
			in.put(frame);
			if (FFmpegDecoder.decodeToBuffer(decoder, in, 0, frame.length, out, outW, outH) <= 0)
				return;
			bitmap = Bitmap.createBitmap(outW[0], outH[0], Bitmap.Config.RGB_565);
			out.position(0);
			out.limit(outW[0] * outH[0] * 2);
			bitmap.copyPixelsFromBuffer(out);
			out.clear();
			lastFrame = bitmap;
		}
		VideoRenderer r = renderer;
		if (r != null)
			r.render(bitmap);
		countFrame();
	}

	private void countFrame() {
		long second = System.currentTimeMillis() / 1000;
		int shown = -1;
		synchronized (this) {
			if (second != rateSecond) {
				if (rateSecond != 0)
					shown = rateFrames;
				rateSecond = second;
				rateFrames = 0;
			}
			rateFrames++;
		}
		GlnkDataSource s = source;
		if (shown >= 0 && s != null && s.listener() != null)
			s.listener().onAppVideoFrameRate(shown);
	}

	private void closeDecoder() {
		if (decoder != 0) {
			FFmpegDecoder.destroy(decoder);
			decoder = 0;
		}
	}
}

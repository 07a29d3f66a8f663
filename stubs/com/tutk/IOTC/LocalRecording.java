// Stand-in for the IOTC SDK's LocalRecording: records a live H.264 stream (Annex B frames) and its PCM
// audio into an MP4 file, muxed with jcodec. Frames are timed by their arrival; video starts at the first
// key frame; the file is complete once stopRecording() has run.
package com.tutk.IOTC;

import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LocalRecording {

	private static final int TIMESCALE = 1000;

	private int sampleRate = 8000;
	private int channels = 1;
	private int bits = 16;

	private SeekableByteChannel out;
	private MP4Muxer muxer;
	private CodecMP4MuxerTrack video;
	private PCMMP4MuxerTrack audio;
	private long startMs;
	private int frameNo;
	private byte[] pendingFrame;
	private long pendingPts;
	private boolean pendingKey;
	private long lastDuration;

	public synchronized boolean isRecording() {
		return muxer != null;
	}

	/** PCM format of the audio frames that follow (signed, little-endian). */
	public synchronized void setAudioEnvironment(int sampleRate, int channels, int bits) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bits = bits;
	}

	/** Starts a new MP4 file at path; false when it cannot be created. The flag is kept as given. */
	public synchronized boolean startRecording(String path, boolean flag) {
		stopRecording();
		try {
			out = NIOUtils.writableChannel(new java.io.File(path));
			muxer = MP4Muxer.createMP4MuxerToChannel(out);
		} catch (IOException e) {
			closeQuietly();
			return false;
		}
		startMs = System.currentTimeMillis();
		frameNo = 0;
		pendingFrame = null;
		lastDuration = 40;
		return true;
	}

	public synchronized void recordVideoFrame(byte[] data, int len, boolean isKeyFrame) {
		if (muxer == null || (video == null && !isKeyFrame))
			return;
		try {
			if (video == null)
				video = muxer.addTrack(new CodecMP4MuxerTrack(muxer.getNextTrackId(), MP4TrackType.VIDEO, Codec.H264));
			long pts = System.currentTimeMillis() - startMs;
			if (pendingFrame != null && pts <= pendingPts)
				pts = pendingPts + 1;
			writePending(pts - pendingPts);
			pendingFrame = new byte[len];
			System.arraycopy(data, 0, pendingFrame, 0, len);
			pendingPts = pts;
			pendingKey = isKeyFrame;
		} catch (IOException e) {
			stopRecording();
		}
	}

	/** Appends len bytes of PCM; the duration argument is implied by the byte count and not needed. */
	public synchronized void recodeAudioFrame(byte[] pcm, int len, int durationMs) {
		if (muxer == null)
			return;
		try {
			if (audio == null)
				audio = muxer.addPCMAudioTrack(new AudioFormat(sampleRate, bits, channels, true, false));
			audio.addSamples(ByteBuffer.wrap(pcm, 0, len));
		} catch (IOException e) {
			stopRecording();
		}
	}

	/** Finishes the file (the last frame lasts as long as the one before it, or 40 ms). */
	public synchronized void stopRecording() {
		if (muxer == null)
			return;
		try {
			writePending(lastDuration);
			if (video != null || audio != null)
				muxer.finish();
		} catch (IOException e) {
		}
		closeQuietly();
	}

	private void writePending(long duration) throws IOException {
		if (pendingFrame == null)
			return;
		lastDuration = duration;
		Packet p = Packet.createPacket(ByteBuffer.wrap(pendingFrame), pendingPts, TIMESCALE, duration, frameNo++,
				pendingKey ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
		video.addFrame(p);
		pendingFrame = null;
	}

	private void closeQuietly() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		out = null;
		muxer = null;
		video = null;
		audio = null;
		pendingFrame = null;
	}
}

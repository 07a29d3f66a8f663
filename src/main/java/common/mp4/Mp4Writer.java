package common.mp4;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Writes an H.264 elementary stream (Annex B, start codes) into an MP4 file with one video track.
 * Use: Create(path), AddVideoTrack, BeginWrite, WriteVideoSample for each piece of each frame,
 * FinishWrite, Close. The pieces of one frame are gathered into one sample, the piece flagged
 * last closing it; SPS and PPS go into the avcC box, the other NAL units into the sample,
 * each with a 4-byte length. The layout is ftyp, mdat, moov.
 */
public class Mp4Writer {
	private static final String TAG = "Mp4Writer";

	private RandomAccessFile mFile;
	private long mMdatStart = -1;
	private final H264HeaderParser mHeader = new H264HeaderParser();
	private final Box mSample = new Box(null);
	private boolean mSampleIdr;
	private final ArrayList<Integer> mSizes = new ArrayList<Integer>();
	private final ArrayList<Long> mOffsets = new ArrayList<Long>();
	private final ArrayList<Integer> mSyncSamples = new ArrayList<Integer>();
	private int mTimeScale = 1000;
	private int mSampleDelta = 40;
	private int mWidth;
	private int mHeight;

	public synchronized boolean IsOpen() {
		return mFile != null;
	}

	/** Opens (and empties) the file at path. Returns 0 on success, -1 on failure. */
	public synchronized int Create(String path) {
		Close();
		if (path == null) {
			return -1;
		}
		try {
			mFile = new RandomAccessFile(path, "rw");
			mFile.setLength(0);
		} catch (IOException e) {
			Log.e(TAG, "Create " + path + ": " + e);
			mFile = null;
			return -1;
		}
		mMdatStart = -1;
		mHeader.Clear();
		mSample.reset();
		mSampleIdr = false;
		mSizes.clear();
		mOffsets.clear();
		mSyncSamples.clear();
		return 0;
	}

	/**
	 * Sets the video track: timeScale ticks per second, each frame lasting sampleMs milliseconds,
	 * and the picture size. audioRate is the audio sample rate; this writer has no audio track.
	 */
	public synchronized void AddVideoTrack(int timeScale, int sampleMs, short width, short height, byte audioRate) {
		mTimeScale = timeScale > 0 ? timeScale : 1000;
		mSampleDelta = (int) Math.max(1, (long) sampleMs * mTimeScale / 1000);
		mWidth = width & 0xffff;
		mHeight = height & 0xffff;
	}

	/** Writes ftyp and the head of mdat; its size is filled in by FinishWrite. */
	public synchronized void BeginWrite() {
		if (mFile == null || mMdatStart >= 0) {
			return;
		}
		try {
			mFile.write(new Box("ftyp").str("isom").i(0x200).str("isom").str("iso2").str("avc1").str("mp41").toBytes());
			mMdatStart = mFile.getFilePointer();
			// size 1: the real size is the 64-bit value after the type
			mFile.write(new Box(null).i(1).str("mdat").i(0).i(0).toByteArray());
		} catch (IOException e) {
			fail(e);
		}
	}

	/**
	 * Adds len bytes of buf from off: one or more NAL units with or without start codes, all of
	 * one frame. keyFrame marks the frame as a sync sample (so does an IDR slice in it);
	 * lastNalOfFrame closes the sample. Every sample lasts the sampleMs given to AddVideoTrack,
	 * so pts and duration are not used.
	 */
	public synchronized void WriteVideoSample(byte[] buf, int off, int len, long pts, boolean keyFrame,
			boolean lastNalOfFrame, int duration) {
		if (mFile == null || mMdatStart < 0) {
			return;
		}
		int end = off + len;
		int nalStart = off;
		for (int i = off; i + 2 < end; i++) {
			if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
				addNal(buf, nalStart, i - nalStart);
				i += 2;
				nalStart = i + 1;
			}
		}
		addNal(buf, nalStart, end - nalStart);
		if (lastNalOfFrame) {
			flushSample(keyFrame);
		}
	}

	/** Writes any pending sample, the mdat size and the moov box. */
	public synchronized void FinishWrite() {
		if (mFile == null || mMdatStart < 0) {
			return;
		}
		try {
			flushSample(false);
			if (mFile == null) {
				return;
			}
			long end = mFile.getFilePointer();
			mFile.seek(mMdatStart + 8);
			mFile.writeLong(end - mMdatStart);
			mFile.seek(end);
			mFile.write(moov());
			mMdatStart = -1;
		} catch (IOException e) {
			fail(e);
		}
	}

	/** Closes the file, finishing it first if FinishWrite was not called. */
	public synchronized void Close() {
		if (mFile == null) {
			return;
		}
		FinishWrite();
		try {
			if (mFile != null) {
				mFile.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Close: " + e);
		}
		mFile = null;
	}

	private void addNal(byte[] buf, int off, int len) {
		while (len > 0 && buf[off + len - 1] == 0) {
			len--; // trailing zeros belong to the next start code
		}
		if (len <= 0 || mHeader.Parse(buf, off, len)) {
			return;
		}
		if (H264HeaderParser.nalType(buf[off]) == H264HeaderParser.NAL_IDR) {
			mSampleIdr = true;
		}
		mSample.i(len).write(buf, off, len);
	}

	private void flushSample(boolean keyFrame) {
		if (mSample.size() == 0 || mFile == null) {
			return;
		}
		try {
			mOffsets.add(mFile.getFilePointer());
			mFile.write(mSample.toByteArray());
			mSizes.add(mSample.size());
			if (keyFrame || mSampleIdr) {
				mSyncSamples.add(mSizes.size());
			}
		} catch (IOException e) {
			fail(e);
		}
		mSample.reset();
		mSampleIdr = false;
	}

	private void fail(IOException e) {
		Log.e(TAG, "write failed: " + e);
		try {
			mFile.close();
		} catch (IOException ignored) {
		}
		mFile = null;
		mMdatStart = -1;
	}

	private byte[] moov() {
		int count = mSizes.size();
		long duration = (long) count * mSampleDelta;
		Box mvhd = new Box("mvhd", 0).i(0).i(0).i(mTimeScale).i(duration).i(0x10000).s(0x100).s(0).i(0).i(0)
				.matrix().i(0).i(0).i(0).i(0).i(0).i(0).i(2);
		Box tkhd = new Box("tkhd", 3).i(0).i(0).i(1).i(0).i(duration).i(0).i(0).s(0).s(0).s(0).s(0)
				.matrix().i((long) mWidth << 16).i((long) mHeight << 16);
		Box mdhd = new Box("mdhd", 0).i(0).i(0).i(mTimeScale).i(duration).s(0x55c4).s(0); // language "und"
		Box hdlr = new Box("hdlr", 0).i(0).str("vide").i(0).i(0).i(0).str("VideoHandler").b(0);
		Box vmhd = new Box("vmhd", 1).s(0).s(0).s(0).s(0);
		Box dinf = new Box("dinf").add(new Box("dref", 0).i(1).add(new Box("url ", 1)));

		byte[] sps = mHeader.getSps();
		byte[] pps = mHeader.getPps();
		Box avcC = new Box("avcC").b(1);
		if (sps != null) {
			avcC.b(sps[1]).b(sps[2]).b(sps[3]).b(0xff).b(0xe1).s(sps.length).a(sps);
		} else {
			avcC.b(66).b(0).b(30).b(0xff).b(0xe0);
		}
		if (pps != null) {
			avcC.b(1).s(pps.length).a(pps);
		} else {
			avcC.b(0);
		}
		Box avc1 = new Box("avc1").i(0).s(0).s(1).s(0).s(0).i(0).i(0).i(0).s(mWidth).s(mHeight)
				.i(0x480000).i(0x480000).i(0).s(1).a(new byte[32]).s(0x18).s(0xffff).add(avcC);
		Box stsd = new Box("stsd", 0).i(1).add(avc1);

		Box stts = new Box("stts", 0).i(count > 0 ? 1 : 0);
		Box stsc = new Box("stsc", 0).i(count > 0 ? 1 : 0);
		if (count > 0) {
			stts.i(count).i(mSampleDelta);
			stsc.i(1).i(1).i(1); // one sample per chunk
		}
		Box stss = new Box("stss", 0).i(mSyncSamples.size());
		for (int n : mSyncSamples) {
			stss.i(n);
		}
		Box stsz = new Box("stsz", 0).i(0).i(count);
		for (int size : mSizes) {
			stsz.i(size);
		}
		boolean big = count > 0 && mOffsets.get(count - 1) > 0xffffffffL;
		Box stco = new Box(big ? "co64" : "stco", 0).i(count);
		for (long offset : mOffsets) {
			if (big) {
				stco.i(offset >>> 32);
			}
			stco.i(offset);
		}
		Box stbl = new Box("stbl").add(stsd).add(stts).add(stss).add(stsc).add(stsz).add(stco);
		Box minf = new Box("minf").add(vmhd).add(dinf).add(stbl);
		Box mdia = new Box("mdia").add(mdhd).add(hdlr).add(minf);
		Box trak = new Box("trak").add(tkhd).add(mdia);
		return new Box("moov").add(mvhd).add(trak).toBytes();
	}

	/** A box being built: big-endian fields after a size placeholder and the type. */
	private static final class Box extends ByteArrayOutputStream {
		/** type null: plain byte buffer without box header. */
		Box(String type) {
			if (type != null) {
				i(0).str(type);
			}
		}

		/** Full box: version 0 and flags. */
		Box(String type, int flags) {
			this(type);
			i(flags);
		}

		Box b(long v) {
			write((int) v);
			return this;
		}

		Box s(long v) {
			return b(v >>> 8).b(v);
		}

		Box i(long v) {
			return b(v >>> 24).b(v >>> 16).b(v >>> 8).b(v);
		}

		Box str(String text) {
			for (int k = 0; k < text.length(); k++) {
				b(text.charAt(k));
			}
			return this;
		}

		Box a(byte[] data) {
			write(data, 0, data.length);
			return this;
		}

		Box add(Box child) {
			return a(child.toBytes());
		}

		Box matrix() {
			return i(0x10000).i(0).i(0).i(0).i(0x10000).i(0).i(0).i(0).i(0x40000000);
		}

		/** The box with its size filled in. */
		byte[] toBytes() {
			byte[] out = toByteArray();
			out[0] = (byte) (out.length >>> 24);
			out[1] = (byte) (out.length >>> 16);
			out[2] = (byte) (out.length >>> 8);
			out[3] = (byte) out.length;
			return out;
		}
	}
}

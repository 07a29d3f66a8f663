// Stand-in for the FFmpeg-based video decoder library's JNI wrapper: the same statics, decoding H.264 (Annex-B)
// in pure Java with jcodec's H264Decoder and writing RGB565 (16-bit little-endian, row after row, from index 0)
// into the caller's output buffer. No pure-Java HEVC decoder exists, so create() refuses CODEC_ID_HEVC.
package com.android.codec.avc;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.common.model.Size;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpegDecoder {
	/** Same numbering as the stream headers' codec field (0 = H.264, 1 = H.265). */
	public static final int CODEC_ID_H264 = 0;
	public static final int CODEC_ID_HEVC = 1;

	/** Largest picture the players size their buffers for (width * height * 2 bytes). */
	public static int DECODE_MAX_WIDTH = 1920;
	public static int DECODE_MAX_HEIGHT = 1080;

	/**
	 * Panorama mode: the players size buffers and textures height x height, so a picture wider than it is tall
	 * is output as its centred square.
	 */
	public static boolean isVRdecode = false;

	private static final Map<Long, Decoder> decoders = new ConcurrentHashMap<Long, Decoder>();
	private static final AtomicLong nextHandle = new AtomicLong(1);

	private static final class Decoder {
		final H264Decoder h264 = new H264Decoder();
		byte[][] planes;
		int planesW;
		int planesH;
	}

	/** Returns a decoder handle, or 0 when the codec or pixel depth is not supported (only H.264 to 16 bpp). */
	public static long create(int maxWidth, int maxHeight, int bitsPerPixel, int maxChannels, int codecId) {
		if (codecId != CODEC_ID_H264 || bitsPerPixel != 16)
			return 0;
		long handle = nextHandle.getAndIncrement();
		decoders.put(handle, new Decoder());
		return handle;
	}

	public static void destroy(long handle) {
		decoders.remove(handle);
	}

	/**
	 * Decodes the frame at in[off, off + len) (absolute positions). Returns the RGB565 byte count written to out
	 * (> 0) with the size in outWidth[0] x outHeight[0]; 0 when no picture came out (no SPS/PPS yet, or a frame
	 * that does not decode); -1 for a bad handle or arguments; -2 when out is too small for the picture.
	 */
	public static int decodeToBuffer(long handle, ByteBuffer in, int off, int len, ByteBuffer out, int[] outWidth,
			int[] outHeight) {
		Decoder d = decoders.get(handle);
		if (d == null || in == null || out == null || off < 0 || len <= 0 || off + len > in.capacity())
			return -1;
		ByteBuffer frame = in.duplicate();
		frame.limit(off + len);
		frame.position(off);
		frame = frame.slice();

		Picture pic;
		synchronized (d) {
			try {
				preparePlanes(d, frame);
				if (d.planes == null)
					return 0;
				pic = d.h264.decodeFrame(frame, d.planes);
			} catch (RuntimeException e) {
				return 0;
			}
			if (pic == null)
				return 0;

			int x0 = 0;
			int y0 = 0;
			int w = pic.getWidth();
			int h = pic.getHeight();
			Rect crop = pic.getCrop();
			if (crop != null) {
				x0 = crop.getX();
				y0 = crop.getY();
				w = crop.getWidth();
				h = crop.getHeight();
			}
			if (isVRdecode && w > h) {
				x0 += (w - h) / 2;
				w = h;
			}
			if (w * h * 2 > out.capacity())
				return -2;
			toRgb565(pic, x0, y0, w, h, out);
			if (outWidth != null && outWidth.length > 0)
				outWidth[0] = w;
			if (outHeight != null && outHeight.length > 0)
				outHeight[0] = h;
			return w * h * 2;
		}
	}

	/** Sizes the YUV planes from the frame's SPS, if it carries one. */
	private static void preparePlanes(Decoder d, ByteBuffer frame) {
		List<ByteBuffer> sps = H264Utils.getRawSPS(frame.duplicate());
		if (sps.isEmpty())
			return;
		Size size = H264Utils.getPicSize(SeqParameterSet.read(sps.get(0)));
		int w = (size.getWidth() + 15) & ~15;
		int h = (size.getHeight() + 31) & ~31;
		if (d.planes != null && w <= d.planesW && h <= d.planesH)
			return;
		d.planes = new byte[][] {new byte[w * h], new byte[w * h / 4], new byte[w * h / 4]};
		d.planesW = w;
		d.planesH = h;
	}

	/** YUV 4:2:0 (jcodec's signed samples, value - 128) to RGB565 little-endian with BT.601 video-range maths. */
	private static void toRgb565(Picture pic, int x0, int y0, int w, int h, ByteBuffer out) {
		byte[] yp = pic.getPlaneData(0);
		byte[] up = pic.getPlaneData(1);
		byte[] vp = pic.getPlaneData(2);
		int ys = pic.getPlaneWidth(0);
		int cs = pic.getPlaneWidth(1);
		int o = 0;
		for (int y = 0; y < h; y++) {
			int yRow = (y0 + y) * ys;
			int cRow = ((y0 + y) >> 1) * cs;
			for (int x = 0; x < w; x++) {
				int c = yp[yRow + x0 + x] + 128 - 16;
				int ci = cRow + ((x0 + x) >> 1);
				int u = up[ci];
				int v = vp[ci];
				int yy = 298 * c + 128;
				int r = clip((yy + 409 * v) >> 8);
				int g = clip((yy - 100 * u - 208 * v) >> 8);
				int b = clip((yy + 516 * u) >> 8);
				int p = ((r & 0xF8) << 8) | ((g & 0xFC) << 3) | (b >> 3);
				out.put(o++, (byte) p);
				out.put(o++, (byte) (p >> 8));
			}
		}
	}

	private static int clip(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}

/*
 * Builds an in-memory BMP file for 16-bit RGB565 pixels and turns pixel buffers into Android
 * Bitmaps. The constructor sizes one ByteBuffer for headers plus pixels, writes the 14-byte file
 * header, the 40-byte info header and the 12-byte color masks in that order, then appends the
 * caller's pixel bytes; getByte returns the whole result. The static helpers fill an existing
 * Bitmap in place when its size matches and otherwise create a new one; when the codec tag equals
 * CODEC_MJPEG they decode the buffer as a compressed image instead.
 */
package com.garranor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public class BMPImage {
	private final static int BITMAPFILEHEADER_SIZE = 14;
	private final static int BITMAPINFOHEADER_SIZE = 40;
	private final static int AMPColorMask_SIZE = 12;

	private byte[] bfType = { 'B', 'M' };
	private int bfSize = 0;
	private int bfReserved1 = 0;
	private int bfReserved2 = 0;
	/**
	 * Pixel data starts right after the three header blocks, at 14 + 40 + 12 = 66 bytes.
	 */
	private int bfOffBits = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + AMPColorMask_SIZE;

	private int biSize = BITMAPINFOHEADER_SIZE;
	private int biWidth = 176;
	private int biHeight = 144;
	private int biPlanes = 1;
	private int biBitCount = 16;
	/**
	 * Compression 3 is BI_BITFIELDS in BMP, which is why three color masks follow the info header.
	 */
	private int biCompression = 3;
	private int biSizeImage = biWidth * biHeight * (biBitCount >> 3);
	private int biXPelsPerMeter = 0;
	private int biYPelsPerMeter = 0;
	private int biClrUsed = 0;
	private int biClrImportant = 0;

	/**
	 * The masks pick the 5-6-5 fields of each 16-bit pixel: red is bits 11-15, green bits 5-10 and
	 * blue bits 0-4.
	 */
	private int dwRed = 0xF800;
	private int dwGreen = 0x7E0;
	private int dwBlue = 0x1F;

	private static final int CODEC_MJPEG = 1162233688;
	ByteBuffer bmpBuffer = null;

	public BMPImage(byte[] data, int len, int width, int height) {
		biWidth = width;
		biHeight = height;
		// For 176x144 at 2 bytes per pixel this gives 50688 pixel bytes, and bfSize becomes 50754
		// once the 66 header bytes are added.
		biSizeImage = biWidth * biHeight * (biBitCount >> 3);

		bfSize = biWidth * biHeight * (biBitCount >> 3)
				+ BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE
				+ AMPColorMask_SIZE;
		bmpBuffer = ByteBuffer.allocate(biWidth * biHeight * (biBitCount >> 3)
				+ BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE
				+ AMPColorMask_SIZE);

		// Each write advances the buffer position, so the order puts the pixels at offset 66; len
		// must not exceed width*height*2 or the final put overflows.
		writeBitmapFileHeader();
		writeBitmapInfoHeader();
		writeAMPColorMask();

		bmpBuffer.put(data, 0, len);
	}

	/**
	 * 将int转为低字节在前，高字节在后的4字节数组
	 */
	private byte[] intToDWord(int i) {
		byte[] abyte0 = new byte[4];
		abyte0[0] = (byte) (0xff & i);
		abyte0[1] = (byte) ((0xff00 & i) >> 8);
		abyte0[2] = (byte) ((0xff0000 & i) >> 16);
		// The mask keeps the sign bit and >> sign-extends, but the byte cast keeps only the low 8
		// bits, so negatives still encode correctly: -144 gives 70 FF FF FF.
		abyte0[3] = (byte) ((0xff000000 & i) >> 24);
		return abyte0;
	}

	/**
	 * 将int转为低字节在前，高字节在后的2字节数组
	 */
	private byte[] intToWord(int i) {
		byte[] abyte0 = new byte[2];
		abyte0[0] = (byte) (0xff & i);
		abyte0[1] = (byte) ((0xff00 & i) >> 8);
		return abyte0;
	}

	private void writeAMPColorMask() {
		bmpBuffer.put(intToDWord(dwRed));
		bmpBuffer.put(intToDWord(dwGreen));
		bmpBuffer.put(intToDWord(dwBlue));
	}

	private void writeBitmapFileHeader() {
		bmpBuffer.put(bfType);
		bmpBuffer.put(intToDWord(bfSize));
		bmpBuffer.put(intToWord(bfReserved1));
		bmpBuffer.put(intToWord(bfReserved2));
		bmpBuffer.put(intToDWord(bfOffBits));
	}

	private void writeBitmapInfoHeader() {
		bmpBuffer.put(intToDWord(biSize));
		bmpBuffer.put(intToDWord(biWidth));
		// A negative height marks the rows as stored top-down, so the first pixel row is the top
		// of the image.
		bmpBuffer.put(intToDWord(-biHeight));
		bmpBuffer.put(intToWord(biPlanes));
		bmpBuffer.put(intToWord(biBitCount));
		bmpBuffer.put(intToDWord(biCompression));
		bmpBuffer.put(intToDWord(biSizeImage));
		bmpBuffer.put(intToDWord(biXPelsPerMeter));
		bmpBuffer.put(intToDWord(biYPelsPerMeter));
		bmpBuffer.put(intToDWord(biClrUsed));
		bmpBuffer.put(intToDWord(biClrImportant));
	}
	
	/**
	 * Returns the backing array itself, headers and pixels together; if len was short, the
	 * trailing pixel bytes stay zero.
	 */
	public byte[] getByte() {
		return this.bmpBuffer.array();
	}

	/**
	 * Returns null if the buffer is null or allocation throws OutOfMemoryError; pixels are copied
	 * from the buffer's current position.
	 */
	public static Bitmap createBitmap565(ByteBuffer buffer, int width,
			int height) {

		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			if ((null == bitmap) || (null == buffer)) {
				bitmap = null;
			} else {
				bitmap.copyPixelsFromBuffer(buffer);
			}
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	public static Bitmap reuseBimtap565(Bitmap bitmap, ByteBuffer buffer,
			int width, int height, int codectag) {
		Bitmap mBitmap = bitmap;
		do {
			// When the size matches, raw pixels go into the given Bitmap; MJPEG data is always
			// decoded into a new Bitmap whether or not the sizes match.
			if ((null != bitmap) && (width == bitmap.getWidth())
					&& (height == bitmap.getHeight())) {
				if (codectag == CODEC_MJPEG) {
					// array() hands the decoder the whole backing array, ignoring position and
					// limit.
					byte[] abyte0 = buffer.array();
					mBitmap = BitmapFactory.decodeByteArray(abyte0, 0,
							abyte0.length);
				} else {
					mBitmap = bitmap;
					mBitmap.copyPixelsFromBuffer(buffer);
				}
			} else {
				if (codectag == CODEC_MJPEG) {
					byte[] abyte1 = buffer.array();
					mBitmap = BitmapFactory.decodeByteArray(abyte1, 0,
							abyte1.length);
				} else {
					mBitmap = createBitmap565(buffer, width, height);
				}
			}
		} while (false);

		// rewind the buffer for the next frame
		buffer.position(0);
		return mBitmap;
	}



	/**
	 * Same as the five-argument form but without the compressed-image path, and it leaves the
	 * buffer position where the copy ended.
	 */
	public static Bitmap reuseBimtap565(Bitmap bitmap, ByteBuffer buffer,
			int width, int height) {
		Bitmap mBitmap;
		if ((null != bitmap) && (width == bitmap.getWidth())
				&& (height == bitmap.getHeight())) {
			mBitmap = bitmap;
			mBitmap.copyPixelsFromBuffer(buffer);
		} else {
			mBitmap = createBitmap565(buffer, width, height);
		}

		return mBitmap;
	}
}

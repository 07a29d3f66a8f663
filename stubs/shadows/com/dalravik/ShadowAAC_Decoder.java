// Stand-in for the native AAC decoder library (faad2) behind com.dalravik.AAC_Decoder: decodes ADTS AAC frames
// with jcodec's AACDecoder into 16-bit little-endian PCM. Like the library it keeps one decoder, set up from the
// ADTS header of the first frame after aac_decoder_init; a frame that does not decode gives null and length 0.
package com.dalravik;

import java.nio.ByteBuffer;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.AudioBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AAC_Decoder.class, isInAndroidSdk = false)
public class ShadowAAC_Decoder {
	private static AACDecoder decoder;

	@Implementation
	protected static synchronized void aac_decoder_init() {
		decoder = null;
	}

	@Implementation
	protected static synchronized void aac_decoder_destory() {
		decoder = null;
	}

	/** PCM of one ADTS frame; outLen[0] is its byte count (0 when the frame does not decode). */
	@Implementation
	protected static synchronized byte[] aac_covert_pcm(byte[] aac, int length, int[] outLen) {
		outLen[0] = 0;
		if (aac == null || length <= 0 || length > aac.length)
			return null;
		try {
			if (decoder == null)
				decoder = new AACDecoder(ByteBuffer.wrap(aac, 0, length));
			AudioBuffer pcm = decoder.decodeFrame(ByteBuffer.wrap(aac, 0, length), null);
			byte[] out = NIOUtils.toArray(pcm.getData());
			outLen[0] = out.length;
			return out;
		} catch (Exception e) {
			return null;
		}
	}
}

// Stand-in for the native echo-cancelling library (AnniEchoCancel) behind com.dalravik.EchnoCancel. No package
// does echo cancelling here, so it is a plain pass-through: process, noise suppression and gain control copy the
// input samples to the output unchanged, the far-end capture is taken and dropped, and voice detection reports
// every frame as voice (nothing is held back). Every call succeeds (0).
package com.dalravik;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = EchnoCancel.class, isInAndroidSdk = false)
public class ShadowEchnoCancel {

	@Implementation
	protected static int init(int sampleRate) {
		return 0;
	}

	@Implementation
	protected static int destroy() {
		return 0;
	}

	@Implementation
	protected static int setDelaytime(int aecmDelay) {
		return 0;
	}

	@Implementation
	protected static int setProcessMode(int process_mode) {
		return 0;
	}

	@Implementation
	protected static int setConfig(AecmConfig config) {
		return 0;
	}

	@Implementation
	protected static int capture(short[] nearendNoisyBuff, int numOfSamples) {
		return 0;
	}

	@Implementation
	protected static int process(short[] nearendNoisyBuff, int numOfSamples, short[] out) {
		return copy(nearendNoisyBuff, numOfSamples, out);
	}

	@Implementation
	protected static int vad(short[] inbuff, int len) {
		return 1;
	}

	@Implementation
	protected static int ns(short[] inbuff, int len, short[] clearbuff, int mode) {
		return copy(inbuff, len, clearbuff);
	}

	@Implementation
	protected static int agc(short[] in, int len, short[] out) {
		return copy(in, len, out);
	}

	private static int copy(short[] in, int n, short[] out) {
		if (in == null || out == null || n < 0)
			return -1;
		System.arraycopy(in, 0, out, 0, Math.min(n, Math.min(in.length, out.length)));
		return 0;
	}
}

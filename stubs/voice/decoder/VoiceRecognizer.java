// Stand-in for the sound-wave pairing library's VoiceRecognizer, which listens on the microphone for the
// tones a device plays back. This stand-in does not demodulate sound: while running it hears the messages played
// in the Air and reports each to its listener as recognized.
package voice.decoder;

import voice.Air;

public class VoiceRecognizer {

	private final int sampleRate;
	private int[] freqs;
	private VoiceRecognizerListener listener;
	private boolean running;
	private final Air.Ear ear = new Air.Ear() {
		@Override
		public void hear(String message) {
			VoiceRecognizerListener l = listener;
			if (l != null) {
				l.onRecognizeStart(0);
				l.onRecognizeEnd(0, 0, message);
			}
		}
	};

	public VoiceRecognizer(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setFreqs(int[] freqs) {
		this.freqs = freqs == null ? null : freqs.clone();
	}

	public void setListener(VoiceRecognizerListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		if (!running)
			Air.listen(ear);
		running = true;
	}

	public synchronized void stop() {
		Air.leave(ear);
		running = false;
	}
}

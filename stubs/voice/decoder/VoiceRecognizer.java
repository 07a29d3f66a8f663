// Stand-in for the sound-wave pairing library's VoiceRecognizer, which listens on the microphone for the
// tones a device plays back. This stand-in does not demodulate sound: it keeps its settings and running
// state and never recognizes anything, so its listener is never called.
package voice.decoder;

public class VoiceRecognizer {

	private final int sampleRate;
	private int[] freqs;
	private VoiceRecognizerListener listener;
	private boolean running;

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
		running = true;
	}

	public synchronized void stop() {
		running = false;
	}
}

// Stand-in for the sound-wave pairing library's VoiceRecognizerListener: what a VoiceRecognizer reports.
package voice.decoder;

public interface VoiceRecognizerListener {

	void onRecognizeStart(float soundTime);

	/** result 0 = a message was recognized; hexData is its text (see DataDecoder). */
	void onRecognizeEnd(float soundTime, int result, String hexData);
}

// Part of the sound-wave pairing stand-in: the room the phone and the devices share. Each message a VoicePlayer
// plays (its DataEncoder text) is heard by every ear listening then: a running VoiceRecognizer, or a simulated
// device waiting to be paired, which may play its own answer. No sound is demodulated: the message is handed over
// as the text the tones were made from.
package voice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Air {

	public interface Ear {
		void hear(String message);
	}

	private static final List<Ear> ears = new CopyOnWriteArrayList<Ear>();

	private Air() {
	}

	public static void listen(Ear ear) {
		ears.add(ear);
	}

	public static void leave(Ear ear) {
		ears.remove(ear);
	}

	public static void play(String message) {
		for (Ear ear : ears)
			ear.hear(message);
	}
}

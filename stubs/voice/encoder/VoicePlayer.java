// Stand-in for the sound-wave pairing library's VoicePlayer: plays a DataEncoder text as tones through an
// AudioTrack (44.1 kHz), one 50 ms tone per hex digit. With the 19 frequencies of setFreqs: 0-15 are the
// digits, 16 starts and 17 ends a message, 18 stands for "the same digit again". The message is played
// count times with interval ms of silence between, on a background thread; each time it is heard in the Air.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import voice.Air;

public class VoicePlayer {

	private static final int RATE = 44100;
	private static final int TONE_SAMPLES = RATE / 20;

	private int[] freqs;
	private volatile Thread playing;

	public VoicePlayer() {
		freqs = new int[19];
		for (int i = 0; i < freqs.length; i++)
			freqs[i] = 12000 + 150 * i;
	}

	public void setFreqs(int[] freqs) {
		if (freqs != null && freqs.length >= 19)
			this.freqs = freqs.clone();
	}

	public synchronized void play(final String text, final int count, final int interval) {
		stop();
		final short[] pcm = tones(text);
		Thread t = new Thread("VoicePlayer") {
			@Override
			public void run() {
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioTrack.getMinBufferSize(RATE,
								AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 8192),
						AudioTrack.MODE_STREAM);
				try {
					track.play();
					for (int i = 0; i < count && playing == this; i++) {
						track.write(pcm, 0, pcm.length);
						Air.play(text);
						Thread.sleep(interval);
					}
				} catch (InterruptedException e) {
				} finally {
					track.stop();
					track.release();
				}
			}
		};
		t.setDaemon(true);
		playing = t;
		t.start();
	}

	public synchronized void stop() {
		Thread t = playing;
		playing = null;
		if (t != null)
			t.interrupt();
	}

	private short[] tones(String text) {
		StringBuilder symbols = new StringBuilder();
		int last = -1;
		for (int i = 0; i < text.length(); i++) {
			int d = Character.digit(text.charAt(i), 16);
			if (d < 0)
				continue;
			symbols.append((char) (d == last ? 18 : d));
			last = d == last ? -1 : d;
		}
		short[] pcm = new short[(symbols.length() + 2) * TONE_SAMPLES];
		tone(pcm, 0, freqs[16]);
		for (int i = 0; i < symbols.length(); i++)
			tone(pcm, i + 1, freqs[symbols.charAt(i)]);
		tone(pcm, symbols.length() + 1, freqs[17]);
		return pcm;
	}

	private static void tone(short[] pcm, int slot, int freq) {
		int base = slot * TONE_SAMPLES;
		for (int n = 0; n < TONE_SAMPLES; n++)
			pcm[base + n] = (short) (Math.sin(2 * Math.PI * freq * n / RATE) * 16000);
	}
}

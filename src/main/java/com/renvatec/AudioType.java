/*
 * Integer identifiers for audio encoding formats, kept as plain int constants.
 */
package com.renvatec;

public class AudioType {
	public final static int WAVE_FORMAT_ADPCM = 0x0008; // adpcm
	public final static int WAVE_FORMAT_G711 = 0x7A19; // g711
	public final static int WAVE_FORMAT_G726 = 0x7A20; // G726
	public final static int WAVE_FORMAT_AMR_CBR = 0x7A21; // AMR_CBR
	public final static int WAVE_FORMAT_AMR_VBR = 0x7A22; // AMR_VBR
	public final static int WAVE_FORMAT_SPEEX_NB_MODE = 0x7A23; // SPEEX_NB_MODE
	public final static int WAVE_FORMAT_SPEEX_WB_MODE = 0x7A24; // SPEEX_WB_MODE
	public final static int WAVE_FORMAT_G711U = 0x7A25; // G711U
	public final static int WAVE_FORMAT_AAC = 0x7A26; // AAC-TRANS
	/**
	 * AMR_WB's 0xA104 lies outside the 0x7A19 to 0x7A26 run used by most of the other formats.
	 */
	public final static int WAVE_FORMAT_VOICEAGE_AMR_WB = 0xA104; // AMR_WB
}

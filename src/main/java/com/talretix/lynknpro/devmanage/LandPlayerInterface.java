/*
 * Callback contract for player controls: stream quality, orientation, colour, mirror and flip,
 * voice, device closing and dissmissWindow, each implemented by the receiver.
 */
package com.talretix.lynknpro.devmanage;

public interface LandPlayerInterface {
	
	public void dissmissWindow();
	
	public void changeStremType(int showQuality);
	
	public void trunToVertical();
	
	public void setTing();
	
	public void setColor(final int bright,final int contrast,final int saturation,final int hue);
	
	public void closeDevice(final boolean isOpen);
	
	public void setMirror(final byte hmirror,final byte vmirror,final byte hflip,final byte vflip);
	
	public void voiceCtrl(final int type,final boolean isCheck);

}

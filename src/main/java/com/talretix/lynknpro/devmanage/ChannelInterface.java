/*
 * Callback contract for frame-layout requests, each taking an int, plus dissmissWindow.
 */
package com.talretix.lynknpro.devmanage;

public interface ChannelInterface {
	public void  showOneFrame(int position);
	
	public void showFourFrame(int position);
	
	public void showSixteenFrame(int position);

	public void dissmissWindow();
	
	public void showNightFrame(int type);

}

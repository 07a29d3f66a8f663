/*
 * Callback contract declaring dissmissWindow, changeStremType(int) and trunLandspace, all void.
 */
package com.talretix.lynknpro.devmanage;

public interface PlayerVerticalInterface {
	
	public void dissmissWindow();
	
	public void changeStremType(int showQuality);
	
	public void trunLandspace();

}

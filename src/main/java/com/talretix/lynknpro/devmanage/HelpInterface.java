/*
 * Single-method callback contract; implementers supply the argument-less dissmissWindow.
 */
package com.talretix.lynknpro.devmanage;

public interface HelpInterface {
	
	public void dissmissWindow();

}

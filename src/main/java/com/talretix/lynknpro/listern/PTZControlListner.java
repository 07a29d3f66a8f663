/*
 * Single-method callback that MenuViewItem fires when a press lands on its opaque background.
 */
package com.talretix.lynknpro.listern;

public interface PTZControlListner {

	public void ptzControlStart();
}

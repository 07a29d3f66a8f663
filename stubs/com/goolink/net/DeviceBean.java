// Stand-in for the Goolink push SDK's DeviceBean: one device as registered for alarm push.
package com.goolink.net;

public class DeviceBean {

	public String devno;
	public String devname;
	public String comid;
	public String alarmtype;
}

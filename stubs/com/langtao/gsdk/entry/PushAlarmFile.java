// Stand-in for the Goolink SDK's PushAlarmFile: one pushed alarm record with the time it was added.
package com.langtao.gsdk.entry;

public class PushAlarmFile {

	private final String addTime;

	public PushAlarmFile(String addTime) {
		this.addTime = addTime;
	}

	public String getAddTime() {
		return addTime;
	}
}

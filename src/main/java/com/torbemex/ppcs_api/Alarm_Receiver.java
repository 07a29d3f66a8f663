/*
 * Handles two broadcasts on its own. An extra "msg" equal to "timer" reads the DPS last alive time
 * and shuts DPS down if it is over 40. A boot completed action starts DPS_Service. One intent can
 * trigger both.
 */
package com.torbemex.ppcs_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evnelio.ShangYunPushMana;

public class Alarm_Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Timer check: deinitialize when the last alive time is too old
		Bundle bData = intent.getExtras();
		if (bData != null) {
			String obtainMsg = (String) bData.get("msg");
			Log.i("Alarm_Receiver", "obtainMsg " + obtainMsg);
			if (obtainMsg != null && obtainMsg.equals("timer")) {

				int time_Sec[] = new int[1];
				// A return of 0 means the time was written into the one-element array; any other
				// return skips the check.
				int ret = DPS_API.DPS_GetLastAliveTime(time_Sec);

				if (ret == 0) {
                    String strLog = "Timer - LastAliveTime: "+time_Sec[0];
                    ShangYunPushMana.writeToFile(strLog);
					// Only a value above 40 deinitializes; 40 itself keeps DPS running.
					if (time_Sec[0] > 40) {
						DPS_API.DPS_DeInitialize();
					}
				}
			}
		}

		String action = intent.getAction();
		if (action != null) {
			Log.v("Alarm_Receiver", action);
			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                String strLog = "Timer - ACTION_BOOT_COMPLETED";
                ShangYunPushMana.writeToFile(strLog);
				Intent myIntent = new Intent(context, DPS_Service.class);
				context.startService(myIntent);
			}
		}
	}
}

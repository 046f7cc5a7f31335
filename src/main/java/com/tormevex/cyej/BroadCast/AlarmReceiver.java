/*
 * Relays every broadcast this receiver gets, such as an alarm, as a new broadcast carrying the
 * CYEJService.socketReconnect action.
 */
package com.tormevex.cyej.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevex.cyej.service.CYEJService;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intent2 = new Intent();
		intent2.setAction(CYEJService.socketReconnect);
		context.sendBroadcast(intent2);
	}

}

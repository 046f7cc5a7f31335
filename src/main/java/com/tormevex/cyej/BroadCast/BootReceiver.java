/*
 * Starts CYEJService through an explicit Intent on every broadcast it receives; the incoming
 * intent's action is never checked.
 */
package com.tormevex.cyej.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormevex.cyej.service.CYEJService;

public class BootReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
		Intent i=new Intent(context,CYEJService.class);
		context.startService(i);
	}

}

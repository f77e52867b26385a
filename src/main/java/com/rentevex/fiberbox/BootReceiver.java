/*
 * Launches MyActivity when any broadcast arrives, if the private "UserInfo" preferences hold
 * exactly "yes" under Autostart.
 */
package com.rentevex.fiberbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** Starts the app on boot when Autostart is set to "yes" in the settings. */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		if (settings.getString("Autostart", "").equals("yes")) {
			Intent i = new Intent(context, MyActivity.class);
			// A receiver's context is not an activity, and Android refuses to start an activity
			// from it without a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}

/*
 * Checks that a boot broadcast starts MyActivity in a new task only when Autostart is "yes".
 */
package com.rentevex.fiberbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	private static Intent boot(String autostart) {
		Application app = RuntimeEnvironment.getApplication();
		Api.settings().edit().putString("Autostart", autostart).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered through the main looper, so it runs here.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void bootStartsTheAppOnlyWithAutostart() {
		Intent start = boot("yes");
		assertEquals(MyActivity.class.getName(), start.getComponent().getClassName());
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// This is null partly because the first call already removed the "yes" start from the
		// recorded intents.
		assertNull(boot("no"));
	}
}

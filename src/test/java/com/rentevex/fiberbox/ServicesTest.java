/*
 * Checks the Services screen's own actions, with Services opened through auto login. The four
 * content buttons start MyActivity3 with their mode and the account. Exit goes to the home screen,
 * while back is ignored. The About and Settings menu items show their dialogs. A build whose
 * app_type is "basic" hides the series and catch-up buttons.
 */
package com.rentevex.fiberbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Returns and removes the latest started intent, so repeated clicks on one Services each see
	 * their own intent.
	 */
	private static Intent click(Services services, int button) {
		services.findViewById(button).performClick();
		return shadowOf(services).getNextStartedActivity();
	}

	@Test
	public void contentButtonsOpenMyActivity3WithTheirMode() throws Exception {
		Services services = Api.services("demo", "demo123");
		int[] buttons = {R.id.livebtn, R.id.vodbtn, R.id.seriesbtn, R.id.archivebtn};
		String[] modes = {"live", "vod", "series", "timeshift"};
		for (int i = 0; i < buttons.length; i++) {
			Intent next = click(services, buttons[i]);
			assertEquals(MyActivity3.class.getName(), next.getComponent().getClassName());
			assertEquals(modes[i], next.getStringExtra("MODE"));
			assertEquals("demo", next.getStringExtra("USERNAME"));
			assertEquals("demo123", next.getStringExtra("PASSWORD"));
		}
	}

	@Test
	public void exitGoesHomeAndBackDoesNothing() throws Exception {
		Services services = Api.services("demo", "demo123");
		Intent home = click(services, R.id.button2);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		services.onBackPressed();
		assertFalse(services.isFinishing());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() throws Exception {
		shadowOf(Api.services("demo", "demo123")).clickMenuItem(R.id.action_about);
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("FiberBox v1.1", about.getTitle().toString());
		assertEquals("This app allows you to stream Live & VOD content.", about.getMessage().toString());
	}

	@Test
	public void settingsShowAndSaveTheStoredValues() throws Exception {
		// Autologin is not set here. Api.services stores it as "yes", and the dialog's second box
		// then shows it.
		Api.settings().edit().putString("Autostart", "yes").commit();
		shadowOf(Api.services("demo", "demo123")).clickMenuItem(R.id.action_settings);
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox autostart = dialog.findViewById(R.id.rd_1);
		CheckBox autologin = dialog.findViewById(R.id.rd_2);
		EditText offset = dialog.findViewById(R.id.editText);
		assertTrue(autostart.isChecked());
		assertTrue(autologin.isChecked());
		// No Epgoffset has been saved, yet the field shows "0".
		assertEquals("0", offset.getText().toString());

		autostart.setChecked(false);
		// Negative offsets are kept as typed, since the setting is stored as a string.
		offset.setText("-3");
		dialog.findViewById(R.id.SaveSettingsButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("no", Api.settings().getString("Autostart", null));
		assertEquals("yes", Api.settings().getString("Autologin", null));
		assertEquals("-3", Api.settings().getString("Epgoffset", null));
	}

	/** Services of a build whose app_type is "basic". */
	public static class BasicServices extends Services {
		/**
		 * Each call wraps the real Resources in a new object. That object answers "basic" for
		 * app_type and passes every other string id to the real resources. Only getString(int) is
		 * changed; other lookups, such as getText, still give the real values.
		 */
		@Override
		public Resources getResources() {
			Resources resources = super.getResources();
			return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.app_type ? "basic" : super.getString(id);
				}
			};
		}
	}

	@Test
	public void basicBuildHidesSeriesAndCatchUp() throws Exception {
		// BasicServices is a public static nested class, so Robolectric can create it by
		// reflection without an outer ServicesTest.
		Services services = Robolectric.buildActivity(BasicServices.class).setup().get();
		assertEquals(View.INVISIBLE, services.findViewById(R.id.seriesbtn).getVisibility());
		assertEquals(View.INVISIBLE, services.findViewById(R.id.archivebtn).getVisibility());
		// A normal Services, opened in the same test, keeps the series button visible, so the
		// hiding comes from app_type alone.
		assertEquals(View.VISIBLE, Api.services("demo", "demo123").findViewById(R.id.seriesbtn).getVisibility());
	}
}

/*
 * Checks the login screen against the running AndroidApi server. A successful login saves the
 * account and opens Services. A wrong password, an unknown panel host or an empty field each end
 * in a toast with nothing started. Saved credentials fill the fields, and Autologin opens Services
 * at once.
 */
package com.rentevex.fiberbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Before
	public void startApi() throws IOException {
		Api.serve();
	}

	/**
	 * Fills and submits the form but does not run the main looper, so the API's answer has not
	 * been handled when this returns.
	 */
	private static MyActivity login(String username, String password) {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText(username);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.button).performClick();
		return activity;
	}

	/** What the activity started once the API's answer has reached the main thread. */
	private static Intent started(MyActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String field(MyActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loginSavesTheAccountAndOpensServices() {
		MyActivity activity = login("demo", "demo123");
		// Nothing has started before the looper runs, which shows that Services waits for the
		// API's answer.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent next = started(activity);
		assertEquals(Services.class.getName(), next.getComponent().getClassName());
		assertEquals("demo", next.getStringExtra("USERNAME"));
		assertEquals("demo123", next.getStringExtra("PASSWORD"));
		assertEquals("demo", Api.settings().getString("Username", null));
		assertEquals("demo123", Api.settings().getString("Password", null));
	}

	@Test
	public void wrongPasswordFails() {
		assertNull(started(login("demo", "wrong")));
		assertEquals("Error: Login Failed!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apiThatDoesNotServeTheHostGivesWrongHost() throws IOException {
		File data = File.createTempFile("api", ".tsv");
		// Tab-separated rows: the panel host, then an account as username, password, status,
		// exp_date, is_trial and max_connections, which is the order AndroidApi reads them in.
		Files.writeString(data.toPath(), "host\thttp://other-panel.example\naccount\tdemo\tdemo123\tActive\tnull\t0\t1\n");
		String port = System.getProperty("http.proxyPort");
		// Starting this process repoints http.proxyPort at it, and it answers only for the other
		// host.
		Process other = Api.start(data.getPath());
		try {
			assertNull(started(login("demo", "demo123")));
			assertEquals("Error: Wrong host!", ShadowToast.getTextOfLatestToast());
		} finally {
			other.destroy();
			// Restores the shared server's port so later tests reach it again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void passwordWithSymbolsLogsIn() {
		assertEquals(Services.class.getName(), started(login("trial", "tr&al #1")).getComponent().getClassName());
	}

	@Test
	public void emptyFieldIsRefused() {
		// Checked without idling the looper. The count of two means one toast per refused attempt.
		for (MyActivity activity : new MyActivity[] {login("", "demo123"), login("demo", "")})
			assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Error: Please fill all fields!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedCredentialsFillTheFields() {
		// Only Username and Password are saved here, not Autologin.
		Api.settings().edit().putString("Username", "demo").putString("Password", "demo123").commit();
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("demo", field(activity, R.id.username));
		assertEquals("demo123", field(activity, R.id.password));
	}

	@Test
	public void autoLoginOpensServicesWithTheSavedAccount() {
		Api.settings().edit().putString("Username", "demo").putString("Password", "demo123").putString("Autologin", "yes").commit();
		// The intent is read right after setup(), without the extra looper idle that started()
		// performs.
		Intent next = shadowOf(Robolectric.buildActivity(MyActivity.class).setup().get()).getNextStartedActivity();
		assertEquals(Services.class.getName(), next.getComponent().getClassName());
		assertEquals("demo", next.getStringExtra("USERNAME"));
		assertEquals("demo123", next.getStringExtra("PASSWORD"));
	}
}

/*
 * Checks the screens that call the API against the data the local AndroidApi serves from
 * stubs/api.tsv. Each screen is opened fresh through auto login, Services and a button press. The
 * checks cover the entries listed per mode, catch-up times, row taps and the account info fields.
 */
package com.rentevex.fiberbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that Services opens and that ask the API: the content list and account info. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Before
	public void startApi() throws IOException {
		Api.serve();
	}

	/**
	 * Each call builds a new Services and target screen, so settings changed between calls are
	 * read again.
	 */
	private static <T extends Activity> T open(String username, String password, int button) throws Exception {
		Services services = Api.services(username, password);
		services.findViewById(button).performClick();
		return Api.follow(services);
	}

	private static ListView list(int button) throws Exception {
		return open("demo", "demo123", button).findViewById(R.id.list);
	}

	@Test
	public void contentButtonListsTheModesEntries() throws Exception {
		ListAdapter live = list(R.id.livebtn).getAdapter();
		assertEquals(3, live.getCount());
		assertEquals("News 24", live.getItem(0));
		assertEquals("Harbour Lights", list(R.id.vodbtn).getAdapter().getItem(1));
	}

	@Test
	public void catchUpTimesFollowTheEpgOffset() throws Exception {
		assertEquals("06:00 Morning News", list(R.id.archivebtn).getAdapter().getItem(0));
		Api.settings().edit().putString("Epgoffset", "1").commit();
		// This is the same entry as above, opened again after the change, so only the saved offset
		// differs.
		assertEquals("09:00 Morning News", list(R.id.archivebtn).getAdapter().getItem(0));
	}

	@Test
	public void tappingARowPlaysItsStream() throws Exception {
		ListView vod = list(R.id.vodbtn);
		// Position 1 selects the second row. The view argument can be null because the listener
		// reads only the position.
		vod.performItemClick(null, 1, 1);
		Intent player = shadowOf((Activity) vod.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals("http://panel.example:8080/movie/11.mp4", player.getDataString());
		assertEquals("video/*", player.getType());
	}

	private static void assertAccount(String username, String password, String... shown) throws Exception {
		AccountInfo info = open(username, password, R.id.accbtn);
		int[] views = {R.id.tusername, R.id.tstatus, R.id.tmaxcon, R.id.texpdate, R.id.tistrial};
		for (int i = 0; i < views.length; i++)
			assertEquals(shown[i], ((TextView) info.findViewById(views[i])).getText().toString());
	}

	@Test
	public void accountInfoShowsTheAccount() throws Exception {
		assertAccount("demo", "demo123", "Username:demo", "Status:Active", "Max connections:2",
				"Expire date:01-01-2030", "Trial account:No");
		// This password holds & and #. These reach the server intact only when percent-encoded: a
		// raw & would split the query, and a raw # would start a fragment that is never sent.
		assertAccount("trial", "tr&al #1", "Username:trial", "Status:Disabled", "Max connections:1",
				"Expire date:Unlimited", "Trial account:Yes");

		//the screen is up before the API answers
		Services services = Api.services("demo", "demo123");
		services.findViewById(R.id.accbtn).performClick();
		// Only create() is run, without the later lifecycle steps that setup() runs, so the fields
		// still hold their empty starting text.
		AccountInfo opening = Robolectric.buildActivity(AccountInfo.class, shadowOf(services).getNextStartedActivity()).create().get();
		assertEquals("", ((TextView) opening.findViewById(R.id.tusername)).getText().toString());
	}
}

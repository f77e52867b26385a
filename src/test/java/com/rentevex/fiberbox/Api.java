/*
 * Robolectric test helpers. They run the local AndroidApi server as a separate process, route the
 * app's HTTP requests to it through the JVM's proxy settings, read the app's preferences and
 * follow each started activity to the next.
 */
package com.rentevex.fiberbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helpers: the API stand-in started as the README says, and the app's own moves between screens. */
final class Api {

	/**
	 * There is one process per test JVM, kept across tests so that it starts only once.
	 */
	private static Process api;

	/** The stand-in with stubs/api.tsv, started once for all tests and stopped when they end; requests run as they are made, their answers wait for the main looper. */
	static void serve() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (api == null) {
			api = start("stubs/api.tsv");
			Runtime.getRuntime().addShutdownHook(new Thread(api::destroy));
		}
	}

	/** Starts stubs/AndroidApi.java on a free port with the data file and points the proxy settings at it. */
	static Process start(String data) throws IOException {
		// Runs AndroidApi in the JDK's source-file mode. The relative paths need the project root
		// as the working directory.
		Process api = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AndroidApi.java", "0", data).start();
		// Blocks until the server prints its first line. It prints that line only after its server
		// has started, so requests made after this find it listening.
		String line = new BufferedReader(new InputStreamReader(api.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Keeps only the digits, so "...listening on port 41523" becomes "41523".
		// HttpURLConnection then sends every http request, whatever its host, to this process.
		System.setProperty("http.proxyPort", line.replaceAll("\\D", ""));
		return api;
	}

	/** Creates the activity that the given one started last, with the intent that it was given. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// followed at most once.
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	/** Services as auto login opens it from MyActivity for the saved account. */
	static Services services(String username, String password) throws ClassNotFoundException {
		// commit writes synchronously, so MyActivity sees the account and Autologin when setup()
		// creates it.
		settings().edit().putString("Username", username)
				.putString("Password", password).putString("Autologin", "yes").commit();
		return follow(Robolectric.buildActivity(MyActivity.class).setup().get());
	}
}

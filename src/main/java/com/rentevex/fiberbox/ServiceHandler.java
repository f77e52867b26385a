/*
 * Performs one blocking HTTP request and reads the whole body into memory, so it must run off the
 * main thread, as MyActivity3's background task does.
 */
package com.rentevex.fiberbox;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {

	/** Makes the request (1 GET or 2 POST, the parameters in the url's query) and returns the response body, or null when it fails. */
	public String makeServiceCall(String url, int method) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any method value other than 2 gives GET.
			conn.setRequestMethod(method == 2 ? "POST" : "GET");
			// A status of 400 or more makes this throw, so error answers also return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("ServiceHandler", "Request failed: " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}

/*
 * Shows the entries of one content mode, named by the MODE extra, which it fetches from the panel
 * API for the account in the intent. Tapping an entry plays its stream in an outside video player.
 * onCreate builds the request and starts GetContacts, whose doInBackground calls ServiceHandler
 * off the main thread. onPostExecute then parses the answer and fills the list, so the list has no
 * adapter until the answer arrives.
 */
package com.rentevex.fiberbox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity3 extends Activity {

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my3);

	//get mode and u-p from intent
	String mode = getIntent().getStringExtra("MODE");
	String username = getIntent().getStringExtra("USERNAME");
	String password = getIntent().getStringExtra("PASSWORD");

	String url = getResources().getString(R.string.host);

	//get the mode's entries
	String apiHost = "http://api.example/android/androidApi.php?url="+url+"&mode="+mode+"&username="+Uri.encode(username)+"&password="+Uri.encode(password);
	// The task is subclassed in place so onPostExecute can read mode and the intent. AsyncTask
	// runs it on the main thread, where the views may be changed.
	new GetContacts() {
	@Override
	protected void onPostExecute(String jsonStr) {

	// These are parallel lists: row i shows names[i] and plays urls[i]. A null or unparsable
	// answer leaves both empty, which gives an empty list rather than an error.
	final ArrayList<String> names = new ArrayList<String>();
	final ArrayList<String> urls = new ArrayList<String>();
	if (jsonStr != null) {
        try {
            // This throws when the answer has no array under the mode's key, as with an error
            // object. The catch below then keeps whatever entries were added before the failure.
            JSONArray entries = new JSONObject(jsonStr).getJSONArray(mode);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String name = entry.getString("name");

                //catch-up: start (seconds) moved by the epg offset (hours), shown before the name
                if (mode.equals("timeshift")) {
                	// Timeshift needs EPGOFFSET to be a whole number of hours, or parseLong
                	// throws. Example: start 0 and offset 1 give (0 + 3600) * 1000 ms, which is
                	// 01:00 UTC and is shown as "03:00" in GMT+2.
                	long offset = Long.parseLong(getIntent().getStringExtra("EPGOFFSET"));
                	Date date = new Date((entry.getLong("start") + offset*3600L)*1000L);
                	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                	sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                	name = sdf.format(date)+" "+name;
                }
                names.add(name);
                urls.add(entry.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } else {
        Log.e("ServiceHandler", "Couldn't get any data from the url");
    }

	//list the entries, a tap hands the stream to the player
	ListView list = (ListView) findViewById(R.id.list);
	list.setAdapter(new ArrayAdapter<String>(MyActivity3.this, android.R.layout.simple_list_item_1, names));
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent player = new Intent(Intent.ACTION_VIEW);
			player.setDataAndType(Uri.parse(urls.get(position)), "video/*");
			startActivity(player);
		}
	});
	}
	}.execute(apiHost);
	}

private class GetContacts extends AsyncTask<String, String, String> {

@Override
protected String doInBackground(String... params) {

       ServiceHandler sh = new ServiceHandler();

       // Making a request to url and getting response
       return sh.makeServiceCall(params[0], 1);

   }
}
}

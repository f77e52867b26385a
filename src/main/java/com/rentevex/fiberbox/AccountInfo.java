/*
 * Shows account details for the credentials passed in by the caller. onCreate builds a user_info
 * query URL, and an anonymous GetContacts subclass fetches it in the background through
 * ServiceHandler. Its onPostExecute then fills the labels from the returned JSON on the main
 * thread. Nothing is cached, so every launch fetches again.
 */
package com.rentevex.fiberbox;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends Activity{
	
/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_account_info);
	
	//get u-p from intent
	String username = getIntent().getStringExtra("USERNAME");
	String password = getIntent().getStringExtra("PASSWORD");

	String url = getResources().getString(R.string.host);

	
	//login
	//start getcontactclass with a string with host, uid and pass
	String apiHost = "http://api.example/android/androidApi.php?url="+url+"&mode=user_info&username="+Uri.encode(username)+"&password="+Uri.encode(password);
	// The URL above percent-encodes the username and password, so characters such as & or spaces
	// cannot split the query. onPostExecute is overridden here rather than in GetContacts so the
	// result can reach this activity's views, and it runs on the main thread after doInBackground
	// returns.
	new GetContacts() {
	@Override
	protected void onPostExecute(String jsonStr) {
	// A null body means ServiceHandler got nothing back, so the labels keep their layout defaults.
	if (jsonStr != null) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Getting user_info object
            JSONObject jsonUserInfo = jsonObj.getJSONObject("user_info");
            
            //Get user_info values
            String jsonUsername = jsonUserInfo.getString("username");
            String status = jsonUserInfo.getString("status");
            // Each getString throws JSONException when its key is missing, and the catch then
            // skips every later label. For example, a missing max_connections leaves all five
            // labels unset.
            String maxcon = jsonUserInfo.getString("max_connections");

            
            //get exp date (seconds), convert it to miliseconds and format it
            if (jsonUserInfo.getString("exp_date").equals("null")) {
	            TextView texpdate = (TextView) findViewById(R.id.texpdate);
	            texpdate.setText("Expire date:"+"Unlimited");
            }
            else {
            	// Any exp_date other than the text null must parse as a long count of seconds.
            	// Date wants milliseconds, so 1700000000 becomes 1700000000000. The result is
            	// printed in the fixed GMT+2 zone, not the device zone.
            	long longexp = jsonUserInfo.getLong("exp_date");
            	Date date = new Date(longexp*1000L);
            	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");
            	sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
	            String convertedDate = sdf.format(date);
	            TextView texpdate = (TextView) findViewById(R.id.texpdate);
	            texpdate.setText("Expire date:"+convertedDate);
            }
            
            //get user trial info
            if (jsonUserInfo.getString("is_trial").equals("0")) {
            	String istrial = "No";
	            TextView tistrial = (TextView) findViewById(R.id.tistrial);
	            tistrial.setText("Trial account:"+istrial);
            }
            // An is_trial value other than 0 or 1 leaves the trial label untouched.
            if (jsonUserInfo.getString("is_trial").equals("1")) {
            	String istrial = "Yes";
	            TextView tistrial = (TextView) findViewById(R.id.tistrial);
	            tistrial.setText("Trial account:"+istrial);
            }
            
            //showing the received values
            TextView tusername = (TextView) findViewById(R.id.tusername);
            tusername.setText("Username:"+jsonUsername);
            
            TextView tstatus = (TextView) findViewById(R.id.tstatus);
            tstatus.setText("Status:"+status);
            
            TextView tmaxcon = (TextView) findViewById(R.id.tmaxcon);
            tmaxcon.setText("Max connections:"+maxcon);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    } else {
        Log.e("ServiceHandler", "Couldn't get any data from the url");
    }
	}
	}.execute(apiHost);

	}
	
private class GetContacts extends AsyncTask<String, String, String> {

@Override
protected String doInBackground(String... params) {

       // Runs off the main thread and only returns the raw body, which may be null; all parsing
       // waits for onPostExecute.
       ServiceHandler sh = new ServiceHandler();

       //get the url from params
       String url = params[0];

       // Making a request to url and getting response
       String jsonStr = sh.makeServiceCall(url, 1);

       return jsonStr;

   }
}
}

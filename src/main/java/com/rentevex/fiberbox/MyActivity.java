/*
 * Login screen. On start it restores the saved credentials from the UserInfo preferences. When
 * Autologin is "yes", as set in the Services settings dialog, it goes straight to Services with
 * those credentials. The button checks both fields, stores them, and sends a user_info request
 * through GetContacts, whose background step reduces the JSON reply to its auth value. The
 * overridden onPostExecute then either reports an error or opens Services with the credentials as
 * extras.
 */
package com.rentevex.fiberbox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Activity {

		 public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_my);
		  Button button = (Button) findViewById(R.id.button);
		  final EditText editTextUsername = (EditText) findViewById(R.id.username);
		  final EditText editTextPassword = (EditText) findViewById(R.id.password);
	        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
	        editTextUsername.setText(settings.getString("Username", ""));
	        editTextPassword.setText(settings.getString("Password", ""));
	        String username1 = settings.getString("Username", "");
	        // The autologin jump does no server check and uses whatever was stored. onCreate keeps
	        // running afterwards, so this screen stays beneath Services with its button already
	        // wired.
	        if (settings.getString("Autologin", "").equals("yes")) {
	        	String password1 = settings.getString("Password", "");
		    	Intent i = new Intent(getApplicationContext(), Services.class);
		        i.putExtra("USERNAME", username1);
		        i.putExtra("PASSWORD", password1);
		    	startActivity(i);
	        }
		  button.setOnClickListener(new View.OnClickListener() {
			  
		   public void onClick(View v) {
			   
		     // Only an empty field is refused, and each check returns before anything is saved or
		     // sent.
		     if (editTextUsername.getText().length() == 0) {
		         Toast.makeText(getApplicationContext(), "Error: Please fill all fields!",
		           Toast.LENGTH_SHORT).show();		    
		         return; }
		     if (editTextPassword.getText().length() == 0) {
			         Toast.makeText(getApplicationContext(), "Error: Please fill all fields!",
			           Toast.LENGTH_SHORT).show();		    
			         return; }
		     else {
		     //save u-p as preference
		     SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
		     SharedPreferences.Editor editor = settings.edit();
		     // The stored values are the raw field text, while the request uses the trimmed copies
		     // below. For example, " bob " is saved with its spaces but sent as "bob".
		     editor.putString("Password", editTextPassword.getText().toString());
		     editor.putString("Username", editTextUsername.getText().toString());
		     editor.apply();
		     			     
		     //getting u-p data to method
		     final String username = editTextUsername.getText().toString().trim();
		     final String password = editTextPassword.getText().toString().trim();
		     
		     String url = getResources().getString(R.string.host);
		     
		     //login
		     //start getcontactclass with a string with host, uid and pass
		     String apiHost = "http://api.example/android//androidApi.php?mode=user_info&url=" + url + "&username="+Uri.encode(username)+"&password="+Uri.encode(password);
		     new GetContacts() {
		     @Override
		     protected void onPostExecute(String auth) {

		     // auth is never null here, because doInBackground starts from "fail" and otherwise
		     // returns the parsed string. 0 means rejected and 1 means accepted. Anything else,
		     // including the fail fallback after a null body or bad JSON, is reported as a wrong
		     // host.
		     if (auth.equals("0"))
		     {
		         Toast.makeText(getApplicationContext(), "Error: Login Failed!",
		           Toast.LENGTH_SHORT).show();
		     }
		     //jump to services page
		     else if (auth.equals("1"))
		     {
		     Intent myIntent = new Intent(getApplicationContext(), Services.class);
		        myIntent.putExtra("USERNAME", username);
		        myIntent.putExtra("PASSWORD", password);
		        startActivity(myIntent);
		     } else {
		    	 //auth == fail, host error
		         Toast.makeText(getApplicationContext(), "Error: Wrong host!",
		           Toast.LENGTH_SHORT).show();
		     }
		     }
		     }.execute(apiHost);
		     
		    }
		   }
		  });
		  
	}		

		private class GetContacts extends AsyncTask<String, String, String> {
	 
			@Override
			protected void onPreExecute() {
			    super.onPreExecute();
			}
			 
	 @Override
	 protected String doInBackground(String... params) {
	 // This default is what comes back when the body is null or parsing throws, and the caller
	 // shows it as a host error.
	 String auth = "fail";
	       ServiceHandler sh = new ServiceHandler();
	 
	       //get the url from params
	       String url = params[0];
	 
	       // Making a request to url and getting response
	       String jsonStr = sh.makeServiceCall(url, 2);
	 
	       if (jsonStr != null) {
	           try {
	               JSONObject jsonObj = new JSONObject(jsonStr);
	               
	               //get user_info object
	               JSONObject jsonUserInfo = jsonObj.getJSONObject("user_info");
	               
	               //get auth value
	               auth = jsonUserInfo.getString("auth");
	               // Returning inside the try means the final return is reached only after a null
	               // body or a JSONException.
	               return auth;
	           } catch (JSONException e) {
	               e.printStackTrace();
	           }
	 
	         } else {
	           Log.e("ServiceHandler", "Couldn't get any data from the url");
	       }
	       return auth;
	 
	   }

  @Override
  protected void onPostExecute(String auth) {
  	super.onPostExecute(auth);
  }
  
  }
}

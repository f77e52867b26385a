/*
 * Main menu after login. onCreate reads the username and password extras once. It hands them, with
 * a MODE extra of live, vod, series or timeshift, to MyActivity3, or to AccountInfo for the
 * account page. The options menu shows an about box and a settings dialog that reads and writes
 * Autostart, Autologin and Epgoffset in the same UserInfo preferences MyActivity uses. The
 * timeshift button reads Epgoffset back at click time, and Back is swallowed, so leaving goes
 * through the exit button.
 */
package com.rentevex.fiberbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class Services extends Activity  {

		 @Override
		 public boolean onCreateOptionsMenu(Menu menu) {
			 // Inflate the menu items for use in the action bar
			 MenuInflater inflater = getMenuInflater();
			 // Inflating R.menu.my and returning true makes the menu show. Its item ids are
			 // handled in onOptionsItemSelected.
			 inflater.inflate(R.menu.my, menu);
			 return true;
		 }
		 
	 	 /**
	 	  * Not calling super keeps Back from finishing this activity, which would otherwise
	 	  * uncover the login screen started beneath it.
	 	  */
	 	 @Override
		 public void onBackPressed() {
			 //disable back button
		 }
	
		  @Override
		  public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		    case R.id.action_about:
		        // The OK listener is empty because the dialog button closes the dialog on its own.
		        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		        alertDialog.setTitle(getString(R.string.app_name) +" v"+ "1.1");
		        alertDialog.setMessage("This app allows you to stream Live & VOD content.");
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                               
		            }
		        });
		        alertDialog.show();
		    return true;
		    case R.id.action_settings:

				// The dialog is built fresh each time the item is picked. Its checkboxes and text
				// therefore always start from the stored values read below, not from earlier
				// unsaved edits.
				final Dialog dialog = new Dialog(Services.this);
                dialog.setContentView(R.layout.settings);
                dialog.setTitle("Settings");
                dialog.setCancelable(true);
                final CheckBox rd1 = (CheckBox) dialog.findViewById(R.id.rd_1);
                final CheckBox rd2 = (CheckBox) dialog.findViewById(R.id.rd_2);
                final EditText editText = (EditText) dialog.findViewById(R.id.editText);

				//get key/value data
			    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
			    // Missing keys read as "", which shows as an unchecked box.
			    String isAutoStartAllowed=settings.getString("Autostart", "");
			    String isAutoLoginAllowed=settings.getString("Autologin", "");
			    String epgOffset=settings.getString("Epgoffset", "");
			    
			    //show stored data correctly
			    if (isAutoStartAllowed.equals("yes"))
			    	rd1.setChecked(true);
		    	else   {
			    	rd1.setChecked(false);}
			    
			    if (isAutoLoginAllowed.equals("yes"))
			    	rd2.setChecked(true);
			    else
			    	rd2.setChecked(false);
			    
			    // With nothing stored, the field shows 0, and saving then stores "0". From then
			    // on, the timeshift button sends 0 instead of its -2 default.
			    if (epgOffset.equals(""))
			    	editText.setText("0");
			    else
			    	editText.setText(epgOffset);
                
                Button button = (Button) dialog.findViewById(R.id.SaveSettingsButton);
                // if button is clicked, save the settings and close the custom dialog
                button.setOnClickListener(new View.OnClickListener() {	                	
					@Override
                    public void onClick(View v) {		


                        // Each setting is written in its own commit, which writes synchronously.
                        // Autologin is therefore stored by the time MyActivity reads it on the
                        // next launch.
                        if(rd1.isChecked()){
						    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
						    SharedPreferences.Editor editor = settings.edit();
						    editor.putString("Autostart", "yes");
						    editor.commit();
						    dialog.dismiss();
                        }
                        else {
						    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
						    SharedPreferences.Editor editor = settings.edit();
						    editor.putString("Autostart", "no");
						    editor.commit();
						    dialog.dismiss();
                        	}
                        if(rd2.isChecked()){
						    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
						    SharedPreferences.Editor editor = settings.edit();
						    editor.putString("Autologin", "yes");
						    editor.commit();
						    dialog.dismiss();
                        }
                        else {
						    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
						    SharedPreferences.Editor editor = settings.edit();
						    editor.putString("Autologin", "no");
						    editor.commit();
						    dialog.dismiss();
                        	}
                        
                        //epg offset
                        if (editText.getText().toString().equals("")) 
						    dialog.dismiss();
                        else {
						    // An emptied field skips this write, so the previous offset survives.
						    // For example, if 3 is stored and the field is cleared and saved, the
						    // key still holds 3 and the dialog shows 3 next time.
						    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                        	String epgOffset = editText.getText().toString();
						    SharedPreferences.Editor editor = settings.edit();
						    editor.putString("Epgoffset", epgOffset);
						    editor.commit();
						    dialog.dismiss();
                        	}
                    }

                });
                dialog.show();
		    	// dialog.show does not block, so the method returns at once with super's result
		    	// rather than true.
		    	return super.onOptionsItemSelected(item);
		  default:
		    return super.onOptionsItemSelected(item);
		   	}
		  }
 	
		@Override
		protected void onCreate(final Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_services);
		  
		  //get username and password from previous intent
		  final String username = getIntent().getStringExtra("USERNAME");
		  final String password = getIntent().getStringExtra("PASSWORD");

		  // Services on click setup
		  // Get live btn
		  Button livebutton = (Button) findViewById(R.id.livebtn);
		  livebutton.requestFocus();
		  livebutton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   //go to MyActivity3 page with live mode
			   Intent myIntent = new Intent(getApplicationContext(), MyActivity3.class);
			   // Every launch button passes the same credentials captured in onCreate. Only MODE,
			   // plus EPGOFFSET for timeshift, differ.
			   myIntent.putExtra("MODE", "live");
			   myIntent.putExtra("USERNAME", username);
			   myIntent.putExtra("PASSWORD", password);
			     startActivity(myIntent);
		    }
		  });
		  
		  // Get vod btn
		  Button vodbutton = (Button) findViewById(R.id.vodbtn);
		  vodbutton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   //go to MyActivity3 page with vod mode
			   Intent myIntent = new Intent(getApplicationContext(), MyActivity3.class);
			   myIntent.putExtra("MODE", "vod");
			   myIntent.putExtra("USERNAME", username);
			   myIntent.putExtra("PASSWORD", password);
			     startActivity(myIntent);
		    }
		  });	  
		  
		  // Series button
		  Button seriesbutton = (Button) findViewById(R.id.seriesbtn);
		  
		  //if app_type is set to basic then hide series button
		  final String app_type = getResources().getString(R.string.app_type);
		  // INVISIBLE hides the button but keeps its layout space, and the click listener below is
		  // still attached.
		  if (app_type.equals("basic"))
			  seriesbutton.setVisibility(View.INVISIBLE);

		  
		  seriesbutton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   Intent myIntent = new Intent(getApplicationContext(), MyActivity3.class);
			   myIntent.putExtra("MODE", "series");
			   myIntent.putExtra("USERNAME", username);
			   myIntent.putExtra("PASSWORD", password);
			   startActivity(myIntent);
		    }
		  });
		  
		  // Timeshift/catchup button
		  Button archivebutton = (Button) findViewById(R.id.archivebtn);
		  
		  //if app_type is set to basic then hide timeshift button
		  if (app_type.equals("basic"))
			  archivebutton.setVisibility(View.INVISIBLE);

		  
		  archivebutton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   Intent myIntent = new Intent(getApplicationContext(), MyActivity3.class);
			    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
			    // The offset is read when the button is clicked, so a change saved in the settings
			    // dialog applies to the next timeshift launch without reopening this screen.
			    String epgOffset=settings.getString("Epgoffset", "");
			    if (epgOffset.equals("")) //if no epgoffset saved, use default
			        myIntent.putExtra("EPGOFFSET", "-2");
			    else //get epgoffset from settings
			    	myIntent.putExtra("EPGOFFSET", epgOffset);
			   myIntent.putExtra("MODE", "timeshift");
			   myIntent.putExtra("USERNAME", username);
			   myIntent.putExtra("PASSWORD", password);
			     startActivity(myIntent);
		    }
		  });

		  // Account Info button
		  Button accbutton = (Button) findViewById(R.id.accbtn);
		  accbutton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   Intent myIntent = new Intent(getApplicationContext(), AccountInfo.class);
			   myIntent.putExtra("USERNAME", username);
			   myIntent.putExtra("PASSWORD", password);
			     startActivity(myIntent);
		    }
		  });
		  // end of service on click
		  
		  // Exit button
		  Button exit = (Button) findViewById(R.id.button2);

		  exit.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
				//go to device homescreen
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
		    }
		  });
	}

				/**
				 * Returns the raw body and logs when it is null. onPreExecute and onPostExecute
				 * only delegate to AsyncTask.
				 */
				private class GetContacts extends AsyncTask<String, String, String> {
			 
					@Override
					protected void onPreExecute() {
					    super.onPreExecute();
					}
					 
			 @Override
			 protected String doInBackground(String... params) {
			 
			       ServiceHandler sh = new ServiceHandler();
			 
			       //get the url from params
			       String url = params[0];
			 
			       // Making a request to url and getting response
			       String jsonStr = sh.makeServiceCall(url, 2);
			 
			       if (jsonStr == null) {
			           Log.e("ServiceHandler", "Couldn't get any data from the url");
			       }
			       return jsonStr;
			 
			   }

		  @Override
		  protected void onPostExecute(String auth) {
		  	super.onPostExecute(auth);
		  }
		  
		  }
		}

/*
 * Shows an access request form with first name, last name and email fields and sends it to a
 * server over HTTPS. Tapping submit hides the keyboard and starts a background thread that runs
 * submitData, which validates the fields, builds the request URL, reads the reply and posts one
 * message code to the handler. The handler, created on the main thread in onCreate, moves focus to
 * the field at fault and calls showDialog, and onCreateDialog turns each code into an alert. The
 * same integer constants serve as both message codes and dialog IDs, which ties these three steps
 * together.
 */
package com.talredex.Mirivex.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonAccessPageActivity extends BaseFrameActivity{

	private static final int DIALOG_POST_FAIL=5;
	private static final int DIALOG_POST_SUCCESS=4;
	private static final int DIALOG_INVALID_EMAIL=6;
	private static final int DIALOG_MISSING_FNAME=1;
	private static final int DIALOG_MISSING_LNAME=2;
	private static final int DIALOG_MISSING_EMAIL=3;

	
	protected EditText editTextFirstName   		=null;
	protected EditText editTextLastName			=null;
	protected EditText editTextEmail   			=null;
	protected String 		  firstName 			=null;
	protected String 		  lastName  			=null;
	protected String 		  email	  	 			=null;
	private Handler handler;
	protected View submitButton; 
	private ImageView loginlogo;
	protected String email_id=null;
	private String mID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.commonacesspage_main);
		setActivityTitle(getResources().getString(R.string.accesspage_title));
		// The module ID may arrive as an int or a string extra: when the int lookup gives -1 or
		// 1008, the string form is read instead; otherwise the int is turned into text, so 1200
		// becomes "1200".
		int moduleId = getIntent().getIntExtra("ModuleID", -1);
		if(moduleId == -1 || moduleId == 1008)
		{
			mID = getIntent().getStringExtra("ModuleID");
		}else 
			mID = String.valueOf(moduleId);
		editTextFirstName 	= (EditText) findViewById(R.id.common_access_firstname);
		editTextLastName 	= (EditText) findViewById(R.id.common_access_lastname);
		editTextEmail		= (EditText) findViewById(R.id.common_access_email);
		submitButton		= findViewById(R.id.common_access_submit);
		if(ApplicationController.isXXHighResolution){
			// On extra-high-resolution screens, the button's background is loaded from the
			// drawable named by the button's tag and rescaled for that density.
			Drawable d = Utils.getCustomDrawable(context, getResources().getIdentifier(submitButton.getTag().toString(), "drawable", getApplicationContext().getPackageName()));
			d = Utils.resizeToXXhdpi(context, d);
			submitButton.setBackgroundDrawable(d);
		}
		submitButton.setFocusableInTouchMode(false);
		loginlogo	= (ImageView)findViewById(R.id.common_access_login_logo);
		if(ApplicationController.isXXHighResolution){
			loginlogo.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.loginlogo));
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		submitButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
				// The request blocks, so it runs off the main thread; its results reach the
				// handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						submitData();
					}
				}).start();
			}
			
		});
		
		// The handler is built on the main thread, so handleMessage runs there and may touch views
		// even though the messages come from the submit thread.
		handler= new Handler()
		{

			@Override
			public void handleMessage(Message msg) {

				switch(msg.what)
				{
				case DIALOG_MISSING_FNAME: 
										editTextFirstName.requestFocus();
										// Each case skips showing the dialog when the activity is
										// already finishing, so no dialog is opened for a screen
										// that is closing.
										if (! CommonAccessPageActivity.this.isFinishing())
											showDialog(DIALOG_MISSING_FNAME);
										break;
				case DIALOG_MISSING_LNAME: 
										editTextLastName.requestFocus();
										if (! CommonAccessPageActivity.this.isFinishing())
											showDialog(DIALOG_MISSING_LNAME);
										break;
				case DIALOG_MISSING_EMAIL: 
										editTextEmail.requestFocus();
										if (! CommonAccessPageActivity.this.isFinishing())
											showDialog(DIALOG_MISSING_EMAIL);
										break;
				case DIALOG_POST_SUCCESS: 										
										if (! CommonAccessPageActivity.this.isFinishing())
											showDialog(DIALOG_POST_SUCCESS);
										break;
				case DIALOG_POST_FAIL: 										
										if (! CommonAccessPageActivity.this.isFinishing())
											showDialog(DIALOG_POST_FAIL);
										break;
				case DIALOG_INVALID_EMAIL: 
										editTextEmail.requestFocus();
										if (! CommonAccessPageActivity.this.isFinishing())
											showDialog(DIALOG_INVALID_EMAIL);
										break;				
				}
			}
			
		};
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// showDialog creates a dialog once for each ID and reuses it, so this builder runs only on
		// the first request for a given code.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg=null;
		switch(id)
		{
		case DIALOG_MISSING_FNAME: msg="First Name is required";
									break;
		case DIALOG_MISSING_LNAME: msg="Last Name is required"; 
									break;
		case DIALOG_MISSING_EMAIL: msg="Email is required"; 
									break;		
		// Only the success dialog closes the form when its button is pressed; the other messages
		// just cancel the dialog and leave the fields for editing.
		case DIALOG_POST_SUCCESS : msg="Your request has been sent";
									builder.setMessage(msg)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							           public void onClick(DialogInterface dialog, int id) {
							        	   finish();
							           }
							       });
									return builder.create();
		case DIALOG_POST_FAIL: msg="Error sending your request"; 
									break;	
		case DIALOG_INVALID_EMAIL: msg="Improper format for email address. Please correct and resend."; 
									break;				
		}
		
		if(msg!=null)
		{
		builder.setMessage(msg)
		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		return builder.create();
		}
		return null;
	}//end of dialog box create
	
	
	private void submitData()
	{
		try
		{
		
			Message msg=Message.obtain();
			firstName 	= editTextFirstName.getText().toString().trim();
			lastName	= editTextLastName.getText().toString().trim();
			email		= editTextEmail.getText().toString().trim();
			// Fields are checked in the order first name, last name, email, and only the first
			// empty one is reported; a field holding only spaces counts as empty because it was
			// trimmed.
			if(firstName.trim().equalsIgnoreCase(""))
			{
				msg.what=DIALOG_MISSING_FNAME;
				handler.sendMessage(msg);
				return;
			}
			else
			if(lastName.trim().equalsIgnoreCase(""))
			{
				msg.what=DIALOG_MISSING_LNAME;
				handler.sendMessage(msg);
				return;
			}
			else
			if(email.trim().equalsIgnoreCase(""))
			{
				msg.what=DIALOG_MISSING_EMAIL;
				handler.sendMessage(msg);
				return;
			}
			
				List<NameValuePair> headers = new ArrayList<NameValuePair>();		
				headers.add(new BasicNameValuePair("instance", ApplicationController.getInstanceName()));
				headers.add(new BasicNameValuePair("deviceId", new DeviceUuidFactory(ApplicationController.getContext()).getDeviceUuid()));
				// The module ID goes into the request only when it is non-null and non-empty.
				if(mID!=null && mID.length() > 0){
					headers.add(new BasicNameValuePair("mid", mID));
				}
				headers.add(new BasicNameValuePair("firstname", firstName));
				headers.add(new BasicNameValuePair("lastname", lastName));
				headers.add(new BasicNameValuePair("email", email));
				// The name-value pairs are handed to buildFeedUrl together with the contactSubmit
				// resource to form the request address.
				String url = Utils.buildFeedUrl(context, R.string.contactSubmit, headers);
				 URL aURL = new URL(url);
				 HttpsURLConnection connection = (HttpsURLConnection) aURL.openConnection();
				// Accept the certificate when it matches either the main host or the group host
				connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        return (hv.verify(ApplicationController.hostServer, session) || hv.verify(ApplicationController.groupHost, session));
                    }
                });
				 BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
				  ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
	              // Reads one byte at a time until read returns -1 at end of stream, then decodes
	              // the whole reply as UTF-8.
	              int i = in.read();
	              while(i != -1) {
	                  responseBytes.write((byte) i);
	                  i = in.read();
	              }
	              String response = responseBytes.toString("UTF-8");
	              Log.e("ContactForm",response);
				 // The reply picks the dialog: "SUCCESS" in any letter case also sends a tracker
				 // event, a reply starting with "FAILED [42]" means a bad email, and anything else
				 // is a general failure; "failed [42]" in lower case falls to the general failure
				 // because startsWith is case-sensitive.
				 if(response.equalsIgnoreCase("SUCCESS"))
				{
				 msg.what=DIALOG_POST_SUCCESS;
				 handler.sendMessage(msg);	
				 ApplicationController.sendTrackerEvent("GropuAccess", "Submitted Form", "SUCCESS", 0);
				}
				else if(response.startsWith("FAILED [42]")){
					msg.what=DIALOG_INVALID_EMAIL;
					 handler.sendMessage(msg);						
				}
				else
				{
					 msg.what=DIALOG_POST_FAIL;
				 handler.sendMessage(msg);						
				}
		}
		catch(Exception e)
		{
			// Any exception here, such as a malformed URL or a failed connection, is only printed,
			// so no message reaches the handler and no dialog appears.
			e.printStackTrace(); 
		}
	}
	  
}

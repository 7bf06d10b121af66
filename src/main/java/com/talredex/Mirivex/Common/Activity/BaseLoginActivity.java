/*
 * Shared login screen for subclasses. onCreate loads the common layout and the instance's Security
 * config, wires the input and submit controls, and reads any stored credentials for the subclass's
 * LoginType. submitData picks a POST URL and parameter list from Security, depending on whether
 * ActivityPicker reports a protected, private or group context, and sends it with AsyncRequestTask
 * using request code 1. The Get Access dialog sends an email request with code 200 through
 * submitReqPassword. Both requests answer through onDataReceived, where the isInReqPwd flag, set
 * before each request, decides which result is handled.
 */
package com.talredex.Mirivex.Common.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.utilities.DeviceUtils;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Security;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.instance_units.InstanceData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseLoginActivity extends BaseFrameActivity implements
		OnDataReceivedListener {
	/**
	 * Read once in onCreate and sent as ClientId or clientguid in login posts.
	 */
	private String deviceUUID;
	private RelativeLayout loginBoxLayout;
	private RelativeLayout reqPasswordView;
	private TextView reqPasswordDes;
	private EditText reqPwdText;
	protected ImageView loginlogo;
	/**
	 * Set to true by submitReqPassword and to false by submitData, so onDataReceived reads each
	 * response as belonging to whichever request was started last.
	 */
	private boolean isInReqPwd;
	private AsyncRequestTask asyncRequestTask;
	protected View reqPwd;
	protected Security security;
	/**
	 * Selects the SharedPreferences key pair onCreate reads stored credentials from; DINING_LOGIN
	 * falls to the default case, so username and password stay null.
	 */
	public enum LoginType {
		DISCUSSION_LOGIN, DIRECTORY_LOGIN, GROUPS_LOGIN,DINING_LOGIN, COMMON_GROUP_LOGIN
	}

	protected RelativeLayout loginLayout;
	protected EditText editTextPassword = null;
	protected EditText editTextUsername = null;
	protected View submitButton;
	protected TextView tvLoginMesage1, tvLoginMesage2, helpText, needhelpText;
	protected ProgressBar submitProgress;
	/**
	 * Built on the first Get Access tap and reused on later taps.
	 */
	private AlertDialog reqPwdDialog;
	protected SharedPreferences prefsLoginDetails;
	protected boolean isLoginFailed;
	protected String password = null;
	protected String username = null;
	// flag to check whether user selected dontstore credentials at login.
	protected boolean dontStoreCredentials = false;
	/**
	 * Compared case-insensitively with "true": a match shows the in-page request dialog, any other
	 * value opens CommonReqPassActivity instead.
	 */
	private String showReqDialog = "true";
	private boolean showLogo = true;
	/**
	 * Fallback help URL for websiteListener; in private mode a non-empty value alone is enough to
	 * show the help text.
	 */
	private String dirPrivateReqString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_login_main);
		setActivityTitle(getLoginTitle());

		// security may be null; the view setup below and submitData check for that before reading
		// it.
		security = InstanceData.dataMap
				.get(ApplicationController.getInstanceName()).getConfig()
				.getSecurity();
		showReqDialog = getResources().getString(R.string.ShowReqDialog);

		dirPrivateReqString = getResources().getString(R.string.directoryprivaterequest);
		showLogo = getResources().getBoolean(R.bool.showLoginLogo);
		// Defaults to false when the launching intent carries no such extra; the value is only
		// kept for subclasses.
		isLoginFailed = getIntent().getBooleanExtra("isLoginFailed", false);
		submitButton = findViewById(R.id.tv_common_login_submit);
		submitProgress = (ProgressBar) findViewById(R.id.common_login_progressBar);
		submitButton.setFocusableInTouchMode(false);
		loginBoxLayout = (RelativeLayout) findViewById(R.id.common_login_layout);
		loginLayout = (RelativeLayout) findViewById(R.id.common_login_mainlayout);
		editTextPassword = (EditText) findViewById(R.id.common_login_password);
		editTextUsername = (EditText) findViewById(R.id.common_login_username);
		editTextUsername.setHint(context.getResources().getString(
				R.string.loginUser));
		editTextPassword.setHint(context.getResources().getString(
				R.string.loginPassword));
		loginlogo = (ImageView) findViewById(R.id.common_login_logo);

		loginlogo.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.loginlogo));
		
		if (showLogo) {
			loginlogo.setVisibility(View.VISIBLE);
		} else {
			loginlogo.setVisibility(View.GONE);
		}

		editTextPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					// With text present, hides the keyboard, submits and returns false. With an
					// empty field, only actionId 0 (EditorInfo.IME_NULL, as from a hardware Enter
					// key) submits, and submitData then just shows the "Please Enter Credentials"
					// toast.
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (editTextPassword.getText().length() > 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editTextPassword.getWindowToken(), 0);
							submitData();
						} else {
							if (actionId == 0) {
								editTextPassword.clearFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										editTextPassword.getWindowToken(), 0);
								submitButton.requestFocus();
								submitData();
								return true;
							}
						}
						return false;
					}
				});

		editTextUsername
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Enter on the username field moves focus to the password field rather
						// than submitting.
						if (actionId == 0) {
							editTextUsername.clearFocus();
							editTextPassword.requestFocus();
							return true;
						}
						return false;
					}
				});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(),
						0);
				submitData();
			}
		});

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		tvLoginMesage1 = (TextView) findViewById(R.id.common_login_loginmessage1);
		tvLoginMesage2 = (TextView) findViewById(R.id.common_login_loginmessage2);
		helpText = (TextView) findViewById(R.id.common_login_help_text);
		needhelpText = (TextView) findViewById(R.id.common_login_need_help);
		tvLoginMesage1.setMovementMethod(LinkMovementMethod.getInstance());
		tvLoginMesage1.setText(context.getResources().getString(
				R.string.login_u360social));
		tvLoginMesage2.setMovementMethod(LinkMovementMethod.getInstance());
		tvLoginMesage2.setText(context.getResources().getString(
				R.string.login_u360social1));

		deviceUUID = new DeviceUuidFactory(this).getDeviceUuid();
		prefsLoginDetails = getSharedPreferences("u360prefs",
				Context.MODE_PRIVATE);

		// Each case reads its own key pair, with the string "Null" when a key is absent;
		// submitData overwrites both fields from the inputs before any request is built.
		switch (getLoginType()) {
		case DISCUSSION_LOGIN: {
			username = prefsLoginDetails.getString(
					"discussion_username", "Null");
			password = prefsLoginDetails.getString(
					"discussion_password", "Null");
		}
			break;
		case DIRECTORY_LOGIN:

		{
			username = prefsLoginDetails.getString(
					"directory_username", "Null");
			password = prefsLoginDetails.getString(
					"directory_password", "Null");
		}
			break;
		case GROUPS_LOGIN: {
			username = prefsLoginDetails.getString(
					"groups_username", "Null");
			password = prefsLoginDetails.getString(
					"groups_password", "Null");
		}
			break;
		
		case COMMON_GROUP_LOGIN: {
			username = prefsLoginDetails.getString(
					"common_group_username", "Null");
			password = prefsLoginDetails.getString(
					"common_group_password", "Null");
		}
			break;
		default:
			break;
		}

		reqPwd = (View) findViewById(R.id.common_login_requestpassword);

		// Inflated once without a parent and later set as the request dialog's content, so its
		// email field and error label are the ones reqPwdSubmitListener reads and updates.
		reqPasswordView = (RelativeLayout) context.getLayoutInflater()
				.inflate(R.layout.common_login_reqpassword, null);
		reqPasswordDes = (TextView) reqPasswordView
				.findViewById(R.id.common_login_request_title);
		reqPwdText = (EditText) reqPasswordView
				.findViewById(R.id.common_login_req_password);
		reqPwdText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the format error shown after an invalid email was submitted.
				reqPasswordView.findViewById(R.id.common_login_email_error)
						.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		if (security != null) {
			if (security.getGroupSubmitLink() != null && ActivityPicker.isGroup()) 
			{
				// Hiding the username option in case of group specific login.
				editTextUsername.setVisibility(View.GONE);
			}
			// Help text appears only in private mode, and only when a private help link or the
			// fallback string exists; websiteListener picks between the two.
			if (security.getPrivateHelpLink() != null
					|| !TextUtils.isEmpty(dirPrivateReqString)) {
				if (ActivityPicker.isPrivate()) {
					helpText.setVisibility(View.VISIBLE);
					helpText.setOnClickListener(websiteListener);
				}
			}

			// In protected mode with a request link, the request-password view is replaced by Get
			// Access and Need Help labels.
			if (security.getProtectedReqLink() != null
					&& ActivityPicker.isProtected()) {

				reqPwd.setVisibility(View.GONE);
				helpText.setVisibility(View.VISIBLE);
				needhelpText.setVisibility(View.VISIBLE);
				helpText.setText("Get Access");
				needhelpText.setText("Need Help?");

				helpText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (showReqDialog
								.equalsIgnoreCase("true")) {
							if (reqPwdDialog == null) {
								reqPwdDialog = createReqPwdDialog(security);
							}
							// The positive button's handler is replaced after show(), because
							// getButton returns null before the dialog is shown and the built-in
							// handler dismisses the dialog; this lets reqPwdSubmitListener keep it
							// open when the email is invalid.
							reqPwdDialog.show();
							reqPwdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(reqPwdSubmitListener);
						} else {
							Intent intent = new Intent(BaseLoginActivity.this,
									CommonReqPassActivity.class);
							intent.putExtra("Security",
									security);
							startActivity(intent);
						}

					}
				});

				needhelpText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens an email chooser addressed to the email_address resource, with the
						// device name and OS version below two blank lines.
						String to = getResources().getString(
								R.string.email_address);
						Intent email = new Intent(Intent.ACTION_SEND);
						email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
						String deviceName = "Device: "
								+ DeviceUtils.getDeviceName();
						String osVersionStr = "OS Version: "
								+ Build.VERSION.RELEASE;
						String textStr = "\n\n" + deviceName + "\n"
								+ osVersionStr + "\n";
						email.putExtra(Intent.EXTRA_TEXT, textStr);
						email.setType("message/rfc822");

						startActivity(Intent.createChooser(email, getResources().getString(R.string.email)));
					}
				});

			}

		}

		setFocusFlowRightToBB(submitButton, R.id.tv_common_login_submit);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	abstract protected void loginSuccess();

	abstract protected void loginFailed();

	abstract protected LoginType getLoginType();

	abstract protected String getLoginTitle();

	/**
	 * Opens URLWebView with the private help link, or dirPrivateReqString when that link is null,
	 * started for result with request code 0.
	 */
	protected View.OnClickListener websiteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intentURL = new Intent(BaseLoginActivity.this,
					URLWebView.class);

			String privateLink = security.getPrivateHelpLink();
			intentURL.putExtra(
					"Link",
					privateLink != null ? security.getPrivateHelpLink()
							: dirPrivateReqString);
			intentURL.putExtra("Title",
					getResources().getString(R.string.login_help));
			startActivityForResult(intentURL, 0);
		}
	};

	private View.OnClickListener reqPwdSubmitListener = new View.OnClickListener() {

		@TargetApi(Build.VERSION_CODES.FROYO)
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(reqPwdText.getWindowToken(), 0);
			String reqEmail = reqPwdText.getText().toString().trim();
			boolean validEmail = Patterns.EMAIL_ADDRESS.matcher(reqEmail)
					.matches();
			if (validEmail) {
				submitReqPassword(reqEmail);
				reqPwdDialog.dismiss();
			} else {
				reqPasswordView.findViewById(R.id.common_login_email_error)
						.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The dialog cannot be closed by Back or by tapping outside; only Submit with a valid email,
	 * or Cancel, closes it. The Submit listener here is empty because its real handler is attached
	 * after show().
	 */
	AlertDialog createReqPwdDialog(Security security) {
		AlertDialog.Builder reqPwdDialogBuilder = new AlertDialog.Builder(
				context);
		reqPwdDialogBuilder.setCancelable(false);
		reqPwdDialogBuilder.setTitle("Request Password");
		reqPasswordDes.setText(security.getProtectedReqStr());
		reqPwdDialogBuilder.setView(reqPasswordView);
		reqPwdDialogBuilder.setPositiveButton("Submit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}

				});
		reqPwdDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return reqPwdDialogBuilder.create();
	}

	protected void onDestroy() {
		super.onDestroy();
		security = null;
	}

	/**
	 * Adds only the fields named in getProtectedReqParams: a list holding "email" and "i" yields
	 * an email pair with the address and an i pair with the instance name. The body is sent with
	 * request code 200, which onDataReceived checks.
	 */
	void submitReqPassword(String reqEmail) {
		isInReqPwd = true;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (security.getProtectedReqParams().contains("email"))
			nameValuePairs.add(new BasicNameValuePair("email", reqEmail));
		if (security.getProtectedReqParams().contains("i"))
			nameValuePairs.add(new BasicNameValuePair("i", ApplicationController
					.getInstanceName()));
		String reqPasswordParams = Utils.encodePostBody(nameValuePairs);
		// String.getBytes() encodes with the platform default charset.
		byte[] postData = reqPasswordParams.getBytes();
		asyncRequestTask = new AsyncRequestTask(this,
				200,
				security.getProtectedReqLink(), postData, this);
		asyncRequestTask.execute();

	}

	protected void submitData() {
		username = editTextUsername.getText().toString().trim();
		password = editTextPassword.getText().toString().trim();
		// In group mode only the password is required, so an empty username with password "x"
		// still submits; in every other mode both fields must be non-empty after trimming.
		if ( (!ActivityPicker.isGroup() && username.length() == 0 ) || password.length() == 0) {
			Toast.makeText(context, "Please Enter Credentials",
					Toast.LENGTH_SHORT).show();
		} else {
			submitProgress.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			String url = null;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			List<String> options = new ArrayList<String>();
			// create form request parameters
			if (security != null && ActivityPicker.isProtected()
					&& !security.getProtectedSubParams().isEmpty()
					&& security.getProtectedSubmitLink() != null
					&& security.getProtectedSubmitLink().length() > 0) {
				options = security.getProtectedSubParams();
				url = security.getProtectedSubmitLink();
			} else if (security != null && ActivityPicker.isPrivate()
					&& !security.getPrivateParams().isEmpty()
					&& security.getPrivateLink() != null
					&& security.getPrivateLink().length() > 0) {
				options = security.getPrivateParams();
				url = security.getPrivateLink();
			} else if (security != null && ActivityPicker.isGroup()
					&& !security.getGroupsubmitParams().isEmpty()
					&& !TextUtils.isEmpty(security.getGroupSubmitLink())) {
				options = security.getGroupsubmitParams();
				url = security.getGroupSubmitLink();
			}

			// Each recognised name adds one pair: the username fills username, uname and email,
			// and the password fills pass and password. For example, options of email, pass and i
			// give email=<username>, pass=<password> and i=<instance name>; unrecognised names are
			// skipped.
			if (!options.isEmpty()) {
				if (options.contains("username"))
					nameValuePairs.add(new BasicNameValuePair("username",
							username));
				if (options.contains("uname"))
					nameValuePairs.add(new BasicNameValuePair("uname", username));
				if (options.contains("email"))
					nameValuePairs.add(new BasicNameValuePair("email", username));
				if (options.contains("pass"))
					nameValuePairs.add(new BasicNameValuePair("pass", password));
				if (options.contains("password"))
					nameValuePairs.add(new BasicNameValuePair("password",
							password));
				if (options.contains("i"))
					nameValuePairs.add(new BasicNameValuePair("i", ApplicationController.getInstanceName()));
				if (options.contains("ClientId"))
					nameValuePairs.add(new BasicNameValuePair("ClientId",
							deviceUUID));
				if (options.contains("clientguid"))
					nameValuePairs.add(new BasicNameValuePair("clientguid",
							deviceUUID));
			} else {
				// No configured parameters, so the fixed username, password and ClientId fields
				// are sent instead.
				nameValuePairs.add(new BasicNameValuePair("username",
						editTextUsername.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("password",
						editTextPassword.getText().toString().trim()));
				nameValuePairs
						.add(new BasicNameValuePair("ClientId", deviceUUID));
			}
			String requestParams = Utils.encodePostBody(nameValuePairs);
			byte[] postData = requestParams.getBytes();

			// Built every time but used only when no configured url was chosen above.
			String urlString = Utils.buildFeedUrl(this, R.string.directoryLogin);
			// Cleared before sending so that onDataReceived treats the reply as a login result.
			isInReqPwd = false;
			String postLoginUrl = (url != null && url.length() > 0) ? url
					: urlString;
			asyncRequestTask = new AsyncRequestTask(this,
					1, postLoginUrl, postData, this);
			asyncRequestTask.execute();

		}
	}

	@Override
	public void onDataReceiveError(int requestCode, int responseCode,
			String response) {
		// Runs for both request kinds; it brings back the submit button that submitData hid and
		// hides the spinner.
		Toast.makeText(context, "Unable to login, Please try again!",
				Toast.LENGTH_SHORT).show();
		submitButton.setVisibility(View.VISIBLE);
		submitProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDataReceived(int requestCode, String response) {
		if (isInReqPwd) {
			// Inside a password request, code 200 closes the dialog and shows the configured
			// response text; any other code shows a failure toast.
			if (requestCode == 200) {
				reqPwdDialog.cancel();
				Toast.makeText(context, security.getProtectedResponseStr(),
						Toast.LENGTH_SHORT).show();
				isInReqPwd = false;
			} else {
				Toast.makeText(context,
						"Unable to RequestPassword, Please try again!",
						Toast.LENGTH_SHORT).show();
				isInReqPwd = false;
			}
		} else {
			// Only a body of exactly "1" counts as success, so "1\n" or "true" leads to
			// loginFailed.
			if (response.equals("1")) {
				submitProgress.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), "Login Success.",
						Toast.LENGTH_SHORT).show();
				loginSuccess();
			} else {
				Toast.makeText(getApplicationContext(),
						"Login Failed, Please try again!", Toast.LENGTH_SHORT)
						.show();
				submitProgress.setVisibility(View.INVISIBLE);
				loginFailed();
			}

		}
	}

}

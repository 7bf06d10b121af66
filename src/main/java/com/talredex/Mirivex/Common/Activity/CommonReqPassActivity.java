/*
 * Lets a user ask for a password by e-mail for a protected area, which the "Security" parcelable
 * extra describes. That Security object supplies the screen text, the form fields sent, the target
 * link and the success message. A click checks the address and calls submitReqPassword, which
 * posts the form in the background. onDataReceived or onDataReceiveError then shows the submit
 * button again and displays a toast.
 */
package com.talredex.Mirivex.Common.Activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Security;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonReqPassActivity extends BaseFrameActivity implements
		OnDataReceivedListener {

	protected Security security;
	protected ProgressBar submitProgress;
	protected View submitButton;
	protected EditText email = null;
	protected TextView message;
	protected ImageView logo;
	private AsyncRequestTask asyncRequestTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.common_reqpassword_main);

		setActivityTitle("Request Password");

		if (getIntent().getExtras() != null)
			security = getIntent().getExtras().getParcelable("Security");

		submitButton = findViewById(R.id.common_reqpass_submit);
		submitButton.setFocusableInTouchMode(false);
		submitProgress = (ProgressBar) findViewById(R.id.common_reqpass_progressBar);
		email = (EditText) findViewById(R.id.common_reqpass_email);
		message = (TextView) findViewById(R.id.common_reqpass_reqmessage);
		message.setText(security.getProtectedReqStr());
		logo = (ImageView) findViewById(R.id.common_reqpass_logo);

		logo.setImageDrawable(Utils.getCustomDrawable(context, R.drawable.loginlogo));
		// On extra-extra-high resolution screens the logo is scaled from the drawable set just
		// above, so these two calls must run in this order.
		if (ApplicationController.isXXHighResolution)
		logo.setImageDrawable(Utils.resizeToXXhdpi(context,logo.getDrawable()));
		submitButton.setOnClickListener(reqPwdSubmitListener);

		// The keyboard stays closed until the user taps the e-mail field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private View.OnClickListener reqPwdSubmitListener = new View.OnClickListener() {
		@TargetApi(8)
		@Override
		public void onClick(View v) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is closed before validation, whether or not the address passes.
			manager.hideSoftInputFromWindow(email.getWindowToken(), 0);
			String email_str = email.getText().toString().trim();

			// The trimmed text must match Android's e-mail address pattern. If it doesn't, no
			// request is sent and only the error label appears.
			if (Patterns.EMAIL_ADDRESS.matcher(email_str).matches()) {
				submitReqPassword(email_str);
			} else {
				findViewById(R.id.common_reqpass_email_error).setVisibility(
						View.VISIBLE);
			}

		}
	};

	void submitReqPassword(String s) {
		// The button is hidden while the request runs, so it can't be tapped again. Both callbacks
		// show it again.
		submitProgress.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.INVISIBLE);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// Each field is added only when getProtectedReqParams() contains its name. So the Security
		// object decides whether the e-mail, the instance name, both or neither are posted.
		if (security.getProtectedReqParams().contains("email")) {
			NameValuePair pair2 = new BasicNameValuePair("email", s);
			params.add(pair2);
		}
		if (security.getProtectedReqParams().contains("i")) {
			NameValuePair pair2 = new BasicNameValuePair("i",
					ApplicationController.getInstanceName());
			params.add(pair2);
		}

		// Utils.encodePostBody encodes the pairs, and getBytes turns the result into bytes using
		// the platform default charset.
		String data = Utils.encodePostBody(params);

		asyncRequestTask = new AsyncRequestTask(this, 200,
				security.getProtectedReqLink(), data.getBytes(), this);
		asyncRequestTask.execute();

	}

	@Override
	public void onDataReceived(int status, String data) {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		// Only status 200 counts as success. Any other status gets the same failure toast as a
		// transport error.
		if (status == 200)
			Toast.makeText(context, security.getProtectedResponseStr(),
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(context, "Unable to RequestPassword, Please try again!",
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDataReceiveError(int status, int msgId, String msg) {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		Toast.makeText(context, "Unable to RequestPassword, Please try again!",
				Toast.LENGTH_SHORT).show();

	}
}

/*
 * Shows a dialog listing candidate client certificates for a host and reports the chosen index, or
 * -1, to the waiting key manager. onResume reads the decision id, certificate identifiers and host
 * from the launching Intent and builds the dialog from CertListAdapter. Clicks, cancellation, an
 * empty list and USB token state changes all go through sendDecision. sendDecision hands the
 * result to the static callback if one is set, or to KeyManagerImpl.staticInteract otherwise. It
 * then wakes the thread blocked on KeyManagerImpl.waitObj and finishes the activity.
 */
package com.fendabex.pkard.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fendabex.pkard.conscrypt.KeyManagerImpl;
import com.fendabex.pkard.util.Log;

public class PKCertDecisionActivity extends Activity implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	static final String TAG = "PKCertDecisionActivity";
	/**
	 * Static, so one callback is shared by every instance. While it is null, results go to
	 * KeyManagerImpl instead.
	 */
	private static ResultCallback mCallback ;
	public interface ResultCallback {
		void interactResult(int decisionId, int selectedIndex);
	}

	int decisionId;
	private String[] certs;
	AlertDialog alertDialog = null;
	private int mSelectedIndex;

	BroadcastReceiver tokenStateReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.fendabex.pkard.sdk.TOKEN_STATE")){
				int state = intent.getIntExtra("TokenState", 0);
				@SuppressWarnings("unused")
				String tokenName = intent.getStringExtra("TokenName");
				String tokenType = intent.getStringExtra("TokenType");
				// Any state other than 4 from a USB token cancels the choice; events from other
				// token types are ignored.
				if (tokenType.equals("usb") && state != 4) {
					// the USB token left the transmitting state, so cancel the selection
					sendDecision(-1);
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedState);
		// Publishes this instance through a static field on KeyManagerImpl, so that class can
		// reach the running activity.
		KeyManagerImpl.certDecisionActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		IntentFilter f = new IntentFilter();
		f.addAction("com.fendabex.pkard.sdk.TOKEN_STATE");
		// Registered in onStart and removed in onStop, so token events only cancel the choice
		// while the activity is started.
		registerReceiver(tokenStateReciever, f);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		unregisterReceiver(tokenStateReciever);
	}


	public void killActivity() {
		if (alertDialog != null)
			alertDialog.dismiss();
		finish();
	}

	public void killWait() {
		// notify must be called while holding waitObj's monitor, or it throws
		// IllegalMonitorStateException; it wakes one waiting thread.
		synchronized (KeyManagerImpl.waitObj) {
			KeyManagerImpl.waitObj.notify();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = this.getIntent();
		if (intent != null) {
			decisionId = intent.getIntExtra(
					"com.fendabex.pkard.sdk.CERTDECISION.decisionId", -1);
			certs = intent
					.getStringArrayExtra("com.fendabex.pkard.sdk.CERTDECISION.cert");
			// With no identifiers there is nothing to choose, so -1 is sent at once and no dialog
			// is built.
			if (certs == null || certs.length <= 0) {
				Log.d(TAG, "aborting cert seletion, no certs");
				sendDecision(-1);
				return;
			}

			String theHost = intent.getStringExtra(
					"com.fendabex.pkard.sdk.CERTDECISION.host");

			Log.d(TAG,
					"onResume with " + intent.getExtras() + " decId="
							+ decisionId);
			Log.d(TAG, "data: " + intent.getData());
			String titlePrefix = getResources().getString(R.string.auth_cert_select);
			try {
				CertListAdapter adapter = new CertListAdapter(this, certs);
				AlertDialog.Builder adb = new AlertDialog.Builder(this)
						.setTitle(titlePrefix + theHost).setAdapter(adapter, this)
						.setOnCancelListener(this);
				
				// onResume can run more than once, so any earlier dialog is dismissed before a new
				// one replaces it.
				if (alertDialog != null)
					alertDialog.dismiss();
				alertDialog = adb.create();
				alertDialog.show();
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "aborting cert seletion", e);
				sendDecision(-1);
			}
		}
	}

	
	private void sendDecision(int idx) {
		Log.d(TAG, "Sending decision: "+idx);
		if (mCallback != null) {
			mCallback.interactResult(decisionId, idx);
		} else {
			KeyManagerImpl.staticInteract(decisionId, idx);
		}
		// The result is handed over first; only then is the wait released and the activity
		// finished.
		killWait();
		killActivity();
		
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Any index outside the list is turned into -1.
		if (which > -1 && which < certs.length)
			sendDecision(which);
		else //cancel
			sendDecision(-1);
	}
	@Override
	public void onBackPressed() {
		// Back closes the dialog and the activity without calling sendDecision.
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		sendDecision(-1);
		
	}
	public static void setResultCallback(ResultCallback callback) {
		
		mCallback = callback;
		
	}
}

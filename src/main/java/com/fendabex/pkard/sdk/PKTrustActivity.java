package com.fendabex.pkard.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fendabex.pkard.util.Log;

/**
 * Asks the user whether to trust a server certificate chain PKTrustManager could not verify, and
 * hands the answer back through PKTrustManager.interactResult: 2 trust once, 3 trust always,
 * 4 never (blacklist), 0 no decision.
 */
public class PKTrustActivity extends Activity implements
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	static final String TAG = "PKTrustActivity";

	static final int TRUST_NO_DECISION = 0;
	static final int TRUST_ONCE = 2;
	static final int TRUST_ALWAYS = 3;
	static final int TRUST_NEVER = 4;

	private int decisionId = -1;
	private boolean decided;
	private AlertDialog alertDialog;

	@Override
	public void onResume() {
		super.onResume();
		if (alertDialog != null) {
			return;
		}
		Intent intent = getIntent();
		decisionId = intent.getIntExtra(PKTrustManager.DECISION_INTENT_ID, -1);
		String cert = intent.getStringExtra(PKTrustManager.DECISION_INTENT_CERT);
		String title = intent.getStringExtra(PKTrustManager.DECISION_INTENT_TITLE);
		if (title == null) {
			title = getString(R.string.trust_notification);
		}
		Log.d(TAG, "asking trust decision " + decisionId);
		alertDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(cert)
				.setPositiveButton(R.string.pk_trust_once, this)
				.setNeutralButton(R.string.pk_trust_always, this)
				.setNegativeButton(R.string.pk_trust_never, this)
				.setOnCancelListener(this)
				.create();
		alertDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				sendDecision(TRUST_ONCE);
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				sendDecision(TRUST_ALWAYS);
				break;
			default:
				sendDecision(TRUST_NEVER);
				break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		sendDecision(TRUST_NO_DECISION);
	}

	@Override
	protected void onDestroy() {
		// leaving without an answer is no decision; a configuration change asks again in the new
		// instance
		if (!isChangingConfigurations()) {
			sendDecision(TRUST_NO_DECISION);
		} else if (alertDialog != null) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}

	private void sendDecision(int state) {
		if (decided) {
			return;
		}
		decided = true;
		Log.d(TAG, "trust decision " + decisionId + " => " + state);
		PKTrustManager.interactResult(decisionId, state);
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		finish();
	}
}

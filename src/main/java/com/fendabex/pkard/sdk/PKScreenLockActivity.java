package com.fendabex.pkard.sdk;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.pkard.sdk.tsspki.PKSignatureRecord;
import com.fendabex.pkard.util.Log;

/**
 * The app-wide lock screen PKardSDK presents over the app. It is lifted by the card's PIN, checked
 * by the card service (PKardSDK.verifyPIN), and by signing the recorded digest once more with the
 * card (PKSignatureRecord.verifyRecordedSignature). It reports its
 * states to the SDK: 1 shown, 2 verifying, 0 unlocked (through onLockScreenUnlocked), 5 left
 * locked (also saved as the "screenLockState" preference, so the next app start locks).
 */
public class PKScreenLockActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PKScreenLockActivity";

	public static final int STATE_SHOWN = 1;
	public static final int STATE_VERIFYING = 2;
	public static final int STATE_PERSISTENT = 5;

	/**
	 * Lock screen events, implemented by PKardSDK and passed on to its lock screen listeners.
	 */
	public interface PKScreenLockCallbacks {
		void onLockScreenUnlocked();

		void onLockScreenDidReset();

		void onLockScreenStateChanged(int state);
	}

	/** Verify result for a PIN the card service refused. */
	private static final int RESULT_WRONG_PIN = -100;

	private TextView mMessage;
	private EditText mPin;
	private Button mUnlock;
	private boolean mUnlocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.pk_screen_lock);

		mMessage = (TextView) findViewById(R.id.pk_lock_message);
		mPin = (EditText) findViewById(R.id.pk_lock_pin);
		mUnlock = (Button) findViewById(R.id.pk_lock_unlock);
		mUnlock.setOnClickListener(this);

		PKardSDK sdk = PKardSDK.getCurrentInstance();
		if (sdk != null) {
			findViewById(R.id.pk_lock_root).setBackgroundResource(sdk.getLockScreenBackgroundRes());
			((ImageView) findViewById(R.id.pk_lock_logo)).setImageResource(sdk.getLockScreenLogoRes());
			// the text colour is the button's label colour, on the button colour
			mUnlock.setTextColor(getResources().getColor(sdk.getLockScreenTextColor()));
			mUnlock.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(sdk.getLockScreenButtonColor())));
			PKardSDK.finishedWithInstance();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		reportState(STATE_SHOWN);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!mUnlocked) {
			// still locked while leaving: the next start of the app locks again
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("screenLockState", STATE_PERSISTENT).commit();
			reportState(STATE_PERSISTENT);
		}
	}

	@Override
	public void onBackPressed() {
		// the lock can't be dismissed; leave the app instead
		moveTaskToBack(true);
	}

	@Override
	public void onClick(View v) {
		mUnlock.setEnabled(false);
		mMessage.setText(R.string.pk_lock_verifying);
		reportState(STATE_VERIFYING);
		final String pin = mPin.getText().toString();
		Thread verifier = new Thread() {
			public void run() {
				final int result = pinAccepted(pin) ? PKSignatureRecord.verifyRecordedSignature() : RESULT_WRONG_PIN;
				runOnUiThread(new Runnable() {
					public void run() {
						onVerified(result);
					}
				});
			}
		};
		verifier.setName("lockVerifier");
		verifier.start();
	}

	private void onVerified(int result) {
		Log.d(TAG, "verify result " + result);
		PKardSDK sdk = PKardSDK.getCurrentInstance();
		try {
			if (result == PKSignatureRecord.kTSSPKISignatureVerifySuccess) {
				unlocked();
				if (sdk != null) sdk.onLockScreenUnlocked();
				finish();
				return;
			}
			if (result == PKSignatureRecord.kTSSPKISignatureVerifySignatureNotSaved) {
				// nothing recorded to check the card against: start over without a signature
				PKSignatureRecord.resetSignature();
				unlocked();
				if (sdk != null) sdk.onLockScreenDidReset();
				finish();
				return;
			}
			int message;
			switch (result) {
				case RESULT_WRONG_PIN:
					mPin.setText("");
					message = R.string.pk_lock_wrong_pin;
					break;
				case PKSignatureRecord.kTSSPKISignatureVerifyUserCancelled:
				case PKSignatureRecord.kTSSPKISignatureVerifyTryAgain:
					message = R.string.pk_lock_try_again;
					break;
				case PKSignatureRecord.kTSSPKISignatureVerifyIdentityNotFound:
					message = R.string.pk_lock_card_not_found;
					break;
				default:
					message = R.string.pk_lock_not_verified;
					break;
			}
			mMessage.setText(message);
			mUnlock.setEnabled(true);
			reportState(STATE_SHOWN);
		} finally {
			if (sdk != null) PKardSDK.finishedWithInstance();
		}
	}

	/** The card service's check of the PIN typed in. */
	private static boolean pinAccepted(String pin) {
		PKardSDK sdk = PKardSDK.getCurrentInstance();
		if (sdk == null) {
			return false;
		}
		try {
			return sdk.verifyPIN(pin);
		} finally {
			PKardSDK.finishedWithInstance();
		}
	}

	private void unlocked() {
		mUnlocked = true;
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("screenLockState").commit();
	}

	private void reportState(int state) {
		PKardSDK sdk = PKardSDK.getCurrentInstance();
		if (sdk != null) {
			sdk.onLockScreenStateChanged(state);
			PKardSDK.finishedWithInstance();
		}
	}
}

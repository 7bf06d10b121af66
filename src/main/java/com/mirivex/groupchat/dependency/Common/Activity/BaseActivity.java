/*
 * Base activity that, on creation, opens the private "u360prefs" preferences and fills the static
 * Constants.GroupUID from DataManager when it is empty. It also offers shared retry, alert and
 * toast helpers. setContentView(View) logs resource names and processes the shared top bar before
 * passing the view to the superclass. Subclasses respond to the no-data dialog by overriding its
 * two empty hooks.
 */
package com.mirivex.groupchat.dependency.Common.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {
	protected SharedPreferences mPrefs;

	public static final int DIALOG_NO_DATA = 0;
	public static final int DIALOG_NO_NET = 1;

	private final int[] ids = {
			R.id.common_topbar_leftarrow,
			R.id.common_topbar_rightarrow,
			R.id.common_topbar_righttext,
			R.id.common_topbar_sharebutton,
			R.id.common_topbar_setwallpaper
	};

	public boolean isPostThemeEnabled;

	/**
	 * Set to this in onCreate, and showRetryDialog reads it, so it is null until onCreate runs.
	 */
	protected Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		mPrefs = getSharedPreferences("u360prefs", MODE_PRIVATE);

		// The stored uid is loaded only when the field is empty, so a value already in the static
		// field is kept across activities. If key_uid is absent, the null default is assigned.
		if (TextUtils.isEmpty(Constants.GroupUID)) {
			Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams p) {
		super.setContentView(v, p);
	}

	@Override
	public void setContentView(View v) {
		final int colorId = getResources().getIdentifier("address_text_blue", "color", getPackageName());
		final String nameString = getResources().getResourceName(colorId) + "  color id " + colorId;

		Timber.d(nameString);

		String entryName = getResources().getResourceEntryName(R.color.address_text_blue);

		Timber.d("name of resource entryname %s", entryName);
		Timber.d("name of resource %s", getResources().getResourceName(R.color.address_text_blue));

		// Top bar handling runs only for layouts that include the common top layout. Other views
		// go straight to the superclass.
		View topLayout = v.findViewById(R.id.common_baseframe_top_layout_ref);
		if (topLayout != null) {
			for (final int id : ids) {
				topLayout.findViewById(id);
			}
			ImageButton titleButton = topLayout.findViewById(R.id.common_topbar_gridbutton);
			Drawable d = titleButton.getDrawable();
			titleButton.setImageDrawable(d);
		}

		super.setContentView(v);
	}

	/**
	 * Cancel only dismisses, while Retry runs the caller's listener. Back and outside taps cannot
	 * dismiss the dialog, and it is not shown once the activity is finishing.
	 */
	protected void showRetryDialog(String msgText, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msgText);
		builder.setCancelable(false);
		builder.setPositiveButton("Retry", listener);
		builder.setNegativeButton("Cancel", (dialog, which) -> {
			dialog.dismiss();
		});
		if (!context.isFinishing())
			builder.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;
		switch (id) {
			case DIALOG_NO_NET:
				String noNetErrorMessage = getResources().getString(R.string.noNetworkErrorMessage);
				builder.setMessage(noNetErrorMessage)
						.setPositiveButton("Ok", (dialog, which) -> BaseActivity.this.finish());
				alert = builder.create();
				return alert;

			case DIALOG_NO_DATA:
				builder.setCancelable(false);
				String noDataMessage = getResources().getString(R.string.noDataMessage);
				builder.setMessage(noDataMessage)
						.setPositiveButton("Retry", (dialog, which) -> onNoDataDialogOKClicked())
						.setNegativeButton("Cancel", (dialog, which) -> {
							// The hook runs before finish, so overrides still see a live activity.
							onNoDataDialogCancelClicked();
							finish();
						});
				alert = builder.create();
				return alert;
			default:
				return null;
		}
	}

	/**
	 * Empty by default; override it to react to Retry in the no-data dialog.
	 */
	protected void onNoDataDialogOKClicked() {
	}

	protected void onNoDataDialogCancelClicked() {
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showAlertDialog(String title, String msg) {
		showAlertDialog(title, msg, "OK");
	}

	/**
	 * Uses the platform AlertDialog, not the AndroidX one used elsewhere in this class. Any
	 * exception while building or showing it is printed and swallowed, so the caller carries on.
	 */
	protected void showAlertDialog(String title, String msg, String buttonText) {
		try {
			new android.app.AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
					.create()
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

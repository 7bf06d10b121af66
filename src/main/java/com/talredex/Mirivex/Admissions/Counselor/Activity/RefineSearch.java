/*
 * Builds the refine-search form, optionally prefilled with a zip code from the caller. On the
 * search button it starts CounselorSearchList with the four fields as extras, then closes itself
 * with RESULT_OK.
 */
package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * Advanced counselor search: country, state, zip code and high school, handed to
 * CounselorSearchList as an advanced search.
 */
public class RefineSearch extends BaseFrameActivity implements View.OnClickListener {

	private EditText etCountry, etState, etZip, etHighSchool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_refinesearch_main);
		setActivityTitle(getString(R.string.refinesearch));

		etCountry = (EditText) findViewById(R.id.admissions_refinesearch_country);
		etState = (EditText) findViewById(R.id.admissions_refinesearch_state);
		etZip = (EditText) findViewById(R.id.admissions_refinesearch_zip);
		etHighSchool = (EditText) findViewById(R.id.admissions_refinesearch_highschool);
		findViewById(R.id.admissions_refinesearch_search).setOnClickListener(this);

		// The caller's key is "zipcode"; the outgoing key below is "zipCode".
		String zip = getIntent().getStringExtra("zipcode");
		if (zip != null)
			etZip.setText(zip);
	}

	@Override
	public void onClick(View v) {
		// Every extra is set even when its field is empty. valueOf turns blank or all-space fields
		// into null, so the list gets no filter for them.
		Intent intent = new Intent(this, CounselorSearchList.class);
		intent.putExtra("advancedSearch", true);
		intent.putExtra("Title", getActivityTitle().toString());
		intent.putExtra("country", valueOf(etCountry));
		intent.putExtra("state", valueOf(etState));
		intent.putExtra("zipCode", valueOf(etZip));
		intent.putExtra("highschool", valueOf(etHighSchool));
		startActivity(intent);
		// The result is set before finish() so the activity that opened this form sees RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * An empty field is sent as no filter.
	 */
	private String valueOf(EditText editText) {
		// Trimmed, so "  " counts as empty and yields null.
		String text = editText.getText().toString().trim();
		return text.isEmpty() ? null : text;
	}
}

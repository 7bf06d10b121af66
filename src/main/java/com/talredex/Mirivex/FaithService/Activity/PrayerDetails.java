/*
 * Shows one prayer passed in the launching intent under the "prayer" extra, with its title and its
 * text stripped of HTML markup, and takes the screen title from the "Title" extra, falling back to
 * the prayers heading.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Prayer;
import com.talredex.Mirivex.R;

public class PrayerDetails extends BaseFrameActivity {

	private Prayer prayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras holding a Prayer under "prayer"; setDetails reads
		// this field, so it must be set before that call.
		prayer = (Prayer) getIntent().getExtras().get("prayer");
		setContentPane(R.layout.faithservice_prayerdetails_main);
		String title = getIntent().getStringExtra("Title");
		if (title == null) {
			setActivityTitle(R.string.prayers_heading);
		} else {
			setActivityTitle(title);
		}

		setDetails();
	}

	/**
	 * set the prayer details
	 */
	public void setDetails() {

		TextView title = (TextView) findViewById(R.id.faithservice_prayer_title);
		title.setText(prayer.getTitle());

		TextView description = (TextView) findViewById(R.id.faithservice_prayer_desc);
		// Html.fromHtml(...).toString() keeps only the plain text of the markup; an empty or null
		// text skips parsing and is set as it is.
		if(!TextUtils.isEmpty(prayer.getPrayerText())) {
			description.setText(Html.fromHtml(prayer.getPrayerText()).toString());
		} else {
			description.setText(prayer.getPrayerText());
		}
	}
}

/*
 * Shows one contact card built entirely from intent extras, with no download. Each field whose
 * extra is null or empty is hidden. The phone and email rows become tappable and hand off to the
 * dialer and to a mail app.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

/**
 * One campus minister's card: picture, name, phone (dials "dialnumber") and email (opens a mail).
 */
public class FaithScheduleDetails extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content pane has to be set before the findViewById calls below, or they find no
        // views.
        setContentPane(R.layout.faithservice_scheduledetails_main);
        // Nothing is loaded over the network here, so the spinner is hidden at once.
        progressBar.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.faithservice));

        // Any of these extras may be missing and so null. TextUtils.isEmpty treats null and "" the
        // same in the checks below.
        final String name = getIntent().getStringExtra("name");
        final String email = getIntent().getStringExtra("email");
        final String phone = getIntent().getStringExtra("phone");
        final String dialNumber = getIntent().getStringExtra("dialnumber");
        String imageUrl = getIntent().getStringExtra("imageurl");

        ((TextView) findViewById(R.id.faith_scheduledetails_name)).setText(name);
        TextView phoneView = (TextView) findViewById(R.id.faith_scheduledetails_phone);
        TextView emailView = (TextView) findViewById(R.id.faith_scheduledetails_email);
        ImageView image = (ImageView) findViewById(R.id.faith_scheduledetails_image);

        // Glide fetches the picture asynchronously into the view. With no URL, the image view is
        // removed from the layout.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "dialnumber" extra wins when it is present. For example, with no
                    // dialnumber, the shown phone text is dialed as it is. ACTION_DIAL only fills
                    // in the dialer and does not place the call.
                    String number = !TextUtils.isEmpty(dialNumber) ? dialNumber : phone;
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                }
            });
        } else {
            // With no phone, the row is hidden, so no dial handler can be reached.
            phoneView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(email)) {
            emailView.setText(email);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mail = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type steers the chooser toward mail apps. EXTRA_EMAIL
                    // needs an array of recipients, here just this one address.
                    mail.setType("message/rfc822");
                    mail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    startActivity(Intent.createChooser(mail, getString(R.string.sendemail)));
                }
            });
        } else {
            // With no email, the row is hidden in the same way.
            emailView.setVisibility(View.GONE);
        }
    }
}

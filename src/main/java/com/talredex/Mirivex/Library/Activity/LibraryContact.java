/*
 * Downloads the contact places feed from the intent's "Url", parses it with a ContactParser and
 * builds one inflated row per contact. The parser is a field, so once it holds a list, onResume
 * redraws from it instead of downloading again. A non-200 status shows dialog 1, and an empty
 * result shows dialog 0. In each row an empty line is hidden, and a non-empty address, phone or
 * email opens the campus map, the dialer or a mail chooser.
 */
package com.talredex.Mirivex.Library.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Contact;
import com.talredex.Mirivex.Library.Parser.ContactParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import java.net.HttpURLConnection;

/**
 * Library information: the contact places of the sub-module's feed ("Url"), each with its address,
 * phone (dials), email (mails) and location (opens the campus map).
 */
public class LibraryContact extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * Keeps the parsed list across resumes; a non-empty list is what tells onResume to skip the
     * download.
     */
    private final ContactParser parser = new ContactParser();
    private DownloadOrRetreiveTask downloadTask;
    private String url;
    private int subModuleId;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.library_contact_main);
        container = (LinearLayout) findViewById(R.id.library_contact_container);
        url = getIntent().getStringExtra("Url");
        subModuleId = getIntent().getIntExtra("SubModuleID", -1);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.libraryinfo));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download runs only while nothing is parsed yet; otherwise the callback is called
        // directly with 200, so both paths share one rendering route.
        if (parser.getData().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            downloadTask = new DownloadOrRetreiveTask(this, "LibraryContact_" + subModuleId, null, url, parser, false, this);
            downloadTask.execute();
        } else {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a download still running when the screen is destroyed. The field stays null when
        // every resume was served from the parser's list.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // The status is checked first: any status other than 200 shows dialog 1, and a 200
        // response with no CONTACT elements shows dialog 0.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(1);
        } else if (parser.getData().isEmpty()) {
            showDialog(0);
        } else {
            setList();
        }
    }

    private void setList() {
        // onResume redraws on every return to the screen, so old rows are removed first to keep
        // each contact from being added twice.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final Contact contact : parser.getData()) {
            View row = inflater.inflate(R.layout.library_contact_row, container, false);
            ((TextView) row.findViewById(R.id.library_contact_title)).setText(contact.getContactTitle());
            setLine((TextView) row.findViewById(R.id.library_contact_address), contact.getAddress(),
                    TextUtils.isEmpty(contact.getLatitude()) ? null : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent map = new Intent(LibraryContact.this, CampusMap.class);
                            map.putExtra("Latitude", contact.getLatitude());
                            map.putExtra("Longitude", contact.getLongitude());
                            map.putExtra("LocationName", contact.getContactTitle());
                            startActivity(map);
                        }
                    });
            setLine((TextView) row.findViewById(R.id.library_contact_phone), contact.getPhone(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone())));
                }
            });
            setLine((TextView) row.findViewById(R.id.library_contact_email), contact.getEmail(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mail = new Intent(Intent.ACTION_SEND);
                    mail.setType("message/rfc822");
                    mail.putExtra(Intent.EXTRA_EMAIL, new String[]{contact.getEmail()});
                    startActivity(Intent.createChooser(mail, getString(R.string.sendemail)));
                }
            });
            container.addView(row);
        }
    }

    /**
     * Hides a line whose text is null or empty. Otherwise it sets the text and attaches the
     * listener; a null listener leaves a tap without effect.
     */
    private void setLine(TextView view, String text, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setOnClickListener(listener);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Retries through onResume. If the parser's list is still empty, that starts a new
        // download; otherwise it redraws from the list.
        onResume();
    }
}

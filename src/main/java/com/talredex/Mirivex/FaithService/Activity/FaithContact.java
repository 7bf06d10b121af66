/*
 * Shows a screen of faith-service contacts. onCreate reads the title and feed URL from the
 * launching intent, and retrieveFaithContactData starts a DownloadOrRetreiveTask that parses the
 * feed into a FaithContactData list using a Gson type token. The list arrives in
 * onGsonListReceived, which stores it in faithContactsList and calls setList. setList clears the
 * container, and processContactsList then inflates one row per contact followed by a 20dp spacer.
 * A second path, retreiveFeed with a StaticPageParser, runs from the no-data dialog's OK button
 * and reports its status through onFeedRetrevied; downloadTask holds whichever task was started
 * last, so onDestroy can cancel it.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.FaithContactData;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.Library.Model.Contact;
import com.talredex.Mirivex.Library.Parser.ContactParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The class implements both listener interfaces because the two retrieval paths report back
 * differently: the Gson list path calls onGsonListReceived, and the static-page path calls
 * onFeedRetrevied.
 */
public class FaithContact extends BaseFrameActivity implements OnFeedRetreivedListener,
        OnGsonListRetreivedListener {

    private ContactParser parser;
    /**
     * This is the feed address from the "Url" extra. Both retreiveFeed and
     * retrieveFaithContactData download from it.
     */
    private String contactfeedUrl;
    /**
     * Vertical container that processContactsList fills with rows and spacers. setList empties it
     * first, so a repeated load does not duplicate rows.
     */
    protected LinearLayout menuLayoutContainer;
    /**
     * Holds the most recently started task; each retrieval replaces it, so only that one is
     * cancelled in onDestroy.
     */
    private DownloadOrRetreiveTask downloadTask;
    /**
     * A null getData() on this parser means nothing has been parsed yet. Both retreiveFeed and
     * onFeedRetrevied test for that.
     */
    private StaticPageParser feedParser;

    private View.OnClickListener mapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(FaithContact.this, CampusMap.class);
            for (Contact data : parser.getData()) {
                if (v.getTag().equals(data)) {
                    i.putExtra("Latitude", data.getLatitude());
                    i.putExtra("Longitude", data.getLongitude());
                    i.putExtra("LocationName", data.getContactTitle());
                }
            }
            startActivityForResult(i, 0);
        }
    };
    /**
     * Starts empty and is replaced, not appended to, by onGsonListReceived. processContactsList
     * builds rows only from this list.
     */
    private List<FaithContactData> faithContactsList = new ArrayList<FaithContactData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.faithservice_contact_main);
        // If the "Title" extra is missing, the campus ministers heading string is used.
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            setActivityTitle(R.string.contactcampusMinisters_heading);
        } else {
            setActivityTitle(title);
        }

        // getExtras() is not null-checked, so the launching intent must carry extras. A missing
        // "Url" leaves contactfeedUrl null.
        contactfeedUrl = getIntent().getExtras().getString("Url");
        parser = new ContactParser();
        feedParser = new StaticPageParser();
        menuLayoutContainer = (LinearLayout) findViewById(R.id.faithservice_contact_main_layout_container);
        // The container is looked up before loading starts, so setList always has somewhere to add
        // rows.
        retrieveFaithContactData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a download that is still running when the screen is destroyed.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    private void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        // Downloads only while feedParser has no data. Once parsed, the rows are rebuilt from
        // faithContactsList without another request.
        if (feedParser != null && feedParser.getData() == null) {
            // The status of this download comes back through onFeedRetrevied, which this activity
            // implements.
            downloadTask = new DownloadOrRetreiveTask(this, "FaithContactFeed",
                    null, contactfeedUrl, feedParser, false, this);

            Timber.d(contactfeedUrl);
            downloadTask.execute();

        } else {
            setList();
        }
    }

    private void setList() {
        // Clearing first makes setList safe to call repeatedly; without it, each reload would
        // append a second copy of every row.
        menuLayoutContainer.removeAllViews();
        processContactsList();
        // The progress bar is hidden only after every row has been built.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds one row per contact, hiding any field whose text is empty, and adds a 20dp empty
     * spacer after each row. For three contacts, the container ends up with six children.
     */
    private void processContactsList() {
        LayoutInflater inflater = LayoutInflater.from(this);

        for (FaithContactData data : faithContactsList) {
            View customVw = inflater.inflate(
                    R.layout.faithservice_contact_row, null);

            TextView nameTw = (TextView) customVw
                    .findViewById(R.id.faithservice_contact_name);
            TextView titleTw = (TextView) customVw
                    .findViewById(R.id.faithservice_contact_title);
            TextView address1Tw = (TextView) customVw
                    .findViewById(R.id.faithservice_contact_address1);
            TextView address2Tw = (TextView) customVw
                    .findViewById(R.id.faithservice_contact_address2);
            TextView address3Tw = (TextView) customVw
                    .findViewById(R.id.faithservice_contact_address3);
            TextView phoneListTw = (TextView) customVw
                    .findViewById(R.id.faithservice_contact_phonelist);
            ImageView faithImage = customVw.findViewById(R.id.faithservice_contact_image);

            nameTw.setText(data.getName());
            // An empty name or title hides its view instead of leaving a blank line. getName()
            // must not be null here, or length() throws.
            if (data.getName().length() == 0)
                nameTw.setVisibility(View.GONE);
            titleTw.setText(data.getTitle());
            if (titleTw.getText().length() == 0)
                titleTw.setVisibility(View.GONE);
            address1Tw.setText(data.getAddress1());
            address1Tw.setTag(data);
            address2Tw.setText(data.getAddress2());
            address2Tw.setTag(data);
            // Address lines are trimmed before the emptiness test, so a line containing only
            // spaces is hidden too.
            if(TextUtils.isEmpty(address1Tw.getText().toString().trim())){
                address1Tw.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(address2Tw.getText().toString().trim())){
                address2Tw.setVisibility(View.GONE);
            }

            // Unlike the first two lines, address3 is only made visible when it has text. When it
            // is empty, its visibility is whatever the row layout sets.
            if(data.getAddress3()!=null && !data.getAddress3().isEmpty()) {
                address3Tw.setVisibility(View.VISIBLE);
                address3Tw.setText(data.getAddress3());
                address3Tw.setTag(data);
            }

            // getPhone() must not be null, because the StringBuilder constructor throws on a null
            // string.
            StringBuilder phoneListString = new StringBuilder(data.getPhone());

            phoneListTw.setText(phoneListString);
            // Phone numbers become tappable links only when Utils.isPhoneEnabled returns true;
            // otherwise they stay plain text.
            if (Utils.isPhoneEnabled(context)) {
                Linkify.addLinks(phoneListTw, Linkify.PHONE_NUMBERS);
            }
            // Tested after linkifying, so an empty phone string still hides the line.
            if (phoneListTw.getText().length() == 0)
                phoneListTw.setVisibility(View.GONE);

            String phone = null;
            try {
                phone = data.getPhone();
            } catch (IndexOutOfBoundsException e) {

            }
            String email = null;
            try {
                email = data.getEmail();
            } catch (IndexOutOfBoundsException e) {

            }

            String imageUrl = data.getImage();

            // getImage() must not be null. An empty URL leaves the image view untouched; otherwise
            // the URL is stored as the tag and loaded at the contactSize dimensions.
            if (imageUrl.length() > 0) {
                faithImage.setTag(imageUrl);
                Utils.displayImage(imageUrl, this, faithImage, contactSize);
            }

            Utils.enableFocus(context, titleTw);
            Utils.enableFocus(context, address1Tw);
            Utils.enableFocus(context, phoneListTw);

            // The email and phone buttons are wired and shown or hidden before the row joins the
            // container.
            setButtons(customVw, phone, email);
            menuLayoutContainer.addView(customVw);

            LinearLayout linkContent = new LinearLayout(this);
            // The 20dp spacer height is converted with the display metrics; at density 2.0 it is
            // 40 pixels tall.
            linkContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                            getResources().getDisplayMetrics())));
            menuLayoutContainer.addView(linkContent);
        }
    }

    /**
     * Requested image size is 40 by 50 scaled by density with no fixed aspect. At density 1.5 the
     * int casts give 60 by 75 pixels.
     */
    private Utils.ImageConfig contactSize = new Utils.ImageConfig() {

        @Override
        public boolean isFixAspect() {
            return false;
        }

        @Override
        public int getWidth() {
            return (int) (40 * ApplicationController.density);
        }

        @Override
        public int getHeight() {
            return (int) (50 * ApplicationController.density);
        }
    };

    /**
     * If both email and phone are missing, the whole button layout is hidden. If exactly one is
     * missing, v3, v4 and that button are hidden. If both are present, everything stays visible.
     */
    private void setButtons(View linkLayout, final String phone,
                            final String email) {
        TextView emailView = linkLayout
                .findViewById(R.id.faithservice_contact_email);
        TextView phoneView = linkLayout
                .findViewById(R.id.faithservice_contact_phone);
        Utils.enableFocus(context, emailView);
        Utils.enableFocus(context, phoneView);
        LinearLayout buttonLayout = linkLayout
                .findViewById(R.id.faithservice_contact_buttonLayout);
        View v3 = linkLayout.findViewById(R.id.faithservice_contact_view3);
        View v4 = linkLayout.findViewById(R.id.faithservice_contact_view4);
        // Only null or an empty string counts as missing, so a value made of spaces still shows
        // its button.
        final boolean enableEmail = (email != null && !email.equalsIgnoreCase(""));
        boolean enablePhone = (phone != null && !phone.equalsIgnoreCase(""));

        if (!enableEmail && !enablePhone) {
            buttonLayout.setVisibility(View.GONE);
        } else if (!enableEmail || !enablePhone) {
            v3.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
            if (!enableEmail) {
                emailView.setVisibility(View.GONE);
            } else {
                phoneView.setVisibility(View.GONE);
            }
        }

        if (enableEmail) {
            emailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // ACTION_SEND with the message/rfc822 type, wrapped in a chooser, lets the
                    // user pick a mail app. The address is passed as a one-element EXTRA_EMAIL
                    // array.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, getResources()
                            .getString(R.string.sendemail)));

                }
            });
        }

        if (enablePhone) {
            phoneView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL only fills in the dialer with the number; it does not place
                        // the call. If starting it throws, for example when no app handles tel:
                        // URIs, the catch shows a toast instead.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivityForResult(intent, 0);

                    } catch (Exception e) {
                        Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onFeedRetrevied(int status) {
        if (status == HttpURLConnection.HTTP_OK) {
            if (feedParser != null && feedParser.getData() == null) {
                progressBar.setVisibility(View.GONE);
                showDialog(0);
            } else {
                setList();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(1);
        }
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        retreiveFeed();
    }

    @Override
    public void onGsonListReceived(ArrayList<?> results, int status) {
        // The progress bar is hidden first on every outcome. An OK status with an empty list
        // returns with the container unchanged, and any other failure shows a toast.
        progressBar.setVisibility(View.GONE);
        if (status == HttpURLConnection.HTTP_OK && results != null) {
            // This unchecked cast depends on the task having parsed with the FaithContactData type
            // token from retrieveFaithContactData.
            faithContactsList = (List<FaithContactData>) results;
            if (faithContactsList == null || faithContactsList.isEmpty()) {
                return;
            }
            setList();
        } else {
            Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return new ArrayList<FaithContactData>();
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return FaithContactData.CREATOR;
    }

    private void retrieveFaithContactData() {
        progressBar.setVisibility(View.VISIBLE);
        // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
        // builds FaithContactData objects rather than untyped maps.
        Type type = new TypeToken<ArrayList<FaithContactData>>() {
        }.getType();
        // The results of this task come back in onGsonListReceived.
        downloadTask = new DownloadOrRetreiveTask(this, "FaithContact", "FaithContactData", "FaithContactData",
                contactfeedUrl, type, true, this);
        downloadTask.execute();
    }
}

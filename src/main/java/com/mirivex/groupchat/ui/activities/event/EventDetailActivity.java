/*
 * Shows one group event in detail and lets the member answer attendance, share the event, open its
 * location, add it to their Google Calendar and, for leaders, edit, duplicate or delete it.
 * onCreate reads the event, member, group id, role and title from the intent. initViews then loads
 * the group's stored events from GroupDB on an io thread, finds this event by id and fills every
 * section on the main thread. Attendance taps set isAttending, post it with submitRequest and
 * repaint the buttons at once. Server replies return through onGsonReceived, which also stores the
 * events feed that onResume requests through retrieveFeed and then runs initViews again. Deletes
 * run in AsyncTasks that close the screen on success, and calendar export passes Play Services,
 * account and permission checks before CreateSubscriptionTask writes the event.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.SharedPrefsHelper;
import com.mirivex.groupchat.mvp.data.EventCustomField;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.WeatherForecast;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.event.attendance.AttendeesActivity;
import com.mirivex.groupchat.utilities.CalendarUtils;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * @desc Detailed view of an Event
 */

public class EventDetailActivity extends BaseActivity implements View.OnClickListener, OnGsonRetreivedListener, OnMapReadyCallback {
    /**
     * Screen state shared by the click handlers and request builders. isAttending holds the last
     * chosen response and is read by submitRequest. strComments is refilled from the stored event
     * in initViews and from EventAddCommentActivity. dt is sent with delete requests and the
     * duplicate intent; it starts as "0" and only deleteAllReoccurring changes it. url is read
     * only in the tv_field_two branch of onClick.
     */
    private String strComments="", isAttending="", groupId="", userRole="", groupname = "", dt = "0",url;
    /**
     * Event passed in the intent extras under "event". Delete, edit, share, map and feed requests
     * read this copy, while initViews shows the matching row reloaded from GroupDB, so fields such
     * as attendance can differ between the two.
     */
    private GroupEvents.Event events;
    /**
     * Member record from the extras. Its group id keys the GroupDB reads in initViews,
     * retrieveFeed and showWeather, and its role label decides whether duplicate and delete are
     * offered.
     */
    private GroupMember groupMember;
    private String TAG = this.getClass().getSimpleName();
    private LinearLayout layoutFieldsPlaceholder;
    /**
     * Request code for EventAddCommentActivity; onActivityResult resubmits attendance with the
     * returned comment when it sees this code.
     */
    private static final int REQUEST_COMMENT = 101;
    /**
     * Start date, with the start time where shown, as formatted by initViews. getShareText appends
     * it after "which starts at", so it has no value until initViews has bound the event.
     */
    private String dateTime;
    /**
     * Attendance buttons and the location line, kept as fields because listeners, dialogs and
     * onMapReady restyle them after initViews returns.
     */
    private TextView tv_yes, tv_no, tv_maybe,tvEvetntLocation,tv_wait_list;
    private List<GroupEvents.Event> eventList;
    /**
     * Weather views filled by showWeather. ivWeatherIcon is looked up inside the initViews
     * callback, before showWeather can run from it.
     */
    private ImageView ivWeatherIcon;
    private TextView tvWeather;
    /**
     * Calendar credential created in onCreate. chooseAccount, onRequestPermissionsResult and
     * onActivityResult set its account name, and every CreateSubscriptionTask is built from it.
     */
    private GoogleAccountCredential mCredential;
    /**
     * Map style for onMapReady. initViews sets it from the event's map type and falls back to
     * "roadmap". Only the value "hybrid" (any case) switches to the hybrid map; every other value
     * gives the normal map.
     */
    private String mapType="roadmap";

    /**
     * Calendar id used for every get, insert and update. In the Calendar API, "primary" names the
     * signed-in account's main calendar.
     */
    private static final String CALENDAR_ID = "primary";
    /**
     * Full read and write Calendar scope requested for the credential.
     */
    private static final String[] SCOPES = { CalendarScopes.CALENDAR };

    @Inject
    SharedPrefsHelper sharedPrefsHelper;


    /**
     * Extras must be read before initViews and addTemplates, since both use events and
     * groupMember. initViews also has to run before addTemplates, because it looks up
     * layoutFieldsPlaceholder, which addTemplates fills. The progress bar is shown here and hidden
     * when the initViews callback finishes binding or a server reply arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_event_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            events = extras.getParcelable("event");
            groupMember = extras.getParcelable("key_group_members");
            groupId = extras.getString("gid");
            userRole = extras.getString("user_role");
            groupname = extras.getString("title");
            setActivityTitle(groupname);
        }
        progressBar.setVisibility(View.VISIBLE);

        initViews();
        addTemplates();

        // Only a "Leader" role from the extras gets the top-bar Edit label, with this activity as
        // its click listener; any other role hides it.
        if (userRole.equalsIgnoreCase("Leader")) {
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setText("Edit");
            forwardTextView.setOnClickListener(this);
        } else {
            forwardTextView.setText("");
            forwardTextView.setVisibility(View.GONE);
        }

        // Analytics
        ApplicationController.sendTrackerAppScreen(this, getClass().getSimpleName());
        // Moves ApplicationController.rateDialogStatus from 1 to 2 when this screen opens; any
        // other value is left unchanged.
        if (ApplicationController.rateDialogStatus == 1) {
            ApplicationController.rateDialogStatus = 2;
        }

        // Builds the OAuth2 credential for the Calendar scope, with exponential back-off between
        // retries. No account is selected yet, so the first export goes through chooseAccount
        // unless an account is set by then.
        mCredential =
                GoogleAccountCredential.usingOAuth2(
                        this, Arrays.asList(SCOPES))
                        .setBackOff(new ExponentialBackOff());
    }


    /**
     * Refreshes the group's events from the server on every resume, including the first. Returning
     * from the comment or attendees screens therefore pulls the latest state; the reply reaches
     * onGsonReceived.
     */
    @Override
    protected void onResume() {
        super.onResume();
        retrieveFeed();
    }

    /**
     * Handles four request codes: the comment editor, the account picker, the authorization
     * consent screen and the Play Services error dialog. The last three each restart
     * CreateSubscriptionTask once their step succeeds, so the calendar export resumes without
     * another tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_COMMENT:
                // A returned comment is sent together with the current isAttending. That field
                // still holds the last response chosen on this screen, or "" if none was chosen
                // since the screen opened. An empty or null comment sends nothing.
                if (resultCode == Activity.RESULT_OK) {
                    strComments = data.getExtras().getString("comment");
                    if ((strComments != null) && !strComments.isEmpty()) {
                        submitRequest();
                    }
                }
                break;
            case Constants.REQUEST_ACCOUNT_PICKER:
                // Receiving a result from the AccountPicker
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // The chosen account is stored under key_account_name, so chooseAccount and
                    // onRequestPermissionsResult can reuse it next time without showing the
                    // picker.
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        DataManager.getInstance().setString("key_account_name", accountName);
                        mCredential.setSelectedAccountName(accountName);
                        new CreateSubscriptionTask(mCredential).execute();
                    }
                }
                break;
            case Constants.REQUEST_AUTHORIZATION:
                // Reached after the consent screen launched from
                // CreateSubscriptionTask.onCancelled. When the user approves, the same export is
                // retried.
                if (resultCode == Activity.RESULT_OK) {
                    new CreateSubscriptionTask(mCredential).execute();
                }
                break;
            case Constants.REQUEST_GOOGLE_PLAY_SERVICES:
                // A non-OK result only logs; the export is not retried until the user taps Add to
                // Calendar again.
                if (resultCode != Activity.RESULT_OK) {
                    Timber.d("This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.");
                } else {
                    new CreateSubscriptionTask(mCredential).execute();
                }
                break;
        }
    }

    /**
     * Looks up every view, then loads the group's events from GroupDB on an io thread and binds
     * this event's details on the main thread. It can run more than once: onGsonReceived calls it
     * again after fresh events are stored, which reattaches the listeners and redraws each
     * section. Any exception inside the binding callback is printed and stops the remaining steps,
     * leaving the progress bar as it was.
     */
    private void initViews() {
        layoutFieldsPlaceholder = findViewById(R.id.layout_fields_placeholder);
        View layout_attend = findViewById(R.id.layout_attend);
        View layoutLocation=findViewById(R.id.layout_location);
        LinearLayout layoutLocationInfo=findViewById(R.id.layout_location_info);
        View layoutForecast = findViewById(R.id.layout_forecast);
        LinearLayout layoutDetails = findViewById(R.id.layout_details);
        View layoutDetailAttendees = findViewById(R.id.layout_detail_attendees);
        TextView tv_add_calendar = findViewById(R.id.tv_add_calendar);
        TextView tv_share_event = findViewById(R.id.tv_share_event);
        TextView tv_duplicate_event = findViewById(R.id.tv_duplicate_event);
        TextView tv_delete_event = findViewById(R.id.tv_delete_event);
        View viewLocationDivider=findViewById(R.id.view_location_divider);
        View viewForecastDivider = findViewById(R.id.view_forecast_divider);
        TextView tvTitle =findViewById(R.id.tv_title);
        tvEvetntLocation=findViewById(R.id.tv_event_location);
        TextView tvFrom =findViewById(R.id.tv_from);
        TextView tvTo =findViewById(R.id.tv_to);
        TextView tvFromDate =findViewById(R.id.tv_from_date);
        TextView tvToDate =findViewById(R.id.tv_to_date);
        TextView tvLocation =findViewById(R.id.tv_location);
        TextView tvOnSite =findViewById(R.id.tv_onsite);
        TextView tvAddressLine =findViewById(R.id.tv_address_line);
        TextView tvDetails =findViewById(R.id.tv_details);
        TextView tv_add_calendar_label =findViewById(R.id.tv_add_calendar);
        tvWeather = findViewById(R.id.tv_weather);
        TextView tv_add_comment =findViewById(R.id.tv_add_comment);
        tv_yes = findViewById(R.id.tv_yes);
        tv_no = findViewById(R.id.tv_no);
        tv_maybe = findViewById(R.id.tv_maybe);
        tv_wait_list = findViewById(R.id.tv_wait_list);
        TextView tvStatus=findViewById(R.id.tv_status);
        LinearLayout layoutResults = findViewById(R.id.layout_results);
        TextView tvResult =  findViewById(R.id.tv_result);
        TextView tvScore =  findViewById(R.id.tv_score);
        LinearLayout lvParticipant =  findViewById(R.id.lv_participant);
        TextView tvParticipant =  findViewById(R.id.tv_participant);
        ImageView ivParticipant = findViewById(R.id.iv_participant);

        // The database read happens off the main thread. The lambda below receives the whole list
        // for the group and picks out the row whose id matches the event from the extras.
        Observable.create(subscriber -> {
            subscriber.onNext(GroupDB.getInstance().getEvents(groupMember.getGroupId()));
            subscriber.onComplete();
        })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    try {
                        List<GroupEvents.Event> eventList = (List<GroupEvents.Event>)result;
                        // Walks the list until the ids match, ignoring case. position is then that
                        // row's index, so the reloaded row, not the intent copy, drives the rest
                        // of the binding.
                        int position=0;
                        for(GroupEvents.Event event: eventList){
                            if(event.getEventId().equalsIgnoreCase(events.getEventId())){
                                break;
                            }else{
                                position++;
                            }
                        }

                        GroupEvents.Event event=eventList.get(position);

                        // Participant limits apply only when the limit flag is "1". Example: count
                        // "10" with maximum "10" shows the Full badge and, unless the member
                        // already answered YES, swaps the Yes button for the wait-list button.
                        // Count "7" with maximum "10" shows "7/10" and keeps Yes; the wait-list
                        // button is shown only to a member already on it.
                        if(!TextUtils.isEmpty(event.getIsParticipantLimit()) && event.getIsParticipantLimit().equalsIgnoreCase("1")){
                            // A maximum of "0" is excluded here, so a zero maximum never shows as
                            // Full.
                            if(!TextUtils.isEmpty(event.getParticipantCount()) && event.getParticipantCount().equalsIgnoreCase(event.getMaximumParticipants()) && !"0".equalsIgnoreCase(event.getMaximumParticipants())){
                                lvParticipant.setVisibility(View.VISIBLE);
                                ivParticipant.setBackground(ContextCompat.getDrawable(context,R.drawable.full_participant));
                                tvParticipant.setText("Full");
                                if("YES".equalsIgnoreCase(event.getAttendance())){
                                    tv_yes.setVisibility(View.VISIBLE);
                                    tv_wait_list.setVisibility(View.GONE);
                                }else if("WAITLIST".equalsIgnoreCase(event.getAttendance())){
                                    tv_yes.setVisibility(View.GONE);
                                    tv_wait_list.setVisibility(View.VISIBLE);
                                }else {
                                    tv_yes.setVisibility(View.GONE);
                                    tv_wait_list.setVisibility(View.VISIBLE);
                                }
                            }else if(!TextUtils.isEmpty(event.getParticipantCount()) && !event.getParticipantCount().equalsIgnoreCase(event.getMaximumParticipants()) && Integer.parseInt(event.getParticipantCount())<Integer.parseInt(event.getMaximumParticipants())){
                                lvParticipant.setVisibility(View.VISIBLE);
                                ivParticipant.setBackground(ContextCompat.getDrawable(context,R.drawable.participant));
                                tvParticipant.setText(event.getParticipantCount()+"/"+ event.getMaximumParticipants());
                                if(event.getAttendance().equalsIgnoreCase("YES")){
                                    tv_yes.setVisibility(View.VISIBLE);
                                    tv_wait_list.setVisibility(View.GONE);
                                }else if(event.getAttendance().equalsIgnoreCase("WAITLIST")){
                                    tv_yes.setVisibility(View.GONE);
                                    tv_wait_list.setVisibility(View.VISIBLE);
                                }else {
                                    tv_yes.setVisibility(View.VISIBLE);
                                    tv_wait_list.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // Without a participant limit, the wait list is never offered and Yes
                            // is always available.
                            tv_yes.setVisibility(View.VISIBLE);
                            tv_wait_list.setVisibility(View.GONE);
                        }
                        // Looked up here so that showWeather has the icon view, both when called
                        // later in this callback and from the forecast click.
                        ivWeatherIcon = findViewById(R.id.iv_weather_icon);

                        tv_add_comment.setOnClickListener(this);

                        // Each response button follows one pattern. Tapping the response already
                        // stored only re-applies its highlight. Any other tap records the response
                        // in isAttending, posts it with submitRequest and repaints at once with
                        // submitResponce. isAttending must be set first because submitRequest
                        // reads the field. The stored value compared here comes from the reloaded
                        // row captured in this closure, so it reflects the last load, not the tap
                        // just made.
                        tv_wait_list.setOnClickListener((v) -> {
                            if (event.getAttendance().equalsIgnoreCase("WAITLIST")) {
                                tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                                ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                                findViewById(R.id.divider4).setVisibility(View.VISIBLE);
                            } else {
                                isAttending = "WAITLIST";
                                submitRequest();
                                submitResponce(isAttending);
                            }
                        });



                        tv_yes.setOnClickListener((v) -> {
                            if (event.getAttendance().equalsIgnoreCase("YES")) {
                                tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                                ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                                findViewById(R.id.divider4).setVisibility(View.VISIBLE);
                            } else {
                                isAttending = "YES";
                                submitRequest();
                                submitResponce(isAttending);
                            }
                        });


                        // Leaving YES or WAITLIST for NO asks for confirmation first through
                        // showOptionDialog; from any other state NO is sent directly.
                        tv_no.setOnClickListener((v) -> {
                            if (event.getAttendance().equalsIgnoreCase("NO")) {
                                tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                                ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                            } else {

                                if (event.getAttendance().equalsIgnoreCase("YES") || event.getAttendance().equalsIgnoreCase("WAITLIST")) {
                                    showOptionDialog(v, event);
                                } else {
                                    isAttending = "NO";
                                    submitRequest();
                                    submitResponce(isAttending);
                                }
                            }
                        });

                        // The same rule applies to MAYBE: moving away from YES or WAITLIST goes
                        // through the confirmation dialog.
                        tv_maybe.setOnClickListener((v) -> {
                            if (event.getAttendance().equalsIgnoreCase("MAYBE")) {
                                tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                                ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                                findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                            } else {
                                if (event.getAttendance().equalsIgnoreCase("YES") || event.getAttendance().equalsIgnoreCase("WAITLIST")) {
                                    showOptionDialog(v, event);
                                } else {
                                    isAttending = "MAYBE";
                                    submitRequest();
                                    submitResponce(isAttending);
                                }
                            }
                        });
                        // Calendar and share are open to every member. Duplicate and delete are
                        // wired only for a member whose role label is "Leader" and are hidden
                        // otherwise.
                        tv_add_calendar.setOnClickListener(this);
                        tv_share_event.setOnClickListener(this);


                        if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                            tv_duplicate_event.setOnClickListener(this);
                            tv_delete_event.setOnClickListener(this);
                        } else {
                            tv_add_calendar_label.setText("Add to Calendar");
                            tv_delete_event.setVisibility(View.GONE);
                            tv_duplicate_event.setVisibility(View.GONE);
                        }



                        tvTitle.setText(event.getTitle());
                        // Event times arrive as "yyyy-MM-dd HH:mm" and are parsed with the US
                        // locale, so month and day names format the same on every device. If
                        // either string fails to parse, that date keeps its initial value of the
                        // current time and the screen still renders.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

                        Date startDate = new Date();
                        Date endDate = new Date();
                        try {
                            startDate = dateFormat.parse(event.getDisplayEventTime());
                            endDate = dateFormat.parse(event.getDisplayEventEndTime());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A status that is neither empty nor "0" replaces the From/To header with
                        // one date line and one time range. "1" shows Cancelled and hides the time
                        // range; "2" (Delayed) and "3" (Postponed) keep it. Other non-zero values
                        // take the same date layout without setting a badge.
                        if (!TextUtils.isEmpty(event.getEventStatus()) && !event.getEventStatus().equalsIgnoreCase("0")) {
                            findViewById(R.id.layout_date_header).setVisibility(View.GONE);
                            SimpleDateFormat dataFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.US);
                            tvFromDate.setText(dataFormat.format(startDate));
                            dateTime = dataFormat.format(startDate);
                            // Example: a start at 18:30 and an end at 20:00 give "From 06:30 PM To
                            // 08:00 PM", and dateTime becomes the date line followed by "06:30
                            // PM".
                            dataFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                            tvToDate.setText("From " + dataFormat.format(startDate) + " To " + dataFormat.format(endDate));
                            dateTime = dateTime + " " + dataFormat.format(startDate);
                            if (event.getEventStatus().equalsIgnoreCase("1")) {

                                ImageUtils.setBackGround(this, tvStatus, R.color.cancelled, R.color.cancelled, 5);
                                tvStatus.setText("Cancelled");
                                tvToDate.setVisibility(View.GONE);
                                tvStatus.setVisibility(View.VISIBLE);
                            } else if (event.getEventStatus().equalsIgnoreCase("2")) {
                                ImageUtils.setBackGround(this, tvStatus, R.color.delayed, R.color.delayed, 5);
                                tvStatus.setText("Delayed");
                                tvToDate.setVisibility(View.VISIBLE);
                                tvStatus.setVisibility(View.VISIBLE);
                            } else if (event.getEventStatus().equalsIgnoreCase("3")) {
                                ImageUtils.setBackGround(this, tvStatus, R.color.postponed, R.color.postponed, 5);
                                tvStatus.setText("Postponed");
                                tvToDate.setVisibility(View.VISIBLE);
                                tvStatus.setVisibility(View.VISIBLE);
                            }


                        } else {
                            findViewById(R.id.layout_date_header).setVisibility(View.VISIBLE);
                            tvToDate.setVisibility(View.VISIBLE);
                            tvStatus.setVisibility(View.GONE);
                            // All-day events show only dates, and dateTime holds the start date
                            // alone, so the share text carries no time.
                            if (event.getIsAllDay().equalsIgnoreCase("1")) {
                                SimpleDateFormat dataFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.US);
                                dateTime = dataFormat.format(startDate);
                                tvFrom.setText("All Day");
                                tvFromDate.setText("From " + dataFormat.format(startDate));
                                tvTo.setVisibility(View.INVISIBLE);
                                tvToDate.setText("To " + dataFormat.format(endDate));
                            } else {

                                // Events that DateTimeUtils.daysDifferenceInDates reports as
                                // spanning more than one day show the full time and date on both
                                // lines and keep the From and To labels. Shorter events hide the
                                // labels and show one date plus a time range, as in the status
                                // branch above.
                                if (DateTimeUtils.daysDifferenceInDates(startDate, endDate)>1) {
                                    SimpleDateFormat dataFormat = new SimpleDateFormat("hh:mm aa EEE, MMM dd yyyy", Locale.US);
                                    tvFromDate.setText(dataFormat.format(startDate));
                                    tvToDate.setText(dataFormat.format(endDate));
                                    dateTime = dataFormat.format(startDate);

                                } else {
                                    tvFrom.setVisibility(View.GONE);
                                    tvTo.setVisibility(View.GONE);
                                    SimpleDateFormat dataFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.US);
                                    tvFromDate.setText(dataFormat.format(startDate));
                                    dateTime = dataFormat.format(startDate);
                                    dataFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                                    tvToDate.setText("From " + dataFormat.format(startDate) + " To " + dataFormat.format(endDate));
                                    dateTime = dateTime + " " + dataFormat.format(startDate);
                                }
                            }
                        }

                        // When the integer resource afe is 1, the results row is always hidden,
                        // whatever result the event has.
                        if(getResources().getInteger(R.integer.afe)==1){
                            layoutResults.setVisibility(View.GONE);
                        }else  if (!TextUtils.isEmpty(event.getEventResult()) && !event.getEventResult().equalsIgnoreCase("0")) {
                            layoutResults.setVisibility(View.VISIBLE);
                            if (event.getEventResult().equalsIgnoreCase("1")) {
                                tvResult.setText("W");
                                if(!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())){
                                    tvScore.setText(event.getScoreUs()+" - "+event.getScoreOpponent());
                                }else{
                                    tvScore.setText("Win");
                                }
                                ImageUtils.setBackGround(layoutResults.getContext(),layoutResults,R.color.win,R.color.win,7);
                            } else if (event.getEventResult().equalsIgnoreCase("2")) {
                                tvResult.setText("L");
                                if(!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())){
                                    tvScore.setText(event.getScoreUs()+" - "+event.getScoreOpponent());
                                }else{
                                    tvScore.setText("Loss");
                                }
                                ImageUtils.setBackGround(layoutResults.getContext(),layoutResults,R.color.loss,R.color.loss,7);
                            } else if (event.getEventResult().equalsIgnoreCase("3")) {
                                tvResult.setText("T");
                                if(!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())){
                                    tvScore.setText(event.getScoreUs()+" - "+event.getScoreOpponent());
                                }else{
                                    tvScore.setText("Tie");
                                }
                                ImageUtils.setBackGround(layoutResults.getContext(),layoutResults,R.color.tie,R.color.tie,7);
                            }else if (event.getEventResult().equalsIgnoreCase("4")) {
                                tvScore.setText("Place");
                                if(!TextUtils.isEmpty(event.getPlace())){
                                    tvResult.setText(""+event.getPlace());
                                }
                                ImageUtils.setBackGround(layoutResults.getContext(),layoutResults,R.color.postponed,R.color.postponed,7);
                            }
                        } else {
                            layoutResults.setVisibility(View.GONE);
                        }

                        // The map is shown only for non-empty coordinates that are not both "0.0";
                        // otherwise the whole map container is hidden.
                        String latitude = event.getLatitude();
                        String longitude = event.getLongitude();
                        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
                            findViewById(R.id.map_container).setVisibility(View.GONE);
                        } else if (latitude.equalsIgnoreCase("0.0") && longitude.equalsIgnoreCase("0.0")) {
                            findViewById(R.id.map_container).setVisibility(View.GONE);
                        } else {
                            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                    .findFragmentById(R.id.location_map);
                            // The map type, marker, camera and click handlers are set up in
                            // onMapReady.
                            mapFragment.getMapAsync(this);
                        }
                        // Each of the three blocks below sets layoutLocation and its divider, so
                        // the last one, for the address, decides their final visibility. An event
                        // with a location name but no address ends with the section hidden, while
                        // the "@ location" line under the title still gets its text.
                        if(event.getLocation() == null || event.getLocation().isEmpty()){
                            tvEvetntLocation.setVisibility(View.GONE);
                            tvLocation.setVisibility(View.GONE);
                            layoutLocation.setVisibility(View.GONE);
                            viewLocationDivider.setVisibility(View.GONE);
                        }else{
                            layoutLocation.setVisibility(View.VISIBLE);
                            layoutLocation.setOnClickListener(this);
                            layoutLocationInfo.setOnClickListener(this);
                            viewLocationDivider.setVisibility(View.VISIBLE);
                            tvEvetntLocation.setText("@ " + event.getLocation());
                            tvLocation.setText(event.getLocation());
                        }

                        if(event.getOnSiteLocation() == null || event.getOnSiteLocation().isEmpty()){
                            tvOnSite.setVisibility(View.GONE);
                            layoutLocation.setVisibility(View.GONE);
                            viewLocationDivider.setVisibility(View.GONE);

                        }else{
                            layoutLocation.setVisibility(View.VISIBLE);
                            layoutLocation.setOnClickListener(this);
                            layoutLocationInfo.setOnClickListener(this);
                            viewLocationDivider.setVisibility(View.VISIBLE);
                            tvOnSite.setText(event.getOnSiteLocation());
                        }

                        if(event.getAddress() == null || event.getAddress().isEmpty()){
                            tvAddressLine.setVisibility(View.GONE);
                            layoutLocation.setVisibility(View.GONE);
                            viewLocationDivider.setVisibility(View.GONE);
                        }else{
                            layoutLocation.setVisibility(View.VISIBLE);
                            layoutLocation.setOnClickListener(this);
                            layoutLocationInfo.setOnClickListener(this);
                            viewLocationDivider.setVisibility(View.VISIBLE);
                            tvAddressLine.setText(event.getAddress());
                        }

                        // Copied into mapType for onMapReady; an empty or null value falls back to
                        // "roadmap".
                        if(event.getMapType()!=null && !event.getMapType().isEmpty()){
                            mapType = event.getMapType();
                        }else{
                            mapType = "roadmap";
                        }


                        if(event.getEventDetails()==null || event.getEventDetails().isEmpty()){
                            layoutDetails.setVisibility(View.GONE);
                        }else{
                            layoutDetails.setVisibility(View.VISIBLE);
                            tvDetails.setText(event.getEventDetails());
                        }


                        // Paints the stored attendance. The chosen button gets the blue-filled
                        // border and blue text, the others the plain border and white text, and
                        // dividers 3 and 4 are shown or hidden for each state. The "No" comparison
                        // ignores case, so it matches the "NO" that the buttons send.
                        if (event.getAttendance().equalsIgnoreCase("WAITLIST")) {
                            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));

                            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            findViewById(R.id.divider3).setVisibility(View.GONE);
                            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
                        } else  if (event.getAttendance().equalsIgnoreCase("YES")) {
                            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));

                            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            findViewById(R.id.divider3).setVisibility(View.GONE);
                            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
                        } else if (event.getAttendance().equalsIgnoreCase("No")) {
                            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_no.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
                            findViewById(R.id.divider3).setVisibility(View.GONE);
                            findViewById(R.id.divider4).setVisibility(View.GONE);

                            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
                            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                        } else if (event.getAttendance().equalsIgnoreCase("MAYBE")) {
                            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
                            findViewById(R.id.divider4).setVisibility(View.GONE);


                            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));


                        } else {
                            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
                            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
                            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                            findViewById(R.id.divider4).setVisibility(View.VISIBLE);

                            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                        }
                        // The stored comment becomes the default for the next attendance post and
                        // is prefilled in the comment editor.
                        strComments = event.getComments();
                        // The who-is-available section and the attendance section each appear only
                        // when their flag is "1". Both open AttendeesActivity, with the attendees
                        // flag false and true respectively.
                        if (event.getIsWhoAvailableSet().equalsIgnoreCase("1")) {
                            layout_attend.setVisibility(View.VISIBLE);
                            (findViewById(R.id.tv_view_attendees)).setOnClickListener((v) -> launchAttendees(false));
                        } else {
                            layout_attend.setVisibility(View.GONE);
                        }
                        if (event.getIsAttendanceSet().equalsIgnoreCase("1")) {
                            layoutDetailAttendees.setVisibility(View.VISIBLE);
                            layoutDetailAttendees.setOnClickListener((v) -> launchAttendees(true));
                        } else {
                            layoutDetailAttendees.setVisibility(View.GONE);
                        }


                        // The forecast row needs both the event's forecast flag set to "1" and a
                        // forecast already stored in GroupDB for this event and group. A tap on
                        // the row switches units in onClick.
                        WeatherForecast weatherForecast=GroupDB.getInstance().getWeatherForecast(events.getEventId(), groupMember.getGroupId());

                        if (event.getIsForecastOn().equalsIgnoreCase("1") && weatherForecast!=null) {
                            showWeather();
                            layoutForecast.setOnClickListener(this);
                        } else {
                            layoutForecast.setVisibility(View.GONE);
                            viewForecastDivider.setVisibility(View.GONE);
                        }
                        // Reached only when every step above succeeded. The two location listeners
                        // are attached here whichever location blocks ran, so the rows stay
                        // clickable even when the data is empty.
                        progressBar.setVisibility(View.GONE);
                        layoutLocation.setOnClickListener(this);
                        layoutLocationInfo.setOnClickListener(this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                },e-> e.printStackTrace());

    }

    /**
     * Opens AttendeesActivity for this event, passing the member, event id, group id and
     * participant-limit flag. The attendees flag is true from the attendance section and false
     * from the who-is-available section.
     */
    private void launchAttendees(boolean attendees) {
        Intent intent=new Intent(EventDetailActivity.this, AttendeesActivity.class);
        intent.putExtra("key_group_members", groupMember);
        intent.putExtra("event", events.getEventId());
        intent.putExtra("attendees", attendees);
        intent.putExtra("group_id", groupId);
        intent.putExtra("isParticipantLimitOn", events.getIsParticipantLimit());
        startActivity(intent);
    }

    /**
     * Single click handler for every view registered with this activity, dispatched by view id.
     * Its branches cover forecast units, calendar export, sharing, delete, edit, the comment
     * editor, opening the location in a maps app, an external link and duplicating the event.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_forecast) {
            // The current unit is read from key_weather_unit, where the chosen unit is stored,
            // so it persists across screens.
            if(DataManager.getInstance().getString("key_weather_unit", "F").equalsIgnoreCase("F")){
                DataManager.getInstance().setString("key_weather_unit", "C");
                showWeather();
            }else{
                DataManager.getInstance().setString("key_weather_unit", "F");
                showWeather();
            }

        } else if (view.getId() == R.id.tv_add_calendar) {
            // Starts the calendar export chain: the Play Services check, then the account, then
            // CreateSubscriptionTask.
            getSubscription();
        } else if (view.getId() == R.id.tv_share_event) {
            // Shares plain text through the system chooser. The subject is the share text passed
            // through Html.fromHtml, and the body is the same text unchanged. A failure to start
            // the chooser is only logged.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(getShareText()));
            share.putExtra(Intent.EXTRA_TEXT, getShareText());
            try {
                startActivity(Intent.createChooser(share, "Share"));
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.tv_delete_event) {
            deleteEvent();
        } else if (view.getId() == R.id.common_topbar_righttext) {
            // Edit routing has three cases. An iCal-linked event not yet edited locally (flags "1"
            // and "0") first warns that edits stop Google Calendar updates. A one-off event (empty
            // or "None" recurrence) opens the editor with dt "0". A recurring event asks whether
            // to edit one occurrence or the series.
            if (events.getIsIcalEvent().equalsIgnoreCase("1") && events.getIsIcalEventUpdated().equalsIgnoreCase("0")) {
                eventEditConfirmation();
            } else if(TextUtils.isEmpty(events.getReoccurring()) || events.getReoccurring().equalsIgnoreCase("None")){
                startEditEventActivity("0");
            }else{
                seriesEditConfirmation();
            }
        } else if (view.getId() == R.id.tv_add_comment) {
            // Opens the comment editor prefilled with the current comment; the result returns
            // under REQUEST_COMMENT.
            Intent intent =new Intent(EventDetailActivity.this, EventAddCommentActivity.class);
            intent.putExtra("comment", strComments);
            startActivityForResult(intent, REQUEST_COMMENT);
        } else if (view.getId() == R.id.tv_yes || view.getId() == R.id.tv_no || view.getId() == R.id.tv_maybe) {
            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));

        }else if (view.getId() == R.id.layout_location) {
            try {
                // Opens the coordinates in any app that handles geo: URIs, and Locale.ENGLISH
                // keeps a dot as the decimal mark. For example, latitude 10.5, longitude 20.25 and
                // location "Field" give "geo:10.500000,20.250000?z=10&q=10.500000,20.250000
                // (Field)": zoom 10, with the location name as the pin label. Empty coordinates
                // show a generic error instead.
                if (!TextUtils.isEmpty(events.getLatitude()) && !TextUtils.isEmpty(events.getLongitude())) {
                    double lat = Double.parseDouble(events.getLatitude());
                    double lng = Double.parseDouble(events.getLongitude());
                    LatLng latlng = new LatLng(lat, lng);

                    try {
                        String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                                latlng.latitude,
                                latlng.longitude,
                                10,
                                latlng.latitude,
                                latlng.longitude,
                                events.getLocation());

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(EventDetailActivity.this, "No application found to handle Map", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    showSnackBar("Something went wrong, try later.");
                }
            }catch (Exception e){
                showSnackBar("There is no application found to open this.");
            }
        } else if (view.getId() == R.id.tv_field_two) {
            try {
                if (!url.contains("http://") && !url.contains("wwww.")) {
                    url = "http://" + url;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }catch (Exception e){
                showSnackBar("Invalid url.");
            }
        } else if (view.getId() == R.id.tv_duplicate_event) {
            // Duplicating opens the editor with is_duplicate_add set and the current dt, then
            // finishes this screen so that backing out of the editor does not return to it.
            Intent intent =new Intent(EventDetailActivity.this, EventCreateActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("event", events);
            intent.putExtra("group_name", groupname);
            intent.putExtra("group_id", groupId);
            intent.putExtra("role_label", userRole);
            intent.putExtra("is_duplicate_add", true);
            intent.putExtra("dt", dt);
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.layout_location_info) {
            // Builds the same geo: intent as the location row but without the empty check. Empty
            // or malformed coordinates throw NumberFormatException during parsing and land in the
            // generic catch.
            try {
                double lat = Double.parseDouble(events.getLatitude());
                double lng = Double.parseDouble(events.getLongitude());
                LatLng latlng = new LatLng(lat, lng);

                String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                        latlng.latitude,
                        latlng.longitude,
                        10,
                        latlng.latitude,
                        latlng.longitude,
                        events.getLocation());

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                startActivity(mapIntent);
            }catch (ActivityNotFoundException e){
                showSnackBar("Sorry, There is no application to open this.");
            }catch (Exception e){
                showSnackBar("Something went wrong, please try later.");
            }
        }
    }

    /**
     * Confirms a change away from YES or WAITLIST, and cannot be dismissed by tapping outside. Ok
     * sends NO or MAYBE, depending on which button opened the dialog. Cancel clears that button's
     * highlight and calls showYesNoMayBe with 0, which repaints a stored WAITLIST, NO or MAYBE but
     * not YES, since YES needs 1.
     */
    private void showOptionDialog(View view, GroupEvents.Event event) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventDetailActivity.this);
        alertDialogBuilder.setMessage("Please confirm you would like to change your status.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> {
            if (view.getId() == R.id.tv_no) {
                isAttending = "NO";
                submitRequest();
                submitResponce(isAttending);
            } else if (view.getId() == R.id.tv_maybe) {
                isAttending = "MAYBE";
                submitRequest();
                submitResponce(isAttending);
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            if (view.getId() == R.id.tv_no) {
                tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
                showYesNoMayBe(0, event);
            } else if (view.getId() == R.id.tv_maybe) {
                tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
                findViewById(R.id.divider3).setVisibility(View.VISIBLE);
                showYesNoMayBe(0, event);
            }
            dialog.cancel();
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Repaints the buttons for the response just sent, before the server answers, so the screen
     * reflects the choice at once; onGsonReceived may repaint again if the server refuses. Each
     * branch highlights the chosen button, resets the other buttons it touches to the plain style
     * and sets dividers 3 and 4. Values other than the four handled ones change nothing.
     */
    private void submitResponce(String isAttending) {

        if (isAttending.equalsIgnoreCase("WAITLIST")) {
            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
            findViewById(R.id.divider3).setVisibility(View.GONE);
        }
        if (isAttending.equalsIgnoreCase("YES")) {
            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
            findViewById(R.id.divider3).setVisibility(View.GONE);
        }
        if (isAttending.equalsIgnoreCase("NO")) {
            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_no.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.white));
            findViewById(R.id.divider4).setVisibility(View.GONE);
            findViewById(R.id.divider3).setVisibility(View.GONE);

        }
        if (isAttending.equalsIgnoreCase("MAYBE")) {
            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tv_no.setTextColor(ContextCompat.getColor(context, R.color.white));
            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            findViewById(R.id.divider4).setVisibility(View.GONE);
            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-highlights the stored attendance of the given event after a cancelled or refused change.
     * fromWhere gates two cases: WAITLIST is repainted only with 0 and YES only with 1, while NO
     * and MAYBE are repainted for any value. It only adds highlights, so callers first reset the
     * button that had been highlighted.
     */
    private void showYesNoMayBe(int fromWhere, GroupEvents.Event event) {
        if (event.getAttendance().equalsIgnoreCase("WAITLIST") && fromWhere == 0) {
            tv_wait_list.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_wait_list.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            findViewById(R.id.divider3).setVisibility(View.GONE);
            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
        }
        if (event.getAttendance().equalsIgnoreCase("YES") && fromWhere == 1) {
            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            findViewById(R.id.divider3).setVisibility(View.GONE);
            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
        }
        if (event.getAttendance().equalsIgnoreCase("NO")) {
            tv_no.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_no.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            findViewById(R.id.divider3).setVisibility(View.GONE);
            findViewById(R.id.divider4).setVisibility(View.GONE);

        }
        if (event.getAttendance().equalsIgnoreCase("MAYBE")) {
            tv_maybe.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue1));
            tv_maybe.setTextColor(ContextCompat.getColor(context, R.color.blue_variant_1));
            findViewById(R.id.divider3).setVisibility(View.VISIBLE);
            findViewById(R.id.divider4).setVisibility(View.GONE);
        }
    }

    /**
     * Posts the attendance response built from isAttending and strComments for the event's group
     * and id, so callers must set isAttending first. The feed URL comes from
     * Constants.buildFeedUrl. The reply is parsed into a Group and delivered to onGsonReceived,
     * because this activity is passed as the listener.
     */
    private void submitRequest() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("action", "attending"));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", events.getGroupId()));
        params.add(new BasicNameValuePair("eid", events.getEventId()));
        params.add(new BasicNameValuePair("rp", isAttending));
        params.add(new BasicNameValuePair("cmt", strComments));

        String url = Constants.buildFeedUrl(this, R.string.group_events_attendance_feed, params);
        Log.d(TAG, url);
        Group group = new Group();
        new DownloadOrRetreiveTask(this, "create_group", null, "create_group", url, group, Group.class, true, this).execute();
    }

    /**
     * Receives both the attendance reply from submitRequest and the events feed from retrieveFeed.
     * The first block treats the payload as a Group: getRc() 0 shows a toast, 1 shows a blocking
     * dialog with getRm() (or getSm() when that is null), and any other code shows a plain alert.
     * Every non-null Group reply then calls retrieveFeed. The second block runs only for a
     * GroupEvents payload; it stores the events, starts the background update and rebinds the
     * screen.
     */
    @Override
    public void onGsonReceived(Object gson, int statusCode) {
        progressBar.setVisibility(View.GONE);
        try {
            Group group = (Group) gson;
            if (group != null) {
                if (group.getRc() == 0) {
                    Toast.makeText(getApplicationContext(), "Record updated", Toast.LENGTH_SHORT).show();

                } else if (group.getRc() == 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventDetailActivity.this);

                    if(group.getRm()!=null){
                        alertDialogBuilder.setMessage(group.getRm());
                    }else{
                        alertDialogBuilder.setMessage(group.getSm());
                    }

                    alertDialogBuilder.setCancelable(false);
                    // On Ok, a member whose stored attendance was NO or MAYBE has the Yes
                    // highlight removed and the earlier choice repainted through showYesNoMayBe
                    // with 1; other stored states keep the current look.
                    alertDialogBuilder.setPositiveButton("Ok", (dialog, id) -> {
                        if (events.getAttendance().equalsIgnoreCase("NO") || events.getAttendance().equalsIgnoreCase("MAYBE")) {
                            tv_yes.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                            tv_yes.setTextColor(ContextCompat.getColor(context, R.color.white));
                            findViewById(R.id.divider4).setVisibility(View.VISIBLE);
                            findViewById(R.id.divider3).setVisibility(View.GONE);
                            showYesNoMayBe(1, events);
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                } else {
                    showAlertDialog("", group.getRm());
                }
                retrieveFeed();
            } else {
                Toast.makeText(context, "Request Failed, Please Try again.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (gson instanceof GroupEvents) {
                GroupEvents events = (GroupEvents) gson;
                // Events are stored only when getRc() is 0 and the list has entries, but the
                // background service and the rebind run for every GroupEvents reply.
                if (events.getRc() == 0 && events.getEvents() != null && !events.getEvents().isEmpty()) {
                    GroupDB.getInstance().addEvents(events.getEvents());
                }
                startBackgroundUpdateService(2);
                initViews();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Waits 300 ms on a Handler bound to the calling thread, then reads the group's events on an
     * io thread. Back on the main thread it builds the events feed request: uid, gid when the
     * group id is non-empty, the device's default time-zone id, and the timestamp stored under
     * key_events_server_timestamp- plus the group id, or "0" if none is stored. The download's
     * result comes back to onGsonReceived as a GroupEvents.
     */
    private void retrieveFeed() {

        long delayInMilliseconds = 300; //0.3s.

        new  Handler().postDelayed(() -> {
            Observable.create(subscriber -> {
                subscriber.onNext(GroupDB.getInstance().getEvents(groupMember.getGroupId()));
                subscriber.onComplete();
            }).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(result -> {
                        ArrayList<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
                        if (!TextUtils.isEmpty(groupMember.getGroupId()) && groupMember.getGroupId() != null)
                            params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                        params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
                        params.add(new BasicNameValuePair("ts", DataManager.getInstance().getString("key_events_server_timestamp-" + groupMember.getGroupId(), "0")));
                        String url = Constants.buildFeedUrl(this, R.string.group_events_feed, params);
                        new DownloadOrRetreiveTask(this, "group_user_ist", null, "group_user_list", url, new GroupEvents(), GroupEvents.class, true, this).execute();
                    });
                }, delayInMilliseconds);

    }


    /**
     * Starts BackgroundUpdateIntentService with the given update type and the member record;
     * onGsonReceived passes 2. Nothing starts when context is null, and a failure to start the
     * service is only logged.
     */
    private void startBackgroundUpdateService(int i) {
        try {
            if (context != null) {
                Intent intent = new Intent(context, BackgroundUpdateIntentService.class);
                intent.putExtra("key_update_type", i);
                intent.putExtra("key_group_members", groupMember);
                context.startService(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the delete call synchronously and returns the raw response body, so it must stay off
     * the main thread; DeleteEventTask calls it from doInBackground. The form carries uid, gid,
     * eid, the current dt, action "delete" and the token from FeedSecurity, while the URL itself
     * carries no parameters.
     */
    private String deleteEventRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupId);
        params.put("eid", events.getEventId());
        params.put("dt", dt);
        params.put("action", "delete");
        params.put("token", FeedSecurity.getToken());
        String url=Constants.buildFeedUrl(this, R.string.group_events_update_feed);
        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
    }

    /**
     * Builds the share sentence from the group name, the title, a location phrase and dateTime.
     * The phrase prefers the location name, falls back to the address, and is empty when both are
     * empty. For example, group "Chess", title "Meetup" and location "Hall" give "Chess group is
     * having an event Meetup at Hall which starts at ", then dateTime, a period and a newline.
     */
    @NonNull
    private String getShareText() {
        String title = events.getTitle();
        String location = "";
        if (!TextUtils.isEmpty(events.getLocation())) {
            location = " at " + events.getLocation();
        } else if (!TextUtils.isEmpty(events.getAddress())) {
            location = " at " + events.getAddress();
        }
        return groupname + " group is having an event " + title + location + " which starts at " + dateTime + ". \n";
    }


    /**
     * Plain delete prompt for a one-off event. Confirming runs DeleteEventTask with whatever dt
     * currently holds: "0" unless deleteAllReoccurring changed it earlier.
     */
    private void deleteConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventDetailActivity.this);

            alertDialog.setMessage("Do you really want to delete this event?");
            alertDialog.setPositiveButton("Delete", (dialog, which) -> {
                dialog.dismiss();
                new DeleteEventTask().execute();
            });
            alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            alertDialog.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lists three options for an iCal-linked event: Single Occurrence runs DeleteEventTask for
     * this event, iCal Feed Events runs DeleteIcalEventTask, and Cancel closes the list. Options
     * are matched by their label text, so a changed label must be changed in both the array and
     * the comparisons.
     */
    private void deleteICalConfirmation(){
        try {
            final CharSequence[] options = {"Single Occurrence", "iCal Feed Events", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Do you really want to delete this event?");
            builder.setItems(options, (dialog, item) -> {
                if (options[item].equals("Single Occurrence")) {
                    new DeleteEventTask().execute();
                } else if (options[item].equals("iCal Feed Events")) {
                    new DeleteIcalEventTask().execute();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the iCal delete in the background and reports the outcome on the main thread. The
     * request names the instance, user and group but no event id.
     */
    class DeleteIcalEventTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return deleteiCalEvent();
        }

        /**
         * A getRc() of 0 confirms and closes the screen. Any other code shows getRm() as a toast,
         * a null parse shows a fixed failure message, and a parse error shows a generic one. An
         * empty response only hides the progress bar, with no message.
         */
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(response)) {
                try {
                    Gson gson = new Gson();
                    Group group = gson.fromJson(response, Group.class);
                    if (group != null) {
                        if (group.getRc() == 0) {
                            Toast.makeText(EventDetailActivity.this, "iCal events deleted successfully.", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), group.getRm(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to delete iCal events.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        /**
         * Synchronous form post on the worker thread. It sends i, set from the instanceName string
         * resource, together with uid and gid, and returns the raw response.
         */
        private String deleteiCalEvent() {
            Map<String, String> params = new HashMap<>();
            params.put("i", EventDetailActivity.this.getResources().getString(R.string.instanceName));
            params.put("uid", Constants.GroupUID);
            params.put("gid", groupId);

            String url=Constants.buildFeedUrl(EventDetailActivity.this, R.string.group_update_ical_feed);
            return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));

        }
    }

    /**
     * Deletes this event on the server through deleteEventRequest in the background. Only a
     * getRc() of 0 also removes the event from GroupDB and closes the screen; every other outcome
     * keeps the screen open with a toast.
     */
    class DeleteEventTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            return deleteEventRequest();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(response)) {
                try {
                    Gson gson = new Gson();
                    Group gEvents = gson.fromJson(response, Group.class);
                    if (gEvents != null) {
                        if (gEvents.getRc() == 0) {
                            // The local copy is removed only after the server confirms, so a
                            // refused delete leaves the cached list unchanged.
                            GroupDB.getInstance().deleteEvent(events);
                            Toast.makeText(getApplicationContext(), "Event deleted successfully", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), gEvents.getRm(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to delete event.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Unable to delete event.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Delete prompt for a recurring event. The positive button sets dt to "0" for this occurrence
     * and the negative button sets it to "1" for the series, before DeleteEventTask runs;
     * deleteEventRequest reads dt at that point. The value stays set afterwards, so a later delete
     * or duplicate from this screen reuses it. Tapping outside closes the dialog without deleting.
     */
    private void deleteAllReoccurring() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you really want to delete this event?");
            builder.setPositiveButton("Single Occurance", (dialog, which) -> {
                dt = "0";
                dialog.dismiss();
                new DeleteEventTask().execute();
            });

            builder.setNegativeButton("Series", (dialog, which) -> {
                dialog.dismiss();
                dt = "1";
                new DeleteEventTask().execute();
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishes the map set-up once getMapAsync delivers the map. It disables the zoom and
     * my-location buttons and picks hybrid or normal tiles from mapType. It then either centres on
     * the event with a marker and click handlers or, when the coordinates are empty, hides the map
     * view and the location line under the title.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // A null map shows a toast and leaves the fragment as it is.
        if (null == googleMap) {
            Toast.makeText(EventDetailActivity.this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        } else {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            if(mapType.equalsIgnoreCase("hybrid")){
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }else{
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (events.getLatitude() != null && events.getLongitude() != null && !events.getLatitude().isEmpty() && !events.getLongitude().isEmpty()) {

                double lat = Double.parseDouble(events.getLatitude());
                double lng = Double.parseDouble(events.getLongitude());
                LatLng latlng = new LatLng(lat, lng);
                MarkerOptions markerOptions = new MarkerOptions().position(latlng);
                markerOptions.icon(BitmapDescriptorFactory.
                        fromResource(R.drawable.ic_marker_pin));
                // The camera target is shifted from the pin by +0.00022 latitude and -0.003
                // longitude at zoom 16, so the pin does not sit at the exact centre. For a pin at
                // 10.0, 20.0 the camera aims at 10.00022, 19.997.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(
                                new LatLng(latlng.latitude + 0.00022, latlng.longitude - 0.003))
                                .zoom(16)
                                .build()));
                // Clearing before adding keeps a single marker when initViews runs again and
                // requests the map a second time.
                googleMap.clear();
                googleMap.addMarker(markerOptions);

        // Handler to detect Map Click
                googleMap.setOnMapClickListener(point -> {
                    // A tap anywhere on the map opens the same geo: intent as the location rows,
                    // as a marker tap does; without a maps app a snackbar is shown.
                    try {
                        String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                                latlng.latitude,
                                latlng.longitude,
                                10,
                                latlng.latitude,
                                latlng.longitude,
                                events.getLocation());

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        showSnackBar("There is no application found to open this.");
                    }
                });

// Handler to detect Marker Click
               googleMap.setOnMarkerClickListener(marker -> {
                    try {
                        String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
                                latlng.latitude,
                                latlng.longitude,
                                10,
                                latlng.latitude,
                                latlng.longitude,
                                events.getLocation());

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        showSnackBar("There is no application found to open this.");
                    }
                    // Returning true consumes the marker click, so the map does not also run its
                    // default marker behaviour of centring and showing an info window.
                    return true;
                });

        } else {
                ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.location_map)).getView().setVisibility(View.GONE);
                tvEvetntLocation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the event's custom field data, a JSON array of EventCustomField, and adds one
     * label/value row for each field whose value is non-empty. Linkify.ALL makes web addresses,
     * emails, phone numbers and map addresses in the values clickable. It uses the event from the
     * extras and runs once from onCreate, so the rows are not rebuilt when initViews runs again.
     * Malformed JSON is caught and logged, leaving any rows already added.
     */
    private void addTemplates() {
        try {
            if (!TextUtils.isEmpty(events.getCustomFieldData()) && events.getCustomFieldData() != null) {
                Gson gson = new Gson();
                List<EventCustomField> eventFields
                        = gson.fromJson(events.getCustomFieldData(), new TypeToken<ArrayList<EventCustomField>>() {
                }.getType());

                if ((eventFields != null) && !eventFields.isEmpty()) {
                    layoutFieldsPlaceholder.setVisibility(View.VISIBLE);
                    for (EventCustomField field : eventFields) {
                        if (field.getValue() != null && !field.getValue().isEmpty()) {
                            // Inflated with a null parent, so the row root's layout parameters
                            // from the XML are not applied before addView.
                            View childView = LayoutInflater.from(this).inflate(R.layout.layout_event_detail_custom_field, null);
                            TextView tvLabel = (TextView) childView.findViewById(R.id.tv_label);
                            TextView tvValue = (TextView) childView.findViewById(R.id.tv_value);
                            tvLabel.setText(field.getLabel());
                            tvValue.setText(field.getValue());
                            Linkify.addLinks(tvValue, Linkify.ALL);
                            layoutFieldsPlaceholder.addView(childView);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Warns before editing an iCal-linked event. Yes opens the editor for this event without a dt
     * extra and closes this screen; No only dismisses.
     */
    private void eventEditConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventDetailActivity.this);

            alertDialog.setMessage("This Event is linked with Google Calendar. Do you really want to modify it? Once you modify, it will no longer be updated from Google calendar.");
            alertDialog.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
            alertDialog.setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                Intent intent = new Intent(EventDetailActivity.this, EventCreateActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("is_add", false);
                intent.putExtra("event", events);
                intent.putExtra("group_name", groupname);
                intent.putExtra("group_id", groupId);
                intent.putExtra("role_label", userRole);
                startActivity(intent);
                finish();
            });
            alertDialog.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the delete prompt. The iCal choice list appears only when the is_iCal boolean
     * resource is true and the event's iCal flag is "1"; every other case takes the normal path.
     */
    private void deleteEvent() {
        if(getResources().getBoolean(R.bool.is_iCal)){
            if(!TextUtils.isEmpty(events.getIsIcalEvent())){
                if(events.getIsIcalEvent().equalsIgnoreCase("1")){
                    deleteICalConfirmation();
                }else{
                    deleteNormalEvent();
                }
            }else{
                deleteNormalEvent();
            }
        }else{
            deleteNormalEvent();
        }
    }

    /**
     * An empty or "None" recurrence (any case) gets the simple confirmation; any other value gets
     * the single-or-series choice.
     */
    private void deleteNormalEvent() {
        if(!TextUtils.isEmpty(events.getReoccurring())){
            if(events.getReoccurring().equalsIgnoreCase("None")){
                deleteConfirmation();
            }else{
                deleteAllReoccurring();
            }
        }else{
            deleteConfirmation();
        }

    }

    /**
     * Asks whether an edit applies to one occurrence (dt "0") or the whole series (dt "1") and
     * opens the editor with that value.
     */
    private void seriesEditConfirmation() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(EventDetailActivity.this);
            alertDialog.setMessage("Do you want to edit this event?");
            alertDialog.setPositiveButton("Single Occurrence", (dialog, which) -> {
                dialog.dismiss();
                startEditEventActivity("0");
            });
            alertDialog.setNegativeButton("Series", (dialog, which) -> {
                dialog.dismiss();
                startEditEventActivity("1");
            });
            alertDialog.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The dt parameter hides the field of the same name, so the value goes only into the intent
     * and the field is unchanged. This screen finishes right after starting the editor.
     */
    private void startEditEventActivity(String dt) {
        Intent intent =new Intent(EventDetailActivity.this, EventCreateActivity.class);
        intent.putExtra("key_group_members", groupMember);
        intent.putExtra("is_add", false);
        intent.putExtra("event", events);
        intent.putExtra("group_name", groupname);
        intent.putExtra("group_id", groupId);
        intent.putExtra("role_label", userRole);
        intent.putExtra("dt", dt);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the stored forecast for this event and group on an io thread and renders it on the
     * main thread in the unit saved under key_weather_unit, "F" by default. The text is the sky
     * description plus high and low with a superscript "o". For example, sky "Sunny", high "75"
     * and low "60" in F build "Sunny 75<sup>o</sup>F/ 60<sup>o</sup>F", which Html.fromHtml
     * renders.
     */
    private void showWeather() {
        Observable.create(subscriber -> {
            subscriber.onNext(GroupDB.getInstance().getWeatherForecast(events.getEventId(), groupMember.getGroupId()));
            subscriber.onComplete();
        })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(result -> {
                    WeatherForecast forecast = (WeatherForecast) result;
                    String unit = DataManager.getInstance().getString("key_weather_unit", "F");
                    if (forecast != null) {

                        // Prefers the 1x image and uses the 2x one only when the first is empty;
                        // with neither, the icon view is left as it was.
                        if (!TextUtils.isEmpty(forecast.getImage1x())) {
                            ImageUtils.displayWhetherImage(ivWeatherIcon,forecast.getImage1x());
                        } else if (!TextUtils.isEmpty(forecast.getImage2x())) {
                            ImageUtils.displayWhetherImage(ivWeatherIcon,forecast.getImage2x());
                        }

                        try {
                            String skyString = "";
                            if(!TextUtils.isEmpty(forecast.getSkyString())){
                                skyString=forecast.getSkyString() + " ";

                            }
                            String temp_high = "";
                            String temp_low = "";
                            // Celsius fields are read only for a stored unit of "C" (any case).
                            // Any other stored value reads the Fahrenheit fields while still
                            // printing that unit letter. When the chosen pair has an empty high or
                            // low, the else branch below prints the Fahrenheit values labelled F.
                            if(unit.equalsIgnoreCase("C")){
                                temp_high=forecast.getKeyTempHighC();
                                temp_low=forecast.getKeyTempLowC();
                            }else{
                                temp_high=forecast.getKeyTempHigh();
                                temp_low=forecast.getKeyTempLow();
                            }
                            if (!TextUtils.isEmpty(temp_high) && !TextUtils.isEmpty(temp_low)) {
                                skyString +=  temp_high + "<sup>o</sup>"+unit+"/"+ " " + temp_low + "<sup>o</sup>"+unit+"";
                            } else {
                                skyString +=  forecast.getKeyTempHigh() + "<sup>o</sup>F"+"/"+ " " + forecast.getKeyTempLow() + "<sup>o</sup>F";

                            }
                            tvWeather.setText(Html.fromHtml(skyString));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Writes this event to the account's primary Google Calendar in the background. A failure
     * records mLastError and calls cancel(true), so AsyncTask calls onCancelled instead of
     * onPostExecute. onCancelled restarts the Play Services or authorization flow for errors the
     * user can resolve.
     */
    private class CreateSubscriptionTask extends AsyncTask<Void, Void, String> {
        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;

        /**
         * Builds the Calendar client for each task from the shared credential, an
         * Android-compatible HTTP transport and the Jackson JSON factory.
         */
        CreateSubscriptionTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("Google Calendar API Android Quickstart")
                    .build();
        }

        /**
         * Uses the group event id as the calendar event id and converts the event with
         * CalendarUtils.getCalendarData. It then fetches any calendar event with that id, updating
         * it when found and inserting a new one otherwise. The returned HTML link is the success
         * signal for onPostExecute.
         */
        @Override
        protected String doInBackground(Void... params) {
            String eventId = null;
            Event event = null;
            try {
                eventId = events.getEventId();
                event = CalendarUtils.getCalendarData(events);
                Event updated = mService.events().get(CALENDAR_ID, eventId).execute();

                if (updated == null) {
                    event.setId(eventId);
                    event = mService.events()
                            .insert(CALENDAR_ID, event)
                            .execute();
                } else {
                    event.setId(eventId);
                    event = mService.events()
                            .update(CALENDAR_ID, eventId, event)
                            .execute();
                }

                return event.getHtmlLink();
            } catch (GoogleJsonResponseException e){
                // The event could not be read or updated, so insert it instead
                try {
                    event.setId(eventId);
                    event = mService.events()
                            .insert(CALENDAR_ID, event)
                            .execute();
                    return event.getHtmlLink();
                } catch (Exception ex) {
                    // The first exception is printed, but onCancelled reports the insert failure
                    // stored in mLastError.
                    e.printStackTrace();
                    mLastError = ex;
                    cancel(true);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLastError = e;
                cancel(true);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * A null or empty link shows a generic failure toast instead of the success message.
         */
        @Override
        protected void onPostExecute(String output) {
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(output)) {
                Toast.makeText(EventDetailActivity.this, "Event added to Calendar.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(EventDetailActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A Play Services problem reopens the availability dialog. An auth problem launches the
         * consent screen under REQUEST_AUTHORIZATION, whose result onActivityResult uses to retry.
         * Anything else is only logged.
         */
        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            Constants.REQUEST_AUTHORIZATION);
                } else {
                    Timber.d("The following error occurred:\n"
                            + mLastError.getMessage());
                }
            } else {
                Timber.d("Request cancelled.");
            }
        }
    }

    /**
     * Checked on each Add to Calendar tap: Play Services first, then a selected account, then the
     * task. A failed check starts its own flow instead; the account and Play Services flows
     * restart the task from their result callbacks.
     */
    private void getSubscription() {
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else {
            new CreateSubscriptionTask(mCredential).execute();
        }
    }

    /**
     * Needs GET_ACCOUNTS. With it, a stored account name is reused straight away; otherwise the
     * credential's account picker opens. Without it, the permission is requested and
     * onRequestPermissionsResult repeats these steps.
     */
    private void chooseAccount() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED){
            String accountName = DataManager.getInstance().getString("key_account_name", null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                new CreateSubscriptionTask(mCredential).execute();
            } else {
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        Constants.REQUEST_ACCOUNT_PICKER);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.GET_ACCOUNTS}, Constants.REQUEST_PERMISSION_GET_ACCOUNTS);
        }
    }


    /**
     * Continues chooseAccount once GET_ACCOUNTS is granted, checking both the result array and the
     * current grant; a denial ends the export with no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.REQUEST_PERMISSION_GET_ACCOUNTS:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    String accountName = DataManager.getInstance().getString("key_account_name", null);
                    if (accountName != null) {
                        mCredential.setSelectedAccountName(accountName);
                        new CreateSubscriptionTask(mCredential).execute();
                    } else {
                        startActivityForResult(
                                mCredential.newChooseAccountIntent(),
                                Constants.REQUEST_ACCOUNT_PICKER);
                    }
                }
                break;
        }
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status, such as an update being required,
     * counts as unavailable.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Shows the Play Services resolution dialog only for errors the user can resolve; other
     * statuses end the export with no message.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Shows the standard Play Services error dialog for the given status, both from here and from
     * CreateSubscriptionTask.onCancelled. Its result returns to onActivityResult under
     * REQUEST_GOOGLE_PLAY_SERVICES.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                EventDetailActivity.this,
                connectionStatusCode,
                Constants.REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }
}

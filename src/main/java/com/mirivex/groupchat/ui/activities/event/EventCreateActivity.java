/*
 * Builds a form for a group event, filled either with defaults for a new event or from an event
 * passed in the launching Intent for editing or duplicating, and sends it to a create or update
 * feed. onCreate reads the mode flags and the event, then initViews binds the views and seeds
 * times, groups and custom fields. onClick starts child screens, each with its own request code,
 * and onActivityResult copies what they return into the shared fields. On Done, validateForm
 * copies the views into those fields and the event, submitForm turns them into name/value pairs
 * and runs a download task, and onGsonReceived handles the parsed reply. The map is drawn from the
 * shared lat, lng and mapType fields, by onMapReady when the map arrives and by setLocation after
 * a location screen returns.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.EventCustomField;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.member.MemberSelectionActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener for every tappable view, its own callback for the feed
 * task and its own map callback, so all three kinds of event route back into the methods below.
 */
public class EventCreateActivity extends BaseFrameActivity implements View.OnClickListener, OnGsonRetreivedListener, OnMapReadyCallback {
    private String TAG = getClass().getSimpleName();
    private EditText et_title, et_details;
    private TextView tv_location, tv_address, etOnsite;
    private ImageView iv_arrow;
    private TextView tv_start_time, tv_end_time, tv_reminder_value, tv_add_fields;
    private CheckBox checkBox_forecast, checkBox_attendees, checkBox_who_available;
    private EditText etFieldOne;
    private EditText etFieldTwo;
    private GroupMember groupMember;
    /**
     * Event being edited or duplicated, read from the Intent in onCreate. For a brand-new event it
     * stays null until validateForm creates one, which is why the results checkbox listener checks
     * it for null.
     */
    private GroupEvents.Event event;

    /**
     * These two flags give the three modes. isAdd without isDuplicateAdd is a new event, isAdd
     * with isDuplicateAdd copies an existing event, and isAdd false is an edit. submitForm uses
     * the create feed whenever either flag is true.
     */
    private boolean isAdd;
    private boolean isDuplicateAdd;
    private String title;
    private String location;
    private String address;
    private String eventDetail;
    private String isForecastOn;
    private String isParticipantLimit;
    private String maxparticipant;
    private String isReminderSet;
    private String reminderType;
    private String reminderValue;
    private String attendeesSwitch;
    private String whoAvailableSwitch;
    /**
     * Start and end values as strings. validateForm rejects either one when it is empty. New
     * events get computed defaults in initViews, edits copy them from the event, and the date-time
     * screen replaces them.
     */
    private String eventStartTime = "";
    private String eventEndTime = "";
    /**
     * Only the value hybrid switches the map to satellite; any other value draws a normal map. ut
     * and tz are passed to the date-time screen and sent with the request.
     */
    private String mapType = "roadmap", ut, tz;
    private LinearLayout mapContainer;
    private String rc, onsite;
    /**
     * A zero in either coordinate counts as no location, which hides the map. submitForm also
     * blanks each coordinate whose string form is exactly 0.0.
     */
    private double lat, lng;
    private LinearLayout layoutFieldsPlaceholder;
    private LinearLayout layoutFieldOne, layoutFieldTwo;
    /**
     * The value 1 makes the time labels use the all-day format; any other value uses the time
     * formats.
     */
    private String isAllDay = "0";
    private ImageButton commonTopbarLeftarrow;
    /**
     * Groups the event is posted to. Their ids are joined into groupIds with commas.
     */
    private ArrayList<GroupMember> selectedGroups;
    private TextView tvGroups;
    private TextView tvGroupCompliance;
    private TextView tvCancelled, tvDelayed, tvPostponed;
    private View layoutStatus;
    /**
     * Empty until a status is loaded or tapped. After that it holds DEFAULT, CANCELLED, DELAYED or
     * POSTPONED, and it is sent only when non-empty.
     */
    private String status = "";

    private LinearLayout layoutResults, layoutResultsParent;
    private CheckBox chkResults;
    private LinearLayout layoutWin, layoutLoss, layoutTie, layoutPlace, layoutScore, layoutScoreDummy, layoutPlaces;
    private TextView tvWin, tvLoss, tvTie, tvPlace, tvPosition, tvW, tvL, tvT, tvP;
    private EditText etScoreUs, etScoreOpponent, etPlace;
    /**
     * resultOn is 1 while the results checkbox is ticked. result holds one of the result codes or
     * DEFAULT. sus, sop and place are filled from the inputs only while submitForm builds the
     * request.
     */
    private String resultOn = "0", result = "", sus = "", sop = "", place = "";
    /**
     * Raised while the score-us watcher mirrors its text into the opponent field, so the opponent
     * watcher does not copy the text straight back.
     */
    private boolean isUsChange;

    /**
     * Status codes sent as status. DEFAULT also means no result for the result toggles. The edit
     * path reuses CANCELLED's value 1 as the "on" value when it reads the event's other flags.
     */
    private static final String DEFAULT = "0";
    private static final String CANCELLED = "1";
    private static final String DELAYED = "2";
    private static final String POSTPONED = "3";

    /**
     * Result codes sent as result. Only PLACE swaps the two score inputs for the single place
     * input.
     */
    private static final String WIN = "1";
    private static final String LOSS = "2";
    private static final String TIE = "3";
    private static final String PLACE = "4";

    /**
     * Set once any location screen returns a result. From then on, even a brand-new event opens
     * the location screen prefilled with the current values.
     */
    private boolean isLocationEdit = false;
    /**
     * Holds only the custom fields added through the fields screen in this session. onGsonReceived
     * stores them for the group after a successful save. addTemplates works on its own local list
     * and never fills this one.
     */
    private List<EventCustomField> templates;
    //Event_Custom_Template
    private String cfd, cl;
    /**
     * groupIds is the comma-joined id list sent as gid. dt comes from the Intent: when it equals
     * 1, submitForm sends it in place of status and result, and when it equals DEFAULT, editing
     * shows the status and results rows.
     */
    private String groupIds, dt;
    private Intent intent;
    /**
     * Null until onMapReady runs, because getMapAsync delivers the map later.
     */
    private GoogleMap googleMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dt = "0";
        templates = new ArrayList<>();
        cfd = "";
        cl = "";
        isUsChange = false;
        selectedGroups = new ArrayList<>();

        tz = TimeZone.getDefault().getID();
        rc = "None";
        reminderValue = "None";
        ut = "";
        isAdd = true;
        isDuplicateAdd = true;

        // The group, its name and the mode flags all come from extras. The whole block is skipped
        // when there is no Intent.
        intent = getIntent();
        if (intent != null) {
            groupMember = intent.getParcelableExtra("key_group_members");
            setActivityTitle(intent.getStringExtra("group_name"));
            isAdd = intent.getBooleanExtra("is_add", true);
            // When the extra is missing this defaults to false, unlike the field's initial value
            // of true set above.
            isDuplicateAdd = intent.getBooleanExtra("is_duplicate_add", false);
            dt = intent.getStringExtra("dt");

            // A new event keeps the defaults. Every other mode expects an event extra and copies
            // its times, zone, repeat value and location from it.
            if (isAdd && !isDuplicateAdd) {
                setActivityTitle("New Event");
            } else {

                event = intent.getParcelableExtra("event");
                eventStartTime = event.getEventTime();
                eventEndTime = event.getEventEndTime();


                // The stored until date is reformatted through DateTimeUtils before it is kept in
                // ut.
                ut = DateTimeUtils.formatDateTime(event.getUntilDateTime());
                tz = event.getTimeZone();

                //reminder data
                if (event.getIsReminderSet().equalsIgnoreCase(CANCELLED)) {
                    // Only when the reminder flag equals 1 is the stored label kept; otherwise the
                    // reminder starts as None.
                    reminderValue = event.getReminderTimeLabel();
                } else {
                    reminderValue = "None";
                }

                // Overrides the plain copy made just above. A null or empty zone falls back to the
                // device default, so tz is never left empty here.
                if (event.getTimeZone() != null && !event.getTimeZone().isEmpty()) {
                    tz = event.getTimeZone();
                } else {
                    tz = TimeZone.getDefault().getID();

                }

                rc = event.getReoccurring();
                location = event.getLocation();
                address = event.getAddress();
                onsite = event.getOnSiteLocation();
                // Each coordinate is parsed only when present. A missing one stays 0, which later
                // hides the map.
                if (event.getLatitude() != null && !event.getLatitude().isEmpty())
                    lat = Double.parseDouble(event.getLatitude());
                if (event.getLongitude() != null && !event.getLongitude().isEmpty())
                    lng = Double.parseDouble(event.getLongitude());

                // A duplicated event is titled like a new one, because it will be saved as a new
                // event.
                if (isDuplicateAdd) {
                    setActivityTitle("New Event");
                } else {
                    setActivityTitle("Edit Event");
                }
            }
        }
        // The layout must be set before initViews, which looks up every view by id.
        // forwardTextView and progressBar come from the base activity.
        setContentPane(R.layout.groupchat_event_create);
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);
        progressBar.setVisibility(View.INVISIBLE);
        initViews();
        // Reports this screen by its class name to the app's tracker.
        ApplicationController.sendTrackerAppScreen(this,getClass().getSimpleName());

    }

    @Override
    protected void onResume() {
        // Recentres the map at zoom 16 each time the screen returns, but only once onMapReady has
        // stored the map; before that the whole block is skipped.
        super.onResume();
        if (googleMap != null) {
            if (lat != 0 && lng != 0) {
                LatLng latLng = new LatLng(lat, lng);

                CameraPosition INIT =
                        new CameraPosition.Builder()
                                .target(new LatLng(latLng.latitude, latLng.longitude))
                                .zoom(16F)
                                .build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(INIT));
                // As the user pans, the camera target is written back into lat and lng, so the
                // coordinates validateForm copies follow the map view and not only the picked
                // location.
                googleMap.setOnCameraChangeListener(cameraPosition -> {
                    lat = cameraPosition.target.latitude;
                    lng = cameraPosition.target.longitude;
                });
            } else {
                // With no coordinates there is nothing to show, so the map container is hidden.
                mapContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the form into the fields and into event, then returns the first error message or
     * null. Checks run in the order title, start, end, and only an empty title moves focus. Each
     * checkbox becomes the string 1 or 0.
     */
    private String validateForm() {
        title = et_title.getText().toString();
        location = tv_location.getText().toString();
        onsite = etOnsite.getText().toString();
        eventDetail = et_details.getText().toString();
        address = tv_address.getText().toString();
        reminderType = reminderValue;
        isForecastOn = checkBox_forecast.isChecked() ? "1" : "0";
        attendeesSwitch = checkBox_attendees.isChecked() ? "1" : "0";
        whoAvailableSwitch = checkBox_who_available.isChecked() ? "1" : "0";


        if (TextUtils.isEmpty(title)) {
            et_title.requestFocus();
            return "Invalid title";
        } else if (TextUtils.isEmpty(eventStartTime)) {
            return "Invalid event start time";

        } else if (TextUtils.isEmpty(eventEndTime)) {
            return "Invalid event end time";

        }


        // An empty reminder or the text none in any letter case gives the flag 0. For example, the
        // default None becomes 0.
        if (TextUtils.isEmpty(reminderType) || reminderType.equalsIgnoreCase("none")) {
            isReminderSet = "0";
        } else {
            isReminderSet = "1";
        }

        // New and duplicated events get a fresh Event object, so a duplicate keeps only what is
        // copied below and not the source event's id.
        if (isAdd) {
            event = new GroupEvents.Event();
        }

        // For a new event, a non-empty until date gets the fixed time 23:59:00 appended, making it
        // the last minute of that day. Duplicated and edited events send ut unchanged.
        if (isAdd && !isDuplicateAdd) {
            if (!TextUtils.isEmpty(ut)) {
                event.setUntilDateTime(ut + " 23:59:00");
            } else
                event.setUntilDateTime("");
        } else {
            event.setUntilDateTime(ut);
        }
        event.setTitle(title);
        event.setLocation(location);
        event.setAddress(address);
        event.setOnSiteLocation(onsite);

        event.setEventDetails(eventDetail);
        event.setIsForecastOn(isForecastOn);
        event.setIsReminderSet(isReminderSet);
        event.setReminderTime(reminderType);
        event.setIsAttendanceSet(attendeesSwitch);
        event.setIsWhoAvailableSet(whoAvailableSwitch);
        // The participant limit is copied here only for adds. For edits, onActivityResult writes
        // it straight onto the existing event.
        if (isAdd) {
            event.setIsParticipantLimit(isParticipantLimit);
            event.setMaximumParticipants(maxparticipant);
        }
        // When there is no location, String.valueOf gives 0.0, which submitForm turns into an
        // empty value.
        event.setLatitude(String.valueOf(lat));
        event.setLongitude(String.valueOf(lng));
        event.setEventTime(eventStartTime);
        event.setEventEndTime(eventEndTime);
        event.setTimeZone(tz);
        event.setReoccurring(rc);
        event.setReminderTime(reminderValue);

        // Null tells submitForm that the form is valid and the event is filled.
        return null;
    }

    /**
     * Binds every view and listener, then splits by mode. New events get computed times, a group
     * picker and template fields; edits and duplicates are filled from event. It relies on
     * onCreate having already set the mode flags, groupMember and event.
     */
    public void initViews() {
        commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
        commonTopbarLeftarrow.setOnClickListener(this);

        //fields
        layoutFieldsPlaceholder = (LinearLayout) findViewById(R.id.layout_fields_placeholder);
        layoutFieldOne = (LinearLayout) findViewById(R.id.layout_field_one);
        layoutFieldTwo = (LinearLayout) findViewById(R.id.layout_field_two);
        layoutStatus = findViewById(R.id.layout_status);
        layoutResultsParent = (LinearLayout) findViewById(R.id.layout_results_parent);
        layoutResults = (LinearLayout) findViewById(R.id.layout_results);

        layoutScore = (LinearLayout) findViewById(R.id.layout_score);
        layoutScoreDummy = (LinearLayout) findViewById(R.id.layout_score_dummy);


        tvCancelled = (TextView) findViewById(R.id.tv_cancelled);
        tvDelayed = (TextView) findViewById(R.id.tv_delayed);
        tvPostponed = (TextView) findViewById(R.id.tv_postponed);


        layoutWin = (LinearLayout) findViewById(R.id.layout_win);
        layoutLoss = (LinearLayout) findViewById(R.id.layout_loss);
        layoutTie = (LinearLayout) findViewById(R.id.layout_tie);
        layoutPlace = (LinearLayout) findViewById(R.id.layout_place);


        layoutPlaces = (LinearLayout) findViewById(R.id.layout_places);

        etScoreUs = (EditText) findViewById(R.id.et_score_us);
        etScoreOpponent = (EditText) findViewById(R.id.et_score_opponent);
        etPlace = (EditText) findViewById(R.id.et_place);
        tvPosition = (TextView) findViewById(R.id.tv_pos);

        tvW = (TextView) findViewById(R.id.tv_w);
        tvWin = (TextView) findViewById(R.id.tv_win);
        tvL = (TextView) findViewById(R.id.tv_l);
        tvLoss = (TextView) findViewById(R.id.tv_loss);
        tvT = (TextView) findViewById(R.id.tv_t);
        tvTie = (TextView) findViewById(R.id.tv_tie);
        tvP = (TextView) findViewById(R.id.tv_p);
        tvPlace = (TextView) findViewById(R.id.tv_place);


        chkResults = (CheckBox) findViewById(R.id.chk_results);

        tvGroups = (TextView) findViewById(R.id.tv_groups);
        tvGroupCompliance = (TextView) findViewById(R.id.tv_groups_compliance);

        // The compliance text is shown only when the is_teamreach flag is false and the integer
        // resource afe equals 1.
        boolean isTeamReach = getResources().getBoolean(R.bool.is_teamreach);

        if (!isTeamReach) {
            int type = getResources().getInteger(R.integer.afe);
            if (type == 1) {
                tvGroupCompliance.setVisibility(View.VISIBLE);
            }
        }

        tvCancelled.setOnClickListener(this);
        tvDelayed.setOnClickListener(this);
        tvPostponed.setOnClickListener(this);

        layoutWin.setOnClickListener(this);
        layoutLoss.setOnClickListener(this);
        layoutTie.setOnClickListener(this);
        layoutPlace.setOnClickListener(this);


        // Keeps the ordinal suffix next to the place number in step with the typed digits, and
        // restyles the place box as filled or empty.
        etPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString() != null && !charSequence.toString().isEmpty()) {
                    tvPosition.setVisibility(View.VISIBLE);
                    String value = charSequence.toString().trim();

                    // The trimmed text is parsed as a whole number to test the 10 to 20 range.
                    int iValue = Integer.parseInt(value);

                    // Two-digit values 10 to 20 always take th. Other values take their suffix
                    // from the last digit. For example, 12 gives th, 21 gives st, 2 gives nd, 3
                    // gives rd and 7 gives th. A final 0 outside that range clears the suffix.
                    if (value.length() == 2 && (iValue >= 10 &&
                            iValue <= 20)) {
                        tvPosition.setText("th");
                    } else {
                        String unit = String.valueOf(value.charAt(value.length() - 1));

                        if (!TextUtils.isEmpty(unit)) {
                            int base = Integer.parseInt(unit);
                            if (base == 0) {
                                tvPosition.setText("");
                            } else if (base == 1) {
                                tvPosition.setText("st");
                            } else if (base == 2) {
                                tvPosition.setText("nd");
                            } else if (base == 3) {
                                tvPosition.setText("rd");
                            } else {
                                tvPosition.setText("th");
                            }
                        }

                    }

                    // A filled place gets a black border on white. Clearing it brings back the
                    // same empty colours that the Done check uses to flag a missing place.
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.black, R.color.white, 7, 4);

                } else {
                    tvPosition.setVisibility(View.GONE);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.place_empty_border, R.color.place_empty, 7, 4);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // For a tie the two scores must match, so text typed in the us field is copied into the
        // opponent field.
        etScoreUs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The flag is raised only around the mirrored write. The opponent watcher fires
                // during setText and needs to see it.
                isUsChange = true;
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(TIE)) {
                    if (editable.toString() != null && !editable.toString().isEmpty()) {
                        etScoreOpponent.setText(editable.toString());
                    } else
                        etScoreOpponent.setText("");
                }
                isUsChange = false;
            }
        });

        etScoreOpponent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Example: with TIE selected, typing 3 in the us field sets the opponent field to
                // 3, and this watcher then sees isUsChange and stops. Without that check it would
                // write 3 back into the us field and fire the us watcher again.
                if (!isUsChange && !TextUtils.isEmpty(result) && result.equalsIgnoreCase(TIE)) {
                    if (editable.toString() != null && !editable.toString().isEmpty()) {
                        etScoreUs.setText(editable.toString());
                    } else
                        etScoreUs.setText("");
                }
            }
        });


        // Ticking the box sets resultOn and shows the result controls. When the loaded event has a
        // stored result, missing scores default to 0 before updateResults redraws them. initViews
        // ticks this box for stored results, and that call is what fires this listener on load.
        chkResults.setOnCheckedChangeListener((compoundButton, b) -> {

            try {
                resultOn = b ? "1" : "0";
                layoutResults.setVisibility(b ? View.VISIBLE : View.GONE);


                if (event != null && !TextUtils.isEmpty(event.getEventResult())) {
                    if (chkResults.isChecked()) {
                        event.setScoreOpponent(TextUtils.isEmpty(event.getScoreOpponent()) ? "0" : event.getScoreOpponent());
                        event.setScoreUs(!TextUtils.isEmpty(event.getScoreUs()) ? event.getScoreUs() : "0");
                    }

                    updateResults(event.getEventResult(), event.getScoreUs(), event.getScoreOpponent(), event.getPlace());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        et_title = (EditText) findViewById(R.id.et_title);
        et_details = (EditText) findViewById(R.id.et_details);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_address = (TextView) findViewById(R.id.tv_address);

        etOnsite = (TextView) findViewById(R.id.et_onsite);

        tv_start_time = (TextView) findViewById(R.id.tv_event_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_event_end_time);
        tv_reminder_value = (TextView) findViewById(R.id.tv_reminder_value);
        tv_add_fields = (TextView) findViewById(R.id.tv_add_fields);

        checkBox_forecast = (CheckBox) findViewById(R.id.checkBox_forecast);
        checkBox_attendees = (CheckBox) findViewById(R.id.checkBox_attendees);
        checkBox_who_available = (CheckBox) findViewById(R.id.checkBox_who_available);

        etFieldOne = (EditText) findViewById(R.id.et_field_one);
        etFieldTwo = (EditText) findViewById(R.id.et_field_two);

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // Tints the arrow icon gray.
        iv_arrow.setColorFilter(ContextCompat.getColor(context,
                R.color.group_textview_gray));

        tv_location.setOnClickListener(this);
        etOnsite.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        tv_reminder_value.setOnClickListener(this);
        forwardTextView.setOnClickListener(this);
        forwardTextView.setVisibility(View.VISIBLE);
        tv_add_fields.setOnClickListener(this);

        mapContainer = (LinearLayout) findViewById(R.id.group_chat_map_container);


        // Requests the map; onMapReady receives it later and draws the stored location.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        supportMapFragment.getMapAsync(this);

        // New event: the results row appears only when afe is not 1. The times are computed from
        // the current moment.
        if (isAdd && !isDuplicateAdd) {
            int type = getResources().getInteger(R.integer.afe);
            if (type == 1) {
                layoutResultsParent.setVisibility(View.GONE);
            } else {
                layoutResultsParent.setVisibility(View.VISIBLE);
            }
            // The labels come from getCurrentDayTime. The stored values are computed separately
            // below, with minutes passed through DateTimeUtils.getMinutes.
            tv_start_time.setText(DateTimeUtils.getCurrentDayTime(0));
            tv_end_time.setText(DateTimeUtils.getCurrentDayTime(1));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, DateTimeUtils.getMinutes(calendar.get(Calendar.MINUTE)));
            String startTime = DateTimeUtils
                    .formatDateTime(calendar.getTime());

            calendar = Calendar.getInstance();
            // The end value is one hour after now. Calendar.add rolls into the next day when
            // needed, so a start near 23:30 gives an end just after midnight on the next date.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, DateTimeUtils.getMinutes(calendar.get(Calendar.MINUTE)));

            String endTime = DateTimeUtils
                    .formatDateTime(calendar.getTime());

            eventStartTime = startTime;
            eventEndTime = endTime;

            // The Done button takes its new-event label from a string resource.
            forwardTextView.setText(getResources().getString(R.string.group_chat_add_event_right_text));

            if (lat != 0 && lng != 0) {
                mapContainer.setVisibility(View.VISIBLE);
            } else
                mapContainer.setVisibility(View.GONE);

            // If exactly one group comes back for the Leader role, the picker is hidden and the
            // event goes only to the current group.
            List<GroupMember> groups = GroupDB.getInstance().getGroups(Constants.GroupUID, "Leader");
            if (groups != null && !groups.isEmpty() && groups.size() == 1) {
                tvGroups.setVisibility(View.GONE);
                groupIds = groupMember.getGroupId();
            } else {
                // Otherwise the current group is preselected and the picker is shown. With that
                // single entry the loop leaves groupIds as just that group's id.
                if (groupMember != null) {
                    groupMember.setSelected(1);
                    selectedGroups.add(groupMember);
                    tvGroups.setVisibility(View.VISIBLE);
                    tvGroups.setOnClickListener(this);
                    tvGroups.setText("Add Event to Other Groups");
                    if (selectedGroups != null && !selectedGroups.isEmpty()) {
                        for (int i = 0; i < selectedGroups.size(); i++) {
                            if (i == 0) {
                                groupIds = selectedGroups.get(i).getGroupId();
                            } else {
                                groupIds = groupIds + "," + selectedGroups.get(i).getGroupId();
                            }
                        }
                    }
                }
            }
        } else {
            // Edits and duplicates post only to the current group; the picker is hidden further
            // down.
            groupIds = groupMember.getGroupId();
            et_title.setText(event.getTitle());
            tv_location.setText(event.getLocation());

            etOnsite.setText(event.getOnSiteLocation());

            et_details.setText(event.getEventDetails());
            tv_address.setText(event.getAddress());

            // A stored reminder label with a comma holds several choices and is shown as Multiple.
            // An empty label or a flag other than 1 shows None.
            if (event.getIsReminderSet().equalsIgnoreCase(CANCELLED)) {
                if (!TextUtils.isEmpty(event.getReminderTimeLabel())) {
                    if (event.getReminderTimeLabel().contains(",")) {
                        tv_reminder_value.setText("Multiple");
                    } else
                        tv_reminder_value.setText(event.getReminderTimeLabel());
                } else {
                    tv_reminder_value.setText("None");
                }
            } else {
                tv_reminder_value.setText("None");
            }

            // Each stored flag ticks its box only when it equals 1, the value of CANCELLED.
            checkBox_forecast.setChecked(event.getIsForecastOn().equalsIgnoreCase(CANCELLED));
            checkBox_attendees.setChecked(event.getIsAttendanceSet().equalsIgnoreCase(CANCELLED));
            checkBox_who_available.setChecked(event.getIsWhoAvailableSet().equalsIgnoreCase(CANCELLED));
            isAllDay = event.getIsAllDay();

            // All-day events format the stored start and end as days. Other events reformat the
            // event's 24-hour times, which are the same strings onCreate copied.
            if (isAllDay.equalsIgnoreCase(CANCELLED)) {
                tv_start_time.setText(DateTimeUtils.formatAllDay(eventStartTime));
                tv_end_time.setText(DateTimeUtils.formatAllDay(eventEndTime));
            } else {
                tv_start_time.setText(DateTimeUtils.format24HrToDay(event.getEventTime()));
                tv_end_time.setText(DateTimeUtils.format24HrToDay(event.getEventEndTime()));
            }
            forwardTextView.setText("Done");

            if (event.getLatitude() != null && !event.getLatitude().isEmpty())
                lat = Double.parseDouble(event.getLatitude());
            if (event.getLongitude() != null && !event.getLongitude().isEmpty())
                lng = Double.parseDouble(event.getLongitude());

            // The stored map type is used when present; otherwise it falls back to roadmap.
            if (event.getMapType() != null && !event.getMapType().isEmpty()) {
                mapType = event.getMapType();
            } else {
                mapType = "roadmap";
            }

            if (lat != 0 && lng != 0) {
                mapContainer.setVisibility(View.VISIBLE);
            } else
                mapContainer.setVisibility(View.GONE);




            // The two fixed custom fields appear only when the event has a value for them;
            // otherwise they are hidden and cleared.
            String field1 = event.getValue1();
            if (field1 != null && !field1.isEmpty()) {
                layoutFieldOne.setVisibility(View.VISIBLE);
                etFieldOne.setText(field1);
            } else {
                layoutFieldOne.setVisibility(View.GONE);
                etFieldOne.setText("");

            }


            String field2 = event.getValue2();
            if (field2 != null && !field2.isEmpty()) {
                layoutFieldTwo.setVisibility(View.VISIBLE);
                etFieldTwo.setText(field2);
            } else {
                layoutFieldTwo.setVisibility(View.GONE);
                etFieldTwo.setText("");

            }

            // A duplicate always shows the source's status and results, and the results row is
            // still subject to the afe check.
            if (isDuplicateAdd) {
                status = event.getEventStatus();
                result = event.getEventResult();
                layoutStatus.setVisibility(View.VISIBLE);
                updateStatus(event.getEventStatus());

                int type = getResources().getInteger(R.integer.afe);
                if (type == 1) {
                    layoutResultsParent.setVisibility(View.GONE);
                } else {
                    layoutResultsParent.setVisibility(View.VISIBLE);
                }

                // Any stored result-on value other than empty or DEFAULT ticks the box. That fires
                // the checkbox listener, which draws the stored result and scores.
                resultOn = event.getEventResultOn();
                if (!TextUtils.isEmpty(resultOn) && !resultOn.equalsIgnoreCase(DEFAULT)) {
                    chkResults.setChecked(true);
                }
            } else {
                // An edit shows status and results only when dt equals DEFAULT; otherwise the
                // results row is hidden.
                if (!TextUtils.isEmpty(dt) && dt.equalsIgnoreCase(DEFAULT)) {
                    status = event.getEventStatus();
                    result = event.getEventResult();
                    layoutStatus.setVisibility(View.VISIBLE);
                    updateStatus(event.getEventStatus());

                    int type = getResources().getInteger(R.integer.afe);
                    if (type == 1) {
                        layoutResultsParent.setVisibility(View.GONE);
                    } else {
                        layoutResultsParent.setVisibility(View.VISIBLE);
                    }

                    resultOn = event.getEventResultOn();
                    if (!TextUtils.isEmpty(resultOn) && !resultOn.equalsIgnoreCase(DEFAULT)) {
                        chkResults.setChecked(true);
                    }
                } else {
                    layoutResultsParent.setVisibility(View.GONE);
                }
            }

            tvGroups.setVisibility(View.GONE);
        }

        // Custom field rows are built last, after the mode decides where their templates come
        // from.
        addTemplates();

    }

    /**
     * One dispatcher for every tappable view. Each child screen gets a request code that
     * onActivityResult matches: 16 for date and time, 6 for reminder, 9 and 7 for location, 21 for
     * fields and 13 for groups.
     */
    @Override
    public void onClick(View view) {
        // The intent field is reused for each launch, so the Intent read in onCreate is no longer
        // held after the first click.
        intent = null;

        // Done hides the keyboard, requires a network connection, and blocks submission when Place
        // is selected but no number was typed.
        if (view.getId() == R.id.common_topbar_righttext) {
            //hide keyboard
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (Constants.isInternetAvailable()) {
                if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase(PLACE) && TextUtils.isEmpty(etPlace.getText().toString())){
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.place_empty_border, R.color.place_empty, 7, 4);
                    showSnackBar("Please enter a number for the Place.");
                }else
                    submitForm();
            } else
                showSnackBar("Internet is not available, please try later.");

        } else if (view.getId() == R.id.tv_event_start_time ||
                view.getId() == R.id.tv_event_end_time) {
            intent = new Intent(this, EventDateTimePickerActivity.class);
            intent.putExtra("isNew", isAdd);
            intent.putExtra("isDuplicateAdd", isDuplicateAdd);
            intent.putExtra("selected_reoccuring", rc);
            intent.putExtra("iad", isAllDay);

            // Times for a new event pass through formatDateTime24Hr before going to the picker.
            // Edits and duplicates pass the stored strings as they are.
            if (isAdd && !isDuplicateAdd) {
                intent.putExtra("start_date", DateTimeUtils.formatDateTime24Hr(eventStartTime));
                intent.putExtra("end_date", DateTimeUtils.formatDateTime24Hr(eventEndTime));
            } else {
                intent.putExtra("start_date", eventStartTime);
                intent.putExtra("end_date", eventEndTime);
            }
            if (!TextUtils.isEmpty(tz)) {
                intent.putExtra("tz", tz);
            }

            if (ut != null && !ut.isEmpty()) {
                intent.putExtra("ut", ut);
            }

            intent.putExtra("status", status);

            // A dt value other than empty or DEFAULT marks the picker as editing a repeating
            // event.
            boolean isEditReoccurring = false;
            if (!TextUtils.isEmpty(dt) && !dt.equalsIgnoreCase(DEFAULT)) {
                isEditReoccurring = true;
            }

            // The group's member count is passed as a string.
            String count = String.valueOf(groupMember.getMembersCount());

            intent.putExtra("membersCount", count);

            // Limit values are passed only for edits whose participant-limit flag equals 1.
            if (!isAdd && event.getIsParticipantLimit().equalsIgnoreCase(CANCELLED)) {
                intent.putExtra("isParticipantLimit", event.getIsParticipantLimit());
                intent.putExtra("isMaxParticipant", event.getMaximumParticipants());
            }

            if (!checkBox_who_available.isChecked()) {
                intent.putExtra("isWhoAvailableSet", false);
            } else {
                intent.putExtra("isWhoAvailableSet", true);
            }

            intent.putExtra("isEditReoccurring", isEditReoccurring);
            intent.putExtra("dt", dt);

            startActivityForResult(intent, 16);

        } else if (view.getId() == R.id.tv_reminder_value) {
            // Opens the reminder chooser with the current reminder value preselected.
            intent = new Intent(this, EventRemainderActivity.class);

            intent.putExtra("type", 0);
            intent.putExtra("title", getResources().getString(R.string.group_chat_reminder));
            intent.putExtra("selected_reoccuring", reminderValue);
            startActivityForResult(intent, 6);
        } else if (view.getId() == R.id.tv_location) {
            intent = new Intent(this, LocationActivity.class);
            // The screen opens prefilled for edits, duplicates, or any event whose location was
            // already picked; an untouched new event opens it blank. The type extra tells the
            // screen which view opened it: 1 for location, 2 for onsite, 3 for address.
            if (isLocationEdit || !isAdd || (isAdd && isDuplicateAdd)) {
                intent.putExtra("is_update", true);
                intent.putExtra("type", 1);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("location", tv_location.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                intent.putExtra("onsite", etOnsite.getText().toString());
                intent.putExtra("map_type", mapType);
            }
            startActivityForResult(intent, 9);
        } else if (view.getId() == R.id.et_onsite) {

            intent = new Intent(this, LocationActivity.class);
            if (isLocationEdit || !isAdd || (isAdd && isDuplicateAdd)) {
                intent.putExtra("is_update", true);
                intent.putExtra("type", 2);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("location", tv_location.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                intent.putExtra("onsite", etOnsite.getText().toString());
                intent.putExtra("map_type", mapType);
            }
            startActivityForResult(intent, 7);
        } else if (view.getId() == R.id.tv_address) {

            intent = new Intent(this, LocationActivity.class);
            if (isLocationEdit || !isAdd || (isAdd && isDuplicateAdd)) {
                intent.putExtra("is_update", true);
                intent.putExtra("type", 3);
                intent.putExtra("latitude", lat);
                intent.putExtra("longitude", lng);
                intent.putExtra("location", tv_location.getText().toString());
                intent.putExtra("address", tv_address.getText().toString());
                intent.putExtra("onsite", etOnsite.getText().toString());
                intent.putExtra("map_type", mapType);
            }
            startActivityForResult(intent, 7);
        } else if (view.getId() == R.id.tv_add_fields) {
            // Opens the screen that returns a new custom field label.
            intent = new Intent(this, FieldsActivity.class);
            startActivityForResult(intent, 21);
        } else if (view.getId() == R.id.common_topbar_leftarrow) {
            exitConfirmation();
        } else if (view.getId() == R.id.tv_cancelled) {
            // Tapping the active status clears it back to DEFAULT; tapping another status selects
            // that one. For example, with status 1, Cancelled gives 0, and with status 2,
            // Cancelled gives 1.
            status = (!TextUtils.isEmpty(status) && status.equalsIgnoreCase(CANCELLED)) ? DEFAULT : CANCELLED;
            updateStatus(status);
        } else if (view.getId() == R.id.tv_delayed) {
            status = (!TextUtils.isEmpty(status) && status.equalsIgnoreCase(DELAYED)) ? DEFAULT : DELAYED;
            updateStatus(status);
        } else if (view.getId() == R.id.tv_postponed) {
            status = (!TextUtils.isEmpty(status) && status.equalsIgnoreCase(POSTPONED)) ? DEFAULT : POSTPONED;
            updateStatus(status);
        } else if (view.getId() == R.id.layout_win) {
            // The result toggles follow the same rule as the status toggles. Empty scores are
            // passed, so updateResults leaves the typed scores alone. Toggling back to DEFAULT
            // hides the score row again.
            result = (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(WIN)) ? DEFAULT : WIN;
            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);
            showScoreViews(false);
            updateResults(result, "", "", "");
        } else if (view.getId() == R.id.layout_loss) {
            result = (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(LOSS)) ? DEFAULT : LOSS;
            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);
            showScoreViews(false);
            updateResults(result, "", "", "");
        } else if (view.getId() == R.id.layout_tie) {
            result = (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(TIE)) ? DEFAULT : TIE;
            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);
            showScoreViews(false);
            updateResults(result, "", "", "");
        } else if (view.getId() == R.id.layout_place) {
            // The place text is passed with its suffix so updateResults can split it again. For
            // example, 2 plus nd becomes 2nd, which puts 2 back in the box and nd next to it.
            result = (!TextUtils.isEmpty(result) && result.equalsIgnoreCase(PLACE)) ? DEFAULT : PLACE;
            layoutScore.setVisibility(View.VISIBLE);
            layoutScoreDummy.setVisibility(View.VISIBLE);
            showScoreViews(true);
            updateResults(result, "", "", etPlace.getText().toString().trim() + tvPosition.getText());

            // An empty place box also clears any leftover suffix.
            if (TextUtils.isEmpty(etPlace.getText().toString())) {
                tvPosition.setText("");
            }
            ImageUtils.setBackGround(EventCreateActivity.this, layoutPlaces, R.color.black, R.color.white, 7, 4);

        } else if (view.getId() == R.id.tv_groups) {
            // The picker is offered every group returned for the Leader role. The current
            // selection is passed too, so it opens with those groups ticked.
            ArrayList<GroupMember> groups = new ArrayList<>();

            List<GroupMember> leaders = GroupDB.getInstance().getGroups(Constants.GroupUID, "Leader");
            if (leaders != null && !leaders.isEmpty()) {
                groups.addAll(leaders);
            }

            intent = new Intent(this, MemberSelectionActivity.class);
            intent.putExtra("is_group", true);
            intent.putParcelableArrayListExtra("groups", groups);
            intent.putExtra("is_event", true);
            if (selectedGroups != null && !selectedGroups.isEmpty()) {
                intent.putExtra("edit_mode", true);
                intent.putParcelableArrayListExtra("selected_groups", selectedGroups);
            }

            startActivityForResult(intent, 13);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 16) {
                // The date-time screen returns start, end, zone, repeat value, all-day flag and
                // status, which replace the current values.
                eventStartTime = data.getStringExtra("sDate");
                eventEndTime = data.getStringExtra("eDate");
                tz = data.getStringExtra("tz");
                rc = data.getStringExtra("rc");
                isAllDay = data.getStringExtra("iad");
                status = data.getStringExtra("status");

                // Edits show the status row after the date screen returns, with the returned
                // status highlighted.
                if (!isAdd) {
                    layoutStatus.setVisibility(View.VISIBLE);
                    updateStatus(status);
                }

                // Adds keep the limit in fields until validateForm copies them onto the new event.
                // Edits write it onto the existing event right away.
                isParticipantLimit = data.getStringExtra("ipl");
                maxparticipant = data.getStringExtra("maxpart");
                if (!isAdd) {
                    event.setIsParticipantLimit(isParticipantLimit);
                    event.setMaximumParticipants(maxparticipant);
                }

                // The returned value 1 ticks the who-available box; any other value clears it.
                whoAvailableSwitch = data.getStringExtra("iwa");
                if (whoAvailableSwitch.equalsIgnoreCase(CANCELLED)) {
                    checkBox_who_available.setChecked(true);
                } else {
                    checkBox_who_available.setChecked(false);
                }

                // ut is replaced only when the returned repeat value is not None, so an earlier
                // until value is kept otherwise.
                if (rc != null && !rc.equalsIgnoreCase("None"))
                    ut = data.getStringExtra("ut");

                // All-day results use the all-day format; others use formatDay.
                if (!TextUtils.isEmpty(isAllDay) && isAllDay.equalsIgnoreCase(CANCELLED)) {

                    tv_start_time.setText(DateTimeUtils.formatAllDay(eventStartTime));
                    tv_end_time.setText(DateTimeUtils.formatAllDay(eventEndTime));

                } else {
                    tv_start_time.setText(DateTimeUtils.formatDay(eventStartTime, true));
                    tv_end_time.setText(DateTimeUtils.formatDay(eventEndTime, true));
                }
            } else if (requestCode == 6) {
                // An empty choice falls back to None. A comma-separated choice is shown as
                // Multiple, while reminderValue keeps the full list for the request.
                reminderValue = data.getStringExtra("choice");
                if (TextUtils.isEmpty(reminderValue)) {
                    reminderValue = "None";
                    tv_reminder_value.setText(reminderValue);
                } else {
                    if (reminderValue.contains(",")) {
                        tv_reminder_value.setText("Multiple");
                    } else
                        tv_reminder_value.setText(reminderValue);
                }


            } else if (requestCode == 9) {
                // Request codes 9, 20 and 7 all load the picked location and mark it as edited,
                // which changes how the location screen opens next time.
                isLocationEdit = true;
                setLocation(data);
            } else if (requestCode == 20) {
                isLocationEdit = true;
                setLocation(data);
            } else if (requestCode == 7) {
                isLocationEdit = true;
                setLocation(data);
            } else if (requestCode == 21) {
                // Only a non-empty label is kept in templates for saving to the group. The row is
                // added either way, and setTemplates later skips rows with an empty label.
                String label = data.getStringExtra("choice");
                if (label != null && !label.isEmpty()) {
                    EventCustomField customField = new EventCustomField();
                    customField.setLabel(label);
                    templates.add(customField);
                }
                addNewField(label);
            } else if (requestCode == 13) {
                // The returned selection replaces the old one; setSelectedGroups rebuilds groupIds
                // and the picker label.
                selectedGroups = data.getParcelableArrayListExtra("selected_group");
                setSelectedGroups();
            }
        }
    }

    /**
     * Stops with a toast if validateForm reports an error. Otherwise it builds the request pairs
     * from event and the shared fields, picks the feed and starts the download task.
     */
    private void submitForm() {

        // validate the entries
        String errorMessage = validateForm();
        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();

        // gid carries every selected group id joined with commas.
        args.add(new BasicNameValuePair("uid", Constants.GroupUID));
        args.add(new BasicNameValuePair("gid", groupIds));

        String startTime = event.getEventTime();
        String endTime = event.getEventEndTime();

        // Only the title and details go through Constants.getEncodedValue; the other text fields
        // are added as they are.
        args.add(new BasicNameValuePair("t", Constants.getEncodedValue(event.getTitle(), false)));
        args.add(new BasicNameValuePair("et", startTime));
        args.add(new BasicNameValuePair("eet", endTime));
        args.add(new BasicNameValuePair("ut", event.getUntilDateTime()));
        args.add(new BasicNameValuePair("l", event.getLocation()));
        args.add(new BasicNameValuePair("osl", event.getOnSiteLocation()));
        args.add(new BasicNameValuePair("a", event.getAddress()));
        args.add(new BasicNameValuePair("mapt", mapType));
        args.add(new BasicNameValuePair("ed", Constants.getEncodedValue(event.getEventDetails(), false)));
        args.add(new BasicNameValuePair("ifo", event.getIsForecastOn()));

        // 0.0 is the string form of a zero coordinate, so a missing location is sent as empty lat
        // and long.
        if (!TextUtils.equals("0.0", event.getLatitude()))
            args.add(new BasicNameValuePair("lat", event.getLatitude()));
        else
            args.add(new BasicNameValuePair("lat", ""));
        if (!TextUtils.equals("0.0", event.getLongitude()))
            args.add(new BasicNameValuePair("long", event.getLongitude()));
        else
            args.add(new BasicNameValuePair("long", ""));

        args.add(new BasicNameValuePair("irs", event.getIsReminderSet()));
        args.add(new BasicNameValuePair("rt", event.getReminderTime()));
        args.add(new BasicNameValuePair("ias", event.getIsAttendanceSet()));
        args.add(new BasicNameValuePair("iwa", event.getIsWhoAvailableSet()));
        args.add(new BasicNameValuePair("tz", event.getTimeZone()));
        args.add(new BasicNameValuePair("rc", event.getReoccurring()));
        args.add(new BasicNameValuePair("iad", isAllDay));
        // Every request carries the token from FeedSecurity.
        args.add(new BasicNameValuePair("token", FeedSecurity.getToken()));

        // icalu is added only when the event's flag equals 1.
        if (!TextUtils.isEmpty(event.getIsIcalEvent()) && event.getIsIcalEvent().equalsIgnoreCase("1")) {
            args.add(new BasicNameValuePair("icalu", "1"));
        }
        // setTemplates must run first, because it fills cfd and cl from the custom field rows
        // currently on screen.
        setTemplates();
        args.add(new BasicNameValuePair("cfd", cfd));
        args.add(new BasicNameValuePair("cl", cl));

        // The action pair is always create; the update case is chosen only by the feed resource
        // and the eid pair.
        args.add(new BasicNameValuePair("action", "create"));

        // When dt equals 1 only dt is sent, and status, result and scores are left out.
        if (!TextUtils.isEmpty(dt) && dt.equalsIgnoreCase("1")) {
            args.add(new BasicNameValuePair("dt", dt));
        } else {
            if (!TextUtils.isEmpty(status)) {
                args.add(new BasicNameValuePair("status", status));
            }
            args.add(new BasicNameValuePair("resulton", resultOn));
            if (!TextUtils.isEmpty(result)) {
                args.add(new BasicNameValuePair("result", result));
                // A place result sends the number plus its suffix, for example 21 and st as 21st,
                // or an empty pl when no number was typed.
                if (result.equalsIgnoreCase(PLACE)) {
                    //check for place and position;
                    if (!TextUtils.isEmpty(etPlace.getText().toString())) {
                        place = etPlace.getText().toString();
                        args.add(new BasicNameValuePair("pl", place + tvPosition.getText()));//place:4th
                    }else
                        args.add(new BasicNameValuePair("pl", ""));
                } else {
                    // The other results send both scores, with an empty value for a blank field.
                    sus = etScoreUs.getText().toString();
                    sop = etScoreOpponent.getText().toString();

                    if (!TextUtils.isEmpty(sus)) {
                        args.add(new BasicNameValuePair("sus", sus));
                    }else
                        args.add(new BasicNameValuePair("sus", ""));
                    if (!TextUtils.isEmpty(sop)) {
                        args.add(new BasicNameValuePair("sop", sop));
                    }else
                        args.add(new BasicNameValuePair("sop", ""));
                }
            } else {
                // With no result selected, result is sent as 0.
                args.add(new BasicNameValuePair("result", "0"));
            }
        }

        String feed = null;

        // Adds and duplicates use the create feed. Only an edit adds the event id and uses the
        // update feed.
        if (isAdd) {
            feed = Constants.buildFeedUrl(this, R.string.group_events_create_feed, args);
        } else if (isDuplicateAdd) {
            feed = Constants.buildFeedUrl(this, R.string.group_events_create_feed, args);

        } else {
            args.add(new BasicNameValuePair("eid", event.getEventId()));

            feed = Constants.buildFeedUrl(this, R.string.group_events_update_feed, args);
        }

        // The empty Group and Group.class tell the task what to parse the reply into. The reply
        // comes back through onGsonReceived.
        Group result = new Group();
        DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(this,
                "add_update_event", null, "add_update_event", feed, result,
                Group.class, true, this);
        task.execute();
        // The spinner stays visible until onGsonReceived hides it.
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onGsonReceived(Object gsonObject, int statusCode) {
        progressBar.setVisibility(View.GONE);
        Group result = (Group) gsonObject;

        if (result != null) {
            if (result.getRc() == 0) {
                GroupDB.getInstance().addEventFields(groupMember.getGroupId(), templates);
                if (!isAdd) {
                    Toast.makeText(this, "Event updated.", Toast.LENGTH_SHORT).show();
                    GroupDB.getInstance().updateEvents(event);
                } else {
                    if (isDuplicateAdd) {
                        Toast.makeText(this, "Event duplicated.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Event created.", Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            } else if (result.getRc() == 1) {
                showAlertDialog("", result.getSm());
            } else {
                Toast.makeText(this, result.getRm(), Toast.LENGTH_SHORT).show();

            }

        } else
            Toast.makeText(this, "Unable to create event.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Back arrow handler. Yes closes the screen without saving; No only dismisses the dialog.
     */
    private void exitConfirmation() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit without saving?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the picked location into the fields and views, then recentres the map and drops a
     * marker at zoom 14. Missing coordinates default to 0 and a missing map type to roadmap. Any
     * exception in the block is caught and shown as a generic snackbar.
     */
    private void setLocation(Intent data) {
        if (data != null) {
            try {
                location = data.getStringExtra("loc");
                onsite = data.getStringExtra("onsite");
                address = data.getStringExtra("address");
                lat = data.getDoubleExtra("latitude", 0);
                lng = data.getDoubleExtra("longitude", 0);
                mapType = data.getStringExtra("map_type");

                if (mapType == null || mapType.isEmpty()) mapType = "roadmap";

                if (mapType.equalsIgnoreCase("hybrid")) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                tv_location.setText(location);
                etOnsite.setText(onsite);
                tv_address.setText(address);
                // The map is shown only when both coordinates are non-zero; otherwise the
                // container keeps its previous visibility.
                if (lat != 0 && lng != 0) {
                    mapContainer.setVisibility(View.VISIBLE);
                    LatLng cameraPos = new LatLng(lat, lng);
                    MarkerOptions optionsEnd = new MarkerOptions().position(cameraPos);
                    optionsEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin));

                    CameraPosition cp =
                            new CameraPosition.Builder()
                                    .target(cameraPos)
                                    .zoom(14F)
                                    .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                    googleMap.addMarker(optionsEnd);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showSnackBar("Something went wrong try later.");
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap != null) {
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            if (mapType.equalsIgnoreCase("hybrid")) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

            if (lat != 0 && lng != 0) {
                LatLng cameraPos = new LatLng(lat, lng);
                MarkerOptions optionsEnd = new MarkerOptions().position(cameraPos);
                optionsEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin));

                CameraPosition cp =
                        new CameraPosition.Builder()
                                .target(cameraPos)
                                .zoom(14F)
                                .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

                googleMap.addMarker(optionsEnd);
            } else
                mapContainer.setVisibility(View.GONE);

        } else
            Toast.makeText(this, "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
    }


    /**
     * Appends one empty label and value row. Clearing it removes only the row: the label stays in
     * templates and no database entry is deleted, unlike rows built by addTemplates.
     */
    private void addNewField(String label) {
        layoutFieldsPlaceholder.setVisibility(View.VISIBLE);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_fields_item, null);
        TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
        EditText etValue = (EditText) view.findViewById(R.id.et_value);

        ImageView ivClear = (ImageView) view.findViewById(R.id.iv_clear);
        tvLabel.setText(label);

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutFieldsPlaceholder.removeView(view);
            }
        });

        layoutFieldsPlaceholder.addView(view);
    }

    /**
     * Builds the custom field rows shown when the screen opens. New events take the group's saved
     * field labels; edits and duplicates take the event's own field data, including values.
     */
    private void addTemplates() {
        try {
            // This local list shadows the templates field, so rows loaded here are never stored
            // again by onGsonReceived.
            List<EventCustomField> templates = null;
            if (isAdd && !isDuplicateAdd) {

                // The database list comes first. Only when it is null or empty is the group's
                // label JSON parsed with Gson, and a parse failure just leaves the list as it was.
                if (!TextUtils.isEmpty(groupMember.getGroupId())) {
                    templates = GroupDB.getInstance().getEventFields(groupMember.getGroupId());

                    try {
                        if ((templates == null || templates.isEmpty())
                                && (groupMember.getEventCustomFieldLabels() != null
                                && !groupMember.getEventCustomFieldLabels().isEmpty())) {
                            Gson gson = new Gson();
                            List<EventCustomField> fields = gson.fromJson(groupMember.getEventCustomFieldLabels(),
                                    new TypeToken<ArrayList<EventCustomField>>() {
                                    }.getType());
                            templates = fields;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Edits and duplicates parse the event's stored field data, which carries both
                // labels and values.
                if ((event.getCustomFieldData() != null && !event.getCustomFieldData().isEmpty())) {
                    Gson gson = new Gson();
                    List<EventCustomField> fields = gson.fromJson(event.getCustomFieldData(),
                            new TypeToken<ArrayList<EventCustomField>>() {
                            }.getType());

                    templates = fields;

                }
            }

            if (templates != null && !templates.isEmpty()) {
                layoutFieldsPlaceholder.setVisibility(View.VISIBLE);
                for (int i = 0; i < templates.size(); i++) {

                    EventCustomField ecf = templates.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_fields_item, null);
                    TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
                    EditText etValue = (EditText) view.findViewById(R.id.et_value);

                    ImageView ivClear = (ImageView) view.findViewById(R.id.iv_clear);
                    tvLabel.setText(ecf.getLabel());


                    // A stored value prefills the row's input; otherwise it starts empty.
                    if (ecf.getValue() != null && !ecf.getValue().isEmpty()) {
                        etValue.setText(ecf.getValue());
                    }

                    // Clearing a loaded row removes it from the screen and also deletes that field
                    // from the group's saved fields.
                    ivClear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layoutFieldsPlaceholder.removeView(view);
                            GroupDB.getInstance().deleteEventField(groupMember.getGroupId(), ecf);
                        }
                    });

                    layoutFieldsPlaceholder.addView(view);
                }
            }
        } catch (Exception e) {
            // A failure part-way leaves any rows already added in place.
            e.printStackTrace();
        }
    }

    /**
     * Walks the field rows in screen order and serialises them with Gson. cfd gets label and value
     * for each row, and cl gets labels only. Rows with an empty label are skipped, and no rows
     * gives the JSON empty array. The loop variables named cl and cfd shadow the fields only
     * inside the loop, so the two final assignments write the fields.
     */
    private void setTemplates() {
        List<EventCustomField> Event_Custom_Fields_label_cl = new ArrayList<>();
        List<EventCustomField> Event_Custom_Fields_data_cfd = new ArrayList<>();

        for (int i = 0; i < layoutFieldsPlaceholder.getChildCount(); i++) {
            View view = layoutFieldsPlaceholder.getChildAt(i);

            TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);
            EditText etValue = (EditText) view.findViewById(R.id.et_value);

            EventCustomField cl = new EventCustomField();
            EventCustomField cfd = new EventCustomField();

            String label = tvLabel.getText().toString();

            if (label != null && !label.isEmpty()) {
                cl.setLabel(tvLabel.getText().toString());

                cfd.setLabel(tvLabel.getText().toString());
                cfd.setValue(etValue.getText().toString());

                Event_Custom_Fields_label_cl.add(cl);
                Event_Custom_Fields_data_cfd.add(cfd);
            }
        }

        Gson gson = new Gson();
        cfd = gson.toJson(Event_Custom_Fields_data_cfd);
        cl = gson.toJson(Event_Custom_Fields_label_cl);
    }

    /**
     * Place mode shows the single place box and hides both score inputs, their labels and the
     * dash; score mode does the reverse. The row's caption changes to match.
     */
    private void showScoreViews(boolean isPlace) {

        if (isPlace) {
            ((TextView) findViewById(R.id.tv_score)).setText("Place: ");

            findViewById(R.id.tv_dash).setVisibility(View.GONE);
            etScoreUs.setVisibility(View.GONE);
            etScoreOpponent.setVisibility(View.GONE);
            layoutPlaces.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_opponent).setVisibility(View.GONE);
            findViewById(R.id.tv_us).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_score)).setText("Score: ");

            findViewById(R.id.tv_dash).setVisibility(View.VISIBLE);
            etScoreUs.setVisibility(View.VISIBLE);
            etScoreOpponent.setVisibility(View.VISIBLE);
            layoutPlaces.setVisibility(View.GONE);
            findViewById(R.id.tv_opponent).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_us).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the button for the given status in its own colour with white text, and resets the
     * other two to white with black text. An empty, DEFAULT or unknown status resets all three.
     */
    private void updateStatus(String status) {

        if (!TextUtils.isEmpty(status)) {
            // Cancelled uses the cancelled colour, Delayed the delayed colour and Postponed the
            // postponed colour.
            if (status.equalsIgnoreCase(CANCELLED)) {
                //cancelled
                //update bg and text color
                ImageUtils.setBackGround(EventCreateActivity.this, tvCancelled, R.color.black, R.color.cancelled, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvPostponed, R.color.black, R.color.white, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (status.equalsIgnoreCase(DELAYED)) {
                //delayed

                ImageUtils.setBackGround(EventCreateActivity.this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvDelayed, R.color.black, R.color.delayed, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvPostponed, R.color.black, R.color.white, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));

            } else if (status.equalsIgnoreCase(POSTPONED)) {
                //postponed

                ImageUtils.setBackGround(EventCreateActivity.this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvPostponed, R.color.black, R.color.postponed, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.white));

            } else {

                ImageUtils.setBackGround(EventCreateActivity.this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, tvPostponed, R.color.black, R.color.white, 0);

                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        } else {
            ImageUtils.setBackGround(EventCreateActivity.this, tvCancelled, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(EventCreateActivity.this, tvDelayed, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(EventCreateActivity.this, tvPostponed, R.color.black, R.color.white, 0);

            tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Highlights the selected result toggle and resets the others. An empty or DEFAULT result
     * hides the score row. The score fields are overwritten only when both scores passed in are
     * non-empty, so the click handlers, which pass empty scores, keep what was typed.
     */
    private void updateResults(String result, String sus, String sop, String place) {

        if (!TextUtils.isEmpty(result) && !result.equalsIgnoreCase(DEFAULT)) {

            // A place value is split back into number and suffix. For example, 3rd puts 3 in the
            // box and rd beside it. Setting the box text also fires its watcher, which recomputes
            // the suffix from the digits.
            if (result.equalsIgnoreCase(PLACE)) {
                ImageUtils.setBackGround(EventCreateActivity.this, layoutWin, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, layoutLoss, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, layoutTie, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(EventCreateActivity.this, layoutPlace, R.color.black, R.color.postponed, 0);

                //text
                tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
                tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
                tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
                tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvP.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvPlace.setTextColor(ContextCompat.getColor(this, R.color.white));

                layoutScore.setVisibility(View.VISIBLE);
                layoutScoreDummy.setVisibility(View.VISIBLE);
                showScoreViews(true);

                //get place
                etPlace.setText(getPlaceValue(place));
                tvPosition.setText(getPositionValue(place));


            } else {
                // Every result other than PLACE uses both score boxes with a black border, then
                // colours its own toggle.
                ImageUtils.setBackGround(EventCreateActivity.this, etScoreUs, R.color.black, R.color.white, 7, 4);
                ImageUtils.setBackGround(EventCreateActivity.this, etScoreOpponent, R.color.black, R.color.white, 7, 4);
                if (result.equalsIgnoreCase(WIN)) {
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutWin, R.color.black, R.color.win, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutLoss, R.color.black, R.color.white, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutTie, R.color.black, R.color.white, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlace, R.color.black, R.color.white, 0);

                    tvW.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvWin.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
                    tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
                    tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
                    tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));
                } else if (result.equalsIgnoreCase(LOSS)) {
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutWin, R.color.black, R.color.white, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutLoss, R.color.black, R.color.loss, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutTie, R.color.black, R.color.white, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlace, R.color.black, R.color.white, 0);

                    tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
                    tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tvL.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvLoss.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
                    tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
                    tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));
                } else if (result.equalsIgnoreCase(TIE)) {
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutWin, R.color.black, R.color.white, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutLoss, R.color.black, R.color.white, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutTie, R.color.black, R.color.tie, 0);
                    ImageUtils.setBackGround(EventCreateActivity.this, layoutPlace, R.color.black, R.color.white, 0);

                    //text
                    tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
                    tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
                    tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tvT.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvTie.setTextColor(ContextCompat.getColor(this, R.color.white));
                    tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
                    tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));
                }

                layoutScore.setVisibility(View.VISIBLE);
                layoutScoreDummy.setVisibility(View.VISIBLE);
                showScoreViews(false);

                if (!TextUtils.isEmpty(sus) && !TextUtils.isEmpty(sop)) {
                    etScoreUs.setText(sus);
                    etScoreOpponent.setText(sop);
                }
            }
        } else {
            ImageUtils.setBackGround(EventCreateActivity.this, layoutWin, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(EventCreateActivity.this, layoutLoss, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(EventCreateActivity.this, layoutTie, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(EventCreateActivity.this, layoutPlace, R.color.black, R.color.white, 0);

            //text
            tvW.setTextColor(ContextCompat.getColor(this, R.color.win));
            tvWin.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvL.setTextColor(ContextCompat.getColor(this, R.color.loss));
            tvLoss.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvT.setTextColor(ContextCompat.getColor(this, R.color.tie));
            tvTie.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvP.setTextColor(ContextCompat.getColor(this, R.color.postponed));
            tvPlace.setTextColor(ContextCompat.getColor(this, R.color.black));
            layoutScore.setVisibility(View.GONE);
            layoutScoreDummy.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first suffix found, checked in the order st, nd, rd, th. For example, 2nd gives
     * nd; text with none of them gives empty.
     */
    private String getPositionValue(String plc) {

        if (!TextUtils.isEmpty(plc)) {
            if (plc.contains("st")) {
                return "st";
            } else if (plc.contains("nd")) {
                return "nd";
            } else if (plc.contains("rd")) {
                return "rd";
            } else if (plc.contains("th")) {
                return "th";
            }
        }
        return "";
    }

    /**
     * Strips the suffix found by the same check order. For example, 11th gives 11, and text
     * without a suffix is returned whole.
     */
    private String getPlaceValue(String plc) {

        String place = "";

        if (!TextUtils.isEmpty(plc)) {
            if (plc.contains("st")) {
                //split
                place = getPlace(plc, "st");
            } else if (plc.contains("nd")) {
                place = getPlace(plc, "nd");

            } else if (plc.contains("rd")) {
                place = getPlace(plc, "rd");

            } else if (plc.contains("th")) {
                place = getPlace(plc, "th");

            } else
                place = plc;
        }

        return place;
    }

    /**
     * Splits on the suffix and keeps the first piece. For example, 21st split on st gives 21.
     */
    private String getPlace(String data, String key) {

        String place = "";

        String newPlc[] = data.split(key);

        if (newPlc != null && newPlc.length > 0) {
            place = newPlc[0];
        }
        return place;
    }

    /**
     * Rebuilds groupIds from the selection in list order, for example g1,g2. The label names the
     * first group: one group shows its name, two show the name and 1 other, and three or more show
     * the name and the count of the rest followed by others. An empty or null selection changes
     * nothing.
     */
    private void setSelectedGroups() {
        if (selectedGroups != null && !selectedGroups.isEmpty()) {

            for (int i = 0; i < selectedGroups.size(); i++) {
                if (i == 0) {
                    groupIds = selectedGroups.get(i).getGroupId();
                } else {
                    groupIds = groupIds + "," + selectedGroups.get(i).getGroupId();
                }
            }

            if (selectedGroups.size() == 1) {
                GroupMember model = selectedGroups.get(0);
                if (model != null) {
                    String title = model.getName();
                    tvGroups.setText(title);
                }
            } else if (selectedGroups.size() > 1 && selectedGroups.size() <= 2) {
                GroupMember model = selectedGroups.get(0);
                if (model != null) {
                    String title = model.getName();
                    tvGroups.setText(title + " and " + (selectedGroups.size() - 1) + " other");
                }

            } else if (selectedGroups.size() > 2) {
                GroupMember model = selectedGroups.get(0);
                if (model != null) {
                    String title = model.getName();
                    tvGroups.setText(title + " and " + (selectedGroups.size() - 1) + " others");
                }
            }

        }
    }
}

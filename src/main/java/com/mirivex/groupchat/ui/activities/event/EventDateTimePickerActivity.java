/*
 * Lets the user edit an event's start and end date and time, all-day flag, time zone, recurrence
 * and recurrence end date, participant limit and status, then returns them to the caller as result
 * extras. onCreate reads the incoming extras, splits the start and end into date and time strings,
 * measures the event length with diffHours, and then setView binds the widgets and shows the
 * values. The date and time pickers write into shared fields (startDate, endDate, startTime,
 * endTime, untilDate) and use compareDates to keep the end from falling before the start.
 * Recurrence and time zone are chosen in other activities whose results arrive in
 * onActivityResult, and the top-bar Done tap packs the fields into the returned intent.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own click listener for most widgets, dispatching on the view ID in onClick.
 */
public class EventDateTimePickerActivity extends BaseFrameActivity implements View.OnClickListener {
    private Intent intent;
    /**
     * Shared by every date listener: each pick overwrites its year, month and day but keeps the
     * time of day it already held.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private TextView tvReoccuring;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvTimeZone;
    private TextView tvReoccuringUntil;
    /**
     * Recurrence label as shown and returned; "None" keeps the until-date row hidden.
     */
    private String reoccuring = "None";
    private String participantLimit = "";
    private String timezone = null;
    /**
     * startDate and endDate hold "yyyy-MM-dd"; startTime and endTime are written by formatTime in
     * "h:mm aa" form, e.g. "9:30 PM", which is the form compareDates parses.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * Times in "HH:mm" form, read only by diffHours; they stay null when the event is all day or
     * has no start or end extra, which leaves the default length.
     */
    private String tempStartTime;
    private String tempEndTime;
    private boolean isNew = true;

    private View viewReoccuring;
    private EditText etParticipantLimit;
    private LinearLayout lvMaxParticipent;
    private CheckBox chkAllDay;
    private CheckBox chkParticipantLimit;
    /**
     * One of the four status codes below; tapping the active status button again returns it to
     * DEFAULT.
     */
    private String status = "0";
    private TextView tvCancelled;
    private TextView tvDelayed;
    private TextView tvPostponed;
    private View layoutStatus;
    private boolean isEditReoccurring = false;
    private boolean isDuplicateAdd;
    private boolean isWhoAvailableSet = false;
    /**
     * Status codes sent back under "status"; updateStatus highlights the button that matches.
     */
    private static final String DEFAULT = "0";
    private static final String CANCELLED = "1";
    private static final String DELAYED = "2";
    private static final String POSTPONED = "3";
    private String isParticipantLimit = "0";
    private String isMaxParticipant = "0";
    private String membersCount = "0";
    private String dt = "0";
    private Date dtStartDate;
    private String untilDate;
    private Date dtEndDate;
    private Date dtUntilDate;
    /**
     * Start date pick: snaps the end date and until date to the same day, then pushes the end to
     * the next day when the end time would fall before the start, e.g. a start of 10:00 PM and an
     * end of 1:00 AM on the same date gives an end one day later.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);

            dtStartDate = myCalendar.getTime();
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            startDate = sdf.format(myCalendar.getTime());

            // formatDate with 0 also sets dtStartDate from the string, at midnight of the chosen
            // day, so a same-day until date later compares equal to it.
            tvStartDate.setText(formatDate(startDate,0));
            endDate = sdf.format(myCalendar.getTime());
            tvEndDate.setText(formatDate(endDate,1));
            untilDate = startDate;
            tvReoccuringUntil.setText(formatDate(untilDate,2));
            // For an all-day event the times can be null; parsing then fails, compareDates returns
            // true and the end date is left alone.
            String strDateTimeS = startDate+" "+startTime;
            String strDateTimeE = endDate+" "+endTime;

            if (!compareDates(strDateTimeS, strDateTimeE)) {
                // Cloned so myCalendar itself still holds the chosen start day.
                Calendar endCal = (Calendar) myCalendar.clone();
                endCal.add(Calendar.DAY_OF_MONTH, 1);
                endDate = sdf.format(endCal.getTime());
                tvEndDate.setText(formatDate(endDate,1));
            }
        }
    };
    /**
     * End date pick: when the end would then fall before the start, the start date is pulled to
     * the end date, e.g. a start of 2024-05-10 with an end picked as 2024-05-08 moves the start to
     * 2024-05-08.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);

            dtEndDate = myCalendar.getTime();
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            endDate = sdf.format(myCalendar.getTime());
            tvEndDate.setText(formatDate(endDate,1));
            String strDateTimeS = startDate+" "+startTime;
            String strDateTimeE = endDate+" "+endTime;

            if (!compareDates(strDateTimeS, strDateTimeE)) {
                    startDate = endDate;
                    tvStartDate.setText(formatDate(startDate,0));
            }
        }
    };
    DatePickerDialog.OnDateSetListener untilDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            untilDate = sdf.format(myCalendar.getTime());
            tvReoccuringUntil.setText(formatDate(untilDate,2));
        }
    };
    /**
     * Until date pick for the until row: the date must be strictly after dtStartDate, otherwise a
     * toast is shown and untilDate keeps its old value.
     */
    DatePickerDialog.OnDateSetListener untilDateListener2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            // A cleared calendar puts the pick at midnight, so a pick on the start day equals a
            // midnight dtStartDate and is rejected.
            Calendar untilCal = Calendar.getInstance();
            untilCal.clear();
            untilCal.set(year, month, day);
            dtUntilDate = untilCal.getTime();
            // The try catches failures such as dtStartDate still being null when no start date was
            // ever parsed.
            try {

                if(dtUntilDate.before(dtStartDate) || dtUntilDate.equals(dtStartDate)){
                    Toast.makeText(EventDateTimePickerActivity.this, "Until date should be greater than event start date.", Toast.LENGTH_SHORT).show();
                }else {
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    untilDate = sdf.format(myCalendar.getTime());
                    tvReoccuringUntil.setText(formatDate(untilDate, 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Event length used to place the end after a new start time; it stays at one hour and zero
     * minutes when diffHours cannot parse the times.
     */
    int hours = 1;
    int minutes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_event_select_date);
        Intent intent = getIntent();
        // Boolean extras fall back to the defaults given here; string extras are null when absent,
        // and the checks below fill those gaps.
        isNew = intent.getBooleanExtra("isNew", true);
        isDuplicateAdd = intent.getBooleanExtra("isDuplicateAdd", true);
        String strReocuurence = intent.getStringExtra("selected_reoccuring");
        String strAllDay = intent.getStringExtra("iad");
        String strStartDate = intent.getStringExtra("start_date");
        String strEndDate = intent.getStringExtra("end_date");
        untilDate = intent.getStringExtra("ut");
        timezone = intent.getStringExtra("tz");
        status = intent.getStringExtra("status");
        isEditReoccurring = intent.getBooleanExtra("isEditReoccurring", false);
        isWhoAvailableSet = intent.getBooleanExtra("isWhoAvailableSet", false);
        isParticipantLimit = intent.getStringExtra("isParticipantLimit");
        isMaxParticipant = intent.getStringExtra("isMaxParticipant");
        membersCount = intent.getStringExtra("membersCount");
        dt = intent.getStringExtra("dt");

        // A missing time zone falls back to the device zone ID, and a missing status falls back to
        // DEFAULT.
        if (TextUtils.isEmpty(timezone))
            timezone = TimeZone.getDefault().getID();
        if (TextUtils.isEmpty(status))
            status = DEFAULT;
        if (strReocuurence == null || strReocuurence.isEmpty()) {
            strReocuurence = "None";
        }
        reoccuring = strReocuurence;
        // Anything but "1" in "iad" means a timed event: DateTimeUtils splits each timestamp into
        // a date, a display time and a 24-hour time. For an all-day event the strings are taken as
        // plain dates and the times stay null.
        if (TextUtils.isEmpty(strAllDay) || !strAllDay.contentEquals("1")) {
            if (strStartDate != null && !strStartDate.isEmpty()) {
                startDate = DateTimeUtils.getDate(strStartDate);
                startTime = DateTimeUtils.getTime(strStartDate, false);
                tempStartTime = DateTimeUtils.getTime(strStartDate, true);
            }
            if (strEndDate != null && !strEndDate.isEmpty()) {
                endDate = DateTimeUtils.getDate(strEndDate);
                endTime = DateTimeUtils.getTime(strEndDate, false);
                tempEndTime = DateTimeUtils.getTime(strEndDate, true);
            }
        } else {
            if (strStartDate != null && !strStartDate.isEmpty()) {
                startDate = strStartDate;
            }
            if (strEndDate != null && !strEndDate.isEmpty()) {
                endDate = strEndDate;
            }
        }

        // Must follow the parsing above, since it reads tempStartTime and tempEndTime.
        diffHours();
        // The until date defaults to the end date.
        if (untilDate == null || untilDate.isEmpty())
            untilDate = endDate;

        // setView looks up chkAllDay, so the checkbox is only touched after this call.
        setView();
        // The box is checked before the change listener below is attached, so this initial check
        // does not reset the times.
        if (strAllDay != null && strAllDay.contentEquals("1")) {
            chkAllDay.setChecked(true);
        }
        if (chkAllDay.isChecked()) {
            tvStartTime.setVisibility(View.GONE);
            tvEndTime.setVisibility(View.GONE);
        } else {
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTime.setVisibility(View.VISIBLE);
        }
        // Unchecking all day fills both times from DateTimeUtils.getCurrentTime with 0 and 1,
        // replacing any earlier times; checking only hides the time rows.
        chkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    tvStartTime.setVisibility(View.VISIBLE);
                    tvEndTime.setVisibility(View.VISIBLE);
                    startTime = DateTimeUtils.getCurrentTime(0);
                    endTime = DateTimeUtils.getCurrentTime(1);
                    tvStartTime.setText(startTime);
                    tvEndTime.setText(endTime);
                } else {
                    tvStartTime.setVisibility(View.GONE);
                    tvEndTime.setVisibility(View.GONE);
                }
            }
        });
    }

    // Works out the event's length (wrapping past midnight) so a new start time keeps it.
    private void diffHours() {
        try {
            // Example: "22:30" to "01:15" gives a negative diff; "24:00" parses leniently to one
            // day after "00:00", so diff is 1.5 h + 1.25 h = 2 h 45 min, giving hours 2 and
            // minutes 45.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date firstDate = format.parse(tempStartTime);
            Date secondDate = format.parse(tempEndTime);
            long diff = secondDate.getTime() - firstDate.getTime();

            if (diff < 0) {
                Date firstDate24 = format.parse("24:00");
                Date secondDate00 = format.parse("00:00");
                diff = (firstDate24.getTime() - firstDate.getTime()) + (secondDate.getTime() - secondDate00.getTime());
            }

            // Whole days are removed first; with both times inside one day diff stays under 24
            // hours, so days is 0.
            int days = (int) (diff / (1000 * 60 * 60 * 24));
            diff -= days * (1000 * 60 * 60 * 24);

            hours = (int) (diff / (1000 * 60 * 60));
            diff -= hours * (1000 * 60 * 60);

            minutes = (int) (diff / (1000 * 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the widgets, sets their initial state from the fields read in onCreate and attaches
     * the click listeners; onCreate calls it once.
     */
    public void setView() {
        tvReoccuring = (TextView) findViewById(R.id.tv_reoccurring_value);
        viewReoccuring = (View) findViewById(R.id.reoccuring_layout);
        tvStartDate = (TextView) findViewById(R.id.tv_event_start_date);
        tvStartTime = (TextView) findViewById(R.id.tv_event_start_time);
        tvEndDate = (TextView) findViewById(R.id.tv_event_end_date);
        tvEndTime = (TextView) findViewById(R.id.tv_event_end_time);
        tvTimeZone = (TextView) findViewById(R.id.tv_time_zone_value);
        lvMaxParticipent = (LinearLayout) findViewById(R.id.lv_max_participent);
        chkParticipantLimit = (CheckBox) findViewById(R.id.chk_participant_limit);
        tvReoccuringUntil = (TextView) findViewById(R.id.tv_reoccuring_until_value);
        ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        etParticipantLimit = (EditText) findViewById(R.id.et_participant_limit);
        // A "dt" value of "1" makes the participant count read-only.
        if (!TextUtils.isEmpty(dt) && dt.equalsIgnoreCase("1")){
            etParticipantLimit.setEnabled(false);
        }
        // Visibility here follows the checkbox state from the layout, before the branch below may
        // check it.
        if (chkParticipantLimit.isChecked()) {
            findViewById(R.id.layout_participants).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_participants).setVisibility(View.GONE);
        }
        // With who-available set and a max other than "0", the limit box is shown, checked and
        // filled with that max; in every other case it is unchecked and prefilled with
        // membersCount.
        if (isWhoAvailableSet && !TextUtils.isEmpty(isMaxParticipant) && !isMaxParticipant.equalsIgnoreCase("0")){
            findViewById(R.id.layout_participants).setVisibility(View.VISIBLE);
            chkParticipantLimit.setChecked(true);
            etParticipantLimit.setText(isMaxParticipant);
        }else if(isWhoAvailableSet  ){
            chkParticipantLimit.setChecked(false);
            etParticipantLimit.setText(membersCount);
        } else {
            chkParticipantLimit.setChecked(false);
            etParticipantLimit.setText(membersCount);
        }

        chkParticipantLimit.setOnClickListener(checkparticipantlistener);
        if (!reoccuring.equalsIgnoreCase("None")) {
            viewReoccuring.setVisibility(View.VISIBLE);

        }

        if (ivArrow != null) {
            ivArrow.setColorFilter(getResources().getColor(R.color.gray));
        }
        ImageView ivArrowTimeZone = (ImageView) findViewById(R.id.iv_arrow_timezone);
        if (ivArrowTimeZone != null) {
            ivArrowTimeZone.setColorFilter(getResources().getColor(R.color.gray));
            ivArrowTimeZone.setOnClickListener(this);
        }


        layoutStatus = findViewById(R.id.layout_status);
        tvCancelled = (TextView) findViewById(R.id.tv_cancelled);
        tvDelayed = (TextView) findViewById(R.id.tv_delayed);
        tvPostponed = (TextView) findViewById(R.id.tv_postponed);
        tvCancelled.setOnClickListener(this);
        tvDelayed.setOnClickListener(this);
        tvPostponed.setOnClickListener(this);
        // The status row is hidden while editing a recurring event; otherwise it starts with no
        // status highlighted, and the final updateStatus(status) applies the incoming code.
        if (!isEditReoccurring) {
            layoutStatus.setVisibility(View.VISIBLE);
            updateStatus(DEFAULT);
        } else
            layoutStatus.setVisibility(View.GONE);

        chkAllDay = (CheckBox) findViewById(R.id.chk_all_day);
        // A tap only toggles the time rows; the change listener added in onCreate also runs and
        // resets the times when the box is unchecked.
        chkAllDay.setOnClickListener(v -> {
            if (!chkAllDay.isChecked()) {
                chkAllDay.setChecked(false);
                tvStartTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
            } else {
                chkAllDay.setChecked(true);
                tvStartTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
            }
        });
        // The top-bar forward text serves as the Done button.
        forwardTextView.setText("Done");
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvTimeZone.setOnClickListener(this);
        // Only a new event may change its recurrence and until date; otherwise those rows are
        // disabled and get no click listener.
        if (isNew) {
            ivArrow.setVisibility(View.VISIBLE);
            tvReoccuring.setEnabled(true);
            tvReoccuringUntil.setEnabled(true);
            tvReoccuring.setOnClickListener(this);
            tvReoccuringUntil.setOnClickListener(this);
            ivArrow.setOnClickListener(this);
        } else {
            tvReoccuring.setEnabled(false);
            tvReoccuringUntil.setEnabled(false);
            ivArrow.setVisibility(View.INVISIBLE);
        }

        setActivityTitle(R.string.group_chat_date_time);
        if (!TextUtils.isEmpty(startDate)) {
            tvStartDate.setText(formatDate(startDate,0));
        }
        if (!TextUtils.isEmpty(endDate)) {
            tvEndDate.setText(formatDate(endDate,1));
        }
        if (!TextUtils.isEmpty(untilDate)) {
            tvReoccuringUntil.setText(formatDate(untilDate,2));
        }
        // startTime and endTime may be null here for an all-day event.
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
        tvTimeZone.setText(timezone);
        tvReoccuring.setText(reoccuring);
        updateStatus(status);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            if (data == null) {
                return;
            }
            reoccuring = data.getStringExtra("choice");
            tvReoccuring.setText(reoccuring);
            // Any choice other than "None", including a missing one, shows the until-date row.
            if (reoccuring != null && reoccuring.equalsIgnoreCase("None")) {
                viewReoccuring.setVisibility(View.GONE);
            } else
                viewReoccuring.setVisibility(View.VISIBLE);

        }else if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            if(data == null) {
                return;
            }
            timezone = data.getStringExtra("choice");
            tvTimeZone.setText(timezone);

        }

    }

    /**
     * Shows the participant count box only while the limit checkbox is checked.
     */
    View.OnClickListener checkparticipantlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chkParticipantLimit.isChecked()) {
                findViewById(R.id.layout_participants).setVisibility(View.VISIBLE);
                chkParticipantLimit.setChecked(true);
            } else {
                chkParticipantLimit.setChecked(false);
                findViewById(R.id.layout_participants).setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Cleared so each tap starts with no pending intent; the branches that launch another
        // activity store theirs here.
        intent = null;
        String strIsAllDayCheck = "";
        if (v.getId() == R.id.tv_reoccurring_value) {
            // The recurrence row and its arrow open the same picker under request code 3.
            intent = new Intent(this, EventReoccuringActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", getResources().getString(R.string.group_chat_event_reoccurring));
            intent.putExtra("selected_reoccuring", reoccuring);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.iv_arrow) {
            intent = new Intent(this, EventReoccuringActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", getResources().getString(R.string.group_chat_event_reoccurring));
            intent.putExtra("selected_reoccuring", reoccuring);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.common_topbar_righttext) {
            // Done: returns every edited value in one result intent.
            strIsAllDayCheck = chkAllDay.isChecked() ? "1" : "0";
            String strIsParticipantLimitCheck = chkParticipantLimit.isChecked() ? "1" : "0";

            Intent intent = new Intent();
            // All-day events send bare dates; timed events send "yyyy-MM-dd HH:mm", e.g.
            // "2024-05-01 21:30" for 9:30 PM.
            if (chkAllDay.isChecked()) {
                intent.putExtra("sDate", startDate );
                intent.putExtra("eDate", endDate);
            } else {
                intent.putExtra("sDate", startDate + " " + formatTimeTo24Hour(startTime));
                intent.putExtra("eDate", endDate + " " + formatTimeTo24Hour(endTime));
            }
            intent.putExtra("rc", reoccuring);
            intent.putExtra("tz", timezone );
            intent.putExtra("iad", strIsAllDayCheck);
            intent.putExtra("ut", untilDate);
            intent.putExtra("status", status);
            // With the limit on, the typed count must be neither "0" nor empty; otherwise an alert
            // is shown and the activity stays open. "iwa" is always "1" in this case.
            if (chkParticipantLimit.isChecked()) {
                intent.putExtra("ipl", strIsParticipantLimitCheck);
                intent.putExtra("iwa", "1");
                participantLimit = etParticipantLimit.getText().toString();
                if (!participantLimit.equalsIgnoreCase("0") && (!TextUtils.isEmpty(participantLimit) || !participantLimit.equalsIgnoreCase(""))) {
                    intent.putExtra("maxpart", participantLimit);
                    setResult(Activity.RESULT_OK, intent);
                    hideKeyboard();
                    finish();
                } else {
                    showAlertDialog("", "There has to be atleast one participant in this event.");
                }
            } else {
                intent.putExtra("ipl", strIsParticipantLimitCheck);
                // Sends participantLimit as currently held: "" unless an earlier Done with the
                // limit on read the box.
                intent.putExtra("maxpart", participantLimit);
                if (isWhoAvailableSet)
                    intent.putExtra("iwa", "1");
                else
                    intent.putExtra("iwa", "0");

                setResult(Activity.RESULT_OK, intent);
                hideKeyboard();
                finish();
            }


        } else if (v.getId() == R.id.tv_event_start_date) {
            // Date pickers open on the stored date; the listener then updates both the fields and
            // the labels.
            Calendar cal = DateTimeUtils.getDateCalendar(startDate);
            DatePickerDialog dpd = new DatePickerDialog(this, startDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        } else if (v.getId() == R.id.tv_event_end_date) {
            Calendar cal = DateTimeUtils.getDateCalendar(endDate);
            DatePickerDialog dpd = new DatePickerDialog(this, endDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        } else if (v.getId() == R.id.tv_event_start_time) {
            // Opens in 12-hour mode at the stored start time.
            Calendar cal = DateTimeUtils.getTimeCalendar12Hour(startTime);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            TimePickerDialog tpd = new TimePickerDialog(this, (view, hourOfDay, minute1) -> {
                startTime = formatTime(hourOfDay, minute1);
                tvStartTime.setText(startTime);
                // Adds the measured length, and formatTime lets the overflow roll on: 11:30 PM
                // plus one hour shows 12:30 AM, and minute sums over 59 carry into the hour.
                endTime = formatTime(hourOfDay + hours, minute1 + minutes);
                tvEndTime.setText(endTime);
                String strDateTimeS = startDate+" "+startTime;
                String strDateTimeE = endDate+" "+endTime;

                // A rolled-over end time compares earlier than the start on the same day, so the
                // end date moves to the day after the start; otherwise it is snapped to the start time.
                if (!compareDates(strDateTimeS, strDateTimeE)) {
                    // Example: 23:30 plus 1 h is 1470 minutes, which is at least 1440, so the end
                    // date becomes the day after the start.
                    if (hourOfDay * 60 + minute1 + hours * 60 + minutes >= 24 * 60) {
                        Calendar endCal = DateTimeUtils.getDateCalendar(startDate);
                        endCal.add(Calendar.DAY_OF_MONTH, 1);
                        endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endCal.getTime());
                        tvEndDate.setText(formatDate(endDate,1));
                    } else {
                        endTime = startTime;
                        tvEndTime.setText(endTime);
                    }
                }
            }, hour, minute, false);
            tpd.show();
        } else if (v.getId() == R.id.tv_event_end_time) {
            Calendar cal = DateTimeUtils.getTimeCalendar12Hour(endTime);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            TimePickerDialog tpd = new TimePickerDialog(this, (view, hourOfDay, minute1) -> {
                endTime = formatTime(hourOfDay, minute1);
                tvEndTime.setText(endTime);
                String strDateTimeS = startDate+" "+startTime;
                String strDateTimeE = endDate+" "+endTime;

                // A later end time is kept; an earlier one on the same date is snapped to the
                // start time rather than moved to the next day.
                if (!compareDates(strDateTimeS, strDateTimeE)) {
                    endTime = startTime;
                    tvEndTime.setText(endTime);
                }
            }, hour, minute, false);
            tpd.show();
        } else if (v.getId() == R.id.tv_time_zone_value) {
            // The time zone list opens with the current zone passed as "selected"; the choice
            // returns under request code 6.
            intent = new Intent(this, TimezonesActivity.class);
            intent.putExtra("selected", timezone);
            startActivityForResult(intent, 6);
        }else if (v.getId() == R.id.tv_reoccuring_until_value) {
            // The until picker opens on the end date.
            Calendar cal = DateTimeUtils.getDateCalendar(endDate);
            DatePickerDialog dpd = new DatePickerDialog(this, untilDateListener2, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dpd.show();
        } else if (v.getId() == R.id.tv_cancelled) {
            // Tapping the active status clears it to DEFAULT; tapping another status switches to
            // that one.
            status = status.equalsIgnoreCase(CANCELLED) ? DEFAULT : CANCELLED;
            updateStatus(status);
        } else if (v.getId() == R.id.tv_delayed) {
            status = status.equalsIgnoreCase(DELAYED) ? DEFAULT : DELAYED;
            updateStatus(status);
        } else if (v.getId() == R.id.tv_postponed) {
            status = status.equalsIgnoreCase(POSTPONED) ? DEFAULT : POSTPONED;
            updateStatus(status);
        }
    }

    @Override
    protected void hideKeyboard() {
        try {
            // getCurrentFocus() returns null when no view has focus; the exception that follows is
            // caught and logged.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Formats a "yyyy-MM-dd" date as e.g. "Mon, Jan 1st 2024".
    private String formatDate(String dateStr, int i) {
        // If parsing fails, including for a null string, the current date is formatted instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date parsedDate = new Date();
        try {
            parsedDate = format.parse(dateStr);
            // With i equal to 0, the parsed date is kept in dtStartDate for the check in
            // untilDateListener2.
            if(i == 0)
                dtStartDate = parsedDate;
            else if(i == 0)
                dtEndDate = parsedDate;
            else if(i == 0)
                dtUntilDate = parsedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String date = new SimpleDateFormat("d", Locale.US).format(parsedDate);
        String suffix;
        // The ordinal suffix comes from the day digits: 1, 21 and 31 take "st", while 11, 12 and
        // 13 take "th" despite their last digit; e.g. "2024-03-22" gives "Fri, Mar 22nd 2024".
        if (date.endsWith("1") && !date.endsWith("11")) {
            suffix = "EE, MMM d'st' yyyy";
        } else if (date.endsWith("2") && !date.endsWith("12")) {
            suffix = "EE, MMM d'nd' yyyy";
        } else if (date.endsWith("3") && !date.endsWith("13"))
            suffix = "EE, MMM d'rd' yyyy";
        else
            suffix = "EE, MMM d'th' yyyy";
        return new SimpleDateFormat(suffix, Locale.US).format(parsedDate);
    }

    /**
     * Turns a picker hour and minute into "h:mm aa" text, e.g. 14 and 5 give "2:05 PM". The
     * lenient Calendar wraps hours past 23 and minutes past 59, so 25 and 0 give "1:00 AM"; only
     * the time of day is printed, so the date parts passed as 0 never show.
     */
    private String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(0, 0, 0, hour, minute, 0);
        long millis = calendar.getTimeInMillis();

        String pattern = "h:mm aa";
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        Date date = new Date();
        date.setTime(millis);
        return format.format(date);
    }

    /**
     * Converts "h:mm aa" text to "HH:mm", e.g. "9:30 PM" to "21:30"; if parsing fails, the input
     * is returned unchanged.
     */
    private String formatTimeTo24Hour(String timeAmPm) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        String output = timeAmPm;
        try {
            output = outputFormat.format(inputFormat.parse(output));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }



    private String convertToGivenTimezone(String timeStampStr) {


        String myFormat = "yyyy-MM-dd HH:mm:ss";
        DateFormat sdf = new SimpleDateFormat(myFormat);
        try {
            Date objDate = sdf.parse(timeStampStr);
            Calendar myCal = Calendar.getInstance();
            myCal.setTime(objDate);
            TimeZone local_tz=TimeZone.getDefault();
            TimeZone target_tz=TimeZone.getTimeZone(timezone);
            myCal.setTimeZone(local_tz);
            int off = -1;
            off *= local_tz.getRawOffset();
            myCal.add(Calendar.MILLISECOND, off);
            if (local_tz.inDaylightTime(myCal.getTime())) {
                off = myCal.getTimeZone().getDSTSavings();
                off *= -1;
                myCal.add(Calendar.MILLISECOND, off);
            }
            myCal.add(Calendar.MILLISECOND, target_tz.getRawOffset());
            if (target_tz.inDaylightTime(myCal.getTime())) {
                off = target_tz.getDSTSavings();
                myCal.add(Calendar.MILLISECOND, off);
            }
            timeStampStr = sdf.format(myCal.getTime());
        } catch(Exception e){
            e.printStackTrace();
        }

        return timeStampStr;
    }

    /**
     * Returns false only when d1 is strictly after d2; equal times and unparseable text return
     * true. Both strings must be "yyyy-MM-dd h:mm aa", e.g. "2024-05-01 9:30 PM".
     */
    public boolean compareDates(String d1,String d2)
    {
        String myFormat = "yyyy-MM-dd h:mm aa";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        try{
            if(sdf.parse(d1).after(sdf.parse(d2))){
                return false;
            }
        }catch(ParseException e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Highlights the matching status button with its own color and white text, and resets the
     * other two to white with black text; an empty, DEFAULT or unknown code leaves all three
     * reset.
     */
    private void updateStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            if (status.equalsIgnoreCase(CANCELLED)) {
                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.cancelled, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);
                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (status.equalsIgnoreCase(DELAYED)) {
                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.delayed, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);
                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.white));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            } else if (status.equalsIgnoreCase(POSTPONED)) {
                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.postponed, 0);
                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
                ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);
                tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        } else {
            ImageUtils.setBackGround(this, tvCancelled, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, tvDelayed, R.color.black, R.color.white, 0);
            ImageUtils.setBackGround(this, tvPostponed, R.color.black, R.color.white, 0);
            tvCancelled.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvDelayed.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvPostponed.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }
}

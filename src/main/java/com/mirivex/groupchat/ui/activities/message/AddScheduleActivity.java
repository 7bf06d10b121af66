/*
 * Shows date and time pickers that start at a previously chosen schedule, or at the current moment
 * when none is given. "Done" rebuilds the calendar from the two pickers and rejects any moment
 * before now. It then returns the date and time as separate formatted strings. "Clear" returns an
 * empty result.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks when a message is to be sent. Returns "date" (yyyy-MM-dd) and "time" (hh:mm a), which
 * the composer joins into "st"; "Clear" returns neither, which turns scheduling off.
 */
public class AddScheduleActivity extends BaseFrameActivity implements View.OnClickListener {
    /**
     * The date and time formats are shared with the parsing in onCreate, so values sent back here
     * parse the same way; Locale.US keeps the AM/PM text fixed.
     */
    static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    static final SimpleDateFormat TIME = new SimpleDateFormat("hh:mm a", Locale.US);
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_add_schedule);
        setActivityTitle("Schedule");
        datePicker = findViewById(R.id.date_picker);
        timePicker = findViewById(R.id.time_picker);
        // Starts at now; each extra that is present and parses overrides its part.
        Calendar cal = Calendar.getInstance();
        try {
            String date = getIntent().getStringExtra("selected_date");
            if (date != null) cal.setTime(DATE.parse(date));
            String time = getIntent().getStringExtra("selected_time");
            if (time != null) {
                Calendar t = Calendar.getInstance();
                // Only hour and minute are copied from the parsed time, so its 1970 date part is
                // dropped; e.g. "02:30 PM" sets HOUR_OF_DAY 14 and minute 30.
                t.setTime(TIME.parse(time));
                cal.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(cal.get(Calendar.MINUTE));
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);
        // The result is RESULT_OK but carries no extras, so the caller finds no date or time.
        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        // Seconds are set to 0, so picking the current minute usually falls before now and is
        // rejected.
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute(), 0);
        if (cal.before(Calendar.getInstance())) {
            Toast.makeText(this, "Please pick a time in the future.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("date", DATE.format(cal.getTime()));
        data.putExtra("time", TIME.format(cal.getTime()));
        setResult(RESULT_OK, data);
        finish();
    }
}

/*
 * Edits a group's admin hours: an on/off flag plus a from and a to time. Only a member whose role
 * label is "leader" causes groupConfig to be loaded and the fields to be filled. For anyone else
 * groupConfig stays null, and both the back arrow and Done simply close the screen. With a config
 * loaded, either button sends the settings in UpdateGroupSettingsTask. On rc 0 the task returns
 * the flag and the times as a result intent and finishes.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupConfig;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AdminHoursActivity extends BaseFrameActivity implements View.OnClickListener {

    private GroupConfig groupConfig;
    private CheckBox chkAvailableHours;
    private TextView tvTo, tvFrom;
    private Context mContext;
    /**
     * These are set only in submitRequest and read back in onPostExecute for the result intent.
     */
    private String startTime, endTime;
    private ImageButton commonTopbarLeftarrow;
    private GroupMember groupMember;
    public String mCurrentPhotoPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings_ava_hour);
        mContext = this;

        Intent intent = getIntent();

        groupMember = intent.getParcelableExtra("key_group_members");
        // The leader check controls whether groupConfig is set, and onClick later relies on that
        // null check.
        if (null != groupMember && groupMember.getRoleLabel().equalsIgnoreCase("leader")) {
            groupConfig = intent.getParcelableExtra("key_group_config");
            titleTextView.setText("Edit Hours");
        }

        commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);

        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");

        View layoutFrom = (View) findViewById(R.id.layout_from);
        View layoutTo = (View) findViewById(R.id.layout_to);

        tvTo = (TextView) findViewById(R.id.tv_to);
        tvFrom = (TextView) findViewById(R.id.tv_from);

        TextView tvAvailableHours = (TextView) findViewById(R.id.tv_available_hours);
        chkAvailableHours = (CheckBox) findViewById(R.id.chk_available_hours);

        progressBar.setVisibility(View.GONE);
        if (null != groupMember && groupMember.getRoleLabel().equalsIgnoreCase("leader")) {
            // Shows the stored times, or "0" when none are stored. This text is sent as st and et
            // unless a picker changes it.
            tvTo.setText(groupConfig.getEndTime() != null ? groupConfig.getEndTime() : "0");
            tvFrom.setText(groupConfig.getStartTime() != null ? groupConfig.getStartTime() : "0");
            tvAvailableHours.setText("Admin Hours");
            chkAvailableHours.setVisibility(View.VISIBLE);
            // Only the exact string "1" checks the box.
            if (groupConfig.getIsAvailableHoursOn().equals("1"))
                chkAvailableHours.setChecked(true);
            else
                chkAvailableHours.setChecked(false);
        }

        commonTopbarLeftarrow.setOnClickListener(this);
        forwardTextView.setOnClickListener(this);
        layoutFrom.setOnClickListener(this);
        layoutTo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_from) {

            // The pickers open at the current clock time, not at the time already shown. The final
            // false argument puts the dialog in 12-hour mode.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);

            TimePickerDialog tpd = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int min) {
                    tvFrom.setText(updateTime(hour, min));
                }
            }, hour, min, false);
            tpd.setTitle("Select Time");
            tpd.show();
        } else if (v.getId() == R.id.layout_to) {

            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            TimePickerDialog timepickerdialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                    tvTo.setText(updateTime(hourOfDay, minuteOfHour));
                }
            }, hour, minute, false);
            timepickerdialog.setTitle("Select Time");
            timepickerdialog.show();
        } else if (v.getId() == R.id.common_topbar_leftarrow) {
            if (groupConfig == null)
                finish();
            else
                new UpdateGroupSettingsTask().execute();
        } else if (v.getId() == R.id.common_topbar_righttext) {
            if (groupConfig == null)
                finish();
            else
                new UpdateGroupSettingsTask().execute();
        }
    }

    // Formats a 24-hour time as "hh:mm AM/PM"
    private String updateTime(int hours, int mins) {

        // Hour 0 becomes 12 AM, 12 stays as 12 PM, and 13 to 23 have 12 subtracted and become PM.
        // Both parts are zero-padded, so (13, 5) gives "01:05 PM" and (0, 30) gives "12:30 AM".
        String timeSet = "AM";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";

        } else if (hours == 0) {
            hours += 12;
        } else if (hours == 12)
            timeSet = "PM";

        String minutes = (mins < 10) ? "0" + mins : String.valueOf(mins);

        StringBuilder aTime = new StringBuilder().append(hours < 10 ? "0" + hours : String.valueOf(hours)).append(':')
                .append(minutes).append(" ").append(timeSet);

        return aTime.toString();
    }

    class UpdateGroupSettingsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {

            // submitRequest reads the widgets on this worker thread. Any exception becomes null,
            // which onPostExecute reports.
            try {
                return submitRequest();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.setVisibility(View.GONE);
            // null means submitRequest threw. The screen stays open and an error is shown.
            if (s == null) {
                Toast.makeText(mContext, "Unable to update group settings", Toast.LENGTH_SHORT).show();
                return;
            }

            Group updateGroup = new Gson().fromJson(s, Group.class);
            if (updateGroup != null) {
                // Only rc 0 closes the screen with RESULT_OK. Other rc values show the server's rm
                // text and leave the screen open for another try.
                if (updateGroup.getRc() == 0) {
                    Toast.makeText(mContext, "Group settings updated successfully.", Toast.LENGTH_SHORT).show();
                    Intent resultIntent = new Intent();
                    // The extras carry "1" or "0" and the exact text that was sent as st and et,
                    // such as "09:00 AM".
                    resultIntent.putExtra("AvailableHoursOn", chkAvailableHours.isChecked() ? "1" : "0");
                    resultIntent.putExtra("from_date", startTime);
                    resultIntent.putExtra("to_date", endTime);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                else
                    Toast.makeText(mContext, updateGroup.getRm(), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(mContext, "Unable to update group settings", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * dr and ag are copied from the loaded config, so they are sent back unchanged. ah, st and et
     * are added only for a leader. This blocks on the network and returns the response string.
     */
    private String submitRequest() {

        Map<String, String> params;

        String availableHous = "0";
        if (chkAvailableHours.isChecked()) {
            availableHous = "1";
        }

        // These values are kept in fields so that the result intent repeats the same values that
        // were sent.
        startTime = tvFrom.getText().toString();
        endTime = tvTo.getText().toString();
        params = new HashMap<String, String>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupConfig.getGroupId());
        params.put("dr", groupConfig.getIsDirectRepliesOn());
        params.put("ag", groupConfig.getIsMemberAgeLimitOn());

        if (groupMember.getRoleLabel().equalsIgnoreCase("leader")) {
            params.put("ah", availableHous);
            params.put("st", startTime);
            params.put("et", endTime);
        }

        // tz is the device's default zone ID, for example "Europe/Paris".
        params.put("tz", TimeZone.getDefault().getID());
        params.put("action", "settings");

        String url = Constants.buildFeedUrl(mContext, R.string.group_settings_feed);
        return NetworkUtils.getNetworkResponse(url, NetworkUtils.getEntity(params));
    }
}

/*
 * Shows a form that collects a person's name, grade, class, squadron, description, place, email,
 * reporter and a date and time, then posts it to a feed URL. On create it reads an optional
 * squadron list from the intent extras and downloads one only when none was passed. The squadron
 * list lives in squadronList, which the popup opened from the organization field reads directly.
 * Picking a row writes the squadron name into the field and its feed id into the field's tag.
 * Validation requires that tag before submitForm builds the query map and posts it.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.Contact.Model.Squadrons;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.NetworkAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class ContactForm341 extends BaseFrameActivity implements View.OnClickListener {

    private EditText etFname, etLname, etGrade, etClass, etOrg, etExcel, etPlace, etEmail, etSignAuth;
    private TextView tvDate, tvTime, btnSubmit;
    /**
     * Stays null until it is read from the extras or the download succeeds, so every reader either
     * checks for null or runs after validation.
     */
    private List<Squadrons.Squadron> squadronList;
    /**
     * Module id sent as "mid" on both requests; the squadron download appends it only when it is
     * positive.
     */
    private int mid;
    /**
     * Holds the submit subscription; onDestroy clears it so a late response no longer reaches the
     * views.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_recruiting341_layout);
        Bundle bundle = getIntent().getExtras();
        setActivityTitle(getIntent().getExtras().getString("Title", "Form 341"));
        if (bundle != null) {
            Squadrons squadrons = (Squadrons) bundle.getSerializable("squadrons");
            if (squadrons != null) {
                squadronList = squadrons.getSquadrons();
            }
        }

        // Checks "ModuleId" first, then "ModuleID", then falls back to CONTACT_FORM341, so either
        // key spelling from the caller is honoured.
        mid = getIntent().getExtras().getInt("ModuleId", getIntent().getExtras().getInt("ModuleID", ActivityPicker.CONTACT_FORM341));
        etFname = (EditText) findViewById(R.id.edit_first_name);
        etLname = (EditText) findViewById(R.id.edit_last_name);
        etGrade = (EditText) findViewById(R.id.edit_grade);
        etClass = (EditText) findViewById(R.id.edit_class);
        etOrg = (EditText) findViewById(R.id.edit_organization);
        etExcel = (EditText) findViewById(R.id.edit_excellence_discrepancy);
        etPlace = (EditText) findViewById(R.id.edit_place);
        etEmail = (EditText) findViewById(R.id.edit_email);
        etSignAuth = (EditText) findViewById(R.id.edit_reported_by);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btnSubmit = (TextView) findViewById(R.id.tv_submit);
        btnSubmit.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        // Only the six required fields drive the button colour; grade, class and place have no
        // watcher.
        etFname.addTextChangedListener(watcher);
        etLname.addTextChangedListener(watcher);
        etOrg.addTextChangedListener(watcher);
        etExcel.addTextChangedListener(watcher);
        etEmail.addTextChangedListener(watcher);
        etSignAuth.addTextChangedListener(watcher);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so a month index of 2 becomes 3 and the string reads
        // year/3/7, which formatDate turns into "Mar 07, " followed by the year.
        String date = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1)
                + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        tvDate.setText(formatDate(date));

        // Neither part is zero-padded, so 9 hours and 5 minutes shows as "9:5", the same shape the
        // time picker writes later.
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        tvTime.setText(time);

        // Tapping the organization field opens the squadron popup; its tag is only set by choosing
        // a row there.
        etOrg.setOnClickListener(this);

        // The download runs only when the extras carried no usable list.
        if (squadronList == null || squadronList.isEmpty()) {
            getSquadronData();
        }
        // Shows the compliance view while the keyboard is open and hides it when it closes;
        // findViewById returns null if the layout has no such view, hence the guard.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            View layoutGroupCompliance = findViewById(R.id.tv_groups_compliance);
            if(layoutGroupCompliance != null) {
                layoutGroupCompliance.setVisibility(isOpen ? View.VISIBLE:View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Shows the progress bar and requests the form341info feed. The callback hides the bar and
     * replaces squadronList only on HTTP 200 with a non-null model. On any failure the list keeps
     * its previous value, so the popup may show no rows.
     */
    private void getSquadronData() {
        hideKeyboard();
        progressBar.setVisibility(View.VISIBLE);

        String url = Utils.buildFeedUrl(context, R.string.form341info);

        if (mid > 0) {
            url += "&mid=" + mid;
        }
        DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(this,
                "Login431", null, "Login431", url,
                new Squadrons(), Squadrons.class, true
                , (model, resultCode) -> {
            progressBar.setVisibility(View.GONE);
            if (resultCode == HttpURLConnection.HTTP_OK && model != null) {
                squadronList = ((Squadrons) model).getSquadrons();
            }
        });
        downloadOrRetreiveTask.execute();
    }

    /**
     * Returns true only when every required field has non-blank text and a squadron was picked from
     * the list; otherwise it shows one alert and returns false.
     */
    private boolean isValidaFormData() {
        // Stays null while every check passes; the first failing check sets it, so the user sees a
        // single alert at a time.
        String message = null;
        if (!TextUtils.isEmpty(etFname.getText().toString().trim())
                && !TextUtils.isEmpty(etLname.getText().toString().trim())
                && !TextUtils.isEmpty(etOrg.getText().toString().trim())
                && !TextUtils.isEmpty(etExcel.getText().toString().trim())
                && !TextUtils.isEmpty(etEmail.getText().toString().trim())
                && !TextUtils.isEmpty(etSignAuth.getText().toString().trim())) {
        } else {
            message = "Please fill all required fields";
        }
        // The tag check runs only after the text checks pass. Text typed by hand leaves the tag
        // unset. A tag from an earlier pick stays even if the text is edited afterwards.
        if (message == null && etOrg.getTag() == null) {
            message = "Please select a squadron from the list";
        }

        if (message != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setMessage(message).setPositiveButton("OK", (dialogInterface, which) -> dialogInterface.dismiss());
            dialog.create().show();
        }
        return message == null;
    }

    /**
     * Stops at the first validation failure. Otherwise it fills the query map with the instance
     * name, mid, device uuid, the trimmed field values and the squadron feed id. It then posts the
     * map, running the request on the io scheduler and delivering the result on the main thread.
     */
    private void submitForm() {
        if (!isValidaFormData()) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(ApplicationController.getContext());
        String deviceId = deviceUuidFactory.getDeviceUuid();

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("i", ApplicationController.getInstanceName());
        queryMap.put("mid", String.valueOf(mid));
        queryMap.put("deviceid", deviceId);

        queryMap.put("firstname", etFname.getText().toString().trim());
        queryMap.put("lastname", etLname.getText().toString().trim());
        queryMap.put("grade", etGrade.getText().toString().trim());
        queryMap.put("category", etClass.getText().toString().trim());
        // The tag is non-null here because isValidaFormData refused to pass without it.
        queryMap.put("squadrons", etOrg.getTag().toString().trim());
        queryMap.put("description", etExcel.getText().toString().trim());
        queryMap.put("place", etPlace.getText().toString().trim());
        queryMap.put("email", etEmail.getText().toString().trim());
        queryMap.put("reportedby", etSignAuth.getText().toString().trim());
        // Sends the displayed label texts, for example "Mar 07, " plus the year, then " 9:5", not
        // a parsed timestamp.
        String dateTime = tvDate.getText().toString() + " " + tvTime.getText().toString();
        queryMap.put("datetime", dateTime);
        String url = Utils.buildFeedUrl(context, R.string.form341post);

        compositeDisposable.add(NetworkAdapter.getNetworkApi().submitRecruitingForm(url, queryMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {

                    Timber.d("Response: " + response);
                    // Only a body equal to "success", ignoring case, counts as accepted and closes
                    // the screen. Any other body, or an error, keeps the form open with a retry
                    // message.
                    if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("success")) {
                        Toast.makeText(context, "Your information has been successfully submitted.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, "Server seems to be down this time. Please try again after sometime.", Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }, throwable -> {
                    progressBar.setVisibility(View.GONE);
                    Timber.d("Response: " + throwable.getMessage());
                    Toast.makeText(context, "Server seems to be down this time. Please try again after sometime.", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Turns the submit button blue as soon as any one of the six required fields has non-blank
     * text. It goes back to white with gray text only when all six are blank. This is only visual;
     * a tap still goes through validation.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(etFname.getText().toString().trim())
                    || !TextUtils.isEmpty(etLname.getText().toString().trim())
                    || !TextUtils.isEmpty(etOrg.getText().toString().trim())
                    || !TextUtils.isEmpty(etExcel.getText().toString().trim())
                    || !TextUtils.isEmpty(etEmail.getText().toString().trim())
                    || !TextUtils.isEmpty(etSignAuth.getText().toString().trim())) {
                btnSubmit.setBackgroundResource(R.drawable.rectangle_blue);
                btnSubmit.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                btnSubmit.setBackgroundResource(R.drawable.rectangle_white);
                btnSubmit.setTextColor(ContextCompat.getColor(context, R.color.bg_gray));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_organization) {
            showSquadronDialog();
        } else if (v.getId() == R.id.tv_submit) {
            submitForm();
        } else if (v.getId() == R.id.tv_date) {
            // The picker opens at the current date, not at the date already shown in the label.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePicker = new DatePickerDialog(context,
                    (dView, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based, hence the +1 before formatDate parses the
                        // year/month/day string.
                        tvDate.setText(formatDate(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.show();
        } else if (v.getId() == R.id.tv_time) {
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
                String time = hourOfDay + ":" + minute;
                tvTime.setText(time);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.show();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showSquadronDialog() {
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View popupView = layoutInflater.inflate(R.layout.common_list_dialog_popup, null);

        TextView tvDialogTitle = (TextView) popupView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText("Select Squadron");
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.dialog_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, true));
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int padding = com.mirivex.groupchat.utilities.Utils.dipConverter(context, 10.0F);
        popupView.setPadding(padding, padding, padding, padding);
        // Drawable alpha runs from 0 to 255, so 175 leaves the background partly see-through.
        popupView.getBackground().setAlpha(175);
        popupView.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.showAtLocation(etOrg, Gravity.CENTER, 0, 0);

        // The local adapter reads squadronList itself instead of taking a copy, and reports zero
        // rows while the list is null.
        class SquadronAdapter extends RecyclerView.Adapter<SquadronAdapter.SquadronsViewHolder> {
            @NonNull
            @Override
            public SquadronsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new SquadronsViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.links_links_row, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull SquadronsViewHolder holder, int position) {
                holder.tvTitle.setText(squadronList.get(position).getName());
                // The click handler uses the position captured at bind time. It stores the name as
                // visible text and the feed id as the tag, which validation and submitForm both
                // depend on.
                holder.itemView.setOnClickListener(v -> {
                    etOrg.setText(squadronList.get(position).getName());
                    etOrg.setTag(squadronList.get(position).getFeedId());
                    popupWindow.dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return squadronList == null ? 0 : squadronList.size();
            }

            class SquadronsViewHolder extends RecyclerView.ViewHolder {
                private TextView tvTitle;
                private ImageView arrow;

                public SquadronsViewHolder(View itemView) {
                    super(itemView);
                    tvTitle = (TextView) itemView.findViewById(R.id.links_row_title);
                    arrow = (ImageView) itemView.findViewById(R.id.links_row_arrow);
                    // The links row layout carries an arrow that this list hides.
                    arrow.setVisibility(View.GONE);
                }
            }
        }
        recyclerView.setAdapter(new SquadronAdapter());
    }

    /**
     * Parses a year/month/day string and reformats it as "MMM dd, yyyy" in US English.
     * Single-digit month and day values also parse, so ".../3/7" becomes "Mar 07, ...". If parsing
     * throws, the input string is returned unchanged.
     */
    private String formatDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        try {
            Date newDate = simpleDateFormat.parse(date);
            return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}

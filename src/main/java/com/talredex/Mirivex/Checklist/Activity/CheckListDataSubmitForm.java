/*
 * Collects contact details for a finished checklist and posts them, with the checklist id and
 * completed item ids passed in by the launching screen, to the checklist feed endpoint. onCreate
 * reads the intent extras and wires the send button and an email watcher. The watcher only
 * restyles the button, while a tap runs isValidaFormData and then submitCheckListForm. The request
 * runs on an IO thread and its result is handled on the main thread, and the screen closes only
 * when the server replies "success".
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.FeedDownloader.NetworkAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CheckListDataSubmitForm extends BaseFrameActivity implements View.OnClickListener{

    private TextView tvCheckListSend;
    private EditText etEmail, etFirstName, etLastName,etPhone,etComments;
    /**
     * selectedItems is the comma-separated item id string built by CheckListDetails, such as
     * "4,9", and checklistid is the checklist's id. Both are sent unchanged as form parameters and
     * are null if the extras are absent.
     */
    private String selectedItems,checklistid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_checklist_data_submit_form);
        etEmail = (EditText)findViewById(R.id.et_submit_email);
        etFirstName = (EditText)findViewById(R.id.et_submit_fname);
        etLastName = (EditText)findViewById(R.id.et_submit_lname);
        etPhone = (EditText)findViewById(R.id.et_submit_phone);
        etComments = (EditText)findViewById(R.id.et_submit_comments);
        tvCheckListSend = (TextView)findViewById(R.id.tv_send_checklist);


        String title = getIntent().getStringExtra("Title");
        selectedItems = getIntent().getStringExtra("selected_items");
        checklistid = getIntent().getStringExtra("checklistid");
        setActivityTitle(title);
        tvCheckListSend.setOnClickListener(this);
        // Only the email drives the button's look because it is the one field isValidaFormData
        // requires.
        etEmail.addTextChangedListener(watcher);

        // Set keyboard visibility listener so we can show/hide composite navigation if necessary
        KeyboardVisibilityEvent.setEventListener(this, isKeyboardVisible -> {
            // The view is looked up on every keyboard event and may be absent from this layout, so
            // a null result is ignored.
            View navBar = findViewById(R.id.tv_groups_compliance);
            if (navBar != null) {
                // Show the compliance view only while the keyboard is visible
                navBar.setVisibility(isKeyboardVisible ? View.VISIBLE : View.GONE);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_checklist:
                submitCheckListForm();
                break;
            default:
                break;
        }
    }


    /**
     * Restyles the send button from the current email field text rather than from the Editable
     * argument. A blank or whitespace-only address gives a white background with gray text, and
     * anything else gives blue with white text. The button stays clickable either way, so the
     * check is repeated on tap.
     */
    private final TextWatcher watcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            String emailaddress = etEmail.getText().toString().trim();
            if (TextUtils.isEmpty(emailaddress)) {
                tvCheckListSend.setBackgroundResource(R.drawable.rectangle_white);
                tvCheckListSend.setTextColor(ContextCompat.getColor(context, R.color.bg_gray));
            } else {
                tvCheckListSend.setBackgroundResource(R.drawable.rectangle_blue);
                tvCheckListSend.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    /**
     * Returns true when the trimmed email is non-empty; otherwise it shows a one-button dialog
     * with the error and returns false. Names, phone and comments may all be blank. errorMessage
     * doubles as the result, where null means valid.
     */
    private boolean isValidaFormData() {
        String errorMessage = null;
        String emailaddress = etEmail.getText().toString().trim();

        if (TextUtils.isEmpty(emailaddress))
            errorMessage = "Email field is required.";

        if (errorMessage != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog alertDialog = null;
            builder.setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }

        return errorMessage == null;
    }


    /**
     * Stops early on invalid input, so no spinner or request is started. Every text field is
     * trimmed before it goes into the flat string map, and null extras go in as null values.
     */
    private void submitCheckListForm() {
        if (!isValidaFormData())
            return;

        // The spinner is hidden again in both the success and the error callback.
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("instance",ApplicationController.getInstanceName());
        params.put("checklistid",checklistid);
        params.put("checklistitemcompleted",selectedItems);
        params.put("email", etEmail.getText().toString().trim());
        params.put("firstname", etFirstName.getText().toString().trim());
        params.put("lastname", etLastName.getText().toString().trim());
        params.put("phone", etPhone.getText().toString().trim());
        params.put("comments", etComments.getText().toString().trim());

        String url = Utils.buildFeedUrl(context,R.string.checklistpost);
        CompositeDisposable disposable = new CompositeDisposable();
        // subscribeOn moves the network call to the IO pool wherever it sits in the chain, and
        // observeOn delivers the reply and any error on the main thread, so the toasts and views
        // can be touched.
        disposable.add(
        NetworkAdapter.getNetworkApi().submitRecruitingForm(url, params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {

                    Timber.d("Response: " + response);

                    // Only a case-insensitive "success" counts, so "SUCCESS" closes the screen. An
                    // empty reply or any other text keeps the form open with its entries for
                    // another try.
                    if (!TextUtils.isEmpty(response) && response.equalsIgnoreCase("success")) {
                        Toast.makeText(context, "Your information has been successfully submitted.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, "Server seems to be down this time. Please try again after sometime.", Toast.LENGTH_SHORT).show();
                    }

                    progressBar.setVisibility(View.GONE);
                }, error ->{
                    // A network or parsing failure shows the same message as an unexpected reply.
                    progressBar.setVisibility(View.GONE);
                    Timber.d("Response: " + error.getMessage());
                    Toast.makeText(context, "Server seems to be down this time. Please try again after sometime.", Toast.LENGTH_SHORT).show();
                }));
    }


}

/*
 * Lets a user create a group from a name and a code, plus a contact email in some configurations.
 * initView wires a single set of listeners onto the fields. The text and focus callbacks keep four
 * flags that showImages turns into a clear or info icon beside each field, and tapping that icon
 * either clears the field or explains it in a popup. The create button validates the form, reads
 * the values and calls createGroup, which sends the request through a download task.
 * onGsonReceived then shows the server's error or opens GroupWelcomeActivity with the new Group
 * and finishes with RESULT_OK.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateGroupActivity extends BaseFrameActivity implements OnGsonRetreivedListener , View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private EditText etGroupName, etGroupId,  etEmail;
    private TextView tvGroupName, tvGroupId,  tvTerms, tvGroupCompliance;
    private ImageButton commonTopbarLeftarrow;
    private LinearLayout layoutEmail;
    private View btnCreate;
    /**
     * userRole decides the email rule: outside the is_teamreach build, any user whose role is not
     * faculty_staff must type a valid email, which is sent as se.
     */
    private String groupName, groupId, email, userRole;
    private Group group = null;
    /**
     * Text and focus flags for the name and code fields; showImages reads all four, so each change
     * must update its flag before calling it.
     */
    private boolean isNameHasText = false;
    private boolean isCodeHasText = false;
    private boolean isNameHasFocus = false;
    private boolean isCodeHasFocus = false;
    private ImageView ivGnInfo, ivGiInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_create_group_layout);
        setActivityTitle("Create Group");
        initView();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Returning to the screen hides the progress bar even if a create request is still
        // running.
        titleTextView.setText("Create Group");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The labels always open the explanation popup, while the icons beside the fields open it
        // only when their field is empty.
        if (id == R.id.tv_group_name) {
            showPopup("Group Name", "Please enter an easy to remember and meaningful name for your Group");
        } else if (id == R.id.tv_group_id) {
            showPopup("Group Code", "Group Code is an easy way for your members to find and access the group.  You will need to share this code with anyone who would like to join the group.\nWe recommend the Group Code be short and meaningful.  For example \"vball2020\"");
        } else if (id == R.id.iv_gn_info) {
            // The same icon doubles as a clear button when the name field has text; clearing it
            // fires afterTextChanged, which switches the icon back.
            if (isNameHasText) {
                etGroupName.setText("");
            } else {
                showPopup("Group Name", "Please enter an easy to remember and meaningful name for your Group");
            }
        } else if (id == R.id.iv_gi_info) {
            if (isCodeHasText) {
                etGroupId.setText("");
            } else {
                showPopup("Group Code", "Group Code is an easy way for your members to find and access the group.  You will need to share this code with anyone who would like to join the group.\nWe recommend the Group Code be short and meaningful.  For example \"vball2020\"");
            }
        } else if (id == R.id.btn_create) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etGroupId.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Offline, nothing is validated or sent; only a short toast appears.
            if (Constants.isInternetAvailable()) {
                if (checkValidation()) {
                    groupName = etGroupName.getText().toString();
                    groupId = etGroupId.getText().toString();
                    // For faculty_staff users, and in the is_teamreach build, the stored key_email
                    // is used instead of the field, which is hidden in those cases.
                    if (!getResources().getBoolean(R.bool.is_teamreach)) {
                        if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                            email = DataManager.getInstance().getString("key_email", "");
                        } else {
                            email = etEmail.getText().toString();
                        }
                    } else {
                        email = DataManager.getInstance().getString("key_email", "");
                    }
                    createGroup();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection, try later.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by the name, code and (when shown) email fields, so it rereads both name and code
     * whichever field changed and recomputes the icons; an email edit just redraws them unchanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String nameText = etGroupName.getText().toString();
        String codeText = etGroupId.getText().toString();
        if (nameText == null || nameText.isEmpty()) {
            isNameHasText = false;
            showImages();
        }else {
            if (nameText != null && !nameText.isEmpty()) {
                isNameHasText = true;
                showImages();
            }
        }
        if (codeText == null || codeText.isEmpty()) {
            isCodeHasText = false;
            showImages();
        }else {
            if (codeText != null && !codeText.isEmpty()) {
                isCodeHasText = true;
                showImages();
            }
        }

    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // Only the name and code fields register for focus; any other view id leaves the flags
        // alone.
        int id = view.getId();
        if (id == R.id.et_group_name) {
            if (isFocus) {
                isNameHasFocus = true;
                showImages();
            } else {
                isNameHasFocus = false;
                showImages();
            }
        } else if (id == R.id.et_group_id) {
            if (isFocus) {
                isCodeHasFocus = true;
                showImages();
            } else {
                isCodeHasFocus = false;
                showImages();
            }
        }
    }

    @Override
    public void onGsonReceived(Object object, int statusCode) {
        // The spinner is hidden first so it stops on every reply, including failed ones, which
        // show nothing else.
        progressBar.setVisibility(View.GONE);
        if (statusCode == HttpURLConnection.HTTP_OK && object != null) {
            group = (Group) object;
            // A return code of 1 means the group could not be created; show the server's message
            if (group.getRc() == 1) {
                Toast.makeText(this, group.getRm(), Toast.LENGTH_SHORT).show();
            } else {
                // Example: a reply with rc 0 passes the parsed Group under key_group to the
                // welcome screen, and this screen then closes with RESULT_OK.
                Intent welcomeIntent = new Intent(this, GroupWelcomeActivity.class);
                welcomeIntent.putExtra("key_group", group);
                startActivity(welcomeIntent);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever comes back, from any request code, this screen reports RESULT_OK and closes.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void initView() {
        commonTopbarLeftarrow = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
        layoutEmail = (LinearLayout) findViewById(R.id.layout_email);
        tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupId = (TextView) findViewById(R.id.tv_group_id);
        etGroupName = (EditText) findViewById(R.id.et_group_name);
        etGroupId = (EditText) findViewById(R.id.et_group_id);
        ivGnInfo = (ImageView) findViewById(R.id.iv_gn_info);
        ivGiInfo = (ImageView) findViewById(R.id.iv_gi_info);
        btnCreate = (View) findViewById(R.id.btn_create);
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        tvGroupCompliance = (TextView) findViewById(R.id.tv_group_compliance);
        etEmail = (EditText) findViewById(R.id.et_email);
        // This value from mPrefs is overwritten below by DataManager's key_user_role, so the later
        // read is the one used.
        userRole = mPrefs.getString("key_user_role", "");

        //add listeners
        etGroupName.addTextChangedListener(this);
        etGroupId.addTextChangedListener(this);
        etGroupName.setOnFocusChangeListener(this);
        etGroupId.setOnFocusChangeListener(this);
        tvGroupName.setOnClickListener(this);
        tvGroupId.setOnClickListener(this);
        ivGnInfo.setOnClickListener(this);
        ivGiInfo.setOnClickListener(this);
        btnCreate.setOnClickListener(this);

        // The base frame's own back controls are hidden in favour of this layout's
        // common_topbar_leftarrow.
        backwardTextView.setVisibility(View.GONE);
        leftarrow.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        commonTopbarLeftarrow.setVisibility(View.VISIBLE);

        userRole = DataManager.getInstance().getString("key_user_role", "");
        // Outside the is_teamreach build the email row is shown only to users who are not
        // faculty_staff, and only then does it get the text listener.
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            if (userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                layoutEmail.setVisibility(View.VISIBLE);
                etEmail.addTextChangedListener(this);
            }
            // With the group flag on, the compliance text shows only when the afe integer is 1,
            // and otherwise both notices are hidden; with the flag off, the terms text is shown.
            if (ApplicationController.isGroupFlagOn) {
                if (getResources().getInteger(R.integer.afe) == 1) {
                    tvGroupCompliance.setVisibility(View.VISIBLE);
                } else {
                    tvTerms.setVisibility(View.GONE);
                    tvGroupCompliance.setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.tv_terms).setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean checkValidation() {
        // Every check runs even after an earlier one fails rather than stopping at the first; the
        // result is true only if all of them pass.
        boolean ret = true;
        if (!Validation.hasText(etGroupName))
            ret = false;
        if (!Validation.hasText(etGroupId))
            ret = false;
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            if (!userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                if (!Validation.isEmailAddress(etEmail, true)) {
                    ret = false;
                }
            }
        }
        // The code is checked twice: first for any text, then for the group-id format that
        // Validation.isGroupId applies.
        if (!Validation.isGroupId(etGroupId, true))
            ret = false;

        return ret;
    }

    private void createGroup() {
        progressBar.setVisibility(View.VISIBLE);
        // If no uid is stored, the string 0 is sent. The name goes through
        // Constants.getEncodedValue, while the code is sent unencoded.
        String uid = DataManager.getInstance().getString("key_uid", "0");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("action", "create"));
        params.add(new BasicNameValuePair("platform", "android"));
        params.add(new BasicNameValuePair("gi", groupId));
        params.add(new BasicNameValuePair("gn", Constants.getEncodedValue(groupName, true)));
        params.add(new BasicNameValuePair("token", FeedSecurity.getToken()));
        // The se parameter follows the same rule as the visible email field in initView.
        if (!getResources().getBoolean(R.bool.is_teamreach)) {
            if (!userRole.equalsIgnoreCase(getString(R.string.faculty_staff))) {
                params.add(new BasicNameValuePair("se", email));
            }
        }
        params.add(new BasicNameValuePair("uid", uid));

        String urlText = Constants.buildFeedUrl(this, R.string.create_group_feed, params);
        // A fresh Group is the target the task fills; onGsonReceived receives the parsed object.
        group = new Group();
        new DownloadOrRetreiveTask(this, "create_group", null, "create_group", urlText, group, Group.class, true, this).execute();

    }

    private void showPopup(String header, String desc) {
        // Any exception while building or showing the dialog is printed and otherwise ignored.
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(header).setMessage(desc)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a focused, empty name field shows the info icon; typing a letter switches it to the
     * clear icon, which stays after focus leaves; an empty, unfocused field shows no icon. The
     * code field follows the same table.
     */
    private void showImages() {
        if (isNameHasFocus && isNameHasText) {
            ivGnInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        } else if (isNameHasFocus && !isNameHasText) {
            ivGnInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_info));
        } else if (!isNameHasFocus && isNameHasText) {
            ivGnInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        }else if (!isNameHasFocus && !isNameHasText) {
            ivGnInfo.setImageDrawable(null);
        }

        if (isCodeHasFocus && isCodeHasText) {
            ivGiInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        } else if (isCodeHasFocus && !isCodeHasText) {
            ivGiInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_info));
        } else if (!isCodeHasFocus && isCodeHasText) {
            ivGiInfo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.group_text_clear));
        }else if (!isCodeHasFocus && !isCodeHasText) {
            ivGiInfo.setImageDrawable(null);
        }
    }
}

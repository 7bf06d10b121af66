/*
 * Collects a tip report from a form, optionally with one photo or video attachment, and posts it
 * to a feed URL built from a string resource. Submitting validates the fields and then runs
 * CustomTask. CustomTask reads the form on the UI thread in onPreExecute and sends it in the
 * background, as a URL-encoded POST when there is no attachment or through MultiPart with the file
 * when there is one. Photos come from the camera or the Crop picker and are cropped square into
 * the cache dir; videos are picked from local content and checked against an 8 MB limit. filePath
 * and mPhotoPath are shared between the picker callbacks and the upload task: filePath chooses the
 * upload path, and a null mPhotoPath marks the attachment as video.
 */
package com.talredex.Mirivex.tipline;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.soundcloud.android.crop.Crop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirivex.groupchat.fileupload.MultiPart;
import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.UriPathUtils;
import com.talredex.Mirivex.Utils.Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Activity_TipLine_Report extends BaseFrameActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * camera results from video picks.
     */
    final int CAMERA = 101;
    final int SELECT_VIDEO = 202;
    EditText etFirstName;
    EditText etLastName;
    EditText etPhone;
    EditText etEmail;
    EditText etDescription;
    TextView tvSubmit;
    CheckBox chkAnonymousUser;
    TextView tvPickImage;
    TextView tvPickVideo;
    ImageView ivImageAttachment;
    /**
     * Category id read from the launching intent, defaulting to 0, and sent unchanged as
     * issuecategory with every report.
     */
    int issuecategory;
    View userDescription;
    ImageView ivDetachImage;
    /**
     * filePath is the attachment to upload; when it is empty the report goes as a plain form POST,
     * otherwise as multipart. mPhotoPath holds the camera file path or, once a crop starts, the
     * crop file name; null at upload time means the attachment is sent as video.
     */
    private String filePath, mPhotoPath = null;
    /**
     * Replaced by submitForm whenever it has already run, and cancelled in onDestroy.
     */
    CustomTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_tipline_report);
        // getExtras() must be non-null here, so the launching intent needs at least one extra; the
        // title falls back to the tipline string when "Title" is absent.
        setActivityTitle(getIntent().getExtras().getString("Title", getString(R.string.tipline)));
        issuecategory = getIntent().getIntExtra("issuecategory", 0);
        userDescription = findViewById(R.id.reporting_user_desc);
        ivDetachImage = findViewById(R.id.iv_tipline_detach_image);
        ivDetachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both paths drops the attachment, so the next submit takes the plain
                // form POST branch in CustomTask.
                mPhotoPath = null;
                filePath = null;
                ivDetachImage.setVisibility(View.GONE);
                ivImageAttachment.setVisibility(View.GONE);
            }
        });
        etFirstName = findViewById(R.id.tipline_user_firstname);
        etLastName = findViewById(R.id.tipline_user_lastname);
        etPhone = findViewById(R.id.tipline_user_phone);
        etEmail = findViewById(R.id.tipline_user_email);
        etDescription = findViewById(R.id.et_tipline_description);

        tvSubmit = findViewById(R.id.tv_tipline_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        chkAnonymousUser = findViewById(R.id.chk_anonymouos);
        ivImageAttachment = findViewById(R.id.image_attachment);
        // Hiding the personal fields when anonymous matches getValidataionError, which skips those
        // fields in the same state; such a report is sent with emailtype Public.
        chkAnonymousUser.setOnCheckedChangeListener((buttonView, isChecked) -> userDescription.setVisibility(isChecked ? View.GONE : View.VISIBLE));
        tvPickImage = findViewById(R.id.tv_tipline_photo);
        tvPickVideo = findViewById(R.id.tv_tipline_video);
        tvPickImage.setOnClickListener(this);
        tvPickVideo.setOnClickListener(this);
        // The watcher holds the phone field weakly and reformats its text on every edit.
        UsPhoneNumberFormatter usPhoneNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(etPhone));
        etPhone.addTextChangedListener(usPhoneNumberFormatter);
        task = new CustomTask();
        // findViewById returns null when the current layout has no view with that id, hence the
        // check before toggling the compliance view as the keyboard shows and hides.
        KeyboardVisibilityEvent.setEventListener(this, isVisible -> {
            View tvCompliance = findViewById(R.id.tv_groups_compliance);
            if (tvCompliance != null) tvCompliance.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops an upload in progress; a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so no toast or finish runs on the destroyed
        // activity.
        task.cancel(true);
    }

    /**
     * Returns the message of the first failing check in field order, or null when the form may be
     * sent. The checks only test for empty text, not for format, so a partly typed phone number
     * passes.
     */
    private String getValidataionError() {
        // An anonymous report hides the name, phone and email fields, so only its description counts.
        boolean named = !chkAnonymousUser.isChecked();
        if (named && etFirstName.getText().toString().isEmpty()) {
            return "Invalid First Name";
        } else if (named && etLastName.getText().toString().isEmpty()) {
            return "Invalid Last Name";
        } else if (named && etPhone.getText().toString().isEmpty()) {
            return "Invalid Phone Number";
        } else if (named && etEmail.getText().toString().isEmpty()) {
            return "Invalid Email";
        } else if (etDescription.getText().toString().isEmpty()) {
            return "Please provide description";
        } else return null;

    }

    private void submitForm() {
        String error = getValidataionError();
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // an AsyncTask runs only once, so a retry needs a fresh task
        if (task.getStatus() != AsyncTask.Status.PENDING) {
            task = new CustomTask();
        }
        // A second tap cannot start a parallel run from the button, because execute runs
        // onPreExecute right away and that disables tvSubmit until onPostExecute enables it again.
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the photo and video texts are registered with this listener, so any id other than
        // the video one opens the photo variant of the dialog.
        showUploadOptionsAlert(v.getId() == R.id.tv_tipline_video);
    }

    private void showUploadOptionsAlert(boolean isVideo) {
        // A fresh dialog is built from the custom layout on each tap, and every button dismisses
        // it after acting.
        View alertView = LayoutInflater.from(Activity_TipLine_Report.this).inflate(R.layout.custom_tipine_alert_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(alertView).create();
        TextView btnCamera = alertView.findViewById(R.id.alert_btn_camera);
        TextView btnLibrary = alertView.findViewById(R.id.alert_btn_library);
        TextView btnCancel = alertView.findViewById(R.id.alert_btn_cancel);
        if (isVideo) {
            TextView tvAlertTitle = alertView.findViewById(R.id.alert_title);
            tvAlertTitle.setText("Upload Video Options");
            // One listener serves Library and Cancel, and only the Library id launches the picker;
            // EXTRA_LOCAL_ONLY asks for content already on the device. The camera button is hidden
            // below, so video capture is not offered.
            View.OnClickListener videoListener = v -> {

                if (v.getId() == R.id.alert_btn_library) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    startActivityForResult(intent, SELECT_VIDEO);
                }
                alertDialog.dismiss();
            };
            btnCamera.setVisibility(View.GONE);
            btnLibrary.setOnClickListener(videoListener);
            btnCancel.setOnClickListener(videoListener);
            alertDialog.show();

        } else {
            View.OnClickListener listener = v -> {

                if (v.getId() == R.id.alert_btn_camera) {

                    // Without the camera permission the request is made and the dialog closes;
                    // initCamera runs later from onRequestPermissionsResult if the user grants it.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 1006: camera permission request
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1006);
                    } else {
                        initCamera();
                    }
                } else if (v.getId() == R.id.alert_btn_library) {
                    // The picked image comes back to onActivityResult under Crop.REQUEST_PICK and
                    // is then sent to the cropper.
                    Crop.pickImage(this);
                }
                alertDialog.dismiss();
            };
            btnCamera.setOnClickListener(listener);
            btnLibrary.setOnClickListener(listener);
            btnCancel.setOnClickListener(listener);
            alertDialog.show();
        }

    }

    /**
     * Launches the camera only when some app handles ACTION_IMAGE_CAPTURE. createImageFile first
     * records the target in mPhotoPath, so onActivityResult can find the photo even when the
     * result intent has no data. A failure while creating the file is logged, and no camera
     * starts.
     */
    private void initCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                File photoFile = null;
                photoFile = createImageFile();
                if (photoFile != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, photoFile));
                    startActivityForResult(cameraIntent, CAMERA);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1006:
                // Both the grant result and a fresh permission check must pass before the camera
                // opens; a denial does nothing further.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    initCamera();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so any earlier attachment stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Photo flow: a CAMERA or REQUEST_PICK result starts a square crop, and the crop's own
        // result later arrives here as REQUEST_CROP and becomes the attachment.
        switch (requestCode) {
            case SELECT_VIDEO:
                filePath = new UriPathUtils(UriPathUtils.FileType.VIDEO).getPathFromUri(Activity_TipLine_Report.this, data.getData());
                try {
                    if (filePath == null) {
                        Toast.makeText(context, "Failed to select video", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            File file = new File(filePath);
                            if (file.exists()) {
                                long fileSize = file.length();
                                // Integer division rounds down to whole megabytes, so 9,437,184
                                // bytes gives 9 and is rejected, while 9,000,000 bytes gives 8 and
                                // is kept.
                                if (fileSize / (1024 * 1024) > 8) {
                                    new androidx.appcompat.app.AlertDialog.Builder(context).setMessage("File size more than 8MB not supported").setPositiveButton("OK", (dialog, which) -> {
                                        dialog.dismiss();
                                    }).create().show();
                                    // Clearing filePath after the warning keeps the rejected video
                                    // from being uploaded.
                                    filePath = null;
                                } else {
                                    ivImageAttachment.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    Glide.with(context).load(filePath)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageprogress).fitCenter()).into(ivImageAttachment);
                                    ivImageAttachment.setVisibility(View.VISIBLE);
                                    ivDetachImage.setVisibility(View.VISIBLE);
                                    // A null mPhotoPath is what makes doInBackground send this
                                    // attachment with type "video".
                                    mPhotoPath = null;
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error", Objects.requireNonNull(e.getMessage()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // falls through
            case Crop.REQUEST_CROP:
                // Crop.getOutput reads the crop destination back from the result intent; a null
                // URI leaves filePath unchanged.
                Uri uri = Crop.getOutput(data);
                if (uri != null) {
                    // mPhotoPath here is the bare file name chosen when the crop was started, so
                    // the path points at the cropped copy in the cache dir, not at the original
                    // image.
                    filePath = new File(getCacheDir(), mPhotoPath).getAbsolutePath();
                    try {
                        Glide.with(context).load(uri).apply(new RequestOptions().placeholder(R.drawable.imageprogress).fitCenter()).into(ivImageAttachment);
                        ivImageAttachment.setVisibility(View.VISIBLE);
                        ivDetachImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }
                // falls through
            case 404:
                // Reached from the crop case by fall-through as well as for request code 404
                // itself; the file named by mPhotoPath is deleted only if it exists.
                if (mPhotoPath != null) {
                    File file = new File(mPhotoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                break;

            case CAMERA:
            case Crop.REQUEST_PICK:
                Uri realUri = null;
                try {
                    // The camera writes to the file named through EXTRA_OUTPUT, so its result may
                    // carry no data. For the camera, the path saved by createImageFile is
                    // therefore tried before the intent's URI.
                    if (requestCode == CAMERA && mPhotoPath != null) {
                        realUri = FileUtils.getFileUri(this, new File(mPhotoPath));
                    } else if (data != null) {
                        realUri = data.getData();
                    }
                    if (realUri != null) {
                        // The crop result goes to a new file in the cache dir. filePath is set to
                        // that file once the crop succeeds, so it becomes the attachment that
                        // gets sent. mPhotoPath is non-null from here on, which marks the upload
                        // as a photo.
                        mPhotoPath = SystemClock.currentThreadTimeMillis() + "_tipLine.jpg";
                        File cropFile = new File(getCacheDir(), mPhotoPath);
                        Crop.of(realUri, FileUtils.getFileUri(this, cropFile)).asSquare().start(this);
                    }
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
                break;
        }
    }

    /**
     * Creates an empty file in the external cache dir for the camera to write into and stores its
     * absolute path in mPhotoPath. An existing file with the same name is deleted first, so
     * createNewFile starts from an empty file. IOException propagates to initCamera, which logs
     * it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File photoFile = new File(getExternalCacheDir(), SystemClock.currentThreadTimeMillis()+"__tipLine.jpg");
        if (photoFile.exists()) photoFile.delete();
        photoFile.createNewFile();

        mPhotoPath = photoFile.getAbsolutePath();
        Log.i(getClass().getSimpleName(), "captured image path is :" + mPhotoPath);
        return photoFile;
    }

    private class UsPhoneNumberFormatter implements TextWatcher {
        //This TextWatcher sub-class formats entered data as a US phone number as it is typed
        // mWeakEditText is a weak reference in case this TextWatcher is around longer than the View
        // in which it edits.
        private WeakReference<EditText> mWeakEditText;
        private boolean mFormatting; // this is a flag which prevents re-entry while the text is being reformatted
        /**
         * The edit start and the text before each change, saved in beforeTextChanged and read back
         * in afterTextChanged to place the cursor.
         */
        private int mLastStartLocation;
        private String mLastBeforeText;
        /**
         * Set when the text is exactly "1 " and an edit removes characters without inserting any.
         * Example: backspace on "1 " leaves "1", whose digits are "1", so formatUsNumber empties
         * the field instead of leaving a bare 1.
         */
        private boolean clearFlag;

        public UsPhoneNumberFormatter(WeakReference<EditText> weakEditText) {
            mWeakEditText = weakEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after == 0 && s.toString().equals("1 ")) {
                clearFlag = true;
            }
            mLastStartLocation = start;
            mLastBeforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // intentionally empty
        }

        @Override
        public void afterTextChanged(Editable s) {
            // formatUsNumber rewrites the Editable, which fires this watcher again; the flag makes
            // those nested calls do nothing.
            if (!mFormatting) {
                mFormatting = true;

                // Copied to locals before formatting, because the nested edits inside
                // formatUsNumber call beforeTextChanged again and overwrite the fields.
                int curPos = mLastStartLocation;
                String beforeValue = mLastBeforeText;
                String currentValue = s.toString();
                String formattedValue = formatUsNumber(s);
                // When typing, the cursor keeps the same distance from the end as before the edit.
                // Example: "(555) 12" with "3" typed at position 8 formats to "(555) 123", and the
                // cursor goes to 9 - (8 - 8) = 9, right after the new digit.
                if (currentValue.length() > beforeValue.length()) {
                    int newCursorPos = formattedValue.length()
                            - (beforeValue.length() - curPos);
                    mWeakEditText.get().setSelection(newCursorPos < 0 ? 0 : newCursorPos);
                } else {
                    // When deleting, the distance from the end is measured against the edited
                    // text, and the cursor then steps back over a separator so it sits after a
                    // digit. Example: removing "1" from "(555) 1" leaves "(555) ", start 6, which
                    // formats to "555", giving 3 - (6 - 6) = 3.
                    int newCursorPos = formattedValue.length()
                            - (currentValue.length() - curPos);
                    if (newCursorPos > 0 && !Character.isDigit(formattedValue.charAt(newCursorPos - 1))) {
                        newCursorPos--;
                    }
                    mWeakEditText.get().setSelection(newCursorPos < 0 ? 0 : newCursorPos);
                }
                mFormatting = false;
            }
        }

        /**
         * Strips every non-digit from the Editable in place, then writes the formatted text back
         * and returns it. Inputs of more than 10 digits that do not start with 1, or of more than
         * 11 digits, are left as bare digits.
         */
        private String formatUsNumber(Editable text) {
            StringBuilder formattedString = new StringBuilder();
            // Remove everything except digits
            for (int i = 0; i < text.length(); ) {
                if (!Character.isDigit(text.charAt(i))) {
                    text.delete(i, i + 1);
                } else {
                    i++;
                }
            }


            String s = text.toString();
            int length = s.length();
            if (length == 0) {
                text.clear();
                text.append(s);
                return s;
            }
            if (length > 10 && !s.startsWith("1") || length > 11) {
                text.clear();
                text.append(s);
                return s;
            }

// Now only digits are remaining
            String digitGroup;
            if (s.equals("1") && clearFlag) {
                text.clear();
                clearFlag = false;
                return "";
            }
            int index = 0;
            // Eleven digits can only reach here when they start with 1, since other 11-digit
            // inputs returned earlier; that 1 is written as a "1 " prefix and skipped.
            if (length == 11) {
                formattedString.append("1 ");
                index = 1;
            }

            // Example: "5551234567" becomes "(555) 123-4567", and "12345" becomes "(555"-style
            // "(123) 45". Three or fewer digits stay bare. An 11-digit "15551234567" keeps its
            // leading 1 in front, as "1 (555) 123-4567".
            if ((length - index) > 3) {
                digitGroup = "(" + s.substring(index, index + 3) + ") ";
                formattedString.append(digitGroup);
                index += 3;
            }

            // The dash group is added only when more than three digits follow, so "555123" gives
            // "(555) 123" with no trailing dash.
            if ((length - index) > 3) {
                digitGroup = s.substring(index, index + 3) + "-";
                formattedString.append(digitGroup);
                index += 3;
            }

            if (length > index) {
                digitGroup = s.substring(index);
                formattedString.append(digitGroup);
            }
            text.clear();
            text.append(formattedString.toString());
            return formattedString.toString();
        }
    }

    /**
     * Runs one upload. onPreExecute, on the UI thread, shows progress, disables submit and
     * snapshots the form; doInBackground sends it, and onPostExecute reports the outcome. Each
     * instance can execute only once.
     */
    class CustomTask extends AsyncTask<Void, Void, String> {
        ArrayList<NameValuePair> nameValuePairs;
        String postBodyParm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            tvSubmit.setEnabled(false);
            String deviceId = new DeviceUuidFactory(context).getDeviceUuid();
            // One of nameValuePairs and postBodyParm is filled here, and doInBackground repeats
            // the same empty-filePath test to pick which one it sends.
            if (TextUtils.isEmpty(filePath)) {
                nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId != null ? deviceId : ""));
                nameValuePairs.add(new BasicNameValuePair("emailtype", chkAnonymousUser.isChecked() ? "Public" : "Private"));
                nameValuePairs.add(new BasicNameValuePair("issuecategory", issuecategory + ""));
                nameValuePairs.add(new BasicNameValuePair("firstname", etFirstName.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("lastname", etLastName.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("phone", etPhone.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("email", etEmail.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("comments", etDescription.getText().toString()));
            } else {
                // The attachment branch builds the query string by hand, encoding each text field
                // with Uri.encode and adding the fixed i and a parameters that the form branch
                // does not send.
                postBodyParm = "i=straxis&a=1&deviceId=" + (deviceId != null ? deviceId : "") + "&emailtype=" + (chkAnonymousUser.isChecked() ? "Public" : "Private")
                        + "&issuecategory=" + issuecategory + "&firstname=" + Uri.encode(etFirstName.getText().toString())
                        + "&lastname=" + Uri.encode(etLastName.getText().toString())
                        + "&phone=" + Uri.encode(etPhone.getText().toString())
                        + "&email=" + Uri.encode(etEmail.getText().toString())
                        + "&comments=" + Uri.encode(etDescription.getText().toString());


            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String urlString = Utils.buildFeedUrl(context, R.string.tipline_contact_post_feed);
                URL url = null;
                if (TextUtils.isEmpty(filePath)) {

                    url = new URL(urlString);
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    // The verifier ignores the hostname argument and accepts the session when the
                    // default verifier matches it against ApplicationController.hostServer or
                    // ApplicationController.groupHost.
                    conn.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            HostnameVerifier hv =
                                    HttpsURLConnection.getDefaultHostnameVerifier();
                            return hv.verify(ApplicationController.hostServer, session) || hv.verify(ApplicationController.groupHost, session);
                        }
                    });
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();
                    OutputStream outputStream = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    // The body is the form encoding built by getQuery from the pairs captured in
                    // onPreExecute.
                    writer.write(getQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    outputStream.close();

                    InputStream inputStream = conn.getInputStream();

                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    int nRead;
                    byte[] data = new byte[1024];

                    // The whole response is read into memory in 1 KB chunks, and the bytes are
                    // decoded with the platform default charset.
                    while ((nRead = inputStream.read(data)) != -1) {
                        buffer.write(data, 0, nRead);
                    }
                    String response = new String(buffer.toByteArray());
                    Log.e("response", response);
                    buffer.close();
                    inputStream.close();
                    return response;
                } else {

                    // The multipart call receives the prebuilt query string and the file, with
                    // type "photo" when mPhotoPath is set and "video" otherwise.
                    return MultiPart.SendMultipartRequest(urlString, postBodyParm, filePath, mPhotoPath == null ? "video" : "photo");
                }

            } catch (IOException e) {
                // An IOException from either branch ends in a null result, which onPostExecute
                // reports as a failed request.
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Joins the pairs as name=value separated by "&", URL-encoding both sides as UTF-8, so a
         * space becomes "+". Example: firstname "Ann Lee" and phone "(555) 1" give
         * "firstname=Ann+Lee&phone=%28555%29+1", and an empty list gives "".
         */
        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            for (NameValuePair pair : params) {
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Once the activity is finishing, its views are no longer updated.
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            tvSubmit.setEnabled(true);
            // Success means the response contains "success" in any letter case. A null result or
            // any other body keeps the form open, with the button enabled again for a retry.
            if (s != null && s.toLowerCase().contains("success")) {
                Toast.makeText(context, "Sent", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(context, "Request failed, Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

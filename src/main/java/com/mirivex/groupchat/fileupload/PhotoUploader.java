/*
 * Uploads photos or a single file to a group-chat feed in the background with AsyncTask, and shows
 * a horizontal progress dialog on the activity while the requests run. Each constructor stores the
 * form fields, target URL, message id and an image path or list. doInBackground picks a branch by
 * type and sends one multipart request per item through MultiPart. Between requests it rewrites
 * the shared params map (msid, islph). Progress goes to the dialog and DataManager badge counters
 * rise per photo. Two seconds after completion the dialog closes, and the last response goes to
 * the listener or an error toast is shown.
 */
package com.mirivex.groupchat.fileupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.MultipleImagePickerData;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The result is the raw response string of the last request sent. Progress values are 1-based item
 * counts passed as strings so onProgressUpdate can parse them.
 */
public class PhotoUploader extends AsyncTask<String, String, String> {

    private Activity activity;
    private OnPhotoUploadListener onPhotoUploadListener;
    /**
     * Selects the upload branch in doInBackground. It is compared against Constants values, plus a
     * literal 6.
     */
    private int type;
    private ProgressDialog progressDialog;
    /**
     * Form fields sent with every request; getParams and buildUrl both read this map. The list
     * constructors store the caller's map without copying it, so the msid and islph entries
     * written during upload also appear in that map.
     */
    private Map<String, String> params = new HashMap<>();
    private List<MultipleImagePickerData> imageList = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    /**
     * Becomes the dialog maximum. It stays 1 for single-item uploads and equals the list size when
     * one of the list constructors is used.
     */
    private int progressMax = 1;
    /**
     * The value "0" means no message exists yet. The gallery branches replace it with the id
     * returned by the server, so later photos attach to the same message.
     */
    private String messageId;
    private String image, mimeType;
    /**
     * Set to the number of items in the chosen branch. The gallery loops compare the index against
     * count - 1 to spot the last item.
     */
    private int count = 0;
    /**
     * Only chooses the wording of the failure toast: photo versus file.
     */
    private boolean isPhoto = true;
    private String baseUrl;


    /**
     * Leaves type at 0, baseUrl null and params an empty map, so this form carries no upload
     * target of its own.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener) {
        this.activity = activity;
        this.onPhotoUploadListener = onPhotoUploadListener;
    }


    /**
     * Sets no image or list, so progressMax stays 1.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String baseURL, Map<String, String> params, String messageId) {
        this.activity = activity;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseURL;
        this.params = params;
        this.messageId = messageId;

        // type 5 is a file upload, everything else is a photo upload
        if (this.type == Constants.TYPE_MESSAGE_FILE) {
            isPhoto = false;
        } else {
            isPhoto = true;
        }

    }

    /**
     * Single-item form. image is the path sent by the camera and file branches, and mimeType is
     * used only by the file branch.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String baseURL, Map<String, String> params,
                         String image, String mimeType, String messageId) {
        this.activity = activity;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseURL;
        this.params = params;
        this.image = image;
        this.mimeType = mimeType;
        this.messageId = messageId;

        if (this.type == Constants.TYPE_MESSAGE_FILE) {
            isPhoto = false;
        } else {
            isPhoto = true;
        }

    }

    /**
     * List form read only by the TYPE_PHOTO_GALLERY branch, which sends each item's sdcardPath.
     * Calling size() here requires a non-null list.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String baseURL, Map<String, String> params,
                         List<MultipleImagePickerData> imageList, String messageId) {
        this.activity = activity;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseURL;
        this.params = params;
        this.imageList = imageList;
        this.progressMax = imageList.size();
        this.messageId = messageId;

        if (this.type == Constants.TYPE_MESSAGE_FILE) {
            isPhoto = false;
        } else {
            isPhoto = true;
        }

    }

    /**
     * String-path list form read by the TYPE_MESSAGE_GALLERY and type 6 branches. The boolean
     * argument is not stored.
     */
    public PhotoUploader(Activity activity, OnPhotoUploadListener onPhotoUploadListener, int type, String baseURL, Map<String, String> params,
                         List<String> images, boolean isSWN, String messageId) {
        this.activity = activity;
        this.onPhotoUploadListener = onPhotoUploadListener;
        this.type = type;
        this.baseUrl = baseURL;
        this.params = params;
        this.images = images;
        this.progressMax = images.size();
        this.messageId = messageId;

        if (this.type == Constants.TYPE_MESSAGE_FILE) {
            isPhoto = false;
        } else {
            isPhoto = true;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // The dialog is created only while the activity is alive. Later callbacks check
            // progressDialog for null because it may never have been created.
            if (!activity.isFinishing()) {
                this.progressDialog = new ProgressDialog(activity);
                this.progressDialog.setMessage("Uploading in progress...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(progressMax);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // A null percent format hides the percentage text, so only the count out of
                // progressMax shows.
                progressDialog.setProgressPercentFormat(null);
                // Not cancelable, so the user cannot dismiss it while requests are still running.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bumps the two per-group counters stored under "<gid>_msgCount" and "<gid>_pCount" by one
     * each. For example, gid "12" with 4 stored under 12_msgCount becomes 5. When gid is absent or
     * empty, nothing changes.
     */
    private void IncrementPhotoNdMessageBadgeCountByOne() {
        String gid = params.get("gid");
        if (!TextUtils.isEmpty(gid)) {
            DataManager dm = DataManager.getInstance();
            int msgCount = dm.getInt(gid + "_msgCount");
            dm.setInt(gid + "_msgCount", msgCount + 1);
            int pCount = dm.getInt(gid + "_pCount");
            dm.setInt(gid + "_pCount", pCount + 1);
        }
    }

    @Override
    protected String doInBackground(String... params) {

        String response = null;

        if (type == Constants.TYPE_PHOTO_GALLERY) {

            try {
                // islph is "0" on the first item and "1" on the last. Three photos send 0, 0, 1,
                // while a single photo hits both checks and sends 1.
                count = imageList.size();
                for (int i = 0; i < imageList.size(); i++) {
                    if (i == 0) {
                        this.params.put("msid", messageId);
                        this.params.put("islph", "0");
                    }
                    if (i == count - 1) {
                        this.params.put("islph", "1");
                    }
                    Timber.d(baseUrl);
                    response = MultiPart.SendMultipartRequest(baseUrl, getParams(), imageList.get(i).sdcardPath, "Photo");
                    Timber.d(response);

                    // The response is parsed only while no message exists yet. Once a valid id
                    // arrives, msid is updated for the remaining photos and later responses are
                    // not parsed.
                    if (response != null && !response.isEmpty() && !response.equalsIgnoreCase("error") && messageId.equalsIgnoreCase("0")) {
                        Gson gson = new Gson();
                        Group group = gson.fromJson(response, Group.class);
                        if (group != null && group.getRc() == 0 && group.getMessageId() != null && !group.getMessageId().isEmpty()) { //message validation
                            messageId = group.getMessageId();
                            this.params.put("msid", messageId);
                        }
                    }

                    // Progress and badge updates happen after each request, whatever its response
                    // was.
                    publishProgress(String.valueOf(i + 1));
                    IncrementPhotoNdMessageBadgeCountByOne();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (type == Constants.TYPE_MESSAGE_GALLERY) {
            try {
                count = images.size();
                for (int i = 0; i < images.size(); i++) {

                    if (i == 0) {
                        this.params.put("msid", messageId);
                        this.params.put("islph", "0");
                    } else {
                        // Only the first photo goes to the caller's URL. Every later photo goes to
                        // the feed built from group_message_photos_create_feed.
                        baseUrl = Constants.buildFeedUrl(activity, R.string.group_message_photos_create_feed);
                    }
                    if (i == count - 1) {
                        this.params.put("islph", "1");
                    }


                    Timber.d("uploading photo " + (i + 1) + " : " + baseUrl);
                    response = MultiPart.SendMultipartRequest(baseUrl, getParams(), images.get(i), "Photo");
                    Timber.d(response);
                    // This check parses the reply as CreateMessageResponse and reads getMsid,
                    // where the photo-gallery branch uses Group.getMessageId.
                    if (response != null && !response.isEmpty() && !response.equalsIgnoreCase("error")) { //error string check
                        if (messageId.equalsIgnoreCase("0")) {

                            Gson gson = new Gson();
                            CreateMessageResponse res = gson.fromJson(response, CreateMessageResponse.class);
                            if (res != null && res.getRc() == 0 && res.getMsid() != null && !res.getMsid().isEmpty()) { //message validation
                                messageId = res.getMsid();
                                this.params.put("msid", messageId);
                            }
                        }
                    }

                    publishProgress(String.valueOf(i + 1));
                    IncrementPhotoNdMessageBadgeCountByOne();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }// SWN photos
        else if (type == 6) {
            try {
                count = images.size();
                for (int i = 0; i < images.size(); i++) {

                    if (i == 0) {
                        this.params.put("msid", messageId);
                        this.params.put("islph", "0");
                    } else {
                        // As in the message gallery, the first photo uses the caller's URL and
                        // later ones use the group_swnmessage_photos_create_feed URL.
                        baseUrl = Constants.buildFeedUrl(activity, R.string.group_swnmessage_photos_create_feed);
                    }
                    if (i == count - 1) {
                        this.params.put("islph", "1");
                    }


                    // In this branch the form fields are also appended to the URL itself, and the
                    // same fields are sent again as the multipart body.
                    baseUrl = buildUrl(baseUrl);
                    response = MultiPart.SendMultipartRequest(
                            baseUrl, getParams(),
                            images.get(i),
                            "Photo"
                    );

                    Timber.d(response);

                    if (response != null && !response.isEmpty() && !response.equalsIgnoreCase("error")) { //error string check
                        if (messageId.equalsIgnoreCase("0")) {

                            Gson gson = new Gson();
                            CreateMessageResponse res = gson.fromJson(response, CreateMessageResponse.class);
                            if (res != null && res.getRc() == 0 && res.getMsid() != null && !res.getMsid().isEmpty()) { //message validation
                                messageId = res.getMsid();
                                this.params.put("msid", messageId);
                            }
                        }
                    }
                    publishProgress(String.valueOf(i + 1));
                    IncrementPhotoNdMessageBadgeCountByOne();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (type == Constants.TYPE_PHOTO_CAMERA || type == Constants.TYPE_MESSAGE_CAMERA) {
            try {
                // The camera branches send one image with islph "1", since the only item is also
                // the last one. The response is not parsed for a message id.
                count = 1;
                this.params.put("msid", messageId);
                this.params.put("islph", "1");
                response = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "Photo");
                Timber.d(response);
                publishProgress(String.valueOf(1));
                IncrementPhotoNdMessageBadgeCountByOne();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == Constants.TYPE_SWN_MESSAGE_CAMERA) {
            try {
                count = 1;
                this.params.put("msid", messageId);
                this.params.put("islph", "1");
                response = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "Photo");
                Timber.d(response);
                publishProgress(String.valueOf(1));
                IncrementPhotoNdMessageBadgeCountByOne();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }// single file
        else if (type == Constants.TYPE_MESSAGE_FILE) {
            // The file branch uses the "att" field and passes mimeType, and it does not touch the
            // photo badge counters.
            isPhoto = false;

            try {
                count = 1;
                this.params.put("msid", messageId);
                this.params.put("islph", "1");
                response = MultiPart.SendMultipartRequest(baseUrl, getParams(), image, "att", mimeType);
                Timber.d(response);
                publishProgress(String.valueOf(1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return response;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        try {
            // The progress value is the 1-based item index, so with a three-photo list the dialog
            // steps 1, 2, 3 against a max of 3.
            int progressValue = Integer.parseInt(values[0]);
            if (!activity.isFinishing() && progressDialog != null) {
                progressDialog.setProgress(progressValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(final String response) {
        super.onPostExecute(response);

        try {
            // onPostExecute runs on the main thread, so this Handler posts to it. The dialog and
            // result handling run 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Activity.isDestroyed exists only from API 17, so older devices check
                        // isFinishing alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!activity.isDestroyed() && !activity.isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else {
                            if (!activity.isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                        // A null, empty or "error" response shows a toast. Any other text is
                        // passed unparsed to the listener.
                        if (response != null && !response.isEmpty()) {
                            if (response.equalsIgnoreCase("error")) {
                                if (isPhoto) {
                                    Toast.makeText(activity, "Unable to upload photo, please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "Unable to upload file, please try later.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (onPhotoUploadListener != null) {
                                    onPhotoUploadListener.onPhotoUpload(response);
                                }
                            }
                        } else {
                            if (isPhoto) {
                                Toast.makeText(activity, "Unable to upload photo, please try later.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Unable to upload file, please try later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Joins the entries in the map's iteration order as key=value&, adds token from FeedSecurity
     * unless params already holds one, then drops the final '&'. For example, {gid=7} becomes
     * "gid=7&token=T". Because at least one pair always ends in '&', the substring never runs on
     * an empty string.
     */
    private String getParams() {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            data.append(e.getKey());
            data.append("=");
            data.append(e.getValue());
            data.append("&");
        }
        if (!params.containsKey("token")) {
            data.append("token=");
            data.append(FeedSecurity.getToken());
            data.append("&");
        }
        return data.toString().substring(0, data.toString().length() - 1);

    }

    /**
     * Appends the same key=value& pairs directly after feedUrl with no separator before the first
     * pair. The token pair added here carries no trailing '&'.
     */
    private String buildUrl(String feedUrl) {

        StringBuilder data = new StringBuilder(feedUrl);
        for (Map.Entry<String, String> e : params.entrySet()) {
            data.append(e.getKey());
            data.append("=");
            data.append(e.getValue());
            data.append("&");
        }
        if (!params.containsKey("token")) {
            data.append("token=");
            data.append(FeedSecurity.getToken());
        }
        return data.toString();
    }
}

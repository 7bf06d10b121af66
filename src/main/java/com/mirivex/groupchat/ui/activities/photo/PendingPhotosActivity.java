/*
 * Fetches a group's unapproved photos on every resume, shows one row per photo with a thumbnail,
 * preview link, hidden checkbox and approve/reject icons, and posts approve or delete requests for
 * one photo or for all checked photos. retrieveFeed starts the download, and onGsonReceived stores
 * the response and builds the rows through setView; a response that is null or has a non-zero rc
 * closes the screen instead. After a successful update, UpdatePhotoTask calls retrieveFeed again,
 * so the list is rebuilt after each change. The selection lives in chkList, count and isSelectAll,
 * which setView resets and the click handlers keep in step, while photoIds and action are filled
 * just before each UpdatePhotoTask starts.
 */
package com.mirivex.groupchat.ui.activities.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.PhotosResponse;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>This Activity shows the pending photos of a group and lets the user approve or reject them,
 * one by one or as a selection.</p>
 */
public class PendingPhotosActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener
{

    /**
     * Latest list response. retrieveFeed resets it to an empty instance and onGsonReceived
     * replaces it with the downloaded item, so every handler reads the current list.
     */
    private PhotosResponse photosResponse;

    /**
     * Taken from the launching intent; it supplies the group id for both the list request and the
     * update request.
     */
    private GroupMember groupMember;
    private TextView tvSelectAll;
    /**
     * Checkbox of each row, keyed by the photo id parsed as an int and filled in setView.
     * SparseArray replaces the value for a repeated key, so two photos with the same id leave only
     * the later row's checkbox.
     */
    private SparseArray<CheckBox> chkList = new SparseArray<>();
    /**
     * True while every photo is checked; it decides whether the select-all control shows "Select
     * All" or "Unselect All".
     */
    private boolean isSelectAll = false;
    /**
     * Bulk approve/reject bar. Every handler that changes the selection hides it when nothing is
     * checked and shows it when something is.
     */
    private LinearLayout layoutButtons;
    private LinearLayout layoutApprove;
    private LinearLayout layoutReject;
    /**
     * Ids for the next update, rebuilt for each approve or reject click.
     */
    private List<String> photoIdList;
    /**
     * photoIds holds the comma-joined ids, so ids 7 and 9 give "7,9", and action is "approve" or
     * "delete". Both are set right before an UpdatePhotoTask starts and are read by submitRequest
     * on the background thread.
     */
    private String photoIds, action;


    /**
     * Number of checked photos. setView sets it to 0 and the select-all and thumbnail handlers
     * keep it equal to the checked boxes.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the intent to carry extras with this key, because every request reads the group
        // id from groupMember.
        groupMember = getIntent().getExtras().getParcelable("key_group_members");
        setContentPane(R.layout.groupchat_pending_photos);

        setActivityTitle("Pending Photos");

        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
        layoutApprove = (LinearLayout) findViewById(R.id.layout_approve);
        layoutReject = (LinearLayout) findViewById(R.id.layout_reject);

        // Select-all stays hidden and gets no click listener until onGsonReceived accepts a list,
        // so its handler always finds a downloaded response.
        tvSelectAll.setVisibility(View.GONE);
        layoutButtons.setVisibility(View.GONE);
        layoutApprove.setOnClickListener(this);
        layoutReject.setOnClickListener(this);

        // Sets a shared static flag marking that this screen has been visited.
        Constants.isPhotoVisited = true;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // onCreate sends no request, so the first load happens here. The list is also reloaded
        // each time the screen returns to the foreground.
        retrieveFeed();
    }

    @Override
    public void onClick(View view)
    {

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_group_members", groupMember);
        if (view.getId() == R.id.tv_select_all)
        {
            // Unselect: count returns to 0, and every checkbox is unchecked and hidden along with
            // the bulk buttons.
            if (isSelectAll)
            {
                count = 0;
                isSelectAll = false;
                tvSelectAll.setText("Select All");
                tvSelectAll.setBackgroundColor(getResources().getColor(R.color.pending_photos_back));
                tvSelectAll.setTextColor(getResources().getColor(R.color.white));
                layoutButtons.setVisibility(View.GONE);

                if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
                {
                    for (Photos photos : photosResponse.getPhotos())
                    {
                        CheckBox chk = chkList.get(Integer.parseInt(photos.getPhotoId()));
                        chk.setVisibility(View.GONE);
                        chk.setChecked(false);
                    }
                }

            } else
            {
                // Select: count becomes the list size, matching the boxes that are checked below.
                // With 4 photos, count is 4, and a later thumbnail tap that unchecks one drops it
                // to 3.
                if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
                {
                    count = photosResponse.getPhotos().size();
                    isSelectAll = true;
                    tvSelectAll.setText("Unselect All");
                    tvSelectAll.setBackgroundColor(getResources().getColor(R.color.blue));
                    tvSelectAll.setTextColor(getResources().getColor(R.color.white));
                    layoutButtons.setVisibility(View.VISIBLE);


                    if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
                    {
                        for (Photos photos : photosResponse.getPhotos())
                        {
                            CheckBox chk = chkList.get(Integer.parseInt(photos.getPhotoId()));
                            chk.setVisibility(View.VISIBLE);
                            chk.setChecked(true);
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.layout_approve)
        {
            // Bulk approve collects the ids of checked rows in response order and joins them with
            // commas.
            if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
            {
                photoIdList = null;
                photoIdList = new ArrayList<>();
                for (Photos photos : photosResponse.getPhotos())
                {
                    if (chkList.get(Integer.parseInt(photos.getPhotoId())).isChecked())
                    {
                        photoIdList.add(photos.getPhotoId());
                    }
                }

                photoIds = TextUtils.join(",", photoIdList);
                action = "approve";
                // UpdatePhotoTask copies action when it is constructed, so its success message
                // matches this click.
                new UpdatePhotoTask().execute();
            }
        } else if (view.getId() == R.id.layout_reject)
        {
            // Bulk reject collects ids the same way as approve but sends action "delete".
            if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
            {
                photoIdList = null;
                photoIdList = new ArrayList<>();
                for (Photos photos : photosResponse.getPhotos())
                {
                    if (chkList.get(Integer.parseInt(photos.getPhotoId())).isChecked())
                    {
                        photoIdList.add(photos.getPhotoId());
                    }
                }

                photoIds = TextUtils.join(",", photoIdList);
                action = "delete";
                new UpdatePhotoTask().execute();
            }
        }

    }


    /**
     * It will load the Feed data from the given server using Network call
     */
    private void retrieveFeed()
    {
        // The spinner stays on until onGsonReceived hides it.
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Query parameters are i (instance name), uid and gid (the group id). buildFeedUrl
        // combines them with the feed resource.
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));

        String strURL = Constants.buildFeedUrl(context, R.string.group_unapproved_photos_list_feed, params);

        // The field is reset to an empty instance before the request, and that instance and its
        // class are passed to the download task along with this activity as the listener.
        photosResponse = new PhotosResponse();
        new DownloadOrRetreiveTask(context, "photos_list", null, "photos_list", strURL, photosResponse, PhotosResponse.class, true, this).execute();
    }


    /**
     * Handles the downloaded pending photos list and shows it, or closes the screen when the request failed.
     */
    @Override
    public void onGsonReceived(Object item, int responseCode)
    {
        progressBar.setVisibility(View.GONE);
        // Any code other than HTTP 200 only hides the spinner, and the current rows stay on
        // screen.
        if (responseCode == HttpURLConnection.HTTP_OK)
        {
            photosResponse = null;
            photosResponse = (PhotosResponse) item;
            // rc 0 marks a usable list. A null item or any other rc sets a shared static update
            // flag and closes the screen.
            if (photosResponse != null && photosResponse.getRc() == 0)
            {
                tvSelectAll.setVisibility(View.VISIBLE);
                tvSelectAll.setOnClickListener(this);

                // setView clears the old rows and the selection, then builds one row per photo.
                setView();
            } else
            {
                Constants.isPhotoUpdate = true;
                finish();
            }
        }
    }

    /**
     * Shows the image at imgURL in a full-screen popup over a semi-transparent backdrop, and
     * tapping the backdrop or the close icon dismisses it. tvSelectAll is passed as the parent
     * view whose window showAtLocation uses, centred with no offset.
     */
    void openPreviewWindow(String imgURL)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.groupchat_image_preview_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Insets of 25dp at the top and bottom and 15dp at the left and right, converted to
        // pixels.
        int margin_top = Utils.dipConverter(context, 25.0f);
        int margin_left_right = Utils.dipConverter(context, 15.0f);
        RelativeLayout layoutPrview = (RelativeLayout) view;
        layoutPrview.setPadding(margin_left_right, margin_top, margin_left_right, margin_top);

        Drawable background = view.getBackground();

        // Alpha 165 out of 255 is about 65% opaque, so the screen behind stays faintly visible.
        int opctValue = 165;
        background.setAlpha(opctValue); // Set the desired alpha value

        popupWindow.showAtLocation(tvSelectAll, Gravity.CENTER, 0, 0);

        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        // The preview loads getImage2x sized to the screen, while rows load getImage at 200x200.
        ImageUtils.displayImage(ivImage, imgURL, (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight, R.drawable.default_image_landscape);


        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();

            }
        });
    }


    /**
     * Clearing chkList and the counters along with the old views keeps count, isSelectAll and
     * chkList in line with the rows about to be built. Otherwise checkboxes of removed photos
     * would still count toward chkList.size().
     */
    private void setView()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layoutPhotos = (LinearLayout) findViewById(R.id.layout_photos_list);
        layoutPhotos.removeAllViews();
        chkList.clear();
        count = 0;
        isSelectAll = false;
        tvSelectAll.setText("Select All");
        tvSelectAll.setBackgroundColor(getResources().getColor(R.color.pending_photos_back));
        tvSelectAll.setTextColor(getResources().getColor(R.color.white));
        layoutButtons.setVisibility(View.GONE);

        if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
        {
            // photo is final so that each row's listeners act on their own photo.
            for (final Photos photo : photosResponse.getPhotos())
            {
                View view = inflater.inflate(R.layout.groupchat_pending_photos_row, null);
                ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
                TextView tvSubmittedBy = (TextView) view.findViewById(R.id.tv_submitted_by);
                TextView tvPreview = (TextView) view.findViewById(R.id.tv_preview);
                tvPreview.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        openPreviewWindow(photo.getImage2x());
                    }
                });
                CheckBox chkImage = (CheckBox) view.findViewById(R.id.chk_image);
                chkImage.setButtonDrawable(Utils.resizeToXXhdpi(context, R.drawable.ic_groupchat_photos_checked));
                // The checkbox is hidden while unchecked and shown while checked, and selection
                // changes go through the thumbnail tap.
                chkImage.setVisibility(View.GONE);

                // append keys by the numeric id, and a non-numeric id throws NumberFormatException
                // here.
                chkList.append(Integer.parseInt(photo.getPhotoId()), chkImage);

                tvSubmittedBy.setText(photo.getFirstName() + " " + photo.getLastName());

                ImageUtils.displayImage(ivImage, photo.getImage(), 200, 200, R.drawable.default_image_landscape);

                ImageView ivApprove = (ImageView) view.findViewById(R.id.iv_approve);
                ImageView ivReject = (ImageView) view.findViewById(R.id.iv_reject);


                ivApprove.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.ic_groupchat_photos_round_approve));
                ivReject.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.ic_groupchat_photos_round_reject));

                // Toggles this photo's selection. Unchecking clears isSelectAll and lowers count.
                // Checking raises count, and once count equals chkList.size() it switches to the
                // "Unselect All" state. With 3 photos and 2 checked, tapping the third gives 3 ==
                // 3, so every box is marked and the label changes.
                ivImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (chkList.get(Integer.parseInt(photo.getPhotoId())).isChecked())
                        {
                            chkList.get(Integer.parseInt(photo.getPhotoId())).setChecked(false);
                            chkList.get(Integer.parseInt(photo.getPhotoId())).setVisibility(View.GONE);
                            isSelectAll = false;
                            count--;
                            tvSelectAll.setText("Select All");
                            tvSelectAll.setBackgroundColor(getResources().getColor(R.color.pending_photos_back));
                            tvSelectAll.setTextColor(getResources().getColor(R.color.white));
                        } else
                        {
                            chkList.get(Integer.parseInt(photo.getPhotoId())).setChecked(true);
                            chkList.get(Integer.parseInt(photo.getPhotoId())).setVisibility(View.VISIBLE);
                            count++;
                            if (count == chkList.size())
                            {
                                isSelectAll = true;
                                tvSelectAll.setText("Unselect All");
                                tvSelectAll.setBackgroundColor(getResources().getColor(R.color.blue));
                                tvSelectAll.setTextColor(getResources().getColor(R.color.white));
                                layoutButtons.setVisibility(View.VISIBLE);

                                if (photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
                                {
                                    for (int i = 0; i < photosResponse.getPhotos().size(); i++)
                                    {
                                        CheckBox chk = chkList.get(Integer.parseInt(photosResponse.getPhotos().get(i).getPhotoId()));
                                        chk.setVisibility(View.VISIBLE);
                                        chk.setChecked(true);
                                    }
                                }

                            }
                        }

                        // After either branch the bulk buttons follow count, so unchecking the
                        // only selected photo leaves count at 0 and hides them.
                        if (count > 0)
                        {
                            layoutButtons.setVisibility(View.VISIBLE);
                        } else
                        {
                            layoutButtons.setVisibility(View.GONE);
                        }
                    }
                });

                // Per-row approve sends only this photo's id, such as "12", whatever the checkbox
                // selection is.
                ivApprove.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        photoIdList = null;
                        photoIdList = new ArrayList<>();
                        photoIdList.add(photo.getPhotoId());
                        photoIds = TextUtils.join(",", photoIdList);
                        action = "approve";
                        new UpdatePhotoTask().execute();
                    }
                });

                // Per-row reject builds the single id the same way but with action "delete".
                ivReject.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        photoIdList = null;
                        photoIdList = new ArrayList<>();
                        photoIdList.add(photo.getPhotoId());
                        photoIds = TextUtils.join(",", photoIdList);
                        action = "delete";
                        new UpdatePhotoTask().execute();
                    }
                });

                layoutPhotos.addView(view);
            }
            layoutPhotos.setVisibility(View.VISIBLE);
        }
    }


    /**
     * It will open URL post request.
     *
     * @return JSON string response
     */

    private String submitRequest()
    {
        // Form fields are auid, gid, pid (the comma-joined ids) and action. The field values are
        // read when this runs on the background thread.
        Map<String, String> map = new HashMap<>();
        map.put("auid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("pid", photoIds);
        map.put("action", action);

        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_photos_update_feed), NetworkUtils.getEntity(map));
    }

    /**
     * Posts the current update off the UI thread, then shows the outcome in a snackbar and reloads
     * the list on success. Each click creates a new task.
     */
    class UpdatePhotoTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Copied when the task object is constructed, so the success message reflects the click
         * that created this task.
         */
        private final String taskAction = action;

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Sends the approve or reject request in the background.
         */
        @Override
        protected String doInBackground(Void... params)
        {
            return submitRequest();
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try
            {
                Gson gson = new Gson();
                // Gson returns null for a null string, which leads to the "Unable to update
                // photo." branch, and malformed JSON throws and is caught below.
                Group group = gson.fromJson(result, Group.class);

                if (group != null)
                {
                    // rc 0 means the update succeeded; any other rc shows the server's message
                    // from getRm.
                    if (group.getRc() == 0)
                    {
                        if(taskAction.equalsIgnoreCase("approve"))
                        {
                            showSnackBar("Photo has been approved.");
                        }else
                        {
                            showSnackBar("Photo has been rejected.");
                        }

                        // Sets a shared static flag, then reloads so the handled photos leave the
                        // list.
                        Constants.isMessageUpdate = true;
                        retrieveFeed();
                    } else
                    {
                        showSnackBar(group.getRm());
                    }
                } else
                {
                    showSnackBar("Unable to update photo.");
                }

            } catch (Exception e)
            {
                // Any exception while parsing or reporting ends in a generic message and leaves
                // the list unchanged.
                showSnackBar("Something went wrong, try later.");
            }

        }
    }
}

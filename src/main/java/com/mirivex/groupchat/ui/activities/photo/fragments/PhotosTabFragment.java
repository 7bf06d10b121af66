/*
 * Shows a group's photos in a two-column staggered grid, fetching them from a server feed and
 * caching them in GroupDB. Each onResume registers a "message_received" receiver and asks for the
 * full list with timestamp 0. Broadcasts for the same group and upload callbacks ask only for
 * changes since the stored server timestamp. The download task calls back into onGsonReceived,
 * which saves the timestamp, stores the returned photos and updates the tab badges; setView then
 * rebuilds the grid from the database rather than from the response. setView also shows an
 * approval banner to leaders, and refetches the full list at most once per fragment instance when
 * a stored photo count exceeds the local list.
 */
package com.mirivex.groupchat.ui.activities.photo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.PhotosResponse;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.photo.PendingPhotosActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.ui.adapters.PhotosAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotosTabFragment extends Fragment implements OnGsonRetreivedListener, View.OnClickListener, OnPhotoUploadListener {

    private RecyclerView recyclerView;
    private PhotosAdapter adapter = null;
    /**
     * Set in onActivityCreated and used for receiver registration, toasts and the feed tasks, so
     * none of those may run before it.
     */
    private Activity context;

    private View no_data_view;
    /**
     * Read from the arguments in onActivityCreated. onResume, the receiver and every fetch
     * dereference it, so the arguments must carry "key_group_members".
     */
    private GroupMember groupMember;
    /**
     * Item clicks read this field at click time. setView assigns it together with the adapter, so
     * the clicked position indexes the same list the grid shows.
     */
    private ArrayList<Photos> photoList = new ArrayList<>();
    private PhotosResponse photosResponse = new PhotosResponse();
    private LinearLayout layoutPhotoApproval;
    private TextView tvUnApprovedCount,tvReview;
    private LinearLayout layoutPhotoListContent;
    /**
     * Keeps the last parsed value, because it changes only when the response carries a non-empty
     * count string.
     */
    private int unApprovedCount = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set once the corrective full fetch is issued and never cleared, which stops the refetch from
     * repeating each time its own response reaches setView again.
     */
    private boolean isCountMismatch = false;

    /**
     * Compares the broadcast's "gid" extra with this group's identifier, ignoring case. A match
     * triggers an incremental fetch from the stored timestamp.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gIdentifier = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gIdentifier)) {
                retrieveFeed(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState)
    {
        mSwipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(inflater.getContext())
                .inflate(R.layout.fragment_files_attachment, container, false);
        recyclerView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        no_data_view = mSwipeRefreshLayout.findViewById(R.id.layout_no_data);
        (mSwipeRefreshLayout.findViewById(R.id.tv_add_item_button)).setOnClickListener(view1 -> {
           ImageView iv_add_photo = (ImageView) getActivity().findViewById(R.id.iv_add_photo);
            if (iv_add_photo != null) {
                iv_add_photo.performClick();
            }
        });
        return mSwipeRefreshLayout;
    }

    /**
     * On becoming visible, the add icon shows only when the grid has items and is hidden
     * otherwise. On hiding, it is hidden only when items are present, so an empty grid leaves it
     * unchanged. The getActivity checks cover calls made while the fragment is not attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && getActivity() != null)
        {
            View iv_add_photo = getActivity().findViewById(R.id.iv_add_photo);
            if(iv_add_photo != null && isItemPresent())
            {
                iv_add_photo.setVisibility(View.VISIBLE);
            }
            else if(iv_add_photo != null)
            {
                iv_add_photo.setVisibility(View.INVISIBLE);
            }
        }
        else if(getActivity() != null)
        {
            View iv_add_photo = getActivity().findViewById(R.id.iv_add_photo);
            if(iv_add_photo != null && isItemPresent())
            {
                iv_add_photo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns false before onCreateView, and after setView has cleared the adapter for an empty
     * list.
     */
    public boolean isItemPresent()
    {
        if(recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        groupMember = getArguments().getParcelable("key_group_members");

        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(context, (view, position) ->
        {
            try {
                Intent detailIntent = new Intent(view.getContext(), PhotoViewPagerActivity.class);
                detailIntent.putExtra("isDeleteEnabled", false);
                detailIntent.putExtra("key_group_members", groupMember);
                detailIntent.putExtra("id", groupMember.getGroupId());
                detailIntent.putExtra("position", position);
                detailIntent.putParcelableArrayListExtra("key_photo_list", photoList);

                startActivity(detailIntent);
            } catch (Exception e)
            {
                Toast.makeText(context, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        }));
        // Starts with an empty list, so the grid is blank until the first setView replaces this
        // adapter.
        adapter = new PhotosAdapter(photoList);
        recyclerView.setAdapter(adapter);

        // These views are looked up in this fragment's layout (the messages tab has views of the same ids).
        layoutPhotoListContent = (LinearLayout)mSwipeRefreshLayout.findViewById(R.id.layout_photo_list_content);
        layoutPhotoApproval = (LinearLayout)mSwipeRefreshLayout.findViewById(R.id.layout_photo_approval);
        tvUnApprovedCount = (TextView)mSwipeRefreshLayout.findViewById(R.id.tv_unapproved_count);
        tvReview = (TextView)mSwipeRefreshLayout.findViewById(R.id.tv_review);

        // Pull-to-refresh asks for the full list (ts "0") rather than the changes since the last
        // timestamp.
        mSwipeRefreshLayout.setOnRefreshListener(
            () -> retrieveFeed(true)
        );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The stored value defaults to -1 and is written only while the result is below 2. A first
        // resume stores 0 and the second stores 1; after that the sum is 2, so nothing more is
        // written and the value stays at 1.
        int accessCount = 1 + DataManager.getInstance().getInt(groupMember.getGroupId(), -1);
        if (accessCount < 2) {
            DataManager.getInstance().setInt(groupMember.getGroupId(), accessCount);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("message_received");
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // fragment is resumed.
        context.registerReceiver(receiver, filter);

        // Publishes this group's identifier in a static field on ApplicationController.
        ApplicationController.messageListGroupId = groupMember.getGroupIdentifier();

        // Every resume fetches the full list, whatever timestamp is stored.
        retrieveFeed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the spinner here keeps a fetch that is still running from leaving it spinning
        // after the user comes back.
        context.unregisterReceiver(receiver);
        if(mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Despite the parameter's name, the spinner is shown either way. true sends ts "0" for the
     * full list; false sends the group's stored server timestamp, or "0" if none is stored.
     * Without a network it shows a toast and falls back to setView, which shows cached photos.
     */
    private void retrieveFeed(boolean isShowProgressBar)
    {
        if (Constants.isInternetAvailable()) {

            mSwipeRefreshLayout.setRefreshing(true);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
            nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
            nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));

            if (isShowProgressBar) {
                nameValuePairs.add(new BasicNameValuePair("ts", "0"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("ts", DataManager.getInstance().getString("key_photos_server_timestamp-" + groupMember.getGroupId(), "0")));
            }

            String URL_GET_MESSAGE = Constants.buildFeedUrl(context, R.string.group_photos_list_feed, nameValuePairs);
            // The result is delivered to onGsonReceived with this fragment as the listener.
            new DownloadOrRetreiveTask(context, "photos_list", null, "photos_list", URL_GET_MESSAGE, photosResponse, PhotosResponse.class, true, this).execute();
        } else {
            Toast.makeText(context, "No network connection.", Toast.LENGTH_SHORT).show();
            setView();
        }
    }

    /**
     * The spinner is stopped first, whatever the outcome. Only HTTP 200 with rc 0 saves the
     * timestamp and photos, but any non-null 200 response updates the badges. Exceptions are only
     * printed; for example, a non-numeric unapproved count makes parseInt throw and skips setView
     * for that response.
     */
    @Override
    public void onGsonReceived(Object gsonObj, int status)
    {
        mSwipeRefreshLayout.setRefreshing(false);
        try
        {
            if(status == HttpURLConnection.HTTP_OK)
            {
                photosResponse = (PhotosResponse) gsonObj;
                if (photosResponse != null)
                {
                    if (photosResponse.getRc() == 0)
                    {
                        // The timestamp is saved before the photos are processed, so the next
                        // incremental fetch asks for changes after this response.
                        DataManager.getInstance().setString("key_photos_server_timestamp-" + groupMember.getGroupId(), String.valueOf(photosResponse.getServer_timestamp()));
                        if(!TextUtils.isEmpty(photosResponse.getUnApprovedPhotoCount())) {
                            unApprovedCount = Integer.parseInt(photosResponse.getUnApprovedPhotoCount());
                        }

                        if(photosResponse.getPhotos() != null && !photosResponse.getPhotos().isEmpty())
                        {
                            photoList = photosResponse.getPhotos();
                            if (photoList != null && (!photoList.isEmpty())) {
                                // Only non-empty lists are written, so an empty response leaves
                                // the cached photos untouched.
                                GroupDB.getInstance().addPhotos(photoList);
                                Constants.isPhotoUpdate = false;
                            }
                        }
                    }

                    TabActivity.BadgeCount badgeCount = new TabActivity.BadgeCount();
                    badgeCount.eventCount = photosResponse.getEventsCount();
                    badgeCount.messageCount = photosResponse.getMessagesCount();
                    badgeCount.photosCount = photosResponse.getPhotosCount();
                    badgeCount.membersCount = photosResponse.getMembersCount();
                    TabActivity.updateBadgeCounts(getActivity(), badgeCount, R.id.tv_photos_badge_count);
                }
            }
            // Runs for any status, so a failed request still shows whatever GroupDB holds.
            setView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The isAdded guard covers async callbacks that arrive after the fragment is detached. The
     * grid always reads GroupDB for this group id, not the response list.
     */
    private void setView()
    {
        if (!isAdded()) return;

        photoList = GroupDB.getInstance().getPhotos(groupMember.getGroupId());
        if(photoList != null && !photoList.isEmpty())
        {
            no_data_view.setVisibility(View.VISIBLE);
            no_data_view.setVisibility(View.GONE);
            layoutPhotoListContent.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are installed on every call instead of updating the
            // existing adapter.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter = new PhotosAdapter(photoList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The banner is changed only when the role label is non-empty. An empty label leaves
            // it as it was, and the "Leader" check ignores case.
            if(!TextUtils.isEmpty(groupMember.getRoleLabel()))
            {
                if(groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                    if(unApprovedCount > 0) {
                        tvUnApprovedCount.setText(String.valueOf(unApprovedCount));
                        layoutPhotoApproval.setVisibility(View.VISIBLE);

                        tvReview.setOnClickListener(this);
                    }else
                    {
                        layoutPhotoApproval.setVisibility(View.GONE);
                    }
                }else
                {
                    layoutPhotoApproval.setVisibility(View.GONE);
                }
            }

            // For example, if 10 is stored under the group's "_pCount" key and GroupDB holds 6
            // photos, one full fetch is issued. Its response runs setView again, but
            // isCountMismatch keeps it from fetching a second time.
            int photoCount = DataManager.getInstance().getInt(groupMember.getGroupId() + "_pCount", 0);

            // Fewer photos stored locally than the server count: fetch the full list once
            if (photoCount > photoList.size() && !isCountMismatch) {

                if (Constants.isInternetAvailable()) {
                    isCountMismatch = true;
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
                    nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
                    nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                    nameValuePairs.add(new BasicNameValuePair("ts", "0"));

                    String URL_GET_MESSAGE = Constants.buildFeedUrl(context, R.string.group_photos_list_feed, nameValuePairs);
                    // A fresh response object is the task's target, so data from the earlier
                    // response is not reused.
                    photosResponse = new PhotosResponse();
                    new DownloadOrRetreiveTask(context, "photos_list", null, "photos_list", URL_GET_MESSAGE, photosResponse, PhotosResponse.class, true, this).execute();

                }
            }

        }
        else
        {
            // Clearing the adapter makes isItemPresent false, so the code below hides the add
            // icon.
            recyclerView.setAdapter(null);
            no_data_view.setVisibility(View.VISIBLE);
        }
        View iv_add_photo = getActivity().findViewById(R.id.iv_add_photo);
        // The icon shows only when this tab is the visible one and the grid has items.
        if(getUserVisibleHint() && iv_add_photo != null && isItemPresent())
        {
            iv_add_photo.setVisibility(View.VISIBLE);
        }
        else if(iv_add_photo != null)
        {
            iv_add_photo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Review opens the pending-photos screen for this group. The top-bar back arrow runs
        // updateAllPhotos in GroupDB before leaving.
        if (v.getId() == R.id.tv_review) {

            Intent intent = new Intent(context, PendingPhotosActivity.class);
            intent.putExtra("key_group_members", groupMember);
            startActivity(intent);

        }else if(v.getId() == R.id.common_topbar_leftarrow)
        {
            GroupDB.getInstance().updateAllPhotos();
            exitActivity();
        }
    }

    /**
     * Finishes the host activity with RESULT_OK, returning the group member and fragment index 0.
     */
    private void exitActivity() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("key_group_members", groupMember);
        broadcastIntent.putExtra("key_fragment", 0);
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.setResult(Activity.RESULT_OK, broadcastIntent);
        context.finish();
    }

    @Override
    public void onPhotoUpload(String photoPath) {
        retrieveFeed(false);
    }
}

/*
 * Shows a group's photos in a three-column grid. It requests the full photo list feed and fills a
 * shared list on reply. A tap opens the pager at that position with the whole list and deletion
 * turned off. The same list object backs the adapter and is passed to the pager.
 */
package com.mirivex.groupchat.ui.activities.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.data.PhotosResponse;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.adapters.PhotosAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * All photos of a group ("key_group_members") in a grid; a tap opens them in the photo pager.
 */
public class PhotoGridActivity extends BaseActivity implements OnGsonRetreivedListener {
    private GroupMember groupMember;
    /**
     * One list serves both the grid adapter and the pager intent, so the pager position matches
     * the tapped cell.
     */
    private final ArrayList<Photos> photoList = new ArrayList<>();
    private PhotosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_image_picker);
        setActivityTitle("Photos");
        // groupMember must be present, since its group id is read below without a check.
        groupMember = getIntent().getParcelableExtra("key_group_members");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotosAdapter(photoList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, (view, position) -> {
            Intent intent = new Intent(this, PhotoViewPagerActivity.class);
            // The pager opens read-only from this grid, with deletion disabled.
            intent.putExtra("isDeleteEnabled", false);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("position", position);
            // Sends the list as it is at tap time; a tap can only happen once items are loaded.
            intent.putParcelableArrayListExtra("key_photo_list", photoList);
            startActivity(intent);
        }));

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", getString(R.string.instanceName)));
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        // "ts" is always sent as "0" here.
        params.add(new BasicNameValuePair("ts", "0"));
        String url = Constants.buildFeedUrl(this, R.string.group_photos_list_feed, params);
        progressBar.setVisibility(View.VISIBLE);
        // The parsed PhotosResponse comes back through onGsonReceived on this activity.
        new DownloadOrRetreiveTask(this, "photos_list", null, "photos_list", url, new PhotosResponse(), PhotosResponse.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        progressBar.setVisibility(View.GONE);
        PhotosResponse photosResponse = (PhotosResponse) response;
        // On a null reply or non-zero rc the old grid stays and only a toast is shown.
        if (photosResponse == null || photosResponse.getRc() != 0) {
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clear then add, so a repeated delivery replaces the photos instead of appending.
        photoList.clear();
        if (photosResponse.getPhotos() != null) photoList.addAll(photosResponse.getPhotos());
        adapter.notifyDataSetChanged();
        if (photoList.isEmpty()) Toast.makeText(this, "No photos yet.", Toast.LENGTH_SHORT).show();
    }
}

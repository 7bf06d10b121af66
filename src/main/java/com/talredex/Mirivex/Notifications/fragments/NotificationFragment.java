/*
 * Shows the stored notifications for one instance in a RecyclerView and opens the details screen
 * for a tapped row. onCreate reads a Counts parcel from the fragment arguments. onCreateView sets
 * up the list and then calls loadNotifications, which queries GroupDB by that Counts' instance id,
 * so count and the view fields must already be set. When the fragment becomes visible to the user,
 * it writes the parsed total count back through GroupDB.setUnreadCount.
 */
package com.talredex.Mirivex.Notifications.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.Notifications.Activity.NotificationDetails;
import com.talredex.Mirivex.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Mirivex.Notifications.Model.Counts;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.Notifications.adapter.NotificationAdapter;
import com.talredex.Mirivex.R;

import java.util.List;

public class NotificationFragment extends Fragment {

    private List<Notification> notifications;
    private Counts count = null;
    private RecyclerView recyclerView;
    private LinearLayout layoutEmptyNotification;
    private TextView tvRealTimeNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as count across an activity re-creation instead
        // of building a new fragment.
        setRetainInstance(true);
        // Precondition: the fragment is created with arguments holding a Counts parcel under
        // "NotificationCounts"; count is dereferenced later without a null check.
        count = getArguments().getParcelable("NotificationCounts");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notification_recyleview,
                container, false);
        recyclerView = view.findViewById(R.id.notification_recyclerview);
        layoutEmptyNotification = view.findViewById(R.id.layout_empty_notification);
        tvRealTimeNotification = view.findViewById(R.id.tv_real_time_notification);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the same list handed to the adapter in loadNotifications, so
                // the tapped row and the model line up; with an empty list no adapter is set and
                // no row can be tapped.
                Notification notification = notifications.get(position);
                Intent intent = new Intent(view.getContext(), NotificationDetails.class);
                // The details screen receives the tapped Notification under the "notification"
                // key.
                intent.putExtra("notification", notification);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        loadNotifications();
        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Arguments are read again here rather than reusing the field, so this works even if
            // this hint arrives while count is not yet set.
            count = getArguments().getParcelable("NotificationCounts");
            // A null or empty total counts as 0, so "" gives 0 and "7" gives 7; a non-numeric
            // string makes parseInt throw NumberFormatException.
            int unReadCount = TextUtils.isEmpty(count.getTotalCount())
                    ? 0 : Integer.parseInt(count.getTotalCount());
            GroupDB.setUnreadCount(count.getInstanceId(), unReadCount,
                    false);
        }
    }

    private void loadNotifications() {
        notifications = GroupDB.getInstance().getNotificationMessages(count.getInstanceId());
        // With exactly one message only the real-time text is hidden; with two or more only the
        // empty layout is hidden; anything not touched here keeps the visibility set in the layout
        // file.
        if (!notifications.isEmpty()) {
            if (notifications.size() == 1) {
                tvRealTimeNotification.setVisibility(View.GONE);
            } else {
                layoutEmptyNotification.setVisibility(View.GONE);
            }
            NotificationAdapter adapter = new NotificationAdapter(notifications);
            recyclerView.setAdapter(adapter);
        } else
            setNoData();

    }


    private void setNoData() {
        // There is no message in this group
        layoutEmptyNotification.setVisibility(View.VISIBLE);
    }
}

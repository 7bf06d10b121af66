/*
 * Shows one group's events as a scrollable list. The events are read from the local GroupDB and
 * refreshed from a server feed. A load starts in onResume: cached events are drawn at once and a
 * type-4 background update is requested, while an empty cache goes to retrieveFeed, whose reply
 * reaches onGsonReceived, is merged into GroupDB and is redrawn by setList. The same download
 * callback also carries iCal import replies, told apart by the isIcalLoad flag set just before
 * that request. The subscribe row can copy the group's iCal feed or push every event into the
 * user's Google Calendar through a chain of Play Services check, permission request, account
 * picker and CreateSubscriptionTask, each step resuming via request codes.
 */
package com.mirivex.groupchat.ui.fragments;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.listeners.OnEventFooterItemClickListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.FeedResult;
import com.mirivex.groupchat.mvp.data.FooterItem;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.HeaderItem;
import com.mirivex.groupchat.mvp.data.ListItem;
import com.mirivex.groupchat.mvp.data.SubscribeItem;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.mvp.presenter.EventsPresenter;
import com.mirivex.groupchat.mvp.view.IEventsView;
import com.mirivex.groupchat.mvvm.viewmodel.EventsViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.event.EventCreateActivity;
import com.mirivex.groupchat.ui.activities.event.EventDetailActivity;
import com.mirivex.groupchat.ui.activities.event.EventsListActivity;
import com.mirivex.groupchat.ui.adapters.EventsAdapter;
import com.mirivex.groupchat.ui.fragments.base.BaseFragment;
import com.mirivex.groupchat.utilities.CalendarUtils;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Serves at once as download listener, click handler, presenter view and footer-row listener, so
 * all these flows share the same fields; groupMember must be set by onCreate, since most handlers
 * use it without a null check.
 */
public class EventsFragment extends BaseFragment<EventsPresenter>
        implements OnGsonRetreivedListener, View.OnClickListener, IEventsView, OnEventFooterItemClickListener {

    public String TAG = getClass().getSimpleName();
    @Inject
    EventsViewModel eventsViewModel;
    private GroupDB groupDb;
    private RecyclerView rvEvents;
    private EventsAdapter adapter;
    /**
     * 0 shows the centred ProgressBar and 1 shows the swipe-refresh spinner; hideProgress resets
     * it to 0, so only the single load started by a swipe uses the spinner.
     */
    private int progressType = 0;
    private TextView tvNewEvent, tvAddIcal;
    private TextView tvNewEventLeader, tvNewEventMessage;
    private ProgressBar progressBar;
    private LinearLayout emptyEvent;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rows given to the adapter, in order: an optional "Load previous events..." header, the
     * events, an optional "No Upcoming Events" footer, then one subscribe row; click positions
     * index into this list.
     */
    private List<ListItem> mListItems = new ArrayList<>();
    /**
     * When true, setList scrolls to the first upcoming event or adds the footer; retrieveFeed and
     * a type-4 service result set it.
     */
    private boolean isScroll = true;
    /**
     * Last events read from GroupDB; their selected flags drive multi-delete, the delete label
     * colour and the ids sent to the server.
     */
    private List<GroupEvents.Event> eventList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by loadIcal just before its request so onGsonReceived parses the reply as a Group;
     * cleared when that reply is handled or when retrieveFeed starts.
     */
    private boolean isIcalLoad = false;
    private boolean isLoadMore = false;
    /**
     * Size of the last load-more reply; -1 means no such reply yet, which makes setList decide on
     * the header from the stored total instead.
     */
    private int receivedCount = -1;
    private int totalEventsCount;
    private View layoutDeleteMultiple;
    /**
     * True while the user picks events to delete; swipe refresh does nothing meanwhile, so the
     * list and its selections are not rebuilt under the user.
     */
    private boolean selectMode;
    /**
     * Full calendar scope for the OAuth2 credential that CreateSubscriptionTask uses to read and
     * write events.
     */
    private static final String[] SCOPES = {CalendarScopes.CALENDAR};
    private GoogleAccountCredential mCredential;
    private Bundle bundle;
    private GroupMember groupMember;
    private ImageView ivEvent;
    /**
     * Calendar API alias for the signed-in account's main calendar; every get, update and insert
     * in CreateSubscriptionTask targets it.
     */
    private static final String CALENDAR_ID = "primary";
    /**
     * Passed to the background update service so its results come back to onReceiveResult; built
     * in onCreate with a Handler on the main thread.
     */
    private BackgroundUpdateResultReceiver mResultReceiver;

    /**
     * broadcast receiver to update recycler view list when user in events screen and
     * new event broadcast triggered
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only broadcasts for the group on screen act, matched case-insensitively on the group
            // identifier: the unread count goes up by one, a type-2 service update is requested
            // and events newer than the stored timestamp are fetched.
            String gid = intent.getStringExtra("gid");
            if (groupMember.getGroupIdentifier().equalsIgnoreCase(gid)) {

                int unreadCount = groupMember.getUnreadCount() + 1;
                groupMember.setUnreadCount(unreadCount);
                startBackgroundUpdateService(2);

                //group event feed
                retrieveFeed(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root.
        View view = inflater.inflate(R.layout.groupchat_events, null);
        emptyEvent = view.findViewById(R.id.layout_new_event);
        rvEvents = view.findViewById(R.id.rv_events);
        layoutDeleteMultiple = view.findViewById(R.id.layout_delete_events);
        linearLayoutManager = new LinearLayoutManager(requireContext());
        rvEvents.setLayoutManager(linearLayoutManager);
        rvEvents.setHasFixedSize(true);
        tvNewEventMessage = view.findViewById(R.id.tv_new_event_message);
        tvNewEvent = view.findViewById(R.id.tv_new_event);
        tvNewEventLeader = view.findViewById(R.id.tv_new_event_leader);
        tvAddIcal = view.findViewById(R.id.tv_add_ical);

        progressBar = view.findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        tvNewEvent.setOnClickListener(this);
        tvNewEventLeader.setOnClickListener(this);

        // The is_iCal boolean resource turns the iCal import entry on or off here, in setList and
        // in the leader popup.
        if (getResources().getBoolean(R.bool.is_iCal)) {
            tvAddIcal.setVisibility(View.VISIBLE);
            tvAddIcal.setOnClickListener(this);
        } else {
            tvAddIcal.setVisibility(View.GONE);
        }
        selectMode = false;
        mSwipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
        // A pull reloads everything with timestamp 0 and moves progress to the swipe spinner; in
        // select mode it only stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            if (selectMode) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            progressType = 1;
            retrieveFeed(true);
        });

        // Closes any soft keyboard still open from the previous screen; both the focused view and
        // its window token must exist for the call.
        if (requireActivity().getCurrentFocus() != null && requireActivity().getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(requireActivity()
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are required here because they are used without a null check; groupMember
        // taken from them may still be null, which onResume checks.
        bundle = getArguments();

        groupMember = bundle.getParcelable("key_group_members");
        groupDb = GroupDB.getInstance();

        mResultReceiver = new BackgroundUpdateResultReceiver(new Handler());
        // The analytics screen hit is sent only when both group id and name are non-empty.
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId()) && !TextUtils.isEmpty(groupMember.getName())) {
            ApplicationController.sendTrackerAppScreen(requireActivity(), String.format(Constants.GA_GROUP_HOME_SCREEN_EVENTS, groupMember.getGroupId(), groupMember.getName()));
        }

        // The credential retries with exponential backoff; its account is chosen later, in
        // chooseAccount or in case 1000 of onActivityResult.
        mCredential = GoogleAccountCredential.usingOAuth2(
                requireActivity(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        // Handles replies to every delete request. rc 0 starts a full refetch with timestamp 0 and
        // returns early, leaving the progress bar for that refetch to hide; any other rc shows the
        // server's rm text and a null result shows a generic error, and both of those hide the
        // bar.
        eventsViewModel.getFeedResultObserver().observe(this, new Observer<FeedResult>() {
            @Override
            public void onChanged(@Nullable FeedResult result) {

                if (result != null) {

                    if (result.rc == 0) {

                        showToast("Deleted");
                        retrieveFeed(true);
                        return;
                    } else {
                        showToast(result.rm);
                    }
                } else {
                    showToast("Oops! Something went wrong.");
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The toast is skipped after detach, when getContext() is null.
     */
    void showToast(String message) {

        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {

        // Injection runs before super.onAttach so eventsViewModel is already set when onCreate
        // observes it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver reacts only while the
        // screen is in the foreground; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_event");
        if (receiver != null)
            requireActivity().registerReceiver(receiver, intentFilter);
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupIdentifier())) {

            // Static marker of which group's events are on screen; onPause and onDestroy clear it.
            ApplicationController.eventsGroupId = groupMember.getGroupIdentifier();
            loadData();
        } else {
            Toast.makeText(requireActivity(), "Something went wrong. Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadData() {
        // Cache first: stored events are drawn at once, and a type-4 service update refreshes
        // badge counts and redraws through onReceiveResult. Only an empty cache goes to the
        // network, and then only for changes after the stored timestamp.
        eventList = groupDb.getEvents(groupMember.getGroupId());
        if (eventList != null && !eventList.isEmpty()) {
            setList();
            hideProgress();
            startBackgroundUpdateService(4);

        } else if (Constants.isInternetAvailable()) {

            //group event feed
            retrieveFeed(false);
        } else {
            // Offline with nothing cached: setList still runs so the empty-state layout appears.
            Toast.makeText(requireActivity(), "No internet Connection.", Toast.LENGTH_SHORT).show();
            hideProgress();
            setList();
        }
    }

    /**
     * isFirstTime true sends ts 0 for a full fetch; false sends the server timestamp that
     * onGsonReceived last stored, so only newer changes are returned.
     */
    private void retrieveFeed(boolean isFirstTime) {

        showProgress();
        // Work starts after 300 ms. GroupDB is read on an io thread, and the request is built and
        // started in the subscriber on the main thread.
        new Handler().postDelayed(() -> Observable.create(emitter -> {
            emitter.onNext(GroupDB.getInstance().getEvents(groupMember.getGroupId()));
            emitter.onComplete();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {

            try {

                // Clearing isIcalLoad makes onGsonReceived treat the reply as GroupEvents; setting
                // isScroll makes the next redraw jump to upcoming events.
                isIcalLoad = false;
                isScroll = true;
                // For example, uid U, gid 42 in zone Europe/Paris on a first load gives uid=U,
                // gid=42, tz=Europe/Paris, ts=0 for buildFeedUrl.
                ArrayList<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("uid", Constants.GroupUID));
                params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
                if (isFirstTime) {
                    params.add(new BasicNameValuePair("ts", "0"));
                } else {
                    params.add(new BasicNameValuePair("ts", GroupDB.getInstance().getEventTimestamp(groupMember.getGroupId())));
                }
                String strUrl = Constants.buildFeedUrl(requireActivity(), R.string.group_events_feed, params);
                // Downloads and parses the reply into GroupEvents and calls onGsonReceived on this
                // fragment with the object and HTTP code.
                new DownloadOrRetreiveTask(requireActivity(), "group_user_ist", null,
                        "group_user_list", strUrl, new GroupEvents(), GroupEvents.class, true, this)
                        .execute();
            } catch (Exception e) {

                // A failure while building or starting the request is reported only through this
                // toast.
                Toast.makeText(requireActivity(), "Something went wrong, please try later", Toast.LENGTH_SHORT).show();
            }

        }, Throwable::printStackTrace), 300L);
    }

    /**
     * Common body for every delete request: user id, group id, instance name and the current
     * FeedSecurity token. Callers add eid and action, and getContext() must be non-null when this
     * runs.
     */
    HashMap<String, String> getEventParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", Constants.GroupUID);
        params.put("gid", groupMember.getGroupId());
        params.put("i", getContext().getString(R.string.instanceName));
        params.put("token", FeedSecurity.getToken());
        return params;
    }

    void deleteAllEvents() {

        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = getEventParams();
        // eid 0 with action deleteall asks the server to remove all of the group's events; the
        // reply arrives in the observer registered in onCreate.
        params.put("eid", "0");
        params.put("action", "deleteall");
        eventsViewModel.deleteEvents(params);
    }

    void deletePastEvents() {

        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = getEventParams();
        // eid 0 with action deletepast removes only past events; the reply comes through the same
        // observer, which refetches on success.
        params.put("eid", "0");
        params.put("action", "deletepast");
        eventsViewModel.deleteEvents(params);
    }

    void deleteSelectedEvents() {

        // Builds a comma list of the selected ids with a trailing comma; for example, selected ids
        // 12 and 15 give "12,15,".
        StringBuilder eventIds = new StringBuilder();
        for (GroupEvents.Event event : eventList) {
            if (event.isSelected()) {
                eventIds.append(event.getEventId()).append(",");
            }
        }

        // With nothing selected no request is sent and the progress bar stays hidden.
        if (TextUtils.isEmpty(eventIds)) {
            showToast("No event select to delete");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = getEventParams();
        params.put("eid", eventIds.toString());
        params.put("action", "deletemultiple");
        eventsViewModel.deleteEvents(params);
    }

    @Override
    public void onClick(View view) {

        // Writes the current groupMember back into the arguments bundle; a type-2 service result
        // may have replaced it since onCreate.
        bundle.putParcelable("key_group_members", groupMember);
        if (view.getId() == R.id.tv_delete_events) {

            // Ids are gathered from the selected flags before select mode is switched off and the
            // adapter is redrawn.
            deleteSelectedEvents();
            selectMode = false;
            layoutDeleteMultiple.setVisibility(View.GONE);
            adapter.setModeSelect(false);
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.tv_delete_cancel) {

            selectMode = false;
            adapter.setModeSelect(false);
            // Cancelling restores the leader's event button, which was hidden when select mode
            // began.
            if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                tvNewEventLeader.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            layoutDeleteMultiple.setVisibility(View.GONE);

        } else if (view.getId() == R.id.tv_new_event) {
            // Creating an event needs a connection; the editor receives the member, group id, role
            // and name, with is_add set.
            if (Constants.isInternetAvailable()) {
                //Create Event
                Intent intent = new Intent(requireActivity(), EventCreateActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("is_add", true);
                intent.putExtra("group_id", groupMember.getGroupId());
                intent.putExtra("role_label", groupMember.getRoleLabel());
                intent.putExtra("group_name", groupMember.getName());
                startActivity(intent);
            } else {
                Toast.makeText(requireActivity(), "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();

            }
        } else if (view.getId() == R.id.tv_new_event_leader) {
            // Leaders get a popup with new, duplicate and iCal choices instead of going straight
            // to the editor.
            showRoleSelectionView();
        } else if (view.getId() == R.id.tv_add_ical) {
            showIcalPopUp();
        }
    }

    /**
     * Returns true only when dateTime, parsed as "yyyy-MM-dd HH:mm:ss" in the device's zone, is
     * earlier than now. A time equal to or after now gives false, and so does any string that
     * fails to parse, so setList treats unparsable times as upcoming.
     */
    private boolean checkDateTime(String dateTime) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            Date eventDate = formatter.parse(dateTime);
            if (eventDate.compareTo(currentDate) < 0)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    private void setList() {

        // Shows progress, then, if still attached, redraws after 300 ms with the DB read on an io
        // thread; hideProgress runs when the stream completes or fails.
        showProgress();
        if (isAdded()) {
            new Handler().postDelayed(() -> Observable.<List<GroupEvents.Event>>create(emitter -> {

                eventList = groupDb.getEvents(groupMember.getGroupId());
                emitter.onNext(eventList);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        // The stored total and the first event time are read on the main thread;
                        // the first time is saved under "<gid>-first_event" in DataManager.
                        int totalEvents = groupDb.getAllEventsCount(groupMember.getGroupId());

                        String firstTimestamp = GroupDB.getInstance().getFirstEventTime(groupMember.getGroupId());
                        DataManager.getInstance().setString(groupMember.getGroupId() + "-first_event", firstTimestamp);
                        if (result != null && !result.isEmpty()) {
                            mListItems = null;
                            mListItems = new ArrayList<>();
                            // && binds tighter than ||. The header therefore shows when the stored
                            // total is at least 48 and no load-more reply has come (receivedCount
                            // -1), or when the last load-more reply held at least 48 events. For
                            // example, a total of 50 with receivedCount -1 shows it, and a total
                            // of 50 with receivedCount 10 does not.
                            if (totalEvents >= 48 && receivedCount == -1 || receivedCount >= 48) {
                                mListItems.add(new HeaderItem("Load previous events..."));
                            }
                            mListItems.addAll(result);

                            // A new adapter is built on every redraw, so select mode is off and
                            // the list is rebound from scratch.
                            adapter = new EventsAdapter(requireActivity(), mListItems, this, true);
                            adapter.isUserLeader(groupMember.isLeader());
                            adapter.setModeSelect(false);
                            rvEvents.setAdapter(adapter);
                            adapter.setOnItemClickListener((view, position) -> {

                                // In select mode a tap only recolours the delete label:
                                // delete_event_color while any event in eventList is flagged,
                                // group_textview_gray otherwise. Outside select mode the tap opens
                                // the event detail with request code 0.
                                GroupEvents.Event selectedDetailEvent = (GroupEvents.Event) mListItems.get(position);
                                if (adapter.isModeSelect()) {
                                    TextView tvDelete = layoutDeleteMultiple.findViewById(R.id.tv_delete_events);
                                    tvDelete.setTextColor(ContextCompat.getColor(view.getContext(),
                                            isEventSelected() ? R.color.delete_event_color : R.color.group_textview_gray));
                                } else {
                                    Intent intent = new Intent(view.getContext(), EventDetailActivity.class);
                                    intent.putExtra("key_group_members", groupMember);
                                    intent.putExtra("event", selectedDetailEvent);
                                    intent.putExtra("title", groupMember.getName());
                                    intent.putExtra("gid", groupMember.getGroupId());
                                    intent.putExtra("user_role", groupMember.getRoleLabel());
                                    startActivityForResult(intent, 0);
                                }
                            });

                            rvEvents.setVisibility(View.VISIBLE);
                            emptyEvent.setVisibility(View.GONE);
                            // With events present the iCal import entry is hidden; the empty-state
                            // branch shows it again for leaders.
                            if (getResources().getBoolean(R.bool.is_iCal)) {
                                tvAddIcal.setVisibility(View.GONE);
                            }
                            // Scroll to the first upcoming event, or add a footer if there is none
                            if (isScroll) {
                                // Jumps to the end first, then looks for the first event whose
                                // time is not in the past.
                                boolean isEventFound = false;
                                linearLayoutManager.scrollToPositionWithOffset(result.size(), 0);
                                int pos = 0;
                                for (int i = 0; i < result.size(); i++) {
                                    if (!checkDateTime(result.get(i).getDisplayEventTime())) {
                                        isEventFound = true;
                                        pos = i;
                                        break;
                                    }
                                }
                                if (!isEventFound) {
                                    mListItems.add(new FooterItem("No Upcoming Events"));
                                } else {
                                    // Adds the header offset: mListItems.size() - result.size() is
                                    // 1 with a header and 0 without. For example, with a header,
                                    // 10 events and the first upcoming one at index 3, the target
                                    // is 3 + 11 - 10 = 4.
                                    linearLayoutManager.scrollToPositionWithOffset(pos + mListItems.size() - result.size(), 0);
                                }
                            }

                            // The subscribe row is always added last, after any footer.
                            mListItems.add(new SubscribeItem("Subscribe"));
                            // Leaders swap the plain create button for the one that opens the
                            // choice popup; for other members both buttons are left as they were.
                            if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                                tvNewEventLeader.setVisibility(View.VISIBLE);
                                tvNewEvent.setVisibility(View.GONE);
                            }

                        } else {
                            // Empty state: leaders get the create button and, if enabled, iCal
                            // import; other members get a message and no actions.
                            emptyEvent.setVisibility(View.VISIBLE);
                            rvEvents.setVisibility(View.GONE);
                            if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                                tvNewEventLeader.setVisibility(View.GONE);
                                tvNewEvent.setVisibility(View.VISIBLE);
                                if (getResources().getBoolean(R.bool.is_iCal)) {
                                    tvAddIcal.setVisibility(View.VISIBLE);
                                }

                            } else {
                                tvNewEventMessage.setText("No Events on the Group Calendar.\nCheck back later");
                                tvNewEventLeader.setVisibility(View.GONE);
                                tvNewEvent.setVisibility(View.GONE);
                                if (getResources().getBoolean(R.bool.is_iCal)) {
                                    tvAddIcal.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, e -> {
                        e.printStackTrace();
                        hideProgress();
                    }, this::hideProgress), 300L);
        }
    }

    private void showDirectMessageAlert() {

        // Any exception while building or showing the dialog is printed and ignored.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
            alertDialogBuilder.setPositiveButton("Ok",
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.setMessage("This group is closed.");
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan of eventList that stops at the first selected event.
     */
    private boolean isEventSelected() {

        for (GroupEvents.Event event : eventList) {
            if (event.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGsonReceived(Object object, int responseCode) {

        // Non-200 codes and null objects skip straight to hideProgress at the end.
        if (responseCode == HttpURLConnection.HTTP_OK && object != null) {

            // After loadIcal the reply is a Group; rc 0 means the import was saved, so an
            // incremental event fetch follows, and any other rc shows the server's message.
            if (isIcalLoad) {
                isIcalLoad = false;
                Group group = (Group) object;
                if (group.getRc() == 0) {
                    hideProgress();
                    retrieveFeed(false);
                } else {
                    Toast.makeText(requireActivity(), group.getRm(), Toast.LENGTH_SHORT).show();
                }

            } else if (object instanceof GroupEvents) {
                GroupEvents groupEvents = (GroupEvents) object;
                // On rc 0 the server timestamp is stored for the next incremental request and any
                // returned events are merged into GroupDB.
                if (groupEvents.getRc() == 0) {

                    GroupDB.getInstance().addEventTimestamp(groupMember.getGroupId(), String.valueOf(groupEvents.getServer_timestamp()));
                    if (groupEvents.getEvents() != null && !groupEvents.getEvents().isEmpty()) {
                        if (isLoadMore)
                            receivedCount = groupEvents.getEvents().size();

                        groupDb.addEvents(groupEvents.getEvents());
                    }
                }

                // Counts are read from the reply even when rc is non-zero and are pushed to the
                // tab badges.
                totalEventsCount = groupEvents.getEventsCount();
                TabActivity.BadgeCount count = new TabActivity.BadgeCount();
                count.eventCount = groupEvents.getEventsCount();
                count.messageCount = groupEvents.getMessagesCount();
                count.photosCount = groupEvents.getPhotosCount();
                count.membersCount = groupEvents.getMembersCount();

                // Only while attached does it update the badges, ask the service for a type-2
                // group update and redraw.
                if (isAdded()) {
                    TabActivity.updateBadgeCounts(requireActivity(), count, R.id.tv_event_badge_count);
                    startBackgroundUpdateService(2);
                    setList();
                }

            } else {
                Toast.makeText(requireActivity(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every path; after a nested retrieveFeed, that call shows progress again once its
        // 300 ms delay ends.
        hideProgress();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1002 is the Play Services dialog, 1000 the account picker, 1001 the
        // authorization consent, and 200 returns a group code. Each successful Google step reruns
        // CreateSubscriptionTask.
        switch (requestCode) {
            // Google Play Services request
            case 1002:

                if (resultCode != Activity.RESULT_OK) {
                    Timber.d("This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.");
                } else {
                    new CreateSubscriptionTask(mCredential).execute();
                }
                break;
            // account picker
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // The chosen name is saved so chooseAccount skips the picker next time,
                        // until unsubscribing clears it.
                        DataManager.getInstance().setString("key_account_name", accountName);
                        mCredential.setSelectedAccountName(accountName);
                        new CreateSubscriptionTask(mCredential).execute();
                    }
                }
                break;
            // authorization request
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    new CreateSubscriptionTask(mCredential).execute();
                }
                break;
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    // A non-empty "group_code" extra replaces the member's group identifier, which
                    // the receiver and onResume use.
                    String groupChatId = data.getStringExtra("group_code");
                    if (groupChatId != null && !groupChatId.isEmpty()) {
                        groupMember.setGroupIdentifier(groupChatId);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The choice between the bar and the swipe spinner follows progressType.
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Resetting to 0 after a swipe load makes later loads use the bar again.
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the static screen markers and unregisters the receiver added in onResume; the
        // swipe spinner is stopped so it is not left running when the screen returns.
        ApplicationController.eventsGroupId = null;
        requireActivity().unregisterReceiver(receiver);
        ApplicationController.commentsGroupId = null;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationController.eventsGroupId = null;
    }

    /**
     * Reuses the group join/create dialog layout and relabels its three entries as New Event,
     * Duplicate Event and iCal import.
     */
    private void showRoleSelectionView() {

        LayoutInflater inflater = (LayoutInflater) requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.groupchat_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView textViewJoin = popupView.findViewById(R.id.tv_join_group);
        TextView textViewCreateNew = popupView.findViewById(R.id.tv_create_group);
        TextView textViewCancel = popupView.findViewById(R.id.tv_create_group_cancel);

        textViewJoin.setText("New Event");
        textViewCreateNew.setText("Duplicate Event");
        if (getResources().getBoolean(R.bool.is_iCal)) {
            textViewCancel.setVisibility(View.VISIBLE);
            textViewCancel.setText("+ Add iCal to Calendar");

        } else {
            textViewCancel.setVisibility(View.GONE);
        }
        // Side and bottom padding are 10 dp converted to pixels; the top is a raw 100 pixels.
        int padding = Utils.dipConverter(requireActivity(), 10);
        popupView.setPadding(padding, 100, padding, padding);
        // Alpha 127 dims the background while the popup is open; every dismiss path sets it back
        // to 255 first.
        popupView.getBackground().setAlpha(127);
        View rootView = new View(requireActivity());
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
        // A tap on the dimmed area outside the entries closes the popup.
        popupView.setOnClickListener(v -> {
            popupView.getBackground().setAlpha(255);
            popupWindow.dismiss();
        });

        popupView.findViewById(R.id.tv_create_group_cancel).setOnClickListener(v -> {
            popupView.getBackground().setAlpha(255);
            popupWindow.dismiss();
        });

        popupView.findViewById(R.id.tv_create_group).setOnClickListener(v -> {
            popupView.getBackground().setAlpha(255);
            popupWindow.dismiss();
            if (Constants.isInternetAvailable()) {
                // Duplicating opens EventsListActivity without a back-stack entry and needs a
                // connection.
                Intent intent = new Intent(requireActivity(), EventsListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("key_group_members", groupMember);
                startActivity(intent);
            } else {
                Toast.makeText(requireActivity(), "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();
            }

        });

        popupView.findViewById(R.id.tv_join_group).setOnClickListener(v -> {
            popupView.getBackground().setAlpha(255);
            popupWindow.dismiss();
            if (Constants.isInternetAvailable()) {
                //Create Event
                Intent intent = new Intent(requireActivity(), EventCreateActivity.class);
                intent.putExtra("key_group_members", groupMember);
                intent.putExtra("is_add", true);
                intent.putExtra("group_id", groupMember.getGroupId());
                intent.putExtra("role_label", groupMember.getRoleLabel());
                intent.putExtra("group_name", groupMember.getName());
                startActivity(intent);
            } else {
                Toast.makeText(requireActivity(), "Internet is not available, please try later.", Toast.LENGTH_SHORT).show();
            }
        });

        // A view keeps only one click listener, so this replaces the one set on the same entry a
        // few lines up; the entry now also opens the iCal dialog.
        popupView.findViewById(R.id.tv_create_group_cancel).setOnClickListener(v -> {
            popupView.getBackground().setAlpha(255);
            popupWindow.dismiss();
            showIcalPopUp();
        });
    }

    private void showIcalPopUp() {
        // The dialog cannot be cancelled by back or outside taps; Save with non-empty text calls
        // loadIcal, while empty input just closes it. Errors are printed.
        try {
            LayoutInflater inflater = LayoutInflater.from(requireActivity());
            @SuppressLint("InflateParams")
            View promptsView = inflater.inflate(R.layout.layout_ical_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    requireActivity());

            // set layout.xml to alertdialog builder
            alertDialogBuilder.setView(promptsView);

            final EditText userInput = promptsView
                    .findViewById(R.id.editTextDialogUserInput);

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Save",
                            (dialog, id) -> {
                                dialog.dismiss();
                                String url = userInput.getText().toString();
                                if (TextUtils.isEmpty(url)) {
                                    return;
                                }
                                loadIcal(url);
                            })
                    .setNegativeButton("Cancel",
                            (dialog, id) -> dialog.dismiss());

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadIcal(String icalURL) {
        // The flag is set before sending so onGsonReceived parses the reply as a Group; the
        // request carries gid, uid and the entered iCal URL.
        isIcalLoad = true;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
        nameValuePairs.add(new BasicNameValuePair("uid", Constants.GroupUID));
        nameValuePairs.add(new BasicNameValuePair("icalurl", icalURL));
        String url = Constants.buildFeedUrl(requireActivity(), R.string.group_save_ical_feed, nameValuePairs);
        new DownloadOrRetreiveTask(requireActivity(), "group_chats", null,
                "group_chats", url, new Group(), Group.class, true, this)
                .execute();
    }


    private void startBackgroundUpdateService(int updateType) {
        try {
            // Types in use are 2, from the receiver and onGsonReceived, and 4, from loadData;
            // onReceiveResult handles those two. A failure to start the service is printed and
            // ignored.
            if (requireActivity() != null) {
                Intent updateIntent = new Intent(requireActivity(), BackgroundUpdateIntentService.class);
                updateIntent.putExtra("key_update_type", updateType);
                updateIntent.putExtra("com.talredex.Mirivex.RECEIVER", mResultReceiver);
                updateIntent.putExtra("key_group_members", groupMember);
                requireActivity().startService(updateIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSubscribeClick() {

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_subscribe_popup, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        // The per-group "key_subscribe<gid>" flag picks the second button's label and action.
        boolean isSubscribe = DataManager.getInstance().getBoolean("key_subscribe" + groupMember.getGroupId());
        String negativeButtonText = "Subscribe";
        String msg = "Subscribe to calendar\n or \nCopy iCal feed to clipboard.";
        if (isSubscribe) {
            msg = "Unsubscribe to calendar\n or \nCopy iCal feed to clipboard.";
            negativeButtonText = "Unsubscribe";
        }
        tvMessage.setText(msg);
        new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setPositiveButton("Copy Link", (dialog, which) -> {

                    dialog.dismiss();
                    // Copy Link puts the group's iCal feed URL, built from gid, time zone and uid,
                    // on the clipboard.
                    List<NameValuePair> params = new ArrayList<>();

                    params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
                    params.add(new BasicNameValuePair("tz", TimeZone.getDefault().getID()));
                    params.add(new BasicNameValuePair("uid", Constants.GroupUID));
                    String icalURL = Constants.buildFeedUrl(requireActivity(), R.string.calendarical_feed, params);
                    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("iCal_feed", icalURL);
                    clipboard.setPrimaryClip(clip);
                })
                .setNegativeButton(negativeButtonText, (dialog, which) -> {

                    dialog.dismiss();
                    // Subscribing goes through the Play Services check and account selection.
                    // Unsubscribing clears the "ical_<gid>" pref, the subscribed flag and the
                    // saved account name, so the next subscribe asks for an account again.
                    if (!isSubscribe) {
                        getSubscription();
                    } else {
                        SharedPreferences sharedpreferences = requireActivity().getSharedPreferences("ical_prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.remove("ical_" + groupMember.getGroupId()).apply();
                        DataManager.getInstance().setBoolean("key_subscribe" + groupMember.getGroupId(), false);
                        DataManager.getInstance().setString("key_account_name", null);
                        Toast.makeText(requireActivity(), "Events un-subscribed successfully", Toast.LENGTH_SHORT).show();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onShareClick() {

        // The report query adds instance, core version, a=1, gid and time zone. The file is named
        // "<name>_<gid>.pdf", so a group "Choir" with id 42 gives "Choir_42.pdf"; presenter.init
        // attaches this view before share runs.
        String strURL = Constants.buildFeedUrlForRetrofit(requireActivity(), R.string.group_event_report_feed);
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("i", ApplicationController.getContext().getString(R.string.instanceName));
        queryMap.put("v", ApplicationController.getContext().getString(R.string.coreVersion));
        queryMap.put("a", "1");
        queryMap.put("gid", groupMember.getGroupId());
        queryMap.put("tz", TimeZone.getDefault().getID());
        StringBuilder fileName = new StringBuilder(groupMember.getName());
        fileName.append("_").append(groupMember.getGroupId()).append(".pdf");
        if (presenter != null) {
            presenter.init(this);
            presenter.share(fileName.toString(), strURL, queryMap);
        }
    }

    @Override
    public void onDeleteClick() {

        DeleteEventFragment.getInstance(position -> {

            // Positions from the dialog: 0 deletes all and 1 deletes past, both then breaking to
            // the shared reset below; 2 enters select mode and returns early so the delete bar
            // stays up; any other value only resets.
            switch (position) {
                case 0:
                    deleteAllEvents();
                    layoutDeleteMultiple.setVisibility(View.GONE);
                    adapter.setModeSelect(false);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    deletePastEvents();
                    layoutDeleteMultiple.setVisibility(View.GONE);
                    adapter.setModeSelect(false);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    selectMode = true;
                    adapter.setModeSelect(true);
                    adapter.notifyDataSetChanged();
                    layoutDeleteMultiple.setVisibility(View.VISIBLE);
                    tvNewEventLeader.setVisibility(View.GONE);
                    // The delete label starts grey and turns red once setList's click handler sees
                    // a selection.
                    TextView tvDelete = layoutDeleteMultiple.findViewById(R.id.tv_delete_events);
                    tvDelete.setOnClickListener(this);
                    tvDelete.setTextColor(getResources().getColor(R.color.group_textview_gray));
                    layoutDeleteMultiple.findViewById(R.id.tv_delete_cancel).setOnClickListener(this);
                    return;
            }
            adapter.setModeSelect(false);
            adapter.notifyDataSetChanged();
            layoutDeleteMultiple.setVisibility(View.GONE);
            if (groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                tvNewEventLeader.setVisibility(View.VISIBLE);
            }
        }).show(getChildFragmentManager(), "Delete_Events");
    }

    @Override
    public void bindData(Uri pdfUri) {

        // Sends the PDF straight to an ACTION_SEND handler with no chooser; the read and write
        // grants let that app open the content URI, and a missing handler only shows a toast.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireActivity(), "No application found to share.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {

        // Null-guarded, so calls that arrive before onCreateView has set progressBar do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        // Presenter errors are only logged.
        Timber.d(message);
    }

    @Override
    public void bindSubscriptionData(List<String> list) {

        // Links reported by the presenter are only logged.
        for (String string : list) {
            Timber.d(string);
        }
    }

    private void getSubscription() {
        // When Play Services is missing, chooseAccount still runs right after the resolution
        // dialog is shown, without waiting for its result.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
            chooseAccount();
        } else {
            chooseAccount();
        }
    }

    /**
     * Attempts to set the account used with the API credentials. If an account
     * name was previously saved it will use that one; otherwise an account
     * picker dialog will be shown to the user. Note that the setting the
     * account to use with the credentials object requires the app to have the
     * GET_ACCOUNTS permission, which is requested here if it is not already
     * present.
     */
    private void chooseAccount() {
        if (ActivityCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            // The saved name comes from case 1000 of onActivityResult and is cleared when the user
            // unsubscribes.
            String accountName = DataManager.getInstance().getString("key_account_name", null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                new CreateSubscriptionTask(mCredential).execute();
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        1000);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            requestPermissions(new String[]{android.Manifest.permission.GET_ACCOUNTS},
                    1003);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Case 1003 repeats chooseAccount's path after a grant; a denial or an empty result array
        // does nothing.
        switch (requestCode) {
            // GET_ACCOUNTS permission request
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    String accountName = DataManager.getInstance().getString("key_account_name", null);
                    if (accountName != null) {
                        mCredential.setSelectedAccountName(accountName);
                        new CreateSubscriptionTask(mCredential).execute();
                    } else {
                        // Start a dialog from which the user can choose an account
                        startActivityForResult(
                                mCredential.newChooseAccountIntent(),
                                1000);
                    }
                }
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(requireActivity());
        // Any status other than SUCCESS counts as unavailable, including updates that are still in
        // progress.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(requireActivity());
        // Only user-resolvable codes show a dialog; others return without any message.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The dialog's outcome comes back to onActivityResult with code 1002, where RESULT_OK
        // starts the subscription task.
        Dialog dialog = apiAvailability.getErrorDialog(
                requireActivity(),
                connectionStatusCode,
                1002);
        dialog.show();
    }

    /**
     * An asynchronous task that handles the Google Calendar API call.
     * Placing the API calls in their own task ensures the UI stays responsive.
     */
    private class CreateSubscriptionTask extends AsyncTask<Void, Void, List<String>> {
        /**
         * Calendar API client built for each task from the selected account's credential.
         */
        private com.google.api.services.calendar.Calendar mService = null;
        /**
         * Last failure, read by onCancelled to choose a recovery step.
         */
        private Exception mLastError = null;

        CreateSubscriptionTask(GoogleAccountCredential credential) {
            // Android-compatible HTTP transport with the Jackson JSON factory.
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("Google Calendar API Android Quickstart")
                    .build();
        }

        /**
         * Create Calendar Event.
         *
         * @param params no parameters needed for this task.
         */
        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> list = new ArrayList<>();

            // Runs over the fragment's eventList on the background thread. Each local event id is
            // reused as the calendar event id, so a later run updates rather than duplicates: an
            // id that is found is updated, and a lookup that fails with an HTTP error response
            // leads to an insert.
            for (GroupEvents.Event event : eventList) {
                String id = event.getEventId();
                Event googleEvent = CalendarUtils.getCalendarData(event);
                try {
                    Event calendarEvent = mService.events().get(CALENDAR_ID, id).execute();

                    if (calendarEvent != null) {
                        googleEvent.setId(id);
                        calendarEvent = mService.events().update(CALENDAR_ID, id, googleEvent).execute();
                        Timber.d("Event already present in Calendar, so just updating it " + calendarEvent.getSummary() + " with Id: " + calendarEvent.getId());
                    } else {
                        googleEvent.setId(id);
                        calendarEvent = mService.events().insert(CALENDAR_ID, googleEvent).execute();
                        Timber.d("Event not present in Calendar " + calendarEvent.getSummary() + " with Id: " + calendarEvent.getId());
                    }
                    // Each written event's HTML link is collected; onPostExecute only checks that
                    // the list is non-empty.
                    list.add(calendarEvent.getHtmlLink());
                } catch (GoogleJsonResponseException e) {
                    try {
                        googleEvent.setId(id);
                        Event calendarEvent = mService.events().insert(CALENDAR_ID, googleEvent).execute();
                        Timber.d("Event not present in Calendar " + calendarEvent.getSummary() + " with Id: " + calendarEvent.getId());
                        list.add(calendarEvent.getHtmlLink());
                    } catch (Exception ex) {
                        e.printStackTrace();
                        mLastError = ex;
                        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute
                        // once doInBackground returns.
                        cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mLastError = e;
                    cancel(true);
                }
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(List<String> output) {
            progressBar.setVisibility(View.GONE);

            // Acts only while attached: it saves "ical_<gid>", registers the subscribe alarm and
            // sets the subscribed flag before offering to open the calendar.
            if (isAdded() && !isDetached() && requireActivity() != null) {
                if (output != null && !output.isEmpty()) {
                    SharedPreferences sharedpreferences = requireActivity().getSharedPreferences("ical_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("ical_" + groupMember.getGroupId(), groupMember.getGroupId()).apply();
                    ApplicationController.registerSubscribeAlarmService(ApplicationController.getContext());
                    DataManager.getInstance().setBoolean("key_subscribe" + groupMember.getGroupId(), true);
                    new AlertDialog.Builder(requireActivity())
                            .setTitle("The Calendar \"" + groupMember.getName() + "\" has been added")
                            .setPositiveButton("View Events", (dialog, which) -> {
                                dialog.dismiss();
                                // Builds the CalendarContract time URI ending in the current
                                // millis, which a calendar app opens at today; resolveActivity
                                // first checks that some app handles it.
                                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                builder.appendPath("time");
                                ContentUris.appendId(builder, Calendar.getInstance().getTimeInMillis());
                                Intent intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(builder.build());
                                // check if there is an activity available to handle the intent
                                if (requireActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(requireActivity(), "Unable to launch Calendar app!", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("Done", (dialog, which)
                                    -> dialog.dismiss())
                            .create()
                            .show();
                } else {
                    Toast.makeText(requireActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        protected void onCancelled() {
            progressBar.setVisibility(View.GONE);
            // Play Services errors reopen the availability dialog with code 1002. Authorization
            // errors start the consent screen with 1001, whose RESULT_OK reruns the task. Any
            // other error only hides progress.
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    if (requireActivity() != null && isAdded()) {
                        startActivityForResult(
                                ((UserRecoverableAuthIOException) mLastError).getIntent(),
                                1001);
                    }
                }
            }
        }
    }

    /**
     * Receives BackgroundUpdateIntentService results through the main-thread Handler given in
     * onCreate; only resultCode 0 is handled.
     */
    class BackgroundUpdateResultReceiver extends ResultReceiver {

        public BackgroundUpdateResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {

                try {

                    // Type 4 replaces the shared badge counts when "msgCount" is present, then
                    // redraws with scrolling on.
                    if (4 == resultData.getInt("key_update_type", -1)) {
                        if (resultData.containsKey("msgCount")) {

                            TabActivity.badgeCount = new TabActivity.BadgeCount();
                            TabActivity.badgeCount.eventCount = resultData.getInt("eCount");
                            TabActivity.badgeCount.messageCount = resultData.getInt("msgCount");
                            TabActivity.badgeCount.photosCount = resultData.getInt("pCount");
                            TabActivity.badgeCount.membersCount = resultData.getInt("mbrCount");
                            totalEventsCount = TabActivity.badgeCount.eventCount;
                            TabActivity.updateBadgeCounts(requireActivity(), TabActivity.badgeCount, R.id.tv_event_badge_count);
                        }
                        isScroll = true;
                        setList();
                    } else if (2 == resultData.getInt("key_update_type", -1)) {
                        // Type 2 takes the service's updated groupMember, saves it in GroupDB
                        // under the current user id and flags the group as updated for the rest of
                        // the app.
                        groupMember = resultData.getParcelable("key_group_members");
                        ApplicationController.isGroupUpdated = true;
                        groupDb.addGroup(Constants.GroupUID, groupMember);
                    }

                } catch (Exception e) {
                    // Missing or malformed result data is caught and printed, leaving the screen
                    // as it was.
                    e.printStackTrace();
                }
            }
        }
    }
}

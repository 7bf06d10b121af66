/*
 * Searches the group list feed for this app instance, optionally by group code, and shows matches
 * that can be filtered locally while typing. Tapping a group either sends a user with no stored
 * uid to sign-up or joins at once with the uid. Both end by returning RESULT_OK to the caller.
 * onGsonReceived tells the two replies apart by type: GroupsList for a search and Group for a
 * join. isInitial keeps the first load showing the placeholder rather than the list.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupsList;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.activities.user.GroupSignupActivity;
import com.mirivex.groupchat.ui.adapters.GroupsAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.Validation;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchGroupActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private EditText etSearch;
    private ListView lvGroups;
    private LinearLayout layoutSearch, layoutEmptyPlaceholder, layoutSearchGroup;
    private GroupsList groupsList;
    private List<Members> groups;
    private GroupsAdapter adapter;
    /**
     * Only read in onCreate; nothing shown here sets it to true.
     */
    private boolean isSearch = false;
    /**
     * Passed to getGroupsByName on every resume. While it is empty, the request carries no gi
     * parameter and lists the instance's groups.
     */
    private String searchGroupId = "";
    /**
     * Stays true until the user runs a search or types while groups are loaded. While true,
     * updateViews keeps the list hidden.
     */
    private boolean isInitial = true;
    private TextView tvHeader, tvSubHeader;

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle("Search Groups");
        // Refetches on every resume, including a return from a cancelled sign-up.
        getGroupsByName(searchGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_join_group);
        layoutSearchGroup = findViewById(R.id.layout_join_group);
        layoutSearch = findViewById(R.id.layout_search);
        layoutEmptyPlaceholder = findViewById(R.id.layout_empty_placeholder);
        etSearch = findViewById(R.id.et_search);
        lvGroups = findViewById(R.id.lv_groups);
        // The ListView shows this placeholder by itself whenever its adapter is empty or missing.
        lvGroups.setEmptyView(layoutEmptyPlaceholder);
        tvHeader = findViewById(R.id.tv_header);
        tvSubHeader = findViewById(R.id.tv_sub_header);

        etSearch.setText(searchGroupId);
        if (isSearch) {
            etSearch.setText(searchGroupId);
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key hides the keyboard and queries the server with the typed text
                // only if validation passes. It returns true even when validation fails, so the
                // key is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isInitial = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    if (checkValidation()) {
                        isInitial = false;
                        String groupId = etSearch.getText().toString();
                        getGroupsByName(groupId);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Ignored until a non-empty group list has arrived, which is also when the adapter
                // exists.
                if (groups == null || groups.size() == 0)
                    return;
                isInitial = false;
                // Clearing the field resets the headers and shows the placeholder without
                // filtering.
                if (s.toString() == null || s.toString().isEmpty()) {
                    tvHeader.setText("Find Your Group");
                    tvSubHeader.setText(R.string.search_groups_msg);
                    lvGroups.setVisibility(View.GONE);
                    layoutEmptyPlaceholder.setVisibility(View.VISIBLE);
                    return;
                }
                // The filter is asynchronous, so this reads the empty view's state before this
                // keystroke is filtered. The headers therefore reflect the previous filter result.
                if (lvGroups.getEmptyView() != null) {
                    if (lvGroups.getEmptyView().getVisibility() == View.VISIBLE) {
                        tvHeader.setText("No Results Found");
                        tvSubHeader.setText(R.string.search_group_error_msg);
                    }
                }
                adapter.getFilter().filter(s.toString());
            }
        });

        lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // An empty or missing uid sends the tapped group to sign-up under request code
                // 100. Otherwise the join feed gets the uid and the group identifier, and the
                // Group reply arrives in onGsonReceived.
                String uid = DataManager.getInstance().getString("key_uid", null);
                if (TextUtils.isEmpty(uid)) {
                    Intent intent = new Intent(SearchGroupActivity.this.context, GroupSignupActivity.class);
                    intent.putExtra("group", (Members) parent.getItemAtPosition(position));
                    intent.putExtra("isJoinGroup", true);
                    startActivityForResult(intent, 100);
                } else {
                    ArrayList<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("uid", uid));
                    params.add(new BasicNameValuePair("gi", ((Members) parent.getItemAtPosition(position)).getGroupIdentifier()));
                    String url = Constants.buildFeedUrl(SearchGroupActivity.this.context, R.string.group_join_feed, params);
                    DownloadOrRetreiveTask mTask = new DownloadOrRetreiveTask(SearchGroupActivity.this.context, "join_group", null, "group_members", url, new Group(), Group.class, true, SearchGroupActivity.this);
                    mTask.execute();
                    progressBar.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        Group group;
        progressBar.setVisibility(View.GONE);
        // The old adapter is dropped before every reply. Only a GroupsList with rc 0 sets a new
        // one, so any other reply leaves the list empty.
        lvGroups.setAdapter(null);
        if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
            if (response instanceof GroupsList) {
                groupsList = (GroupsList) response;
                if (groupsList.getRc() == 0) {
                    groups = groupsList.getGroups();
                    adapter = new GroupsAdapter(context, groups);
                    lvGroups.setAdapter(adapter);
                    updateViews();
                    return;
                }
            } else if (response instanceof Group) {
                group = (Group) response;
                // A nonzero rc shows the server's rm text as a toast. RESULT_OK is still set and
                // the screen closes whatever the rc was.
                if (group != null) {
                    if (group.getRc() != 0) {
                        Toast.makeText(this, group.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Always sends "i" from the instanceName string. gi is added only for a non-null, non-empty
     * code, so "" fetches without a filter. A fresh GroupsList is created and handed to the task
     * to fill.
     */
    private void getGroupsByName(String groupId) {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> uriParams = new ArrayList<>();
        uriParams.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        if (groupId != null && !groupId.isEmpty()) {
            uriParams.add(new BasicNameValuePair("gi", groupId));
        }
        String groupListFeedURL = Constants.buildFeedUrl(context, R.string.group_list_feed, uriParams);
        groupsList = new GroupsList();
        DownloadOrRetreiveTask mGroupListTask = new DownloadOrRetreiveTask(context, "group_list", null, "group_list", groupListFeedURL, groupsList, GroupsList.class, true, this);
        mGroupListTask.execute();
    }

    private boolean checkValidation() {
        return Validation.hasText(etSearch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 100 is the sign-up request from a list tap. Its success is passed up as RESULT_OK so the
        // caller can open the group list.
        if (requestCode == 100) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Three states. While isInitial, the search layout and placeholder show. After a search, an
     * empty result hides the search layout and shows the placeholder. A non-empty result shows
     * only the list.
     */
    private void updateViews() {

        layoutSearchGroup.setVisibility(View.VISIBLE);
        layoutSearch.setVisibility(View.VISIBLE);
        if (isInitial) {
            lvGroups.setVisibility(View.GONE);
            layoutEmptyPlaceholder.setVisibility(View.VISIBLE);
        } else {
            if (groups == null || groups.isEmpty()) {
                lvGroups.setVisibility(View.GONE);
                layoutSearch.setVisibility(View.GONE);
                layoutEmptyPlaceholder.setVisibility(View.VISIBLE);
            } else {
                lvGroups.setVisibility(View.VISIBLE);
                layoutSearch.setVisibility(View.GONE);
                layoutEmptyPlaceholder.setVisibility(View.GONE);
            }
        }
    }
}

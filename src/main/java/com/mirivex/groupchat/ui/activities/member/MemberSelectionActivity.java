/*
 * Lets the user pick either members of one group or whole groups and returns the picks to the
 * calling activity as a RESULT_OK intent. Intent extras choose the mode, set an edit mode whose
 * earlier picks are pre-marked, and can limit members to leaders. Member mode downloads the roster
 * through DownloadOrRetreiveTask, whose callback onGsonReceived filters it, restores selections
 * and binds the inner adapter. Group mode binds the group list passed in. The adapter and the
 * activity hold the same lists, so row taps flip the selected flag that the Done handler later
 * reads.
 */
package com.mirivex.groupchat.ui.activities.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberSelectionActivity extends BaseFrameActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnGsonRetreivedListener {

    /**
     * Shows member rows or group rows; it gets a new adapter after each load or refresh.
     */
    private RecyclerView rvMembers;
    /**
     * The group the roster is fetched for; its role label also decides the request's "t" value and
     * whether avatar taps open member info.
     */
    private GroupMember groupMember;
    /**
     * Latest roster after filtering. The adapter is given this same list object, so row taps
     * change the entries this field points to.
     */
    private List<Members> members;
    private List<GroupMember> groups;
    private MemberSelectionAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 0 means the centered progress bar is used and 1 means the swipe spinner; hideProgress puts
     * it back to 0 after a refresh.
     */
    private int progressType = 0;
    /**
     * Header label that shows the chosen group names, used by the group rows.
     */
    private TextView tvMembers;
    private boolean isEdit;
    private boolean adminOnly;
    private boolean isGroup;
    private boolean isEvent;
    /**
     * Earlier picks passed in edit mode; only their user ids and selected flags are copied onto
     * downloaded members.
     */
    private ArrayList<Members> selectedMembers;
    /**
     * Replaced on every request and again by the callback result.
     */
    private MembersList membersList = new MembersList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_member_selection);

        tvMembers = findViewById(R.id.tv_members);
        Intent intent = getIntent();

        // The two flags decide everything after this: isGroup picks member or group mode, and
        // isEvent only matters in group mode.
        isGroup = intent.getBooleanExtra("is_group", false);
        isEvent = intent.getBooleanExtra("is_event", false);

        if (isGroup == false) {
            setActivityTitle("Select Members");
            // Required in member mode, because getGroupMembers reads its group id and role label
            // without a null check.
            groupMember = intent.getParcelableExtra("key_group_members");
            isEdit = intent.getBooleanExtra("edit_mode", false);
            if (isEdit) {
                selectedMembers = intent.getParcelableArrayListExtra("selected_member");
            }

            adminOnly = intent.getBooleanExtra("admin_only", false);
        } else {
            setActivityTitle("Select Groups");
            groups = intent.getParcelableArrayListExtra("groups");
            groupMember = intent.getParcelableExtra("key_group_members");
            isEdit = intent.getBooleanExtra("edit_mode", false);

            if (isEvent) {
                findViewById(R.id.layout_group_name).setVisibility(View.VISIBLE);
            }

            if (isEdit) {
                ArrayList<GroupMember> selectedGroups = intent.getParcelableArrayListExtra("selected_groups");

                // Copies the saved selected flag onto the matching entry of the full group list,
                // comparing group ids case-insensitively. The list shows every group, and the
                // earlier picks start out checked.
                for (int i = 0; i < groups.size(); i++) {
                    for (int j = 0; j < selectedGroups.size(); j++) {
                        if (groups.get(i).getGroupId().equalsIgnoreCase(selectedGroups.get(j).getGroupId())) {
                                groups.get(i).setSelected(selectedGroups.get(j).getSelected());
                        }
                    }
                }
            }
        }

        initView();
    }

    /**
     * Sets up the Done button, list, progress bar and pull-to-refresh. It then starts the member
     * download or binds the group list straight away. It must run after onCreate has read the
     * extras, because it branches on isGroup.
     */
    public void initView() {
        forwardTextView.setVisibility(View.VISIBLE);
        forwardTextView.setText("Done");
        forwardTextView.setOnClickListener(this);

        rvMembers = findViewById(R.id.rv_members);
        LinearLayoutManager llmg = new LinearLayoutManager(getBaseContext());
        rvMembers.setLayoutManager(llmg);
        // Fixed size is allowed because item count changes only come from replacing the adapter.
        rvMembers.setHasFixedSize(true);

        progressBar = findViewById(R.id.common_baseframe_Progress);
        // Hidden at first; showProgress makes it visible only while progressType is 0.
        progressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (isGroup == false) {
            getGroupMembers();
        } else {
            // A known group id selects the constructor that stores it as defaultGroupId, which the
            // rows use to keep that group locked.
            if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId())) {
                // Clearing the pool stops view holders built for the previous adapter from being
                // reused with the new one.
                rvMembers.getRecycledViewPool().clear();

                adapter = new MemberSelectionAdapter(MemberSelectionActivity.this, groupMember.getGroupId(), groups);
                adapter.notifyDataSetChanged();
                rvMembers.setAdapter(adapter);
            } else {
                rvMembers.getRecycledViewPool().clear();

                adapter = new MemberSelectionAdapter(MemberSelectionActivity.this, groups);
                adapter.notifyDataSetChanged();
                rvMembers.setAdapter(adapter);
            }
        }
    }

    /**
     * Handles the Done text in the top bar. It reads the adapter's whole list, keeps only entries
     * whose selected flag is 1, and returns them under "selected_group" or "selected_member". With
     * no adapter yet, as during the first download, a tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_topbar_righttext:
                if (adapter != null) {
                    if (isGroup) {
                        // getSelectedGroups returns the adapter's entire list, so for a non-empty
                        // list this just points groups at the list the taps changed.
                        if (adapter.getSelectedGroups() != null && !adapter.getSelectedGroups().isEmpty()) {
                            groups = null;
                            groups = adapter.getSelectedGroups();
                        }

                        List<GroupMember> tempGroups = new ArrayList<>();

                        // For example, three groups flagged 1, 0, 1 return a list of two. With
                        // nothing flagged, an empty list is still returned with RESULT_OK.
                        for (int i = 0; i < groups.size(); i++) {
                            if (groups.get(i).getSelected() == 1) {
                                tempGroups.add(groups.get(i));
                            }
                        }

                        Intent intent = new Intent();
                        // The cast needs the concrete ArrayList created just above.
                        intent.putParcelableArrayListExtra("selected_group", (ArrayList<? extends Parcelable>) tempGroups);

                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        try {
                            if (adapter.getSelectedMembers() != null && !adapter.getSelectedMembers().isEmpty()) {
                                members = null;
                                members = adapter.getSelectedMembers();
                            }

                            List<Members> selectedMember = new ArrayList<>();
                            // members is null when no roster has loaded, and then an empty
                            // selection is returned.
                            if (members != null && !members.isEmpty()) {
                                for (int i = 0; i < members.size(); i++) {
                                    if (members.get(i).getSelected() == 1) {
                                        selectedMember.add(members.get(i));
                                    }
                                }
                            }

                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("selected_member", (ArrayList<? extends Parcelable>) selectedMember);

                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4 && resultCode == RESULT_OK){
            data.getStringExtra("question_type");
        }
    }

    /**
     * Pull-to-refresh. In member mode it downloads the roster again with the swipe spinner. In
     * group mode it rebinds the same group objects, so the current selections stay, and it stops
     * the spinner at once.
     */
    @Override
    public void onRefresh() {
        // Set before getGroupMembers so that showProgress uses the swipe spinner instead of the
        // centered bar.
        progressType = 1;
        if (isGroup == false) {
            getGroupMembers();
        } else {
            if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId())) {
                adapter = new MemberSelectionAdapter(this, groupMember.getGroupId(), groups);
            } else {
                adapter = new MemberSelectionAdapter(this, groups);
            }
            rvMembers.setAdapter(adapter);
            hideProgress();
        }
    }

    /**
     * Builds the roster request from the instance name, the current user id, the platform, the
     * group id and a "t" value, then starts the download task. The task reports back to
     * onGsonReceived on this activity. Any exception while building the request hides progress and
     * shows a toast, so the spinner does not stay on.
     */
    private void getGroupMembers() {
        try {
            showProgress();

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));//provide instance name here
            params.add(new BasicNameValuePair("uid", Constants.GroupUID));
            params.add(new BasicNameValuePair("platform", "android"));
            params.add(new BasicNameValuePair("gid", groupMember.getGroupId()));
            // "0" when this user's role label equals "Leader" ignoring case, otherwise "1".
            params.add(new BasicNameValuePair("t", groupMember.getRoleLabel().equalsIgnoreCase("Leader") ? "0" : "1"));

            String url = Constants.buildFeedUrl(this, R.string.group_members_feed, params);
            membersList = new MembersList();

            // The task is given the "group_members" key, the URL, an empty MembersList and its
            // class for parsing, and this activity as the listener.
            DownloadOrRetreiveTask task = new DownloadOrRetreiveTask(
                    this,
                    "group_members",
                    null,
                    "group_members",
                    url,
                    membersList,
                    MembersList.class,
                    true,
                    this);

            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            Toast.makeText(this, "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGsonReceived(Object gson, int statusCode) {
        hideProgress();
        // Kept so that selections made before a refresh can be moved onto the new list.
        List<Members> previousMembers = members;
        membersList = (MembersList) gson;

        // A null result, a non-zero rc or an empty member list leaves members as it was. In that
        // case members is the same object as previousMembers, and the carry-over step below is
        // skipped.
        if ((membersList != null) && (membersList.getRc() == 0)) {
            if ((membersList != null) && (membersList.getMembers() != null) && (!membersList.getMembers().isEmpty())) {
                members = membersList.getMembers();
                //Save content to the database
                GroupDB.getInstance().addMembers(groupMember.getGroupId(), membersList.getMembers());
            }
        }

        if (members != null && !members.isEmpty()) {
            // The iterator's remove lets entries be dropped while looping. The current user
            // (compared with Constants.GroupUID), members whose registration type is "1" and
            // members whose inactive flag is "1" are removed.
            Iterator<Members> itr = members.iterator();

            while (itr.hasNext()) {
                Members m = itr.next();

                if (m.getUserId().equalsIgnoreCase(Constants.GroupUID)) {
                    itr.remove();
                } else if (m.getUserRegistrationType().equalsIgnoreCase("1")) {
                    itr.remove();
                } else if (m.getInactive().equalsIgnoreCase("1")) {
                    itr.remove();
                }
            }

        }

        // Edit-mode picks are matched by user id ignoring case. Users that were filtered out above
        // simply stay unselected.
        if (isEdit) {
            if (members != null && !members.isEmpty() && selectedMembers != null && !selectedMembers.isEmpty()) {
                for (int i = 0; i < members.size(); i++) {
                    for (int j = 0; j < selectedMembers.size(); j++) {
                        if (members.get(i).getUserId().equalsIgnoreCase(selectedMembers.get(j).getUserId())) {
                            members.get(i).setSelected(selectedMembers.get(j).getSelected());
                        }
                    }
                }
            }
        }

        // Keeps the choices made on this screen when a new list replaces the shown one.
        if (previousMembers != null && previousMembers != members && members != null) {
            for (Members m : members) {
                for (Members p : previousMembers) {
                    if (m.getUserId().equalsIgnoreCase(p.getUserId())) {
                        m.setSelected(p.getSelected());
                    }
                }
            }
        }

        // Keeps only members whose role label is "Leader", ignoring case. This runs after the
        // selection steps, so those steps also see members that are later removed.
        if (adminOnly) {
            if (members != null && !members.isEmpty()) {
                Iterator<Members> itr = members.iterator();

                while (itr.hasNext()) {
                    Members m = itr.next();

                    if (!m.getRoleLable().equalsIgnoreCase("Leader")) {
                        itr.remove();
                    }
                }
            }
        }

        // With exactly one member left, the screen closes at once and returns that member without
        // the user choosing, whatever its selected flag. Zero or several members are shown in the
        // list instead.
        if (members != null && members.size() == 1) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_member", (ArrayList<? extends Parcelable>) members);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            rvMembers.getRecycledViewPool().clear();

            // The adapter receives the activity's own members list, which is what
            // getSelectedMembers later returns to onClick.
            adapter = new MemberSelectionAdapter(this, groupMember, members);
            adapter.notifyDataSetChanged();
            rvMembers.setAdapter(adapter);
        }
    }

    /**
     * Shows the indicator that matches the current progressType, the bar for the first load and
     * the spinner for a refresh.
     */
    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * After a refresh it also resets progressType to 0, so later loads use the centered bar again
     * unless a new refresh sets it.
     */
    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Binds either members or groups, depending on the constructor used. The lists it stores are
     * the same objects the activity passes in, and its taps change their selected flags directly.
     * The getters return the whole list, not only the checked entries.
     */
    class MemberSelectionAdapter extends RecyclerView.Adapter<MemberSelectionAdapter.ViewHolder> {

        private List<Members> members;
        private Context context;
        private GroupMember groupMember;
        private boolean isGroup;
        private List<GroupMember> groups;
        /**
         * Set only by the three-argument constructor. It names the group whose row is locked.
         */
        private String defaultGroupId;

        public MemberSelectionAdapter(Context context, GroupMember groupMember, List<Members> members) {
            this.context = context;
            this.groupMember = groupMember;
            this.members = members;
            this.isGroup = false;
        }

        public MemberSelectionAdapter(Context context, List<GroupMember> groups) {
            this.context = context;
            this.groups = groups;
            this.isGroup = true;
        }

        public MemberSelectionAdapter(Context context, String groupId, List<GroupMember> groups) {
            this.context = context;
            this.groups = groups;
            this.isGroup = true;
            this.defaultGroupId = groupId;
        }

        @Override
        public int getItemCount() {
            // A null or empty list in the active mode gives zero rows.
            if (isGroup) {
                if (groups == null || groups.isEmpty()) {
                    return 0;
                }

                return groups.size();
            } else {
                if (members == null || members.isEmpty()) {
                    return 0;
                }

                return members.size();
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Group rows show the name and the icon (or no image), and a checkmark for selected
            // groups. Each selected group's name is also written into the header label as it
            // binds, so when several are selected the one bound last is shown. Exceptions here are
            // printed and the row stays partly bound.
            if (isGroup) {
                try {
                    holder.setIsRecyclable(true);

                    if (!TextUtils.isEmpty(groups.get(position).getName())) {
                        holder.tvMemberName.setText(groups.get(position).getName());
                    } else {
                        holder.tvMemberName.setText("");
                    }

                    if (!TextUtils.isEmpty(groups.get(position).getIcon())) {
                        ImageUtils.loadCircleProfileImage(holder.ivAvatar, groups.get(position).getIcon(), groups.get(position).getName(), groups.get(position).getName(), groups.get(position).getGroupId(), Constants.minProfile);
                    } else {
                        holder.ivAvatar.setImageDrawable(null);
                    }

                    if (groups.get(position).getSelected() == 1) {
                        holder.ivCheckMark.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(groups.get(position).getName())) {
                            tvMembers.setText(groups.get(position).getName());
                        }
                    } else {
                        holder.ivCheckMark.setVisibility(View.GONE);
                    }

                    try {
                        if (groups.get(position).getSelected() == 1) {
                            if (!TextUtils.isEmpty(defaultGroupId) && defaultGroupId.equalsIgnoreCase(groups.get(position).getGroupId()))
                                holder.layoutMembers.setOnClickListener(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.layoutMembers.setOnClickListener(view -> {
                        // defaultGroupId keeps the id given at construction, so only that locked
                        // row drops the listener when tapped.
                        if (!TextUtils.isEmpty(defaultGroupId) && defaultGroupId.equalsIgnoreCase(groups.get(position).getGroupId()))
                            holder.layoutMembers.setOnClickListener(null);
                        else {
                            // A tap flips the flag between 0 and 1 and shows or hides the
                            // checkmark. The selected groups are then collected again in list
                            // order to build the label.
                            if (groups.get(position).getSelected() == 0) {
                                groups.get(position).setSelected(1);
                                holder.ivCheckMark.setVisibility(View.VISIBLE);
                            } else {
                                groups.get(position).setSelected(0);
                                holder.ivCheckMark.setVisibility(View.GONE);
                            }

                            ArrayList<GroupMember> tempGroups = new ArrayList<>();

                            for (int i = 0; i < groups.size(); i++) {
                                if (groups.get(i).getSelected() == 1) {
                                    tempGroups.add(groups.get(i));
                                }
                            }

                            // The label is rebuilt only while at least one group is selected;
                            // clearing every group leaves the previous label in place.
                            if (!tempGroups.isEmpty()) {
                                // The label changes only for events. For example, picks A and B
                                // give "A and 1 other", and A, B and C give "A and 2 others". The
                                // first name is taken in list order, not tap order.
                                if (isEvent) {
                                    if (tempGroups.size() == 1) {
                                        GroupMember member = tempGroups.get(0);
                                        if (member != null && !TextUtils.isEmpty(member.getName())) {
                                            String name = member.getName();

                                            tvMembers.setText(name);
                                        }
                                    } else if (tempGroups.size() > 1 && tempGroups.size() <= 2) {
                                        GroupMember member = tempGroups.get(0);
                                        if (member != null && !TextUtils.isEmpty(member.getName())) {
                                            String name = member.getName();

                                            tvMembers.setText(name + " and " + (tempGroups.size() - 1) + " other");
                                        }
                                    } else if (tempGroups.size() > 2) {
                                        GroupMember member = tempGroups.get(0);
                                        if (member != null && !TextUtils.isEmpty(member.getName())) {
                                            String name = member.getName();

                                            tvMembers.setText(name + " and " + (tempGroups.size() - 1) + " others");
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Captured once per bind, so the click lambdas below act on the member shown at
                // this position.
                final Members member = members.get(position);

                // Shows the first and last names joined by a space and trimmed. For example, "Ana"
                // with a null last name becomes "Ana". If both names are empty, the role label is
                // shown instead.
                if ((member.getFirstName() != null && !member.getFirstName().isEmpty()) || (member.getLastName() != null && !member.getLastName().isEmpty())) {
                    holder.tvMemberName.setText(((member.getFirstName() != null ? member.getFirstName() : "") + " " + (member.getLastName() != null ? member.getLastName() : "")).trim());
                } else {
                    holder.tvMemberName.setText(member.getRoleLable());
                }

                ImageUtils.loadCircleProfileImage(holder.ivAvatar, member.getmPhoto(), member.getFirstName(), member.getLastName(), member.getUserId(), Constants.minProfile);

                holder.ivAvatar.setOnClickListener(view -> {
                    String imageUrl = "";

                    // Prefers the 2x photo, then the normal one. With neither, only a viewer whose
                    // role label is "Leader" gets the member info screen.
                    if (member.getmPhoto2x() != null && !member.getmPhoto2x().isEmpty())
                        imageUrl = member.getmPhoto2x();
                    else if (member.getmPhoto() != null && !member.getmPhoto().isEmpty())
                        imageUrl = member.getmPhoto();

                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("image", imageUrl);

                        context.startActivity(intent);
                    } else {
                        if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleLabel()) && groupMember.getRoleLabel().equalsIgnoreCase("Leader")) {
                            Intent intent = new Intent(context, MemberInfoActivity.class);
                            intent.putExtra("key_member_info", members.get(position));
                            intent.putExtra("key_group_members", groupMember);
                            context.startActivity(intent);
                        }
                    }
                });

                // The checkmark follows the model flag on every bind, so recycled rows never keep
                // a stale mark.
                if (member.getSelected() == 1) {
                    holder.ivCheckMark.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCheckMark.setVisibility(View.GONE);
                }

                // Flips the member's selected flag between 0 and 1. The flag belongs to the shared
                // list, which is why onClick sees the change.
                holder.layoutMembers.setOnClickListener(view -> {
                    if (member.getSelected() == 0) {
                        member.setSelected(1);
                        holder.ivCheckMark.setVisibility(View.VISIBLE);
                    } else {
                        member.setSelected(0);
                        holder.ivCheckMark.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.layout_member_selection_row, parent, false);

            return new ViewHolder(itemView);
        }

        /**
         * Looks up the row's four views once, so each bind reuses them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout layoutMembers;
            private ImageView ivAvatar;
            private ImageView ivCheckMark;
            private TextView tvMemberName;

            public ViewHolder(View itemView) {
                super(itemView);

                layoutMembers = itemView.findViewById(R.id.layout_members);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                ivCheckMark = itemView.findViewById(R.id.iv_checkmark);
                tvMemberName = itemView.findViewById(R.id.tv_member_name);
            }
        }

        /**
         * Returns the whole member list with its flags, not only the checked members. The caller
         * filters on getSelected() == 1.
         */
        public List<Members> getSelectedMembers() {
            return members;
        }

        /**
         * Returns the whole group list in the same way, for onClick to filter.
         */
        public List<GroupMember> getSelectedGroups() {
            return groups;
        }

    }
}

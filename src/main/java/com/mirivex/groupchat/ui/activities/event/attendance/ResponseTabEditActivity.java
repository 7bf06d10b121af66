package com.mirivex.groupchat.ui.activities.event.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SubscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Attendees;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.UserInfo;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists an event's members grouped by their answer and lets each member's answer be changed from
 * their row; every change is posted and the lists are fetched again.
 */
public class ResponseTabEditActivity extends BaseFrameActivity implements OnGsonRetreivedListener {

    private LinearLayout lvMayBe,lvYes,lvNo,lvUnknown,lvWaitList;
    private TextView rightTextView,tvYesCount,tvNoCount,tvMayBe,tvUnknownCount,tvWaitListCount;
    private String event,groupId,isParticipantLimitOn;
    private Attendees attendees;
    private RecyclerView recyclerViewYes,recyclerViewNo,recyclerViewMaybe,recyclerViewUnknown,recyclerViewWaitList;
    private ResponseTabEditAdapter adapter;
    private GroupMember groupMember;
    private String isAttending="";

    /**
     * The event, group, member and limit extras read here are passed on unchanged when Done is
     * tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_edit_response_tab);
        setActivityTitle("Responses");
        event = getIntent().getStringExtra("event");
        groupId = getIntent().getStringExtra("group_id");
        groupMember = getIntent().getParcelableExtra("key_group_members");
        isParticipantLimitOn = getIntent().getStringExtra("isParticipantLimitOn");
        rightTextView = findViewById(R.id.common_topbar_righttext);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText("Done");
        // Done opens AttendeesActivity with the same extras this screen was opened with, plus
        // "attendees" set to false, and finishes so this screen does not stay on the back stack.
        rightTextView.setOnClickListener(v -> {
            Intent intent = new Intent(ResponseTabEditActivity.this, AttendeesActivity.class);
            intent.putExtra("key_group_members", groupMember);
            intent.putExtra("event", event);
            intent.putExtra("attendees", false);
            intent.putExtra("group_id", groupId);
            intent.putExtra("isParticipantLimitOn", isParticipantLimitOn);
            startActivity(intent);
            finish();
        });
        tvYesCount = findViewById(R.id.tv_yes_count);
        tvNoCount = findViewById(R.id.tv_no_count);
        tvMayBe = findViewById(R.id.tv_maybe_count);
        tvUnknownCount = findViewById(R.id.tv_unknown_count);
        tvWaitListCount = findViewById(R.id.tv_waitlist_count);
        lvYes = findViewById(R.id.layout_yes);
        lvNo = findViewById(R.id.layout_no);
        lvMayBe = findViewById(R.id.layout_maybe);
        lvUnknown = findViewById(R.id.layout_unknown);
        lvWaitList = findViewById(R.id.layout_waitlist);
        lvYes.setVisibility(View.VISIBLE);
        lvNo.setVisibility(View.VISIBLE);
        lvUnknown.setVisibility(View.VISIBLE);
        // Only "1", in any case, turns the participant limit on and shows the waitlist section;
        // null, empty or any other value shows the maybe section. The result handler fills the
        // maybe list only when the value is "0".
        if(!TextUtils.isEmpty(isParticipantLimitOn) && isParticipantLimitOn.equalsIgnoreCase("1")){
            lvWaitList.setVisibility(View.VISIBLE);
        }else {
            lvMayBe.setVisibility(View.VISIBLE);
        }
        recyclerViewYes = findViewById(R.id.recycler_view_yes);
        recyclerViewNo = findViewById(R.id.recycler_view_no);
        recyclerViewWaitList = findViewById(R.id.recycler_view_waitlist);
        recyclerViewUnknown = findViewById(R.id.recycler_view_unknown);
        recyclerViewMaybe = findViewById(R.id.recycler_view_maybe);
        recyclerViewYes.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNo.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewWaitList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewUnknown.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMaybe.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on each list, so none of them takes part in nested
        // scrolling with an enclosing scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerViewYes, false);
        ViewCompat.setNestedScrollingEnabled(recyclerViewNo, false);
        ViewCompat.setNestedScrollingEnabled(recyclerViewWaitList, false);
        ViewCompat.setNestedScrollingEnabled(recyclerViewUnknown, false);
        ViewCompat.setNestedScrollingEnabled(recyclerViewMaybe, false);

        // The fetch runs last because its callback writes straight into the views bound above.
        getAttendees();
    }

    /**
     * Receives the results of both tasks started by this screen, the attendee fetch and the answer
     * submission.
     */
    @Override
    public void onGsonReceived(Object gson, int statusCode) {
        // This block handles the attendee list; when a Group arrives instead, the cast below
        // throws and control goes straight to the second block.
        try {
            attendees = (Attendees) gson;

            if (attendees != null) {
                // Only rc 0 updates the screen; any other rc leaves the lists and counts from the
                // previous fetch in place.
                if (attendees.getRc() == 0) {
                    //in "if" condition we are checking if summary data is not null.
                    if (attendees.getYesData() != null) {
                        //in this "if" condition we are checking if summary yes count
                        //is null and empty or not.
                        if (attendees.getYesData().getYesCount() != null && !attendees.getYesData().getYesCount().isEmpty()) {
                            //here we are setting yes count to its variable.
                            tvYesCount.setText(attendees.getYesData().getYesCount());
                        }
                        if (attendees.getYesData().getUserinfo() != null && !attendees.getYesData().getUserinfo().isEmpty()) {
                            // Clearing the pool drops view holders cached from the adapter this
                            // list had before, so rows are created and bound again for the new
                            // data.
                            recyclerViewYes.getRecycledViewPool().clear();
                            // The shared adapter field ends up pointing at whichever list was
                            // built last; each RecyclerView keeps its own instance.
                            adapter = new ResponseTabEditAdapter(this, attendees.getYesData().getUserinfo(),attendees.getYesData().getYesLable(), isParticipantLimitOn);
                            recyclerViewYes.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            // An empty or missing list detaches the adapter, so rows from an
                            // earlier fetch do not linger after a refresh. A missing or empty
                            // count, by contrast, leaves the previous count text on screen.
                            recyclerViewYes.setAdapter(null);
                        }
                    }
                    //here we are using the if condition to display waitlist view if participant
                    //limit is on by checking if it is on
                    if(!TextUtils.isEmpty(isParticipantLimitOn) && isParticipantLimitOn.equalsIgnoreCase("1")){
                        //in this "if" condition we are checking if summary wait data is not null.
                        if (attendees.getWaitData() != null){
                            //in this "if" condition we are checking if waitlist count
                            //is null and empty or not.
                            if (attendees.getWaitData().getWaitCount() != null && !attendees.getWaitData().getWaitCount().isEmpty()) {
                                //here we are setting waitlist count to its variable.
                                tvWaitListCount.setText(attendees.getWaitData().getWaitCount());
                            }
                            if (attendees.getWaitData().getUserinfo() != null && !attendees.getWaitData().getUserinfo().isEmpty()) {
                                recyclerViewWaitList.getRecycledViewPool().clear();
                                adapter = new ResponseTabEditAdapter(this, attendees.getWaitData().getUserinfo(),attendees.getWaitData().getWaitLable(), isParticipantLimitOn);
                                recyclerViewWaitList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else {
                                recyclerViewWaitList.setAdapter(null);
                            }
                        }
                    }
                    //here we are using the if condition to display maybe view if participant
                    //limit is off by checking if it is off.
                    if(!TextUtils.isEmpty(isParticipantLimitOn ) && isParticipantLimitOn.equalsIgnoreCase("0")){
                        //in this "if" condition we are checking if summary maybe data is not null.
                        if (attendees.getMayBeData() != null) {
                            //in this "if" condition we are checking if maybe count
                            //is null and empty or not.
                            if (attendees.getMayBeData().getMaybeCount() != null && !attendees.getMayBeData().getMaybeCount().isEmpty()) {
                                //here we are setting maybe count to its variable.
                                tvMayBe.setText(attendees.getMayBeData().getMaybeCount());
                            }
                            if (attendees.getMayBeData().getUserinfo() != null && !attendees.getMayBeData().getUserinfo().isEmpty()) {
                                recyclerViewMaybe.getRecycledViewPool().clear();
                                adapter = new ResponseTabEditAdapter(this, attendees.getMayBeData().getUserinfo(),attendees.getMayBeData().getMaybeLable(), isParticipantLimitOn);
                                recyclerViewMaybe.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else {
                                recyclerViewMaybe.setAdapter(null);
                            }
                        }
                    }


                    if (attendees.getNoData() != null) {
                        //in this  condition we are checking if no count is not null and empty.
                        if (attendees.getNoData().getNoCount() != null && !attendees.getNoData().getNoCount().isEmpty()) {
                            tvNoCount.setText(attendees.getNoData().getNoCount());
                        }

                        if(attendees.getNoData().getUserinfo() != null && !attendees.getNoData().getUserinfo().isEmpty()){
                            recyclerViewNo.getRecycledViewPool().clear();
                            adapter = new ResponseTabEditAdapter(this, attendees.getNoData().getUserinfo(),attendees.getNoData().getNoLable(), isParticipantLimitOn);
                            recyclerViewNo.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            recyclerViewNo.setAdapter(null);
                        }

                    }

                    //here we are using the if condition to display unknown data if participant
                    //limit is on and unknown data is present
                    if(!TextUtils.isEmpty(isParticipantLimitOn) && isParticipantLimitOn.equalsIgnoreCase("1") && attendees.getUnKnownData() != null){
                        //in this "if" condition we are checking if unknown count
                        //is null and empty or not.
                        if (attendees.getUnKnownData().getUnknownCount() != null && !attendees.getUnKnownData().getUnknownCount().isEmpty()) {
                            // the displayed count is the sum of unknown and maybe responses
                            int unknownCount = Integer.parseInt(attendees.getUnKnownData().getUnknownCount());
                            // With the limit on, the displayed unknown count adds in the maybe
                            // responses, e.g. unknown "3" and maybe "2" show as "5"; a missing or
                            // empty maybe count adds nothing. A count that does not parse as an
                            // integer ends this block through the catch and the lists after it
                            // are not filled.
                            if (attendees.getMayBeData() != null && !TextUtils.isEmpty(attendees.getMayBeData().getMaybeCount())) {
                                int maybeCount = Integer.parseInt(attendees.getMayBeData().getMaybeCount());
                                unknownCount = unknownCount + maybeCount;
                            }
                            tvUnknownCount.setText(String.valueOf(unknownCount));
                        }
                        if (attendees.getUnKnownData().getUserinfo() != null && !attendees.getUnKnownData().getUserinfo().isEmpty()) {
                            recyclerViewUnknown.getRecycledViewPool().clear();
                            adapter = new ResponseTabEditAdapter(this, attendees.getUnKnownData().getUserinfo(),attendees.getUnKnownData().getUnknownLable(), isParticipantLimitOn);
                            recyclerViewUnknown.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            recyclerViewUnknown.setAdapter(null);
                        }
                        /*only we are displaying maybe response if any response is present
                        in maybe */
                        if (attendees.getMayBeData().getUserinfo() != null && !attendees.getMayBeData().getUserinfo().isEmpty()) {
                            recyclerViewMaybe.getRecycledViewPool().clear();
                            adapter = new ResponseTabEditAdapter(this, attendees.getMayBeData().getUserinfo(),attendees.getMayBeData().getMaybeLable(), isParticipantLimitOn);
                            recyclerViewMaybe.setAdapter(adapter);
                            findViewById(R.id.maybe_option_text).setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else {
                            recyclerViewMaybe.setAdapter(null);
                            findViewById(R.id.maybe_option_text).setVisibility(View.GONE);
                        }

                    }else {
                        //otherwise the unknown responses are shown in the unknown list.
                        lvUnknown.setVisibility(View.VISIBLE);
                        //in this "if" condition we are checking if unknown count
                        //is null and empty or not.
                        if (attendees.getUnKnownData().getUnknownCount() != null && !attendees.getUnKnownData().getUnknownCount().isEmpty()) {
                            tvUnknownCount.setText(attendees.getUnKnownData().getUnknownCount());
                        }
                        if (attendees.getUnKnownData().getUserinfo() != null && !attendees.getUnKnownData().getUserinfo().isEmpty()) {
                            recyclerViewUnknown.getRecycledViewPool().clear();
                            adapter = new ResponseTabEditAdapter(this, attendees.getUnKnownData().getUserinfo(),attendees.getUnKnownData().getUnknownLable(), isParticipantLimitOn);
                            recyclerViewUnknown.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            recyclerViewUnknown.setAdapter(null);
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any failure in this block, including a non-matching cast, is only logged.
            e.printStackTrace();
        }

        /**
         * Handles the result of an attendance update and shows
         * the returned message if the request was not successful.
         * */
        try {
            // Both the attendee list and the result of a submitted answer arrive in this method.
            // Whichever cast does not match the received object throws ClassCastException, which
            // the catch swallows, so only the block for the received type has any effect.
            Group group = (Group) gson;
            // Any non-null result, success or not, is followed by a fresh fetch so the lists show
            // the server's state after the change. A null result only shows a toast and leaves the
            // lists as they were.
            if (group != null) {
                if (group.getRc() != 0) {
                    // rc 1 shows rm when present and falls back to sm; any other non-zero rc shows
                    // rm as it is. rc 0 shows no dialog.
                    if (group.getRc() == 1) {
                        if (group.getRm() != null) {
                            showAlertDialog("", group.getRm());
                        } else {
                            showAlertDialog("", group.getSm());
                        }
                    } else {
                        showAlertDialog("", group.getRm());
                    }
                }
                //fetching the attendees again to refresh the lists
                getAttendees();
            } else {
                Toast.makeText(context, "Request Failed, Please Try again.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Any failure in this block, including a non-matching cast, is only logged.
            e.printStackTrace();
        }

    }

    //class for adapter with view holder
    class ResponseTabEditAdapter extends RecyclerView.Adapter<ResponseTabEditAdapter.ResponseTabEditViewHolder>{
        private Context context;
        private List<UserInfo> userInfo;
        private String isParticipantLimitOn;
        private String userLabel;

        /**
         * The label decides which answer button is highlighted and whether names get the star; the
         * limit flag decides whether the maybe or the waitlist button is hidden. Both stay fixed
         * for the adapter's lifetime.
         */
        public ResponseTabEditAdapter(Context context, List<UserInfo> userInfo, String userLabel, String participantLimitOn){
            this.userInfo =userInfo;
            this.isParticipantLimitOn = participantLimitOn;
            this.userLabel = userLabel;
            this.context = context;
        }

        @NonNull
        @Override
        public ResponseTabEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupchat_attendees_row, parent, false);
            return new ResponseTabEditViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResponseTabEditViewHolder holder, int position) {
            UserInfo info = userInfo.get(position);
            holder.setIsRecyclable(true);
            //load image into circular image view
            ImageUtils.loadCircleProfileImage(holder.ivAvatar, info.getmPhoto2x(), info.getFirstName(), info.getLastName(),info.getUserId(), Constants.minProfile);
            if((info.getFirstName() != null && !info.getFirstName().isEmpty()) || (info.getLastName() != null && !info.getLastName().isEmpty())){
                String name = ((info.getFirstName() != null ? info.getFirstName() : "") + " " + (info.getLastName() != null ? info.getLastName() : "")).trim();
                // With the limit on, rows from a list labelled exactly "May be" get a trailing
                // star, e.g. first name "A" and last name "B" show as "A B*". The label comparison
                // is case-sensitive.
                if("1".equalsIgnoreCase(isParticipantLimitOn) && "May be".equals(userLabel)){
                    //we are adding * to maybe responses when participant limit is on
                    SpannableString superscript = new SpannableString("*");
                    //we are making it subscript
                    superscript.setSpan(new SubscriptSpan(), 0, 0, 0);

                    holder.tvMemberName.setText(new StringBuilder().append(name).append(superscript));
                }else {
                    holder.tvMemberName.setText(new StringBuilder().append(name));
                }
            }else {
                // The role label stands in for the name only when both first and last name are
                // null or empty.
                holder.tvMemberName.setText(info.getRoleLable());
            }

            if(!TextUtils.isEmpty(info.getAliasRoleNames())){
                holder.tvAliasRole.setVisibility(View.VISIBLE);
                holder.tvAliasRole.setText(info.getAliasRoleNames());
            }else {
                holder.tvAliasRole.setVisibility(View.GONE);
            }

            //here we are displaying usernumber count
            if(!TextUtils.isEmpty(info.getResponse()) && info.getResponse().equalsIgnoreCase("5")){
                holder.tvNumber.setVisibility(View.VISIBLE);
                // Position is zero-based, so the third row shows "3". The number appears only for
                // rows whose response is "5", in any case.
                holder.tvNumber.setText(String.valueOf(position+1));
            }else {
                holder.tvNumber.setVisibility(View.GONE);
            }

            // The selection strip is always shown. Labels are compared exactly and
            // case-sensitively; a label matching none of them sets no backgrounds, so a reused row
            // keeps those from its last bind.
            holder.lvSelection.setVisibility(View.VISIBLE);
            /*Here we are checking if participant limit is on; if it is on the maybe
             * option is hidden and the waitlist option is shown.*/
            if(!TextUtils.isEmpty(isParticipantLimitOn) && isParticipantLimitOn.equalsIgnoreCase("1")){
                holder.view2.setVisibility(View.GONE);
                holder.maybeSelect.setVisibility(View.GONE);
                //here we are checking if user label is yes we will change view to this one
                if(!TextUtils.isEmpty(userLabel) && userLabel.equals("Yes")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_select));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_deselect));
                    holder.waitlistSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.waitlist_deselect));
                }
                /*here we are checking if user label is no we will change view to this one
                 * and likewise for the other user labels*/
                else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("No")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_select));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_deselect));
                    holder.waitlistSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.waitlist_deselect));
                }else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("May be")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    // With the limit on, the maybe button is hidden, so a "May be" label
                    // highlights the unknown button instead.
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_select));
                    holder.waitlistSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.waitlist_deselect));
                }else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("Unknown")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_select));
                    holder.waitlistSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.waitlist_deselect));
                }else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("Waitlist")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_deselect));
                    holder.waitlistSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.waitlist_select));
                }

            }else {
                //here we are checking if user label is yes we will change view to this one
                if(!TextUtils.isEmpty(userLabel) && userLabel.equals("Yes")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_select));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    holder.maybeSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.maybe_deselect));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_deselect));
                }
                /*here we are checking if user label is no we will change view to this one
                 * and likewise for the other user labels*/
                else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("No")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_select));
                    holder.maybeSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.maybe_deselect));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_deselect));
                }else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("May be")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    holder.maybeSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.maybe_select));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_deselect));
                }else if(!TextUtils.isEmpty(userLabel) && userLabel.equals("Unknown")){
                    holder.yesSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.yes_deselect));
                    holder.noSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.no_deselect));
                    holder.maybeSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.maybe_deselect));
                    holder.unknownSelect.setBackground(ContextCompat.getDrawable(context, R.drawable.unknown_select));
                }
                //the waitlist option is hidden when participant limit is off
                holder.view4.setVisibility(View.GONE);
                holder.waitlistSelect.setVisibility(View.GONE);
            }

            // The user id is captured per bind and every listener is replaced on each bind, so a
            // reused row always posts for the member it currently shows.
            String userId = info.getUserId();
            //click listener on yes imageview
            holder.yesSelect.setOnClickListener(v->{
                // isAttending is one field on the activity, set right before submitRequest reads
                // it as the "rp" value; the two steps must stay in this order, and the last tap
                // decides what is sent.
                isAttending = "YES";
                submitRequest(userId);
            });
            //click listener on no imageview
            holder.noSelect.setOnClickListener(v->{
                isAttending = "NO";
                submitRequest(userId);
            });
            //click listener on maybe imageview
            holder.maybeSelect.setOnClickListener(v->{
                isAttending = "MAYBE";
                submitRequest(userId);
            });
            //click listener on unknown imageview
            holder.unknownSelect.setOnClickListener(v->{
                isAttending = "UNKNOWN";
                submitRequest(userId);
            });
            //click listener on waitlist imageview.
            holder.waitlistSelect.setOnClickListener(v->{
                isAttending = "WAITLIST";
                submitRequest(userId);
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero rows.
            return userInfo != null && !userInfo.isEmpty() ? userInfo.size() : 0;
        }

        //class for view holder
        public class ResponseTabEditViewHolder extends RecyclerView.ViewHolder{

            private TextView tvNumber;
            private TextView tvMemberName;
            private TextView tvAliasRole;
            private ImageView ivAvatar,waitlistSelect;
            private LinearLayout lvSelection;
            private View view2,view4;
            private ImageView yesSelect,noSelect,maybeSelect,unknownSelect;

            /**
             * Row views are looked up once here and reused on every bind of this holder.
             */
            public ResponseTabEditViewHolder(@NonNull View itemView) {
                super(itemView);
                tvNumber = itemView.findViewById(R.id.tv_number);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                tvMemberName = itemView.findViewById(R.id.tv_member_name);
                tvAliasRole = itemView.findViewById(R.id.tv_alias_role);
                lvSelection = itemView.findViewById(R.id.tv_selection);
                yesSelect = itemView.findViewById(R.id.iv_yes_select);
                noSelect = itemView.findViewById(R.id.iv_no_select);
                maybeSelect = itemView.findViewById(R.id.iv_maybe_select);
                unknownSelect = itemView.findViewById(R.id.iv_unknown_select);
                waitlistSelect = itemView.findViewById(R.id.iv_waitlist_select);
                view2 = itemView.findViewById(R.id.view2);
                view4 = itemView.findViewById(R.id.view4);
            }
        }
    }

    //function for all group members for the event
    private void getAttendees(){

        ArrayList<NameValuePair> params = new ArrayList<>();
        //parameter to pass instance name
        params.add(new BasicNameValuePair("i", getResources().getString(R.string.instanceName)));
        //parameter to pass user id
        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
        //parameter to pass group id
        params.add(new BasicNameValuePair("gid",groupId));
        //parameter to pass  event id
        params.add(new BasicNameValuePair("eid",event));
        //Here we are building the feed url
        String url = Constants.buildFeedUrl(context, R.string.group_events_results_feed, params);

        // This activity is passed as the listener, so the parsed list comes back through
        // onGsonReceived.
        attendees = new Attendees();
        (new DownloadOrRetreiveTask(context, "group_members", null, "group_members", url, attendees, Attendees.class, true, this)).execute();
    }

    //function to post the selected response of a user for an event.
    private void submitRequest(String userId){
        // Posts the chosen answer for the member in the tapped row: both uid and lid carry that
        // member's id, ledit is "1" and the comment is empty.
        ArrayList<NameValuePair> params = new ArrayList<>();
        //parameter to pass attending action
        params.add(new BasicNameValuePair("action", "attending"));
        //parameter to pass participant user
        params.add(new BasicNameValuePair("uid", userId));
        //parameter to pass group id
        params.add(new BasicNameValuePair("gid",groupId));
        //parameter to pass  event id
        params.add(new BasicNameValuePair("eid",event));
        //Here we are passing attendance an event of a user
        params.add(new BasicNameValuePair("rp",isAttending));
        //Here we are passing an empty comment
        params.add(new BasicNameValuePair("cmt",""));
        //Here we are passing the user id as lid
        params.add(new BasicNameValuePair("lid",userId));
        //Here we are passing edit flag
        params.add(new BasicNameValuePair("ledit","1"));

        //Here we are building the feed url
        String url = Constants.buildFeedUrl(this, R.string.group_events_attendance_feed,params);

        // The reply is a Group, handled in the second block of onGsonReceived, which then fetches
        // the lists again.
        Group group = new Group();
        (new DownloadOrRetreiveTask(this, "create_group", null, "create_group", url, group, Group.class, true, this)).execute();
    }
}

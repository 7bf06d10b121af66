/*
 * Lists archived groups and gives each row two actions: rejoin and permanent delete. Rejoin opens
 * TabActivity with that row's GroupMember. Delete first checks connectivity, then asks for
 * confirmation, then posts uid, gid, action and a token to the group settings feed on an
 * AsyncTask. The JSON reply is parsed as a Group. Only when rc is 0 is the local GroupDB record
 * removed, after which the user is sent back to GroupListActivity and the hosting activity is
 * finished. That last step requires the context passed in to be an Activity.
 */
package com.mirivex.groupchat.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.TabActivity;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchiveSettingAdapter extends RecyclerView.Adapter<ArchiveSettingAdapter.ArchiveSettingHolder> {
    private final Context context;
    /**
     * The list is held by reference, so changes the caller makes appear only after the adapter is
     * notified.
     */
    private final List<GroupMember> groupMembers;
    private String action;
    GroupMember groupMember;

    public ArchiveSettingAdapter(Context context, GroupMember groupMember, List<GroupMember> groupMembers) {
        this.context = context;
        this.groupMember = groupMember;
        this.groupMembers = groupMembers;
    }

    @NonNull
    @Override
    public ArchiveSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_archive_group_item, parent, false);
        return new ArchiveSettingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArchiveSettingHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.tvGroupName.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        holder.tvGroupName.setText(groupMembers.get(position).getName());

        ImageUtils.loadCircleProfileImage(holder.ivGroupIcon, groupMembers.get(position).getIcon(), null, null, null, Constants.minProfile);

        holder.tvRejoin.setOnClickListener(v -> {
            Intent intent = new Intent(context, TabActivity.class);
            intent.putExtra("key_group_members", groupMembers.get(position));
            context.startActivity(intent);
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Constants.isInternetAvailable()) {
                    // The action is stored in the field and also passed down. The request, the
                    // toasts and the success check all use the value "groupdelete".
                    action = "groupdelete";
                    DeleteConfirmation(action);
                } else {
                    Toast.makeText(context, "Internet connection not available.", Toast.LENGTH_SHORT).show();
                }
            }

            // Builds and shows a Yes/No dialog. Only Yes starts the request, and any exception
            // while building the dialog is printed and swallowed.
            private void DeleteConfirmation(final String action) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String message = "Are you sure you want to delete this group? This action cannot be undone.";
                    builder.setMessage(message);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request runs on a new AsyncTask, so the network call stays off
                            // the main thread and the result handling comes back onto it.
                            new DeleteGroupTask().execute(action);

                        }

                       class DeleteGroupTask extends AsyncTask<String, String, String> {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                return deleteGroupRequest(params[0]);
                            }

                            private String deleteGroupRequest(String action) {
                                try {
                                    // The form body sends the current user's GroupUID, the tapped
                                    // row's group id, the action, and a token from FeedSecurity.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("uid", Constants.GroupUID);
                                    map.put("gid", groupMembers.get(position).getGroupId());
                                    map.put("action", action);
                                    map.put("token", FeedSecurity.getToken());
                                    return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_settings_feed),
                                            NetworkUtils.getEntity(map));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Any failure yields an empty string. Gson parses an empty string
                                // to null, so this ends in the "Unable to delete" branch.
                                return "";
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                super.onPostExecute(result);
                                Group group;
                                try {
                                    // A reply that is not valid JSON becomes null through the
                                    // catch block, and is handled the same way as an empty reply.
                                    group = new Gson().fromJson(result, Group.class);
                                } catch (JsonParseException e) {
                                    group = null;
                                }
                                if (group != null) {
                                    // An rc of 0 means success. Any other rc shows the server's rm
                                    // text instead.
                                    if (group.getRc() == 0) {

                                        // The local record is removed only after the server
                                        // confirms. It is keyed by the tapped row's group id.
                                        GroupDB.getInstance().deleteGroup(Constants.GroupUID, groupMembers.get(position).getGroupId());
                                        if (action.equalsIgnoreCase("groupdelete")) {
                                            Toast.makeText(context, "You have delete this group.", Toast.LENGTH_SHORT).show();
                                        }
                                        Intent grpList = new Intent(context, GroupListActivity.class);
                                        // CLEAR_TOP brings back an existing GroupListActivity,
                                        // dropping the activities above it, so the stale archive
                                        // screen does not stay on the back stack.
                                        grpList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(grpList);
                                        ((Activity) context).finish();
                                    } else {
                                        Toast.makeText(context, group.getRm(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Shown when there was no parseable reply at all, which is
                                    // different from the case where the server returns a non-zero
                                    // rc.
                                    if (action.equalsIgnoreCase("groupdelete")) {
                                        Toast.makeText(context, "Unable to delete this group.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }



                    });
                    builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });



    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return groupMembers != null ? groupMembers.size() : 0;
    }

    public static class ArchiveSettingHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName;
        TextView tvRejoin;
        TextView tvDelete;
        ImageView ivGroupIcon;

        public ArchiveSettingHolder(@NonNull View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            ivGroupIcon = itemView.findViewById(R.id.iv_archive_group);
            tvRejoin = itemView.findViewById(R.id.tv_rejoin_group);
            tvDelete = itemView.findViewById(R.id.tv_delete_group);
        }
    }
}

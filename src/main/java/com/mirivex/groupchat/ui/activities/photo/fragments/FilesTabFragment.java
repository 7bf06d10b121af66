/*
 * Shows a group's file messages as rows of sender name plus attachment view. The view model is
 * injected when the fragment attaches, and its LiveData is observed for the view's lifetime. Each
 * reply replaces the shared list and flips the empty-state view. Pull to refresh asks the view
 * model again with freshly built parameters. The adapter is an inline class over that shared list.
 */
package com.mirivex.groupchat.ui.activities.photo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.mvp.data.MessagesList;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesViewModel;
import com.mirivex.groupchat.ui.adapters.MessageAttachment;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * Files tab of a group: the messages that carry a file, newest first, each shown as its file
 * attachment (tap opens it) with the sender's name. Pull to refresh reloads.
 */
public class FilesTabFragment extends Fragment {

    /**
     * Filled by Dagger in onAttach; unset until then.
     */
    @Inject
    FilesViewModel viewModel;

    private GroupMember groupMember;
    private final List<Messages> files = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View noDataView;
    private RecyclerView.Adapter<FileHolder> adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection comes before super.onAttach so the view model exists before any later
        // lifecycle step uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout's root must be a SwipeRefreshLayout, as the cast requires; it doubles as the
        // returned view.
        mSwipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_files_attachment, container, false);
        // Arguments carrying "key_group_members" are required; missing arguments would fail here.
        groupMember = getArguments().getParcelable("key_group_members");
        noDataView = mSwipeRefreshLayout.findViewById(R.id.layout_no_data);
        // The add button of the shared empty-state layout is hidden, since this tab only lists
        // files.
        mSwipeRefreshLayout.findViewById(R.id.tv_add_item_button).setVisibility(View.GONE);
        RecyclerView recyclerView = mSwipeRefreshLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<FileHolder>() {
            @NonNull
            @Override
            public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_row, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull FileHolder holder, int position) {
                Messages message = files.get(position);
                holder.tvSender.setText(message.getFirstName() + " " + message.getLastName());
                // Holders are recycled, so old attachment views are removed first or they would
                // pile up per row.
                holder.layoutFile.removeAllViews();
                MessageAttachment.addAttachmentView(holder.layoutFile, message);
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // A pull calls the view model again; the spinner stops when showFiles receives a reply.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadFiles);
        return mSwipeRefreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observing with the view's lifecycle owner stops delivery when the view is destroyed, so
        // the view fields are never touched after that.
        viewModel.getFiles(getParams()).observe(getViewLifecycleOwner(), this::showFiles);
        // The spinner shows until the first reply reaches showFiles.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Built anew on each call, so a refresh sends the token current at that moment.
     */
    private HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("i", getString(R.string.instanceName));
        map.put("uid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("token", FeedSecurity.getToken());
        return map;
    }

    private void loadFiles() {
        viewModel.getFiles(getParams());
    }

    private void showFiles(MessagesList list) {
        // The spinner stops on every reply; an error keeps the old rows and empty-state view as
        // they were.
        mSwipeRefreshLayout.setRefreshing(false);
        if (list == null || list.getRc() != 0) {
            Toast.makeText(getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        files.clear();
        if (list.getMessages() != null) files.addAll(list.getMessages());
        adapter.notifyDataSetChanged();
        // The empty-state view shows only when the reply holds no file messages.
        noDataView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Caches the sender text and attachment container of one row so binding avoids repeated
     * lookups.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView tvSender;
        final LinearLayout layoutFile;

        FileHolder(View itemView) {
            super(itemView);
            tvSender = itemView.findViewById(R.id.tv_sender);
            layoutFile = itemView.findViewById(R.id.layout_file);
        }
    }
}

/*
 * Shows the group's members as a selectable list, sends the typed text to the ticked ones and
 * reports the result in a toast. onCreateView reads the arguments and builds the list around a
 * shared members list. onActivityCreated starts the member request and observes both the member
 * list and the send result. send() validates the input, builds the request map and hands it to the
 * message view model. The progress bar is shown before each request and hidden by the matching
 * observer.
 */
package com.mirivex.groupchat.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.mvp.data.MembersList;
import com.mirivex.groupchat.mvvm.viewmodel.GroupsViewModel;
import com.mirivex.groupchat.mvvm.viewmodel.MessageViewModel;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.adapters.MemberSelectionAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;
import retrofit2.Retrofit;

/**
 * Direct message tab: pick members of the group (the one in "key_uid" is ticked already), write
 * a text and send it to them as a direct message (idm=1, to = their ids).
 */
public class DirectMessageFragment extends Fragment {

    @Inject
    GroupsViewModel groupsViewModel;
    @Inject
    MessageViewModel messageModel;
    @Inject
    Retrofit retrofit;

    private GroupMember groupMember;
    private String selectedUid;
    private final List<Members> members = new ArrayList<>();
    private MemberSelectionAdapter adapter;
    private EditText etMessage;
    private ProgressBar progressBar;

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach so the view models and Retrofit are set before any
        // other lifecycle code uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_message, container, false);
        // Requires arguments holding a GroupMember under "key_group_members". Without arguments
        // getArguments() returns null and this line throws.
        groupMember = getArguments().getParcelable("key_group_members");
        selectedUid = getArguments().getString("key_uid");
        etMessage = view.findViewById(R.id.et_message);
        progressBar = view.findViewById(R.id.progress_bar);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter holds the same members list that showMembers refills, so
        // notifyDataSetChanged is enough to show new data.
        adapter = new MemberSelectionAdapter(inflater.getContext(), groupMember, members);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_send).setOnClickListener(v -> send());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HashMap<String, String> map = new HashMap<>();
        map.put("i", getString(R.string.instanceName));
        map.put("uid", Constants.GroupUID);
        map.put("gid", groupMember.getGroupId());
        map.put("t", "0");
        map.put("tz", TimeZone.getDefault().getID());
        map.put("token", FeedSecurity.getToken());
        progressBar.setVisibility(View.VISIBLE);
        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed even
        // if the fragment lives on.
        groupsViewModel.getMembers(map).observe(getViewLifecycleOwner(), this::showMembers);
        // Every result of createTextMessages arrives here. An rc of 0 means success and clears the
        // text box. Otherwise the server's rm is shown, or a generic text when there is no
        // response.
        messageModel.getCreateObserver().observe(getViewLifecycleOwner(), response -> {
            progressBar.setVisibility(View.GONE);
            if (response != null && response.getRc() == 0) {
                Toast.makeText(getContext(), "Message sent.", Toast.LENGTH_SHORT).show();
                etMessage.setText("");
            } else {
                Toast.makeText(getContext(), response != null ? response.getRm() : "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMembers(MembersList list) {
        progressBar.setVisibility(View.GONE);
        // On a failed load the toast shows and the list keeps what it held before.
        if (list == null || list.getRc() != 0) {
            Toast.makeText(getContext(), "Something went wrong, try later.", Toast.LENGTH_SHORT).show();
            return;
        }
        members.clear();
        if (list.getMembers() != null) {
            for (Members member : list.getMembers()) {
                // Leaves out the member whose id equals Constants.GroupUID, the same id sent as
                // uid, so users cannot message themselves.
                if (TextUtils.equals(member.getUserId(), Constants.GroupUID)) continue;
                // Only the member matching key_uid starts ticked. A null key_uid ticks none,
                // unless a member id is also null.
                member.setSelected(TextUtils.equals(member.getUserId(), selectedUid) ? 1 : 0);
                members.add(member);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void send() {
        String text = etMessage.getText().toString().trim();
        List<String> to = new ArrayList<>();
        for (Members member : adapter.getSelectedMembers()) {
            // Only entries marked 1 are used, whatever getSelectedMembers returns.
            if (member.getSelected() == 1) to.add(member.getUserId());
        }
        // The recipients are checked before the text, so with neither set the user is asked to
        // pick a member first.
        if (to.isEmpty()) {
            Toast.makeText(getContext(), "Please select a member.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (text.isEmpty()) {
            Toast.makeText(getContext(), "Please enter a message.", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("i", getString(R.string.instanceName));
        map.put("gid", groupMember.getGroupId());
        map.put("uid", Constants.GroupUID);
        map.put("iso", "0");
        // The free-text values and the token are passed through Constants.getEncodedValue. Ids and
        // flags go as they are.
        map.put("tz", Constants.getEncodedValue(TimeZone.getDefault().getID()));
        map.put("idm", "1");
        // Ids "12" and "34" become "12,34".
        map.put("to", TextUtils.join(",", to));
        map.put("ms", Constants.getEncodedValue(text));
        map.put("mat", "a");
        map.put("token", Constants.getEncodedValue(FeedSecurity.getToken()));
        // The create observer in onActivityCreated hides this again when the result arrives.
        progressBar.setVisibility(View.VISIBLE);
        messageModel.createTextMessages(map);
    }
}

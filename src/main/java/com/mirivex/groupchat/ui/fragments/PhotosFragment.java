/*
 * Hosts the group's photos and files tabs, switching between a PhotosTabFragment and a
 * FilesTabFragment in a child container whenever the radio choice changes. On first creation it
 * shows photos.
 */
package com.mirivex.groupchat.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.ui.activities.photo.fragments.FilesTabFragment;
import com.mirivex.groupchat.ui.activities.photo.fragments.PhotosTabFragment;
import com.talredex.Mirivex.R;

/**
 * Photos tab of a group: two radio tabs, the group's photos (PhotosTabFragment) and its files
 * (FilesTabFragment). Both get this fragment's arguments.
 */
public class PhotosFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        RadioGroup tabs = view.findViewById(R.id.layout_photo_files);
        // Any checked id other than radio_files, including -1 when the group is cleared, shows
        // photos.
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId == R.id.radio_files));
        // After recreation the child fragment manager restores the tab that was shown, so a new
        // one is added only on first creation.
        if (savedInstanceState == null) showTab(false);
        return view;
    }

    private void showTab(boolean files) {
        // A new fragment is built on every switch, so a tab's state is lost when the user leaves
        // it.
        Fragment fragment = files ? new FilesTabFragment() : new PhotosTabFragment();
        fragment.setArguments(getArguments());
        // replace removes whichever tab was in the container. commit runs asynchronously, after
        // this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.photos_container, fragment).commit();
    }
}

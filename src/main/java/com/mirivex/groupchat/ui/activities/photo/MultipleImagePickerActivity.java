/*
 * Loads the device's image paths once from the media store, newest first, and shows them in a
 * four-column grid. In multi-select mode a "Done" button collects the adapter's selected items
 * into two parallel lists, paths and file Uris. In single mode a tap returns that one image at
 * once.
 */
package com.mirivex.groupchat.ui.activities.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.mvp.data.MultipleImagePickerData;
import com.mirivex.groupchat.ui.adapters.MultipleImagePickerAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery grid of the device's photos, newest first. With "key_multiselect" (default true) up to
 * five are ticked and "Done" returns "images" (file paths) and "images_path" (their file Uris) as
 * string lists; without it one tap returns that photo as single strings under the same keys.
 */
public class MultipleImagePickerActivity extends BaseFrameActivity {
    /**
     * Filled once by loadImages before the adapter is built, and shared with it.
     */
    private final List<MultipleImagePickerData> images = new ArrayList<>();
    private MultipleImagePickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_image_picker);
        setActivityTitle("Photos");
        // The selection mode is fixed for the screen's life and decides both the adapter behaviour
        // and which result branch runs.
        boolean isMultiSelect = getIntent().getBooleanExtra(Constants.KEY_MULTI_SELECT, true);

        // Runs synchronously before the adapter exists, so the grid starts with every image
        // already listed.
        loadImages();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MultipleImagePickerAdapter(images, isMultiSelect);
        recyclerView.setAdapter(adapter);
        if (images.isEmpty()) Toast.makeText(this, "No photos found.", Toast.LENGTH_SHORT).show();

        if (isMultiSelect) {
            forwardTextView.setText("Done");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardTextView.setOnClickListener(v -> {
                ArrayList<String> paths = new ArrayList<>();
                ArrayList<String> uris = new ArrayList<>();
                for (MultipleImagePickerData data : adapter.getSelectedImages()) {
                    paths.add(data.sdcardPath);
                    // Each Uri is built from the same path, so both lists stay index-aligned.
                    uris.add(Uri.fromFile(new File(data.sdcardPath)).toString());
                }
                Intent result = new Intent();
                result.putStringArrayListExtra("images", paths);
                result.putStringArrayListExtra("images_path", uris);
                setResult(RESULT_OK, result);
                finish();
            });
        } else {
            // The tap position indexes the images list directly; the result holds plain strings,
            // so the caller must read single values, not lists.
            recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, (view, position) -> {
                String path = images.get(position).sdcardPath;
                Intent result = new Intent();
                result.putExtra("images", path);
                result.putExtra("images_path", Uri.fromFile(new File(path)).toString());
                setResult(RESULT_OK, result);
                finish();
            }));
        }
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA};
        // Only the DATA column is queried, so getString(0) below is the file path; sorting by
        // DATE_ADDED descending puts the newest first.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty, which triggers the "No photos found." toast.
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                MultipleImagePickerData data = new MultipleImagePickerData();
                data.sdcardPath = cursor.getString(0);
                images.add(data);
            }
        }
    }
}

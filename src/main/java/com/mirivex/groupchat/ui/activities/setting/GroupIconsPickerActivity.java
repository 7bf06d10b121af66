/*
 * Lets the user pick an image in one of three modes, read from the "key_icon_picker" extra: 0 for
 * a group icon, 1 for a profile image and 2 for a wallpaper. It downloads a feed of default image
 * URLs for the mode and shows them in a grid. For modes 0 and 1, a grid tap returns the URL at
 * once, while gallery or camera images go through a square crop whose output URI is returned. In
 * wallpaper mode, grid taps, gallery and camera all go through CropActivity under PICK_WALLPAPER,
 * and its result is passed back. mCurrentPhotoPath links the camera launch, saved state and
 * onActivityResult, so the capture path survives recreation of the activity.
 */
package com.mirivex.groupchat.ui.activities.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.GroupImages;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.photo.CropActivity;
import com.mirivex.groupchat.ui.adapters.GridViewAdapter;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GroupIconsPickerActivity extends BaseFrameActivity implements OnGsonRetreivedListener, View.OnClickListener {

    private TextView tvGallery, tvCamera;
    private GroupMember groupMember;
    private GroupImages groupImages;
    private GridViewAdapter gridAdapter;
    private GridView gridView;
    /**
     * Mode from the intent, 0 when the extra is absent. Any value other than 0, 1 or 2 gets four
     * columns and the shared click handlers in onCreate, and retrieveFeed falls back to the group
     * icon feed.
     */
    private int imagePickerType = 0;
    /**
     * Path of the file the camera writes to. When non-null, onActivityResult crops this file
     * rather than the URI in the returned data, so it must be null before a gallery pick.
     */
    private String mCurrentPhotoPath;
    /**
     * Request code for CropActivity results, separate from camera code 2 and the Crop library's
     * own request codes.
     */
    private final int PICK_WALLPAPER = 501;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_group_settings_icon_picker);
        imagePickerType = getIntent().getIntExtra("key_icon_picker", 0);
        // Restores the capture path in case the activity was recreated while the camera app was in
        // front; otherwise onActivityResult could not find the captured image.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }
        groupMember = getIntent().getParcelableExtra("key_group_members");

        gridView = (GridView) findViewById(R.id.gridView);
        tvGallery = (TextView) findViewById(R.id.tv_gallery);
        tvCamera = (TextView) findViewById(R.id.tv_camera);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Uri uri = null;
                try {
                    // Any failure, such as no feed loaded or an index out of range, leaves uri
                    // null, and the tap is then ignored.
                    uri = Uri.parse(groupImages.getResult().get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri != null) {
                    // wallpaper picker
                    if (imagePickerType == 2) {
                        Intent intent = new Intent(context, CropActivity.class);
                        // onActivityResult reads a "position" extra from CropActivity's returned
                        // data to add the matching feed URL as "url".
                        intent.putExtra("position", position);
                        intent.putExtra("camera", false);
                        intent.putExtra("image_uri", uri.toString());
                        startActivityForResult(intent, PICK_WALLPAPER);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("url", groupImages.getResult().get(position));
                        // the first entry of the profile picker stands for "no picture"
                        data.putExtra("deleted", (position == 0 && imagePickerType == 1));
                        data.setData(uri);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });

        // The download runs asynchronously, and its result arrives in onGsonReceived, which builds
        // the grid adapter.
        retrieveFeed();

        ApplicationController.sendTrackerAppScreen(this,
                getClass().getSimpleName());

        // Modes 0, 1 and any unknown value send gallery and camera taps to onClick. Mode 2 instead
        // opens CropActivity, with a "camera" flag telling it which source to use.
        switch (imagePickerType) {
            case 1: // profile image picker
                setActivityTitle("Profile/Settings");
                gridView.setNumColumns(4);
                tvGallery.setOnClickListener(this);
                tvCamera.setOnClickListener(this);
                break;
            case 0: // group image picker
                setActivityTitle("Group Settings");
                gridView.setNumColumns(4);
                tvGallery.setOnClickListener(this);
                tvCamera.setOnClickListener(this);
                break;
            case 2: // wallpaper picker
                setActivityTitle("Wallpaper");
                gridView.setNumColumns(2);

                tvGallery.setOnClickListener(v -> {
                    Intent intent = new Intent(context, CropActivity.class);
                    intent.putExtra("camera", false);
                    startActivityForResult(intent, PICK_WALLPAPER);
                });

                tvCamera.setOnClickListener(v -> {
                    Intent intent = new Intent(context, CropActivity.class);
                    intent.putExtra("camera", true);
                    startActivityForResult(intent, PICK_WALLPAPER);
                });
                break;
            default:
                gridView.setNumColumns(4);
                tvGallery.setOnClickListener(this);
                tvCamera.setOnClickListener(this);
                break;
        }
    }

    private void retrieveFeed() {
        // progressBar is taken from the base activity; onGsonReceived hides it whatever the
        // outcome.
        progressBar.setVisibility(View.VISIBLE);

        // This first assignment is the fallback for modes that the switch does not match.
        String listUrl = Constants.buildFeedUrl(context, R.string.group_default_icons);
        switch (imagePickerType) {
            case 1:
                listUrl = Constants.buildFeedUrl(context, R.string.group_profile_default_icons);
                break;
            case 0:
                listUrl = Constants.buildFeedUrl(context, R.string.group_default_icons);
                break;
            case 2:
                listUrl = Constants.buildFeedUrl(context, R.string.group_wallpaper_default_images_feed);
                break;
        }

        // groupImages is null on the first call; the task reports to this activity through
        // onGsonReceived.
        new DownloadOrRetreiveTask(this, "group_icons_ist",
                null, "group_icons_ist",
                listUrl, groupImages,
                GroupImages.class, true, this).execute();

    }

    @Override
    public void onGsonReceived(final Object response, final int statusCode) {
        progressBar.setVisibility(View.GONE);
        // A non-200 status or a null response leaves groupImages and the grid unchanged.
        if (statusCode == HttpURLConnection.HTTP_OK && response != null) {
            groupImages = (GroupImages) response;
            // Profile mode puts a "USER_NAME" entry at index 0, so a feed [a, b] becomes
            // [USER_NAME, a, b]. A tap at position 0 then sets "deleted", and position 1 returns
            // a. An empty feed gets no entry.
            if (imagePickerType == 1) {
                List<String> tempList = new ArrayList<>();
                tempList.add("USER_NAME");
                if (groupImages != null && groupImages.getResult() != null && !groupImages.getResult().isEmpty()) {
                    tempList.addAll(groupImages.getResult());
                    groupImages.setResult(tempList);
                }
            }
            // An empty or missing list sets no adapter, so the grid has nothing to tap.
            if (groupImages != null && groupImages.getResult() != null && !groupImages.getResult().isEmpty()) {
                if (imagePickerType == 2) {
                    // Wallpaper mode uses the adapter's three-argument constructor with true; the
                    // other modes use the two-argument one.
                    gridAdapter = new GridViewAdapter(this, groupImages.getResult(), true);
                } else {
                    gridAdapter = new GridViewAdapter(this, groupImages.getResult());
                }
                gridView.setAdapter(gridAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clears any earlier capture path so that a gallery result is read from the returned data.
        // initCamera sets the path again for a camera choice.
        mCurrentPhotoPath = null;
        if (v.getId() == R.id.tv_gallery) {
            if (imagePickerType == 2) {
                Crop.pickImage(this);
            } else {
                Crop.pickImage(this);
            }
        } else if (v.getId() == R.id.tv_camera) {
            initCamera();
        }
    }

    /**
     * Method to initialize camera intent to take photo
     */
    private void initCamera() {
        // Initialize Camera
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        // If no app can handle the capture intent, the tap does nothing.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // Constants.createImageFile makes the target file, and its path is kept because
                // the image is read from that file rather than from the returned intent.
                if (groupMember != null && !TextUtils.isEmpty(groupMember.getGroupId())) {
                    photoFile = Constants.createImageFile(this);
                } else {
                    photoFile = Constants.createImageFile(this);
                }

                if (photoFile != null) {
                    mCurrentPhotoPath = photoFile.getPath();
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                Timber.e(ex.getMessage());
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Passes the camera app a URI for the file as the output target, built by
                // FileUtils.getFileUri.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileUtils.getFileUri(this, photoFile));
                takePictureIntent.putExtra("File_Path", photoFile.getAbsolutePath());
                // Request code 2 is handled together with Crop.REQUEST_PICK in onActivityResult.
                startActivityForResult(takePictureIntent, 2);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture path across recreation; onCreate reads it back.
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, and any captured file is left in place.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            File file = null;
            switch (requestCode) {
                case PICK_WALLPAPER:
                    try {
                        if (data != null) {
                            // With no "position" extra, position is -1 and no URL is added; the
                            // data is still returned. For example, position 3 adds entry 3 of the
                            // feed as "url".
                            int position = data.getIntExtra("position", -1);
                            if (groupImages != null && groupImages.getResult() != null && !groupImages.getResult().isEmpty() && position >= 0) {
                                data.putExtra("url", groupImages.getResult().get(position));
                            }
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackBar("Something went wrong, please try later.");
                    }
                    break;
                // Camera and gallery results share this path. The capture file takes priority when
                // mCurrentPhotoPath is set; otherwise the gallery URI from data is used.
                case 2: // captured picture
                case Crop.REQUEST_PICK:
                    try {
                        if (mCurrentPhotoPath != null) {
                            file = new File(mCurrentPhotoPath);
                            uri = FileUtils.getFileUri(context, file);
                        } else if (data != null) {
                            uri = data.getData();
                        }

                        if (uri != null) {
                            String outputFileName = "cropped.jpg";
                            // Every crop writes to the same "cropped.jpg" in the app cache,
                            // replacing any earlier crop.
                            file = new File(getCacheDir(), outputFileName);
                            Uri sourceUri = uri;
                            Uri destinationUri = FileUtils.getFileUri(context, file);

                            if (imagePickerType == 2) {
                                // Starts a square crop; its result returns to this method as
                                // Crop.REQUEST_CROP.
                                Crop.of(sourceUri, destinationUri).asSquare().start(this);
                            } else {
                                Crop.of(sourceUri, destinationUri).asSquare().start(this);
                            }
                        }
                    } catch (Exception e) {
                        try {
                            Log.e("Error", e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            showSnackBar("Something went wrong, please try later.");
                        }
                    }
                    break;
                // The cropped image URI is returned as the result data, with no "url" extra. On
                // success, control falls through to the next case to delete the raw capture; an
                // exception breaks out and skips that step.
                case Crop.REQUEST_CROP: {
                    try {
                        Uri imageUri = Crop.getOutput(data);
                        if (imageUri != null) {
                            Intent intent = new Intent();
                            intent.setData(imageUri);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackBar("Something went wrong, please try later.");
                        break;
                    }
                    // falls through to remove the captured photo
                }
                // Deletes the captured file and clears the path. This case is reached directly
                // with request code 404 or by fall-through after a crop.
                case 404:
                    try {
                        if (mCurrentPhotoPath != null) {
                            File fdelete = new File(mCurrentPhotoPath);
                            if (fdelete.exists()) fdelete.delete();
                            mCurrentPhotoPath = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackBar("Something went wrong, please try later.");
                    }
                    break;
            }
        }
    }

    /**
     * Created the File to store captured image..
     */
    private File createImageFile(String id) throws IOException {
        // Create an image file name
        String imageFileName = "";
        // Names the file after Constants.GroupUID in group mode and after id otherwise, with
        // "_profile.jpg" added. For example, id "abc" in mode 1 gives "abc_profile.jpg" in the
        // external cache directory.
        if (imagePickerType == 0) {
            imageFileName = Constants.GroupUID;
        } else {
            imageFileName = id;
        }
        imageFileName += "_profile";
        File groupIDPictureFile = new File(getExternalCacheDir(), imageFileName + ".jpg");
        // An existing file with the same name is deleted and recreated empty, and its path is
        // stored in mCurrentPhotoPath.
        if (groupIDPictureFile.exists()) {
            groupIDPictureFile.delete();
        }
        groupIDPictureFile.createNewFile();
        mCurrentPhotoPath = groupIDPictureFile.getAbsolutePath();
        Log.i(getClass().getSimpleName(), "captured image path is :" + mCurrentPhotoPath);
        return groupIDPictureFile;
    }


}

/*
 * Shows a list of photo URLs as swipeable full-screen pages, starting at a given index, with a
 * popup to save the visible photo or share it. onCreate reads the list, title and start position
 * from the intent extras and binds MyPagerAdapter. A page listener keeps currentPosition and
 * currentPhoto in step with the visible page, and these fields feed both the save task and getData
 * for sharing. Saving runs GetPhotoPathTask in the background with a fresh file path from
 * getFilePath. It starts either directly, when storage permission is already held, or from
 * onRequestPermissionsResult after a request.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.mirivex.groupchat.utilities.ImageAttachmentUtil;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoPagerActivity extends BaseFrameActivity implements View.OnClickListener, ShareDataProvider {

    /**
     * Filled from the "key_photo_list" extra. Pager page indices are indices into this list.
     */
    private ArrayList<String> photoList;
    private ViewPager mPager;
    /**
     * Overwritten by each instantiateItem call, so it holds the image view of the most recently
     * built page, which need not be the visible one.
     */
    private TouchImageView ivPhoto;
    private String title;
    private ShareDialog shareArticleDialog;
    private int currentPosition;
    /**
     * The URL of the visible page. It is the source for saving and sharing, and it stays null when
     * the intent has no extras.
     */
    private String currentPhoto = null;


    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        setContentPane(R.layout.xmultimedia_slide_main);
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {

            title = bundle.getString("Title");
            // getInt yields 0 when "position" is absent. The next line needs a non-null list with
            // this index in range, or it throws.
            currentPosition = bundle.getInt("position");
            photoList = bundle.getStringArrayList("key_photo_list");

            currentPhoto = photoList.get(currentPosition);

            if (title != null)
                setActivityTitle(title);
            else
                setActivityTitle(R.string.images);
        }


        mPager = (ViewPager) findViewById(R.id.xmultimedia_slide_pager);
        mPager.setAdapter(new MyPagerAdapter());
        // Called after setAdapter so the pager can jump straight to the requested page.
        mPager.setCurrentItem(currentPosition);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentPhoto = photoList.get(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


        // The share button is always hidden, so sharing is reached only through the popup on the
        // wallpaper button. That button is hidden too when the "hideShare" extra is true.
        shareButton.setVisibility(View.GONE);
        setWallPaperButton.setVisibility(getIntent().getBooleanExtra("hideShare", false) ? View.GONE : View.VISIBLE);
        setWallPaperButton.setOnClickListener(this);
        // The activity is passed as the ShareDataProvider, whose getData builds the content for
        // the current photo.
        shareArticleDialog = new ShareDialog(this, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the runtime for a garbage collection whenever the screen pauses.
        System.gc();
    }


    @Override
    public void onClick(View v) {

        // Only the wallpaper button passes true. A click from any other view calls
        // showPopUpWindow(false), which shows nothing.
        showPopUpWindow(v.getId() == R.id.common_topbar_setwallpaper);

    }

    private void showPopUpWindow(boolean isWallpaper) {


        LayoutInflater factory = LayoutInflater.from(this);
        final View contentView = factory.inflate(R.layout.activity_savewallpaper_popupwindow, null);

        final AlertDialog saveWallPaperDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();

        TextView savePhotos = contentView.findViewById(R.id.save_photos);
        TextView shareWallpaper = contentView.findViewById(R.id.share_wallpaper);
        TextView cancel = contentView.findViewById(R.id.cancel);

        if (isWallpaper) {
            View.OnClickListener itemsOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.save_photos) {
                        // Trace: when checkPermissions is true and permission is granted, the save
                        // starts. When it is not granted and use_internal_storage is false,
                        // permission is requested. When it is not granted and use_internal_storage
                        // is true, nothing is saved. When checkPermissions is false, only a toast
                        // appears.
                        if (getResources().getBoolean(R.bool.checkPermissions)) {
                            if (ContextCompat.checkSelfPermission(PhotoPagerActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                boolean useInternalStorage = ApplicationController
                                        .getInstance().
                                                getPrefs().
                                                getBoolean("use_internal_storage", false);

                                if (!useInternalStorage) {
                                    ActivityCompat.requestPermissions(PhotoPagerActivity.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1005);
                                    // Returning here skips the dismiss below, so the popup stays
                                    // open while the permission prompt is shown.
                                    return;
                                }
                            } else {
                                GetPhotoPathTask getPhotoPathTask = new GetPhotoPathTask();
                                getPhotoPathTask.execute(currentPhoto, getFilePath());
                            }
                        } else {
                            showToast("Storage Permission is denied");
                        }

                        saveWallPaperDialog.dismiss();
                    } else if (view.getId() == R.id.share_wallpaper) {
                        // Closes the popup after opening the share dialog, which shows the content
                        // built by getData.
                        shareArticleDialog.showDialog(context);
                        saveWallPaperDialog.dismiss();
                    } else if (view.getId() == R.id.cancel) {
                        saveWallPaperDialog.dismiss();
                    }
                }
            };
            savePhotos.setOnClickListener(itemsOnClick);
            shareWallpaper.setOnClickListener(itemsOnClick);
            cancel.setOnClickListener(itemsOnClick);
            saveWallPaperDialog.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runs for any request code and whether or not permission was granted. It sets
        // use_internal_storage to true, so later saves never request permission again, then starts
        // the save.
        ApplicationController.getInstance()
                .getPrefs()
                .edit()
                .putBoolean("use_internal_storage", true)
                .apply();

        GetPhotoPathTask getPhotoPathTask = new GetPhotoPathTask();
        getPhotoPathTask.execute(currentPhoto, getFilePath());


    }

    private String getFilePath() {
        File file = null;
        try {
            // The results of mkdirs and createNewFile are ignored, and an empty file exists at the
            // path before the download writes to it.
            new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES).mkdirs();
            // The name carries the wall-clock time in ms, e.g. "<app_label>_1700000000000.jpg", so
            // an earlier save is not overwritten. Any failure returns null.
            file = new File(
                    Environment.getExternalStorageDirectory() + File.separator +
                            Environment.DIRECTORY_PICTURES + File.separator +
                            getResources().getString(R.string.app_label) + "_" +
                            System.currentTimeMillis() + ".jpg");
            file.createNewFile();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ShareData getData() {
        ShareData shareData = new ShareData();
        // The group name comes from the group database entry for the app's current instance name
        // and appears in the share text.
        String groupName = GroupDB.getInstance().getInstance(ApplicationController.getInstanceName()).getName();
        shareData.setName("This link has been shared with you from " + groupName + "\n\n");
        shareData.setDescription("This photo has been share with you \n" + currentPhoto);
        shareData.setUrlResource(currentPhoto);
        shareData.setUrlImgThumbnail(currentPhoto);
        shareData.setTwitterMessage("Check out this photo from " + groupName + " " + currentPhoto);
        shareData.setEmailSubject("Photo Share");
        // Example: the body is the name line, then the description with the photo URL, then the
        // fixed closing lines.
        shareData.setEmailBody(shareData.getName() + shareData.getDescription() + "\n\nThanks \n\n\nRegards");
        return shareData;
    }

    @Override
    public boolean isFacebookEnabled() {
        // Only the exact string "true" enables a channel, so "True" or "yes" counts as disabled.
        // The same holds for the SMS and Twitter flags.
        return getResources().getString(R.string.shareFacebookEnabled).equals("true");
    }

    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals("true");
    }

    @Override
    public String getDialogTitle() {
        return "Share this picture";
    }

    @Override
    public boolean isEmailEnabled() {
        return false;
    }

    /**
     * Takes the photo URL as argument 0 and the target file path as argument 1. A null Uri,
     * whether returned by the helper or caused by an exception, produces the failure toast.
     */
    class GetPhotoPathTask extends AsyncTask<String, Void, Uri> {
        private String url;
        private String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(String... strings) {
            try {
                url = strings[0];
                path = strings[1];
                return ImageAttachmentUtil.getUri(PhotoPagerActivity.this, url, path);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (uri != null) {
                Toast.makeText(getApplicationContext(), "This Photo has been saved in your photo gallery", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives zero pages rather than throwing.
            if (photoList != null && !photoList.isEmpty()) {
                return photoList.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself, so a page object matches only
            // its own view.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to PagerAdapter's default, which reports each page as unchanged, so
            // existing pages are never rebuilt when the data changes.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.groupchat_photo_viewpager_item, null, false);

            ivPhoto = layout.findViewById(R.id.iv_photo);

            // The page is added to the container before its image is requested.
            container.addView(layout);

            // A null or empty URL leaves the page without a loaded image.
            if (photoList.get(position) != null && photoList.get(position) != null && !photoList.get(position).isEmpty()) {
                // Requests the image at the stored screen dimensions, with default_image_landscape
                // as the placeholder.
                ImageUtils.displayImage(ivPhoto, photoList.get(position),
                        (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight, R.drawable.default_image_landscape);

            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same layout that instantiateItem added for this position.
            RelativeLayout layout = (RelativeLayout) object;
            container.removeView(layout);
        }


    }
}

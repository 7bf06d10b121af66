/*
 * Shows a list of photo URLs as a swipeable, zoomable full-screen pager and offers to save or
 * share the photo on screen. The URL list and starting page come from the launching intent's
 * extras, and the activity closes at once if there are none. The field currentPhoto follows the
 * selected page, and both the save path and getData read it. The share button opens a small popup:
 * "save" loads the image through Glide, sets it as wallpaper and writes a JPEG copy, while "share"
 * opens a ShareDialog that calls back into this activity for its text and enabled channels.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Slide extends BaseFrameActivity implements ShareDataProvider, View.OnClickListener {

    private ArrayList<String> photoList;
    private TextView tvPhotoCount;

    /**
     * URL of the page now shown. It is set from the start position in onCreate and on every page
     * selection, and read by getData and the save path. It stays null when the activity is started
     * without extras.
     */
    String currentPhoto = null;
    private ShareDialog shareArticleDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_photo_pager);
        String title = getIntent().getStringExtra("Title");
        if (title != null) {
            setActivityTitle(title);
        } else {
            setActivityTitle(R.string.images);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        RelativeLayout layout_topbar = (RelativeLayout) findViewById(R.id.layout_topbar);
        RelativeLayout layout_bottombar = (RelativeLayout) findViewById(R.id.layout_bottombar);
        // Both bars of the pager layout are hidden, so the share button is the only action on
        // screen.
        layout_bottombar.setVisibility(View.GONE);
        layout_topbar.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        // Tapping share goes through onClick to the save/share popup, not straight to the share
        // dialog.
        shareButton.setOnClickListener(this);
        // This activity is passed both as the context and as the ShareDataProvider, so the dialog
        // gets its content from getData and its channels from the is*Enabled methods.
        shareArticleDialog = new ShareDialog(this, this);
        tvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "position" is missing. The value must be a valid index
            // into the "url" list, because it is used directly with get().
            int pos = bundle.getInt("position");
            photoList = bundle.getStringArrayList("url");
            // The adapter is set before setCurrentItem, so the pager has pages to jump to.
            viewPager.setAdapter(new MyPagerAdapter());
            currentPhoto = photoList.get(pos);
            viewPager.setCurrentItem(pos);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPhoto = photoList.get(position);
                    // The counter is 1-based, so selecting position 2 of a 5-item list shows
                    // "3/5".
                    tvPhotoCount.setText((position + 1) + "/" + photoList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The listener is added after setCurrentItem, so the first selection is never reported
            // to it. The counter is therefore set here for the start page.
            tvPhotoCount.setText((pos + 1) + "/" + photoList.size());
        } else {
            // Without extras there is no list to show, so the screen closes.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_topbar_sharebutton) {
            showPopUpWindow();
        }
    }

    @Override
    public ShareData getData() {
        ShareData shareData = new ShareData();
        shareData.setName("I've shared a photo with you from the " + getResources().getString(R.string.app_name) + " Mobile App");
        shareData.setDescription("Check out this photo from " + getResources().getString(R.string.app_name));
        shareData.setUrlResource(currentPhoto);
        shareData.setUrlImgThumbnail(currentPhoto);
        shareData.setTwitterMessage("Check out this photo from " + getResources().getString(R.string.app_name) + " " + currentPhoto);
        // The email body is the description, a newline, then the photo URL. Because the
        // description was set just above, both parts are already filled in.
        shareData.setEmailBody(shareData.getDescription() + "\n" + shareData.getUrlResource());
        shareData.setEmailSubject(shareData.getName());
        return shareData;
    }

    @Override
    public boolean isEmailEnabled() {
        // Each channel flag is a string resource and must equal exactly "true" to be enabled. Any
        // other text, such as "True", turns that channel off.
        return this.getResources().getString(R.string.shareEmailEnabled).equals("true");
    }

    @Override
    public boolean isFacebookEnabled() {
        return this.getResources().getString(R.string.shareFacebookEnabled).equals("true");
    }

    @Override
    public boolean isSMSEnabled() {
        return this.getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    @Override
    public boolean isTwitterEnabled() {
        return this.getResources().getString(R.string.shareTwitterEnabled).equals("true");
    }

    private void showPopUpWindow() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_savewallpaper_popupwindow, null);
        // The dialog is created before the listener, so the lambda can capture it and dismiss it
        // after any of the three choices.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        TextView EX_saveWallpaper = (TextView) view.findViewById(R.id.save_photos);
        TextView EX_shareWallpaper = (TextView) view.findViewById(R.id.share_wallpaper);
        TextView EX_Cancel = (TextView) view.findViewById(R.id.cancel);

        View.OnClickListener listener = v -> {
            if (v.getId() == R.id.save_photos) {
                // The spinner is shown and the popup closed before the asynchronous Glide load.
                // The spinner is hidden again in the finally block of onResourceReady.
                progressBar.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
                // Sets the photo as wallpaper and also stores a copy in the Pictures folder
                Glide.with(v.getContext()).asBitmap().load(currentPhoto).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            context.setWallpaper(bitmap);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // The bitmap is encoded as JPEG at quality 90 into memory first, and
                            // those bytes are then written to the file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
                            // mkdirs creates the Pictures folder under the external storage root
                            // if it is missing, and does nothing if it already exists.
                            folder.mkdirs();
                            // File name is app_label, an underscore, the wall-clock time in ms,
                            // then ".jpg", e.g. "<label>_1700000000000.jpg".
                            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + context.getResources().getString(R.string.app_label) + "_" + System.currentTimeMillis() + ".jpg");
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            // The inner finally closes the stream even when the write throws. The
                            // outer catch then shows the failure toast.
                            try {
                                fos.write(bos.toByteArray());
                            } finally {
                                fos.close();
                            }
                            Toast.makeText(getApplicationContext(), "This Photo has been saved in your photo gallery", Toast.LENGTH_SHORT).show();
                            // The tracker event is sent only after the wallpaper and file steps
                            // succeed, because any exception jumps to the catch first.
                            ApplicationController.sendTrackerEvent("photo saved to gallery", getActivityTitle().toString(), currentPhoto, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Unable to save photo", Toast.LENGTH_SHORT).show();
                        } finally {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

            } else if (v.getId() == R.id.share_wallpaper) {
                // The share dialog reads currentPhoto through getData, so it shares whichever page
                // was on screen when the popup was opened.
                shareArticleDialog.showDialog(context);
                alertDialog.dismiss();
            } else if (v.getId() == R.id.cancel) {
                alertDialog.dismiss();
            }
        };

        EX_saveWallpaper.setOnClickListener(listener);
        EX_shareWallpaper.setOnClickListener(listener);
        EX_Cancel.setOnClickListener(listener);

        alertDialog.show();
    }

    @Override
    public String getDialogTitle() {
        return "Share this picture";
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return photoList == null || photoList.isEmpty() ? 0 : photoList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so existing pages are kept as
            // they are if the adapter is notified of a change.
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key is the inflated layout itself, which instantiateItem returns and
            // destroyItem removes.
            return (view == object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((RelativeLayout) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The item is inflated with no parent and then added to the container by hand, because
            // instantiateItem must attach the page itself.
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.groupchat_photo_viewpager_item, null, false);
            TouchImageView photo = (TouchImageView) relativeLayout.findViewById(R.id.iv_photo);
            container.addView(relativeLayout);
            // A null URL leaves that page's image view empty.
            if (photoList.get(position) != null) {
                // The image is requested at screen width and height, with a circle placeholder
                // shown while it loads.
                ImageUtils.displayImage(photo, photoList.get(position), (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight, R.drawable.ic_cirlce_placeholder);
            }
            return relativeLayout;
        }

    }

}

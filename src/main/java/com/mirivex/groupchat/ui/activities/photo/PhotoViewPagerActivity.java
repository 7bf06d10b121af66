/*
 * Shows a swipeable full-screen gallery of a group's photos passed in through the intent, and lets
 * the user delete, save or share the photo in view. onCreate reads the photo list, the starting
 * position and an optional download URL, and builds a ViewPager over MyPagerAdapter. A page
 * listener keeps currentPhoto in step with the selected page, and the delete, save and share
 * actions all act on currentPhoto or on download_uri. Network and file work runs in three
 * AsyncTask subclasses: DeletePhotoTask posts a photo or message delete and closes the screen on
 * success, DownloadTask streams download_uri to a folder on external storage, and GetPhotoPathTask
 * resolves a URL to a Uri for a share intent. When download_uri is empty, saving goes through
 * Glide instead and re-encodes the image as JPEG.
 */
package com.mirivex.groupchat.ui.activities.photo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.ui.activities.base.BaseActivity;
import com.mirivex.groupchat.ui.activities.video.VideoViewActivity;
import com.mirivex.groupchat.ui.custom.TouchImageView;
import com.mirivex.groupchat.ui.fragments.DeleteImageFragment;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageAttachmentUtil;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * The activity is its own click listener; onClick routes the delete, back and share buttons that
 * onCreate registers.
 */
public class PhotoViewPagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Group id taken from the passed member; it is sent with each photo delete request.
     */
    private String gid;
    /**
     * Latest share task, kept so that a new share or onDestroy can cancel it.
     */
    private GetPhotoPathTask shareTask;
    private GroupMember groupMember;
    private ArrayList<Photos> photoList;
    private ImageView ivDelete;
    private TextView tvPhotoCount;
    private GroupDB db;
    private ProgressBar progressBar;
    private RelativeLayout layoutTopBar, layoutBottomBar;
    private MyPagerAdapter adapter;
    /**
     * Message id deleted by the remove-message choice; when the intent gives none, the current
     * photo's message id is used at delete time.
     */
    private String msgId = null;
    /**
     * Attachment URL, empty when not passed. When set it affects every page: pages show a file or
     * video placeholder if it is not an image, and save and share use it instead of the photo's
     * own image URL.
     */
    private String download_uri;
    /**
     * Photo of the page in view; onPageSelected updates it, and delete, save and share read it.
     */
    private Photos currentPhoto = null;
    /**
     * Passed to the delete dialog as its delete_msg argument.
     */
    private boolean isDeleteEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupchat_photo_pager);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        db = GroupDB.getInstance();
        Bundle extras = getIntent().getExtras();

        // The user id in Constants.GroupUID is reloaded from stored data under key_uid when empty.
        // The screen closes if it is still empty, because delete rights and every request depend
        // on it.
        if(TextUtils.isEmpty(Constants.GroupUID)){
            Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);
        }

        if(TextUtils.isEmpty(Constants.GroupUID)){
            finish();
            return;
        }
        // All inputs come from extras: key_group_members, key_photo_list, position, message_id,
        // download_url and isDeleteEnabled. A missing member or a null or empty list closes the
        // screen before any view is wired.
        if (extras != null) {
            groupMember = extras.getParcelable("key_group_members");
            photoList = extras.getParcelableArrayList("key_photo_list");
            if (groupMember == null || photoList == null || photoList.isEmpty()) {
                finish();
            } else {
                isDeleteEnabled = extras.getBoolean("isDeleteEnabled");
                gid = groupMember.getGroupId();
                // position is not range-checked; it must be a valid index into photoList or
                // photoList.get throws.
                int selectedPosition = extras.getInt("position");
                msgId = extras.getString("message_id", "");
                download_uri = extras.getString("download_url", "");
                currentPhoto = photoList.get(selectedPosition);
                layoutTopBar = (RelativeLayout) findViewById(R.id.layout_topbar);
                layoutBottomBar = (RelativeLayout) findViewById(R.id.layout_bottombar);
                ivDelete = (ImageView) findViewById(R.id.iv_delete);
                ImageView imgBack = (ImageView) findViewById(R.id.common_topbar_leftarrow);
                ImageView imgShare = (ImageView) findViewById(R.id.common_topbar_sharebutton);
                tvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);
                //setting the viewpager and adapter
                ViewPager viewPager = findViewById(R.id.pager);
                adapter = new PhotoViewPagerActivity.MyPagerAdapter();
                viewPager.setAdapter(adapter);
                // Keeps currentPhoto, the counter and the delete icon in step with swipes, and
                // marks each selected photo through db.updatePhotos.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPhoto = photoList.get(position);
                        // The counter is one-based: position 2 in a list of 5 shows 3/5.
                        tvPhotoCount.setText((position + 1) + "/" + photoList.size());
                        db.updatePhotos(currentPhoto.getGroupId(), currentPhoto.getPhotoId());

                        // Delete is offered only to the photo's uploader or to a member whose role
                        // label is exactly Leader.
                        if (Constants.GroupUID.equals(photoList.get(position).getUserId()) || groupMember.getRoleLabel().equals("Leader")) {
                            ivDelete.setVisibility(View.VISIBLE);

                        } else {
                            ivDelete.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Selecting the page the pager already shows, such as position 0, fires no
                // onPageSelected, so the delete icon and the counter are also set directly below.
                viewPager.setCurrentItem(selectedPosition);
                if (Constants.GroupUID.equals(photoList.get(selectedPosition).getUserId()) || groupMember.getRoleLabel().equals("Leader")) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }

                ivDelete.setOnClickListener(this);
                imgBack.setOnClickListener(this);
                imgShare.setOnClickListener(this);
                tvPhotoCount.setText((selectedPosition + 1) + "/" + photoList.size());
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so no share intent starts after the screen is
        // gone.
        if (shareTask != null && !shareTask.isCancelled()) {
            shareTask.cancel(true);
        }
    }

    private void showDeleteDialog() {
        // Hides any open keyboard before the dialog appears.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The dialog reports the id of the chosen option. Removing the photo sends its photo id.
        // Removing the message sends an empty string, which DeletePhotoTask reads as a message
        // delete using msgId. Cancel does nothing here.
        DeleteImageFragment fragment = DeleteImageFragment.getInstance(id -> {
            try {
                if (id == R.id.tv_remove_photo) {
                    adapter.showProgress();
                    DeletePhotoTask deletePhotoTask = new DeletePhotoTask();
                    deletePhotoTask.execute(currentPhoto.getPhotoId());
                } else if (id == R.id.tv_remove_message) {
                    adapter.showProgress();
                    // A msgId from the intent takes priority; the photo's own message id is used
                    // only when none was passed.
                    if(TextUtils.isEmpty(msgId)){
                        msgId = currentPhoto.getMessageId();
                    }
                    DeletePhotoTask deletePhotoTask = new DeletePhotoTask();
                    deletePhotoTask.execute("");
                } else if (id == R.id.tv_cancel) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean("delete_msg", isDeleteEnabled);
        // The Delete label is passed only when download_uri does not name an image file.
        if (!FileUtils.isFileImage(download_uri)) {
            bundle.putString("delete_btn_text","Delete");
        }
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "Popup");
    }

    //handling the delete, back and share option click
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.iv_delete) {
                showDeleteDialog();
            } else if (v.getId() == R.id.common_topbar_leftarrow) {
                finish();
            } else if (v.getId() == R.id.common_topbar_sharebutton) {
                shareImage();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deleting the photo from server
    private String deletePhotoRequest(String pid) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        map.put("uid", Constants.GroupUID);
        map.put("pid", pid);
        map.put("action", "delete");
        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(this, R.string.group_photos_update_feed),
                NetworkUtils.getEntity(map));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1005 is handled. When its first permission is granted and write
        // storage access is confirmed, the share dialog opens again.
        if (requestCode == 1005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(PhotoViewPagerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareImage();
            }
        }
    }


    //handling sharing options
    public void shareImage() {

        // The click handler below matches choices by their label text, so the strings there must
        // stay equal to these.
        final CharSequence[] items = {"Save to Gallery", "Share", "Cancel"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PhotoViewPagerActivity.this);
        alertDialog.setTitle("Share Photo");
        alertDialog.setItems(items, (dialog, item) -> {
            if (items[item].equals("Save to Gallery")) {
                // Save downloads download_uri as a raw file when it is set, and otherwise
                // re-encodes the photo's image2x through Glide. With both empty, nothing is saved.
                if (!TextUtils.isEmpty(download_uri)) {
                    DownloadTask downloadTask = new DownloadTask(PhotoViewPagerActivity.this);
                    downloadTask.execute(download_uri);
                } else if (!TextUtils.isEmpty(currentPhoto.getImage2x())) {
                    savedPhoto(currentPhoto.getImage2x());
                }

            } else if (items[item].equals("Share")) {
                // Only one share runs at a time: the previous task is cancelled and replaced, and
                // the field lets onDestroy cancel the new one.
                if (shareTask != null) {
                    shareTask.cancel(true);
                }
                shareTask = new GetPhotoPathTask();
                // Same source rule as saving: image2x is used only when there is no download_uri.
                if (TextUtils.isEmpty(download_uri)) {
                    shareTask.execute(currentPhoto.getImage2x());
                } else {
                    shareTask.execute(download_uri);
                }
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        alertDialog.show();  //Show Alert
    }


    /**
     * Loads the URL as a Bitmap through Glide. Once it is ready, compresses it to JPEG at quality
     * 90 and writes it under the app folder on external storage, so a PNG source is also saved as
     * JPEG.
     */
    private void savedPhoto(String url) {

        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                    (new File(Environment.getExternalStorageDirectory()
                            + File.separator + context.getResources().getString(R.string.app_label))).mkdirs();

                    // The path is <external storage>/<app label>/<app
                    // label>_<System.currentTimeMillis()>.jpg, for example
                    // App/App_5321.jpg.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + context.getResources().getString(R.string.app_label) + File.separator
                            + context.getResources().getString(R.string.app_label) + "_"
                            + System.currentTimeMillis() + ".jpg");
                    // Each save puts the current time in the name, so repeated saves create new
                    // files rather than overwrite earlier ones.
                    file.createNewFile();
                    // The stream is closed in finally even if the write fails; the failure then
                    // reaches the outer catch and shows the error toast.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(bytes.toByteArray());
                    } finally {
                        out.close();
                    }

                    Toast.makeText(getApplicationContext(), "Photo has been saved in your photo gallery", Toast.LENGTH_SHORT).show();


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to save photo", Toast.LENGTH_SHORT).show();
                } finally {
                    // Hides the activity's spinner whether or not the save worked.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Streams download_uri to a file in the app folder on external storage, while a progress
     * dialog is shown and a partial wake lock keeps the CPU running. doInBackground returns null
     * on success or an error text, which onPostExecute shows in a toast.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private final Context context;
        private PowerManager.WakeLock mWakeLock;
        ProgressDialog progress;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            // The timeout is 5 * 60 * 1000 = 300000 ms, so the lock lapses on its own after five
            // minutes even if it is not released.
            mWakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);

            progress = new ProgressDialog(context);
            progress.setMessage("Downloading...");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setIndeterminate(true);
            progress.setProgress(0);

            progress.show();

            final int totalProgressTime = 100;
            // A separate thread raises the dialog's progress value by 5 every 200 ms. It reaches
            // 100 after 20 steps, about 4 seconds, whatever the real download does.
            final Thread t = new Thread() {
                @Override
                public void run() {
                    int jumpTime = 0;
                    while (jumpTime < totalProgressTime) {
                        try {
                            sleep(200);
                            jumpTime += 5;
                            progress.setProgress(jumpTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
            t.start();

        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only params[0] is used. It must be an absolute URL, or new URL throws and the
                // exception text becomes the error result.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                (new File(Environment.getExternalStorageDirectory() + File.separator
                        + context.getResources().getString(R.string.app_label))).mkdirs();
                // The file suffix comes from download_uri's extension, not from params[0]. mp4 and
                // mov become .mp4, pdf stays .pdf, png and jpg both become .png, txt stays .txt,
                // and any other type gets no suffix.
                if (FileUtils.getFileExtension(download_uri).equalsIgnoreCase("mp4") ||
                        FileUtils.getFileExtension(download_uri).equalsIgnoreCase("mov")) {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator
                            + context.getResources().getString(R.string.app_label) + File.separator + context.getResources().getString(R.string.app_label) + "_" +
                            System.currentTimeMillis() + ".mp4");
                    file.createNewFile();
                    output = new FileOutputStream(file);
                } else if (FileUtils.getFileExtension(download_uri).equalsIgnoreCase("pdf")) {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator
                            + context.getResources().getString(R.string.app_label) + File.separator + context.getResources().getString(R.string.app_label) + "_" +
                            System.currentTimeMillis() + ".pdf");
                    file.createNewFile();
                    output = new FileOutputStream(file);
                } else if (FileUtils.getFileExtension(download_uri).equalsIgnoreCase("png") ||
                        FileUtils.getFileExtension(download_uri).equalsIgnoreCase("jpg")) {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator
                            + context.getResources().getString(R.string.app_label) + File.separator + context.getResources().getString(R.string.app_label) + "_" +
                            System.currentTimeMillis() + ".png");
                    file.createNewFile();
                    output = new FileOutputStream(file);
                } else if (FileUtils.getFileExtension(download_uri).equalsIgnoreCase("txt")) {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator
                            + context.getResources().getString(R.string.app_label) + File.separator
                            + context.getResources().getString(R.string.app_label) + "_" +
                            System.currentTimeMillis() + ".txt");
                    file.createNewFile();
                    output = new FileOutputStream(file);
                } else {
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator
                            + context.getResources().getString(R.string.app_label) + File.separator
                            + context.getResources().getString(R.string.app_label) + "_" +
                            System.currentTimeMillis());
                    file.createNewFile();
                    output = new FileOutputStream(file);
                }

                // Copies in 4096-byte chunks until read returns -1.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, such as a bad URL or a storage error, is returned as text rather
                // than thrown.
                return e.toString();
            } finally {
                // Streams and the connection are closed on every path, including the early return
                // for a non-200 status.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute; onPostExecute runs once, after
            // doInBackground finishes without being cancelled.
            mWakeLock.release();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
            // Asks the media scanner to index the app folder so saved files can appear in gallery
            // apps; the callback only logs.
            MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory()
                    + File.separator + context.getResources().getString(R.string.app_label)}, null,
                    (path, uri) -> {
                        Timber.i("Scanned " + path + ":");
                        Timber.i("-> uri=%s", uri);
                    });
            progress.dismiss();

        }
    }


    //sharing image on others app like whatsapp,facebook etc.
    class GetPhotoPathTask extends AsyncTask<String, Void, Uri> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the activity spinner while the URL is resolved.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Uri doInBackground(String... params) {
            Uri uri = null;
            try {
                // ImageAttachmentUtil.getUri resolves the URL off the main thread. Any exception
                // gives null, which onPostExecute treats as failure.
                uri = ImageAttachmentUtil.getUri(params[0], true);
            } catch (Exception e) {
                uri = null;
            }
            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            progressBar.setVisibility(View.GONE);
            if (uri != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String type = getContentResolver().getType(uri);
                shareIntent.setType(type != null ? type : "*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Grants the receiving app access to the Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the share, the failure is only logged.
                    Timber.d("Share failed : " + ex.getMessage());
                }
            } else {
                Timber.d("Share failed");
            }
        }
    }


    //deleting photo or message from server
    class DeletePhotoTask extends AsyncTask<String, Void, String> {
        /**
         * Kept from params so onPostExecute can remove the photo locally; it is empty for a
         * message delete.
         */
        private String photoId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            photoId = params[0];
            // An empty id selects message deletion instead of photo deletion.
            if (TextUtils.isEmpty(photoId)) {
                return deleteMessageRequest();
            }
            return deletePhotoRequest(photoId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                Gson gson = new Gson();
                // The response is read as Group JSON: rc 0 means success, otherwise rm carries the
                // server's message. Gson returns null for a null or empty response, which shows
                // the generic error toast.
                Group photoInfo = gson.fromJson(response, Group.class);
                if (null != photoInfo) {
                    if (photoInfo.getRc() == 0) {
                        Toast.makeText(getApplicationContext(), "Photo Deleted!", Toast.LENGTH_SHORT).show();
                        // Sets the shared Constants.isPhotoUpdate flag, then removes the photo
                        // from the local store and closes the screen.
                        Constants.isPhotoUpdate = true;
                        db.deletePhotosFromMessage(photoId, groupMember.getGroupId());
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), photoInfo.getRm(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to delete message.", Toast.LENGTH_SHORT).show();
                }
                // Hides the current page's spinner that the delete dialog showed.
                adapter.hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posts gid, the user id, t=1, msgId and a FeedSecurity token to the message delete feed,
         * and returns the raw response for onPostExecute.
         */
        private String deleteMessageRequest() {
            Map<String, String> map = new HashMap<>();
            map.put("gid", groupMember.getGroupId());
            map.put("uid", Constants.GroupUID);
            map.put("t", "1");
            map.put("id", msgId);
            map.put("token", FeedSecurity.getToken());
            return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(PhotoViewPagerActivity.this, R.string.group_messages_events_delete),
                    NetworkUtils.getEntity(map));
        }
    }


    //adapter for viewpager to show photo 
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the delete spinner of the page currently shown. Inside the adapter it
         * shadows the activity's progressBar.
         */
        ProgressBar progressBar;

        /**
         * ViewPager calls this for the page in view, so showProgress and hideProgress act on that
         * page's spinner.
         */
        @Override
        public void setPrimaryItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
            super.setPrimaryItem(container, position, object);
            progressBar = (ProgressBar) ((View) object).findViewById(R.id.delete_progress_bar);
        }

        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, int position) {
            // Each page is inflated without a parent, added to the container by hand and returned
            // as its own key, which matches the identity test in isViewFromObject.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.groupchat_photo_viewpager_item, null, false);
            TouchImageView photoView = (TouchImageView) imageLayout.findViewById(R.id.iv_photo);
            // isImage depends only on download_uri, so it is the same for every page; with no
            // download_uri, every page is treated as an image.
            boolean isImage = true;
            if (!TextUtils.isEmpty(download_uri)) {
                isImage = FileUtils.isFileImage(download_uri);
            }


            // Points progressBar at the new page. ViewPager also builds neighbour pages, and
            // setPrimaryItem later moves it back to the page in view.
            progressBar = (ProgressBar) imageLayout.findViewById(R.id.delete_progress_bar);
            Photos photosObj = photoList.get(position);


            container.addView(imageLayout);
            if (photoList.get(position) != null) {
                // Building a page marks its photo through db.updatePhotos, as onPageSelected does.
                db.updatePhotos(photosObj.getGroupId(), photosObj.getPhotoId());
                // image2x is preferred over image. The placeholder is a landscape default for
                // images and a grey box for other files. With neither URL set, the view is left
                // blank.
                if (photosObj.getImage2x() != null && !photosObj.getImage2x().isEmpty()) {
                    ImageUtils.displayImage(photoView, photosObj.getImage2x(),
                            (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight,isImage ? R.drawable.default_image_landscape : R.drawable.rectangle_btn_gray);
                } else if (photosObj.getImage() != null && !photosObj.getImage().isEmpty()) {
                    ImageUtils.displayImage(photoView, photosObj.getImage(),
                            (int) ApplicationController.screenWidth, (int) ApplicationController.screenHeight,isImage ? R.drawable.default_image_landscape : R.drawable.rectangle_btn_gray);
                }
            }
            ImageView imgPlay = (ImageView) imageLayout.findViewById(R.id.iv_play_video);
            TextView tvOpen = (TextView) imageLayout.findViewById(R.id.tv_open_file);
            imgPlay.setVisibility(View.GONE);
            tvOpen.setVisibility(View.GONE);
            // Non-image attachments show a grey box, with a play icon for mp4 or mov, or a file
            // icon plus the open label for other types.
            if(!isImage){
                photoView.setImageResource(R.drawable.rectangle_btn_gray);
                imgPlay.setVisibility(View.VISIBLE);
                if (FileUtils.getFileExtension(download_uri).equalsIgnoreCase("mp4")
                        || FileUtils.getFileExtension(download_uri).equalsIgnoreCase("mov")) {
                    imgPlay.setImageResource(R.drawable.videoplay);
                } else {
                    imgPlay.setImageResource(R.drawable.ic_file_default);
                    tvOpen.setVisibility(View.VISIBLE);
                }
                // Videos open in VideoViewActivity with the URL as videourl. Other files go to any
                // app that handles ACTION_VIEW for the URL, and nothing happens if none does.
                imgPlay.setOnClickListener(v -> {
                    if (FileUtils.getFileExtension(download_uri).equalsIgnoreCase("mp4")
                            || FileUtils.getFileExtension(download_uri).equalsIgnoreCase("mov")) {
                        Intent i = new Intent(context, VideoViewActivity.class);
                        i.putExtra("videourl", download_uri);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setData(Uri.parse(download_uri));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
            }


            // Tapping the photo flips the visibility of the top and bottom bars.
            photoView.setOnClickListener(v -> {
                layoutTopBar.setVisibility(layoutTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                layoutBottomBar.setVisibility(layoutBottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            });
            return imageLayout;
        }

        public void showProgress() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        public void hideProgress() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemPosition(@NotNull Object object) {
            // PagerAdapter's default reports POSITION_UNCHANGED, so existing pages are kept when
            // notifyDataSetChanged is called.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            if (photoList != null && !photoList.isEmpty()) {
                return photoList.size();
            } else {
                return 0;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added; the cast requires every page to be
            // a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
            return view == object;
        }
    }


}

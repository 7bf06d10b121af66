/*
 * Static helpers for an Android group chat client: unit conversion, classifying the current
 * network, a file cache of Parcel bytes, encoding NameValuePair lists into form bodies and query
 * strings, and building a photo grid whose images load through Glide and open a photo pager when
 * tapped. Apart from constants, the helpers share no state. A cache file has to be read back by
 * the readFromCache overload that matches the writeToCache overload that wrote it: the list form
 * pairs with a Creator, the single form with a class loader.
 */
package com.mirivex.groupchat.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.talredex.Mirivex.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Utils {

    private static final String TAG = "Utils";

    //pagination
    public static final int PAGE_SIZE = 25;

    //Connection types

    public static final int CONNECTION_WIFI = 1;
    /**
     * Values returned by getConnectionStatus; CONNECTION_NONE also covers a network that is active
     * but not connected, or connected over a type other than wifi or mobile.
     */
    public static final int CONNECTION_RADIO = 2;
    public static final int CONNECTION_NONE = 3;

    /**
     * Milliseconds: 10*60*1000 = 600,000 (10 minutes) and 120*60*1000 = 7,200,000 (2 hours);
     * 24*60*60*1000 = 86,400,000 (one day) still fits in int, so the int products do not overflow
     * before widening to long.
     */
    public static final long WIFI_ELAPSED_TIME = 10 * 60 * 1000;
    public static final long RADIO_ELAPSED_TIME = 120 * 60 * 1000;
    public static final long WIFI_ELAPSED_TIME_TOUR = 24 * 60 * 60 * 1000;
    public static final long RADIO_ELAPSED_TIME_TOUR = 24 * 60 * 60 * 1000;

    // Download Retry Count
    public static final int DOWNLOAD_RETRY_COUNT = 2;

    //third-party app packages
    public static final String GOOGLE_DRIVE = "com.google.android.apps.docs";
    /**
     * Package names in the form taken by PackageManager lookups such as isAppInstalled and
     * launchInstalledApp.
     */
    public static final String DROPBOX = "com.dropbox.android";

    /**
     * applyDimension multiplies by the display density and the cast truncates, e.g. 10dp at
     * density 2.625 gives 26.25, returned as 26.
     */
    public static int dipConverter(Context context, float dip){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Same as dipConverter but scaled by the SP factor, which includes the user's font size
     * setting.
     */
    public static int spConverter(Context context, float sp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * A missing id makes findViewById return null, which the overload below skips rather than
     * failing.
     */
    public static boolean setTopBarStyle(Activity activity, int topImageId, int bottomImageId) {
        return setTopBarStyle(activity,
                (ImageView) activity.findViewById(topImageId),
                (ImageView) activity.findViewById(bottomImageId));
    }

    /**
     * Hides the top image and shows the bottom one; returns true whether or not either view was
     * found.
     */
    private static boolean setTopBarStyle(Activity activity, ImageView topImage, ImageView bottomImage) {
        if (topImage != null) {
            topImage.setVisibility(View.GONE);
        }

        if (bottomImage != null) {
            bottomImage.setVisibility(View.VISIBLE);
        }

        return true;
    }

    public static int getConnectionStatus(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which falls through to CONNECTION_NONE.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null)
        {
            // wifi
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && activeNetInfo.isConnected())
                return CONNECTION_WIFI;
            // mobile data
            else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && activeNetInfo.isConnected())
                return CONNECTION_RADIO;
        }
        return CONNECTION_NONE;
    }

    /**
     * writeTypedList stores the element count followed by each element without class names, so the
     * file can only be read by the list readFromCache with a Creator for the same type. Opening
     * FileOutputStream truncates any existing file. The pooled Parcel is recycled in finally even
     * when writing fails.
     */
    public static void writeToCache(String cacheDirectory, List<? extends Parcelable> moduleList, String cacheName) {
        File saveFile = new File(cacheDirectory, cacheName);
        if (!saveFile.exists()) {
            try {
                // A failure here is only logged; the FileOutputStream below tries to create the
                // file again and its IOException is caught as well.
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        OutputStream fileOutputStream = null;
        Parcel parcel = Parcel.obtain();
        try {
            fileOutputStream = new FileOutputStream(saveFile);
            parcel.writeTypedList(moduleList);
            fileOutputStream.write(parcel.marshall());
            fileOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            parcel.recycle();
        }

        Log.d("utils", "write to cache multiple module list");
    }

    /**
     * writeParcelable stores the class name before the contents, which lets the single
     * readFromCache locate the CREATOR through a class loader. An existing file is deleted and
     * recreated before writing.
     */
    public static void writeToCache(String cacheDirectory, Parcelable parcelable, String cacheName) {
        File saveFile = new File(cacheDirectory, cacheName);
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            else {
                if (saveFile.delete()) {
                    saveFile.createNewFile();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        OutputStream fileOutputStream = null;
        Parcel parcel = Parcel.obtain();
        try {
            fileOutputStream = new FileOutputStream(saveFile);
            parcel.writeParcelable(parcelable, 0);
            fileOutputStream.write(parcel.marshall());
            fileOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            parcel.recycle();
        }

        Log.d("utils", "write to cache multiple module");
    }

    /**
     * Returns null when the file is absent or when any step throws. clazz only supplies the class
     * loader used to resolve the class name stored by writeParcelable. The buffer is sized from
     * the file length cast to int.
     */
    public static Parcelable readFromCache(String cacheDirectory, String cacheName, Class clazz) {
        File cacheFile = new File(cacheDirectory, cacheName);
        if (!cacheFile.exists()) {
            return null;
        }

        Parcelable parcelable = null;
        Parcel parcel = Parcel.obtain();
        byte[] bytes = new byte[(int) cacheFile.length()];
        InputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cacheFile);
            fileInputStream.read(bytes);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data; rewinding to 0 is
            // required or readParcelable would find nothing to read.
            parcel.setDataPosition(0);
            parcelable = parcel.readParcelable(clazz.getClassLoader());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            closeQuietly(fileInputStream);
            parcel.recycle();
        }
        return parcelable;
    }

    /**
     * Overwrites the entries of the caller's childContentList in place to match the stored count
     * and returns that same list. There is no existence check: a missing file makes
     * FileInputStream throw, and the catch returns null. The creator must build the type that the
     * list writeToCache stored.
     */
    public static List<? extends Parcelable> readFromCache(String cacheDirectory, String cacheName,
                                         List<? extends Parcelable> childContentList,
                                                           Parcelable.Creator creator) {
        File cacheFile = new File(cacheDirectory, cacheName);

        Parcel parcel = Parcel.obtain();
        byte[] bytes = new byte[(int) cacheFile.length()];
        InputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(cacheFile);
            fileInputStream.read(bytes);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            parcel.readTypedList(childContentList, creator);

            return childContentList;

        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            // Runs after either return, so the stream is closed and the pooled Parcel recycled on
            // both success and failure.
            closeQuietly(fileInputStream);
            parcel.recycle();
        }
    }

    /**
     * Accepts null because a caller's stream may never have been opened when its constructor
     * threw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever the file existed, without checking the result of delete(); returns
     * false only when there was nothing to delete.
     */
    public static boolean deleteCache(String cacheDirectory, String cacheName) {
        File cacheFile = new File(cacheDirectory, cacheName);
        if (!cacheFile.exists()) {
            return false;
        }

        cacheFile.delete();
        return true;
    }

    /**
     * Builds multipart parts, each followed by a boundary delimiter, so the caller must write the
     * opening "--boundary\r\n" first. Example: ("name","Ann") with boundary "xyz" yields
     * `Content-Disposition: form-data; name="name"\r\n\r\nAnn\r\n--xyz\r\n`. Pairs with a null
     * value are skipped, and a null list yields "".
     */
    public static String encodePostBody(List<NameValuePair> parameters, String boundary) {
        if (parameters == null) return "";
        StringBuilder sb = new StringBuilder();

        for (NameValuePair parameter : parameters) {
            if (parameter.getValue() == null) continue;
            sb.append("Content-Disposition: form-data; name=\"");
            sb.append(parameter.getName());
            sb.append("\"\r\n\r\n");
            sb.append(parameter.getValue());
            sb.append("\r\n--");
            sb.append(boundary);
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * URL-encoded form body in which every pair is followed by "&", e.g. [("a","1 2"),("b","x")]
     * gives "a=1%202&b=x&".
     */
    public static String encodePostBody(List<NameValuePair> parameters) {
        StringBuilder sb = new StringBuilder();

        for (NameValuePair parameter : parameters) {
            try {
                sb.append(strictEncoder(parameter.getName(), "UTF-8"));
                sb.append("=");
                sb.append(strictEncoder(parameter.getValue(), "UTF-8"));
                sb.append("&");
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * URLEncoder produces form encoding; the replacements switch it to percent-encoding. A literal
     * '+' in the input is already encoded as %2B, so the '+' replacement only affects encoded
     * spaces. Example: "a b*" becomes "a+b*" from URLEncoder, then "a%20b%2A".
     */
    public static String strictEncoder(String data, String encoding)
            throws java.io.UnsupportedEncodingException {

        String result = URLEncoder.encode(data,encoding);

        result = result.replace("*", "%2A");
        result = result.replace("~", "%7E");
        result = result.replace("+", "%20");

        return result;
    }

    /**
     * Appends pairs directly to feedURL without adding "?", so feedURL must already end with "?"
     * or "&". The count check puts "&" only between pairs, e.g. "feed?" with [("p","1"),("q","x
     * y")] gives "feed?p=1&q=x%20y".
     */
    public static String buildFeedUrl(String feedURL, List<NameValuePair> paramNameValuesList){
        StringBuilder url = new StringBuilder(feedURL);
        int count = 0;
        int size = paramNameValuesList.size();
        for (NameValuePair paramNameValue : paramNameValuesList) {
            try {
                url.append(strictEncoder(paramNameValue.getName(), "UTF-8"));
                url.append("=");
                url.append(strictEncoder(paramNameValue.getValue(), "UTF-8"));
                count++;
                if(count < size)
                    url.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.d("Mirivex_Utils","buildFeedURL:"+url);
        return url.toString();
    }

    public static Drawable resizeToXXhdpi(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * Returns null for a null or empty list. Otherwise it inflates the grid layout without a
     * parent and picks a sub-layout by count, with five or more photos sharing the five-image
     * layout. A single photo reuses the two-image container, clears it, and adds one ImageView of
     * wrap width and fixed height Constants.imageHeight; adjustViewBounds lets that width follow
     * the image's aspect ratio.
     */
    public static View getImageGrid(Activity context, List<Photos> photos, GroupMember member) {

        if (photos == null || photos.size() == 0) return null;

        View itemView = LayoutInflater.from(context).inflate(R.layout.stagged_grid_image_layout, null);

        View imageLayout = null;

        int photoSize = photos.size();
        ImageView firstImg = null;

        switch (photoSize) {
            case 1:
                imageLayout = itemView.findViewById(R.id.layout_two_images);

                LinearLayout singleImageLayout = (LinearLayout) imageLayout;
                singleImageLayout.removeAllViews();

                firstImg = new ImageView(context);
                singleImageLayout.addView(firstImg);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        Constants.imageHeight
                );

                lp.gravity = Gravity.LEFT;
                firstImg.setLayoutParams(lp);

                firstImg.setAdjustViewBounds(true);
                firstImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

                break;
            case 2:
                imageLayout = itemView.findViewById(R.id.layout_two_images);
                break;
            case 3:
                imageLayout = itemView.findViewById(R.id.layout_three_images);
                break;
            case 4:
                imageLayout = itemView.findViewById(R.id.layout_four_images);
                break;
            default:
                imageLayout = itemView.findViewById(R.id.layout_five_images);
                break;
        }

        imageLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < photos.size(); i++) {
            String imageUrl = photos.get(i).getImage();

            ImageView imageView = null;
            boolean shouldResizeImage = false;

            if(photos.size() == 1) {
                imageView = firstImg;
            }
            else {
                // Resolves view ids by name at runtime, e.g. i=0 looks up image_1, so the chosen
                // sub-layout must define image_1 up to image_N.
                int resourceId = context.getResources()
                        .getIdentifier("image_"+(i+1), "id", context.getPackageName());

                imageView = imageLayout.findViewById(resourceId);

                if (photos.size() == 2)
                    shouldResizeImage = true;
            }

            // the grid shows at most five images
            if (i > 4) break;

            // With six or more photos, the loop stops at i=5, so only indices 0 to 4 get an image,
            // while tapping any of them still passes the whole list to the pager.
            loadGridImage(imageView, imageUrl, shouldResizeImage);

            // A final copy of i is needed for the lambda; it becomes the pager's starting
            // position.
            final int currentPos = i;

            // Click handling is attached only when a member is given. The cast at the
            // putParcelableArrayListExtra call requires the caller to pass an ArrayList, otherwise
            // the tap throws ClassCastException.
            if (member != null) {
                imageView.setOnClickListener(view -> {
                    Intent intent = new Intent(view.getContext(), PhotoViewPagerActivity.class);
                    intent.putExtra("isDeleteEnabled", true);
                    intent.putExtra("key_group_members", member);
                    intent.putExtra("id", member.getGroupId().toString());
                    intent.putExtra("position", currentPos);
                    intent.putParcelableArrayListExtra("key_photo_list", (ArrayList<? extends Parcelable>) photos);
                    view.getContext().startActivity(intent);
                });
            }
        }

        return itemView;
    }

    /**
     * DiskCacheStrategy.RESOURCE keeps the decoded, transformed result on disk rather than the
     * downloaded source. The placeholder shows until loading finishes. For half-width (two-image)
     * cells the scale type switches to CENTER_CROP once the image is ready.
     */
    public static void loadGridImage(ImageView imageView, String imageUrl, boolean isHalfWidth) {
        try {
            //loading from URI
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_image_landscape)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (e != null)
                                e.printStackTrace();
                            // Returning false leaves the failure to Glide's default handling,
                            // which applies the error or placeholder to the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (isHalfWidth)
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Returning false lets Glide still set the drawable on the ImageView
                            // after the scale type change.
                            return false;
                        }
                    })
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An instance method, unlike the other helpers, so callers need a Utils object. It returns
     * true only when the package exists and its ApplicationInfo is enabled; a missing package is
     * caught and reported as false.
     */
    public boolean isAppInstalled (Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = pm.getApplicationInfo(packageName, 0).enabled;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;

    }


    public static void listAllInstalledApps(Context context) {
        String applicationName = "";
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests the application list without extra metadata.
        List<ApplicationInfo> apps = packageManager.getInstalledApplications( 0 );
        for ( ApplicationInfo applicationInfo : apps ) {
            applicationName = packageManager.getApplicationLabel( applicationInfo ).toString();
        }


    }

    /**
     * The package must have a launcher activity; otherwise getLaunchIntentForPackage returns null
     * and startActivity fails.
     */
    public static void launchInstalledApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(launchIntent);
    }

    /**
     * Joins with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; a null or
     * empty array gives "", and a null element is appended as "null".
     */
    public static String convertArrayToString(String[] recipientIds){
        String idString = "";
        if(recipientIds != null && recipientIds.length > 0) {
            for (int i = 0; i < recipientIds.length; i++) {
                idString += recipientIds[i];
                if (i < recipientIds.length - 1)
                    idString += ",";
            }
        }
        return idString;
    }

    /**
     * Inverse of convertArrayToString, but null or "" returns null rather than an empty array.
     * split drops trailing empty entries, so "a,b," gives ["a","b"], and ids that contain commas
     * cannot round-trip.
     */
    public static String[] convertStringToArray(String destinationIdStr){
        String[] destinationIds = null;

        if(!TextUtils.isEmpty(destinationIdStr)){
            destinationIds = destinationIdStr.split(",");
        }
        return destinationIds;
    }

    public static String buildFeedUrl(Context context, int feedId) {
        return "";
    }

    public static Drawable resizeToXXhdpi(Context context, Drawable drawable) {
        return drawable;
    }

}

package com.talredex.Mirivex.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers of the app: feed URLs, the main screen, network state, downloaded images and
 * drawables, focus for accessibility, dates and texts of feeds, and files behind links.
 */
public class Utils {

    public static final int CONNECTION_WIFI = 1;
    public static final int CONNECTION_MOBILE = 2;
    public static final int CONNECTION_NONE = 3;

    /**
     * Where a row sits in a list of rounded rows: it decides which corners are rounded.
     */
    public enum RowType {
        TOPROW, MIDDLEROW, BOTTOMROW, SINGLEROW
    }

    /**
     * The kind of file a link is tested for by isUrlFile.
     */
    public enum FileType {
        ALL, PDF, VIDEO
    }

    /**
     * The size an image is loaded at; with isFixAspect the image keeps its aspect ratio inside it.
     */
    public interface ImageConfig {
        int getWidth();

        int getHeight();

        boolean isFixAspect();
    }

    /** Date formats that feeds use, tried in this order. */
    private static final String[] FEED_DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss z",
            "EEE, dd MMM yyyy HH:mm Z",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss",
            "yyyy-MM-dd hh:mm a",
            "yyyy-MM-dd",
            "MM/dd/yyyy"
    };

    private static int rowCornerRadius = 0;
    private static int rowBorderColor = 0;
    private static int[] rowGradientColors = new int[]{0xFFFFFFFF, 0xFFFFFFFF};

    // ------------------------------------------------------------------ feed URLs

    /**
     * The URL of a feed of the content server: baseFeedUrl + feed_Version + "/" + feed +
     * "?a=1&i=<current instance>&v=<coreVersion>". Parameters are appended with '&'.
     */
    public static String buildFeedUrl(Context context, int feed) {
        Resources resources = context.getResources();
        return resources.getString(R.string.baseFeedUrl) + resources.getString(R.string.feed_Version)
                + "/" + context.getString(feed)
                + "?a=1&i=" + strictEncoder(ApplicationController.getInstanceName())
                + "&v=" + strictEncoder(resources.getString(R.string.coreVersion));
    }

    public static String buildFeedUrl(Context context, int feed, List<? extends NameValuePair> params) {
        StringBuilder url = new StringBuilder(buildFeedUrl(context, feed));
        for (NameValuePair param : params) {
            url.append('&').append(strictEncoder(param.getName())).append('=').append(strictEncoder(param.getValue()));
        }
        return url.toString();
    }

    /**
     * Appends the parameters straight after url, joined by '&': url must end in '?' or '&'.
     */
    public static String buildFeedUrl(String url, List<? extends NameValuePair> params) {
        StringBuilder result = new StringBuilder(url);
        boolean first = true;
        for (NameValuePair param : params) {
            if (!first) {
                result.append('&');
            }
            first = false;
            result.append(strictEncoder(param.getName())).append('=').append(strictEncoder(param.getValue()));
        }
        return result.toString();
    }

    /**
     * A form body (application/x-www-form-urlencoded) of the pairs.
     */
    public static String encodePostBody(List<? extends NameValuePair> params) {
        StringBuilder body = new StringBuilder();
        for (NameValuePair param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(formEncode(param.getName())).append('=').append(formEncode(param.getValue()));
        }
        return body.toString();
    }

    /**
     * URL encoding in which a space is %20 and '*' and '~' are encoded too; null gives "".
     */
    private static String strictEncoder(String value) {
        if (value == null) {
            return "";
        }
        return formEncode(value).replace("*", "%2A").replace("~", "%7E").replace("+", "%20");
    }

    private static String formEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The time (ms) at which the cached copy of key was last written, 0 when there is none.
     */
    public static long getLastModifiedTime(String key) {
        File file = new File(ApplicationController.cacheDir, key);
        return file.exists() ? file.lastModified() : 0;
    }

    /**
     * The time (ms) at which the images of this screen resolution were last unpacked, 0 when
     * there are none: the server then sends only newer images.
     */
    public static String readModTime() {
        File folder = new File(ApplicationController.ImageCacheDir, String.valueOf(ApplicationController.imageresolution));
        return String.valueOf(folder.exists() ? folder.lastModified() : 0);
    }

    // ------------------------------------------------------------------ screens and device

    /**
     * The Intent to the main screen. It brings an open main screen back to the front (its
     * onNewIntent gets the extras) rather than stacking a new one.
     */
    public static Intent switchMainScreen(ApplicationController application, Context context, boolean isPrimaryUI) {
        Intent intent = new Intent(context, application.getUIClass(isPrimaryUI ? ApplicationController.primaryUI : ApplicationController.secondaryUI));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The name of the UI in use (primary or secondary), which picks the bottom bar layout.
     */
    public static String getUIChoice(Context context) {
        return ApplicationController.isInPrimaryUI() ? ApplicationController.primaryUI : ApplicationController.secondaryUI;
    }

    /**
     * 1 on a connected Wi-Fi, 2 on connected mobile data, 3 otherwise.
     */
    public static int getConnectionStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return CONNECTION_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return CONNECTION_MOBILE;
            }
        }
        return CONNECTION_NONE;
    }

    public static boolean isPhoneEnabled(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The newest location any provider knows, or null (also without location permission).
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }

    public static boolean isIntentAvailable(Context context, String action, String mimeType) {
        Intent intent = new Intent(action);
        intent.setType(mimeType);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isUriIntentAvailable(Context context, String action, Uri uri) {
        Intent intent = new Intent(action, uri);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    // ------------------------------------------------------------------ sizes

    public static int dipConverter(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int spConverter(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pixels to density-independent pixels.
     */
    public static int pixConverter(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    // ------------------------------------------------------------------ images and drawables

    /**
     * An image of the downloaded image folders (files/<imageresolution>/ first, then files/),
     * named as given or with ".png" or ".jpg" added; null when there is none.
     */
    public static Drawable getCustomDrawable(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File filesDir = context.getFilesDir();
        File[] folders = ApplicationController.imageresolution == null
                ? new File[]{filesDir}
                : new File[]{new File(filesDir, ApplicationController.imageresolution), filesDir};
        String[] names = {fileName, fileName + ".png", fileName + ".jpg"};
        for (File folder : folders) {
            for (String name : names) {
                File file = new File(folder, name);
                if (file.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        return new BitmapDrawable(context.getResources(), bitmap);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The downloaded image named like the drawable resource, else the resource itself.
     */
    public static Drawable getCustomDrawable(Context context, int drawableId) {
        Drawable drawable = getCustomDrawable(context, context.getResources().getResourceEntryName(drawableId));
        return drawable != null ? drawable : ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * The downloaded image fileName when there is one, else the drawable resource (or its
     * downloaded replacement).
     */
    public static Drawable getDrawable(Context context, String fileName, int drawableId) {
        Drawable drawable = fileName == null ? null : getCustomDrawable(context, fileName);
        return drawable != null ? drawable : getCustomDrawable(context, drawableId);
    }

    public static Drawable resizeToXXhdpi(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Images come at most at xhdpi: on a denser screen a bitmap is scaled up to the screen's
     * density, so it keeps its size on screen. Other drawables are returned as they are.
     */
    public static Drawable resizeToXXhdpi(Context context, Drawable drawable) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (!(drawable instanceof BitmapDrawable) || densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return drawable;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return drawable;
        }
        float scale = densityDpi / (float) DisplayMetrics.DENSITY_XHIGH;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        BitmapDrawable result = new BitmapDrawable(context.getResources(), scaled);
        result.setTargetDensity(densityDpi);
        return result;
    }

    /**
     * A copy of the drawable with a round badge showing count at its top right corner, in the
     * colour resource colorId.
     */
    public static Drawable addBadgeCountInBitmap(Context context, Drawable drawable, int count, int colorId) {
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        float radius = Math.min(width, height) / 4f;
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(ContextCompat.getColor(context, colorId));
        canvas.drawCircle(width - radius, radius, radius, circle);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(0xFFFFFFFF);
        text.setTextSize(radius * 1.2f);
        text.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(count), width - radius, radius - (text.descent() + text.ascent()) / 2, text);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A row background: the colours as a top-to-bottom gradient, framed by strokeWidth pixels of
     * outlineColor, with the corners of its row type rounded by radius.
     */
    public static Drawable getGradientRoundRect(RowType rowType, int outlineColor, int radius, int[] colors, int strokeWidth) {
        float[] radii = getRadii(rowType, radius);
        GradientDrawable outline = new GradientDrawable();
        outline.setShape(GradientDrawable.RECTANGLE);
        outline.setCornerRadii(radii);
        outline.setColor(outlineColor);

        GradientDrawable fill = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        fill.setShape(GradientDrawable.RECTANGLE);
        fill.setCornerRadii(radii);

        LayerDrawable layers = new LayerDrawable(new Drawable[]{outline, fill});
        layers.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return layers;
    }

    private static float[] getRadii(RowType rowType, float r) {
        switch (rowType) {
            case TOPROW:
                return new float[]{r, r, r, r, 0, 0, 0, 0};
            case BOTTOMROW:
                return new float[]{0, 0, 0, 0, r, r, r, r};
            case SINGLEROW:
                return new float[]{r, r, r, r, r, r, r, r};
            case MIDDLEROW:
            default:
                return new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
    }

    /** Corner radius of the rows that getTopRow ... getSingleRow make. */
    public static void setCornerRadii(int radius) {
        rowCornerRadius = radius;
    }

    /** Outline colour of the rows that getTopRow ... getSingleRow make. */
    public static void setBorderColor(int color) {
        rowBorderColor = color;
    }

    /** Fill colours (top to bottom) of the rows that getTopRow ... getSingleRow make. */
    public static void setgradientColor(int[] colors) {
        rowGradientColors = colors;
    }

    public static Drawable getTopRow() {
        return getGradientRoundRect(RowType.TOPROW, rowBorderColor, rowCornerRadius, rowGradientColors, 1);
    }

    public static Drawable getMiddleRow() {
        return getGradientRoundRect(RowType.MIDDLEROW, rowBorderColor, rowCornerRadius, rowGradientColors, 1);
    }

    public static Drawable getBottomRow() {
        return getGradientRoundRect(RowType.BOTTOMROW, rowBorderColor, rowCornerRadius, rowGradientColors, 1);
    }

    public static Drawable getSingleRow() {
        return getGradientRoundRect(RowType.SINGLEROW, rowBorderColor, rowCornerRadius, rowGradientColors, 1);
    }

    /**
     * Loads an image from url into imageView, at the config's size when one is given.
     */
    public static void displayImage(String url, Context context, ImageView imageView, ImageConfig config) {
        RequestOptions options = new RequestOptions();
        if (config != null) {
            if (config.getWidth() > 0 && config.getHeight() > 0) {
                options = options.override(config.getWidth(), config.getHeight());
            }
            options = config.isFixAspect() ? options.fitCenter() : options.centerCrop();
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Top bar images: the top one hidden, the bottom one shown.
     */
    public static boolean setTopBarStyle(View root, int topImageId, int bottomImageId) {
        View top = root.findViewById(topImageId);
        View bottom = root.findViewById(bottomImageId);
        if (top != null) {
            top.setVisibility(View.GONE);
        }
        if (bottom != null) {
            bottom.setVisibility(View.VISIBLE);
        }
        return true;
    }

    // ------------------------------------------------------------------ focus (accessibility)

    /**
     * Lets a view take focus, so a screen reader can reach it; a text view reads its text.
     */
    public static void enableFocus(Context context, View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        if (view instanceof TextView && TextUtils.isEmpty(view.getContentDescription())) {
            view.setContentDescription(((TextView) view).getText());
        }
    }

    public static void enableFocusToList(Context context, ListView listView) {
        listView.setFocusable(true);
        listView.setItemsCanFocus(true);
    }

    /**
     * Lets each direct child of the layout take focus.
     */
    public static void enableFocusToLayoutItems(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setFocusable(true);
        }
    }

    /**
     * Lets every view inside the layout, at any depth, take focus.
     */
    public static void enableFocusToItems(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setFocusable(true);
            if (child instanceof ViewGroup) {
                enableFocusToItems((ViewGroup) child);
            }
        }
    }

    public static void enableFocusToLayout(Context context, ViewGroup layout) {
        layout.setFocusable(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            enableFocus(context, layout.getChildAt(i));
        }
    }

    // ------------------------------------------------------------------ texts and dates

    /**
     * The plain text of an HTML description.
     */
    public static String getDesString(String description) {
        if (description == null) {
            return "";
        }
        return Html.fromHtml(description).toString();
    }

    /**
     * An HTML content as a page that fits the screen width.
     */
    public static String getContentString(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img,iframe,table{max-width:100%;height:auto;}</style></head><body>"
                + (content == null ? "" : content) + "</body></html>";
    }

    private static Date parseFeedDate(String value, TimeZone zone) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        for (String pattern : FEED_DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(zone);
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The date of a feed date, as "MMMM d, yyyy"; the text itself when it is no date. */
    public static String getDateString(String pubDate) {
        Date date = parseFeedDate(pubDate, TimeZone.getDefault());
        return date == null ? pubDate : format(date, "MMMM d, yyyy");
    }

    /** The time of a feed date, as "HH:mm"; "" when it is no date. */
    public static String getTimeString(String pubDate) {
        Date date = parseFeedDate(pubDate, TimeZone.getDefault());
        return date == null ? "" : format(date, "HH:mm");
    }

    /** A "HH:mm" time as "h:mm AM"/"h:mm PM", or "h:mm" without the label. */
    public static String getAmPmTimeString(String time, boolean includeAMPMLabel) {
        try {
            Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim());
            return format(date, includeAMPMLabel ? "h:mm a" : "h:mm");
        } catch (Exception e) {
            return time;
        }
    }

    /** A news date in the device's time zone, as "MMMM d, yyyy"; the text itself when it is no date. */
    public static String getNewsTimeZoneDate(String pubDate) {
        Date date = parseFeedDate(pubDate, TimeZone.getDefault());
        return date == null ? pubDate : format(date, "MMMM d, yyyy");
    }

    /** The time of a news date in the device's time zone, as "h:mm a"; "" when it is no date. */
    public static String getNewsTimeZoneTime(String pubDate) {
        Date date = parseFeedDate(pubDate, TimeZone.getDefault());
        return date == null ? "" : format(date, "h:mm a");
    }

    /** A news date and time in the device's time zone; the text itself when it is no date. */
    public static String getNewsTimeZoneDateTime(String pubDate) {
        Date date = parseFeedDate(pubDate, TimeZone.getDefault());
        return date == null ? pubDate : format(date, "MMMM d, yyyy h:mm a");
    }

    /**
     * The moment of a UTC time given without a zone ("yyyy-MM-dd HH:mm:ss" and the other feed
     * forms), for showing in the device's time zone; null when it is no date.
     */
    public static Date getDeviceTimeZoneDate(String utcTime) {
        return parseFeedDate(utcTime, TimeZone.getTimeZone("UTC"));
    }

    // ------------------------------------------------------------------ files behind links

    /**
     * The extension of the file a URL names ("pdf" for ".../a.pdf?x=1"), "" when none.
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (Exception ignored) {
            int end = path.length();
            int query = path.indexOf('?');
            if (query >= 0) {
                end = query;
            }
            int hash = path.indexOf('#');
            if (hash >= 0 && hash < end) {
                end = hash;
            }
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Whether url names a file of the type (PDF: a .pdf; VIDEO: a video file; ALL: any file other
     * than a web page) that is to be saved on the device and opened by a viewer.
     * hasLocalPermission tells whether the caller may save it locally; without it nothing is.
     */
    public static boolean isUrlFile(String url, FileType type, boolean hasLocalPermission) {
        if (!hasLocalPermission || TextUtils.isEmpty(url)) {
            return false;
        }
        String extension = getFileExtension(url).toLowerCase(Locale.US);
        if (extension.isEmpty()) {
            return false;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        switch (type) {
            case PDF:
                return extension.equals("pdf");
            case VIDEO:
                return mimeType != null && mimeType.startsWith("video/");
            case ALL:
            default:
                return mimeType != null && !mimeType.equals("text/html") && !mimeType.equals("application/xhtml+xml");
        }
    }

    /**
     * Shows a PDF: a copy saved before (files/<package>/<name>) opens at once, else it is
     * downloaded first. context must be an Activity.
     */
    public static void downloadPdf(Context context, String url) {
        Activity activity = (Activity) context;
        String fileName = "pdfFile.pdf";
        try {
            String name = new File(new URL(url).getPath()).getName();
            if (!name.isEmpty()) {
                fileName = name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File folder = new File(context.getFilesDir(), context.getPackageName());
        folder.mkdirs();
        File file = new File(folder, fileName.replace(' ', '-'));
        DownloadPdfTask task = new DownloadPdfTask(activity, url, file.getAbsolutePath());
        if (file.exists()) {
            task.checkPDFApp(file);
        } else {
            task.execute(context.getApplicationContext());
        }
    }
}

/*
 * Shows a contact form whose layout comes from a downloaded feed, and posts what the user enters
 * to a server. retriveFeedData starts a DownloadOrRetreiveTask that fills contactParser and calls
 * back onFeedRetrevied. setContactFormData then builds header lines and field rows, and createRow
 * records each input in the values or spinners map keyed by its Field. The submit button runs
 * SubmitFormTask, whose background submitForm reads those maps and returns a status code that
 * onPostExecute turns into a dialog. Image and list pickers share callerId, mCurrentPhotoPath and
 * imgProfile64String with onActivityResult, and the location listener feeds currLocation to
 * location fields.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.Contact.Model.ContactLayout;
import com.talredex.Mirivex.Contact.Model.ContactLayout.Field;
import com.talredex.Mirivex.Contact.Model.ContactLayout.Line;
import com.talredex.Mirivex.Contact.Parser.ContactLayoutParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Implementing OnFeedRetreivedListener lets the download task report its HTTP status back through
 * onFeedRetrevied.
 */
public class ContactFormActivity extends BaseFrameActivity implements
        OnFeedRetreivedListener {
    protected String title;
    /**
     * Pixel size of 10dp for this screen, used for the padding in createRow. It is set in
     * onCreate, so it is zero before then.
     */
    int UNIT_10DP;
    /**
     * Id of the row whose picker was opened last. HandleClickEvents.onClick sets it before
     * launching the picker, and onActivityResult uses it to find the row that receives the result.
     * Zero means no row has been chosen.
     */
    int callerId;
    protected RelativeLayout contactBlock;
    /**
     * Module id from the intent. It is sent as "mid" in both the layout request and the
     * submission, but only when it is positive and differs from ActivityPicker.CONTACT.
     */
    protected int mID;
    private int smid;
    protected TextView commentHeader;
    protected View submitButton;
    protected LinearLayout contactHeader;
    /**
     * Keeps the parsed layout for the activity's lifetime. Once it holds data, retriveFeedData
     * rebuilds the form from it without downloading again.
     */
    protected ContactLayoutParser contactParser;
    protected DownloadOrRetreiveTask downloadTask;
    protected final int DIALOG_MISSING_FIELD = 1,
            DIALOG_POST_SUCCESS = 2, DIALOG_POST_FAIL = 3,
            DIALOG_INVALID_EMAIL = 4;
    /**
     * Text inputs by field, filled by createRow and read by submitForm. Camera fields are removed
     * again so they are not posted as text. onDestroy clears the map and sets it to null, which is
     * why submitForm checks for null.
     */
    protected HashMap<Field, EditText> values = new HashMap<Field, EditText>();
    /**
     * Selection spinners by field, for type 5 fields only. They are submitted with their selected
     * item's text.
     */
    protected HashMap<Field, Spinner> spinners = new HashMap<Field, Spinner>();
    /**
     * Field titles that share one horizontal row. Matching in isGroupItem uses exact,
     * case-sensitive equals on the title.
     */
    protected ArrayList<String> groupItems = new ArrayList<String>();
    /**
     * Buffer of consecutive group-item fields waiting to be laid out together by createGroupRow.
     * It is cleared after each flush so no field is drawn twice.
     */
    protected ArrayList<Field> groupFields = new ArrayList<ContactLayout.Field>();

    /**
     * Path of the file the camera app writes into. createImageFile sets it, onSaveInstanceState
     * keeps it across activity recreation, and the delayed cleanup in onActivityResult clears it.
     */
    private String mCurrentPhotoPath = null;
    /**
     * Request codes for startActivityForResult. ItemSelectionActivity is launched with code 0, so
     * onActivityResult treats any code other than these two as a list selection.
     */
    public final int GALLERY = 1;
    public final int CAMERA = 2;
    /**
     * Base64 JPEG of the chosen image, empty when there is none. submitForm sends it as "image"
     * only when it is non-empty, and the preview's cancel button resets it to empty.
     */
    private String imgProfile64String = "";
    private LocationManager mlocationManager;
    /**
     * Last location as "Lat:<lat>,Lon:<lon>", written by mLocationListener. It stays empty until
     * the first fix arrives.
     */
    private String currLocation = "";

    /**
     * Compresses at JPEG quality 80 into memory, then Base64-encodes with DEFAULT flags, which
     * wrap the output with line breaks. mergeParams later URL-encodes those breaks with the rest
     * of the value.
     */
    public static String getBase64Image(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes the image behind the Uri scaled near screen size and turned upright. It makes three
     * passes: one reads the bounds, one reads the EXIF orientation, and one does the sampled
     * decode with rotation applied. Returns null when the final decode fails or throws.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri selectedImage) {
        int destHeight = (int) ApplicationController.screenHeight;
        int destWidth = (int) ApplicationController.screenWidth;
        Bitmap retval = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds, the first pass only fills outWidth and outHeight and allocates
        // no pixels. calculateInSampleSize needs those values.
        opts.inJustDecodeBounds = true;
        // Each pass opens a fresh stream, because the stream read by the bounds pass cannot be
        // read again. Both are closed after their pass.
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The matrix stays identity for undefined, normal or mirrored orientations, so only the
        // three rotation tags change the image.
        Matrix matrix = new Matrix();
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            ExifInterface ei = new ExifInterface(in);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The sample size is computed from the full-size bounds recorded by the first pass.
        // inJustDecodeBounds is then cleared so the next decode produces pixels.
        opts.inSampleSize = calculateInSampleSize(opts, destWidth, destHeight);
        opts.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            // After the real decode, outWidth and outHeight hold the sampled size, so createBitmap
            // copies the whole bitmap. A 90 or 270 degree matrix swaps width and height in the
            // result.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap != null) {
                retval = Bitmap.createBitmap(bitmap, 0, 0, opts.outWidth,
                        opts.outHeight, matrix, true);
            }
        } catch (Exception |Error e) {
            e.printStackTrace();
        }
        return retval;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request.
     * Example: a 4032x3024 image with a 720x1280 request gives halves 2016 and 1512. Both exceed
     * the request at 1, so the size doubles to 2. At 2, 756 is not above 1280, so 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images smaller than the request in both dimensions keep sample size 1 and are never
        // enlarged.
        if (height >= reqHeight || width >= reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The camera writes to mCurrentPhotoPath while another app is in front, and the activity may
     * be recreated before onActivityResult runs. Saving the path lets the result still find its
     * file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_photo_path", mCurrentPhotoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is restored before anything else, so a pending camera result can locate its
        // file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
        }
        setContentPane(R.layout.contact_contactform_layout);
        UNIT_10DP = Utils.dipConverter(context, 10);
        title = getIntent().getStringExtra("customtitle");
        mID = getIntent().getIntExtra("ModuleID", 0);
        smid = getIntent().getIntExtra("SubModuleID", 0);
        title = getIntent().getStringExtra("Title");
        // ModuleID may arrive as a string extra, and getIntExtra then returns 0. The string is
        // parsed with "0" as its default; a non-numeric string makes parseInt throw.
        if (mID == 0)
            mID = Integer.parseInt(getIntent().getExtras().getString(
                    "ModuleID", "0"));
        // A missing or empty "Title" extra falls back to the resource heading.
        if (TextUtils.isEmpty(title))
            title = getResources().getString(R.string.contacttopheading);
        setActivityTitle(title);
        contactHeader = findViewById(R.id.contact_form_header);
        contactBlock = findViewById(R.id.contact_form_layout_block);
        commentHeader = inflatedView.findViewById(R.id.contact_form_comments);
        commentHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                context.getResources().getInteger(R.integer.contact_text_tsize));
        submitButton = inflatedView.findViewById(R.id.contact_form_submitButton);
        // Each click starts a new SubmitFormTask, so the network post runs off the main thread.
        submitButton.setOnClickListener(view -> {
            SubmitFormTask submitFormTask = new SubmitFormTask();
            submitFormTask.execute();
        });
        // Only the download starts here. The form views are built later, when onFeedRetrevied
        // reports success.
        retriveFeedData();

        // The compliance text is shown only while the keyboard is open. The view may be absent
        // from the layout, hence the null check.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            View complianceTv = findViewById(R.id.tv_groups_compliance);
            if (complianceTv != null) {
                complianceTv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels the download so its callback does not build views for a dead activity, and stops
     * location updates. It also drops the input maps; the maps are null afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the window background, which may hold the bitmap set by the Glide target.
        getWindow().setBackgroundDrawable(null);
        RelativeLayout ll = findViewById(R.id.common_baseframe_mainlayout);
        if (ll != null)
            ll.removeAllViews();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (mlocationManager != null) {
            mlocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        values.clear();
        values = null;
        spinners.clear();
        spinners = null;
    }

    /**
     * An empty parser triggers a download with the optional mid and smid parameters. A filled
     * parser goes straight to onFeedRetrevied with 200, so a retry or rebuild reuses the parsed
     * layout.
     */
    public void retriveFeedData() {
        if (contactParser == null)
            contactParser = new ContactLayoutParser();
        if (contactParser.getData().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            if (mID > 0 && mID != ActivityPicker.CONTACT)
                params.add(new BasicNameValuePair("mid", String.valueOf(mID)));
            if (smid > 0)
                params.add(new BasicNameValuePair("smid", String.valueOf(smid)));
            downloadTask = new DownloadOrRetreiveTask(this, "Contact_" + mID,
                    null, Utils.buildFeedUrl(this,
                    R.string.contactlayoutFeed, params), contactParser,
                    false, this);
            downloadTask.execute();
        } else
            onFeedRetrevied(200);
    }

    /**
     * HTTP 200 with data builds the form. 200 with no data shows dialog 0, and any other status
     * shows dialog 1. The progress bar is hidden in every case.
     */
    @Override
    public void onFeedRetrevied(int status) {
        if (status == HttpURLConnection.HTTP_OK) {
            if (contactParser.getData().size() != 0) {
                setContactFormData();
            } else {
                showDialog(0);
            }
        } else {
            showDialog(1);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the whole form from contactParser: logo and background, one TextView per header line,
     * the required-field note, then grouped field rows in contactBlock. The input maps and
     * containers are cleared first, so a rebuild does not keep stale inputs.
     */
    private void setContactFormData() {
        if (contactParser != null) {
            ImageView logo = findViewById(R.id.contact_form_contactlogo);
            ThemeManager.loadImage(logo,
                    contactParser.getLayoutData().getLogo());
            if (!TextUtils.isEmpty(contactParser.getLayoutData()
                    .getBackground())) {
                // Loads the background at screen size and pads it before setting it as the window
                // background. The main layout is made transparent so the image shows through. The
                // callback is asynchronous, so it checks that the layout exists and the activity
                // is not finishing.
                Glide.with(context)
                        .asBitmap()
                        .load(contactParser.getLayoutData().getBackground())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(new SimpleTarget<Bitmap>(getResources().getDisplayMetrics().widthPixels,
                                getResources().getDisplayMetrics().heightPixels) {

                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                View mainLayout = findViewById(R.id.common_baseframe_mainlayout);
                                if (mainLayout != null && !ContactFormActivity.this.isFinishing()) {
                                    // The density is cast to int before multiplying, so it is
                                    // truncated. At density 2.75 the top padding is 30*2 = 60 px
                                    // and the bottom padding is 30 px.
                                    int topPadding = 30 * (int) ApplicationController.density;
                                    Bitmap wallpaperBitmap = ImageUtils.addPaddingToBitmap(resource, 0, topPadding, 0, topPadding / 2);
                                    getWindow()
                                            .setBackgroundDrawable(
                                                    new BitmapDrawable(getResources(), wallpaperBitmap));
                                    mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                                }
                            }
                        });
            }
            values.clear();
            spinners.clear();
            contactHeader.removeAllViews();
            // Link type "1" wraps the display text in an anchor pointing to the line's link. Other
            // types are styled by setLineType. The text colour goes through Color.parseColor,
            // which throws on a colour string it cannot parse.
            for (final Line line : contactParser.getLayoutData().getLines()) {
                TextView tView = new TextView(this);
                tView.setMovementMethod(LinkMovementMethod.getInstance());
                if (line.getLinkType().equals("1")) {
                    String stext = "<a href=\"" + line.getLink() + "\">"
                            + line.getDisplay() + "</a>";
                    Linkify.addLinks(tView, 0);
                    tView.setText(Html.fromHtml(stext));
                } else {
                    tView.setText(Html.fromHtml(line.getDisplay()));
                    setLineType(line.getLinkType(), tView);
                }
                tView.setGravity(Gravity.CENTER_HORIZONTAL);
                tView.setPadding(0, 0, 0, Utils.dipConverter(context, 4));
                tView.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        context.getResources().getInteger(
                                R.integer.contact_text_tsize));
                tView.setTextColor(Color.parseColor(contactParser
                        .getLayoutData().getTextColor()));
                tView.setLinkTextColor(Color.parseColor(contactParser
                        .getLayoutData().getTextColor()));
                contactHeader.addView(tView);
            }

            // A resource flag decides whether the required note appears in the bottom spacer or
            // under the header lines.
            final TextView requiredNote = new TextView(this);
            requiredNote.setText(contactParser.getLayoutData().getReqNote());
            requiredNote.setGravity(Gravity.LEFT);
            requiredNote.setPadding(Utils.dipConverter(context, 10), 0,
                    Utils.dipConverter(context, 8), 0);
            requiredNote.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    context.getResources().getInteger(
                            R.integer.contact_text_tsize));
            requiredNote.setTextColor(Color.parseColor(contactParser
                    .getLayoutData().getTextColor()));

            if (getResources().getBoolean(R.bool.showContactFooterNote)) {
                RelativeLayout footer = findViewById(R.id.contact_form_bottomspacer);
                footer.addView(requiredNote);
            } else {
                contactHeader.addView(requiredNote);
            }
            commentHeader.setTextColor(Color.parseColor(contactParser
                    .getLayoutData().getTextColor()));
            // Add all the group items which are to appear with same row....
            groupItems.add("City");
            groupItems.add("State");
            groupItems.add("Zip");
            contactBlock.removeAllViews();
            LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mainLayout.setPadding(Utils.dipConverter(context, 1), 0,
                    Utils.dipConverter(context, 1), 0);
            mainLayout.removeAllViews();

            // Loop state: holderLayout is the bordered container of the current group, and
            // lastRowLine is the most recent separator. currentGroup starts as "empty", so the
            // first field opens a group unless its group name is literally "empty". count is
            // compared with total to skip the separator after the last field.
            LinearLayout holderLayout = null;
            LinearLayout lastRowLine = null;
            String currentGroup = "empty";
            int count = 0;
            int total = contactParser.getLayoutData().getFields().size();
            for (ContactLayout.Field field : contactParser.getLayoutData()
                    .getFields()) {
                ++count;
                // Fields without a group name get the localized comments heading when they are
                // type 4, or "" otherwise; a "" heading is hidden below. A type 4 field with its
                // own group name gets the required prefix when it is required.
                if (TextUtils.isEmpty(field.getGroupName())) {
                    field.setGroupName(field.getType() == 4 ? getResources()
                            .getString(R.string.comments) : "");
                } else {
                    if (field.getType() == 4) {
                        String prefix = field.getRequired() == 1 ? contactParser
                                .getLayoutData().getReqPrefix() : "";
                        field.setGroupName(field.getType() == 4 ? prefix + field.getGroupName() : "");
                    }
                }
                // A new group name first adds the previous group's holder and hides that holder's
                // trailing separator. It then adds the new heading and starts a new holder.
                if (!currentGroup.equals(field.getGroupName())) {
                    currentGroup = field.getGroupName();
                    TextView groupNameView = new TextView(this);
                    groupNameView.setText(field.getGroupName());
                    groupNameView.setGravity(Gravity.LEFT);
                    groupNameView.setTypeface(Typeface.DEFAULT_BOLD);
                    groupNameView.setPadding(Utils.dipConverter(context, 10),
                            Utils.dipConverter(context, 5), 0,
                            Utils.dipConverter(context, 5));
                    groupNameView.setTextColor(Color.parseColor(contactParser
                            .getLayoutData().getTextColor()));
                    groupNameView
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    context.getResources()
                                            .getInteger(
                                                    R.integer.contact_text_tsize));
                    if (currentGroup.length() == 0) {
                        groupNameView.setVisibility(View.GONE);
                    }
                    LinearLayout groupNameLayout = new LinearLayout(context);
                    groupNameLayout.setOrientation(LinearLayout.HORIZONTAL);
                    groupNameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    groupNameLayout.addView(groupNameView);
                    // Add previous rows holder before adding new row if any
                    if (holderLayout != null) {
                        mainLayout.addView(holderLayout);
                        if (lastRowLine != null) lastRowLine.setVisibility(View.GONE);
                    }
                    mainLayout.addView(groupNameLayout);
                    holderLayout = getGroupContentHolder();
                }
                // Group items are buffered so consecutive ones share one row. Example: Name, City,
                // State, Zip, Phone gives a Name row and a separator, then one row holding City,
                // State and Zip and a separator, then a Phone row. Phone is the last field, so no
                // separator follows it.
                if (isGroupItem(field)) {
                    if (!groupFields.contains(field))
                        groupFields.add(field);
                } else {
                    if (!groupFields.isEmpty()) {
                        LinearLayout row = createGroupRow(groupFields);
                        holderLayout.addView(row);
                        addLineToField(1, holderLayout);
                    }
                    groupFields.clear();
                    holderLayout.addView(createRow(field, false));
                    if (count != total)
                        lastRowLine = addLineToField(1, holderLayout);
                }
            }
            // Group items left at the end of the list are flushed here, with no separator after
            // them.
            if (holderLayout != null && !groupFields.isEmpty()) {
                holderLayout.addView(createGroupRow(groupFields));
            }
            groupFields.clear();
            if (holderLayout != null) {
                mainLayout.addView(holderLayout);
            }
            contactBlock.addView(mainLayout);
            // The submit button appears only once the form has been built.
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each group's rows go into a vertical container drawn with the table background drawable.
     */
    protected LinearLayout getGroupContentHolder() {
        LinearLayout holderLayout = new LinearLayout(context);
        holderLayout.setOrientation(LinearLayout.VERTICAL);
        holderLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        holderLayout.setPadding(Utils.dipConverter(context, 1), 0,
                Utils.dipConverter(context, 1), 0);
        holderLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.addressdetails_table));
        return holderLayout;
    }

    protected boolean isGroupItem(ContactLayout.Field field) {
        return groupItems.contains(field.getTitle());
    }

    /**
     * Builds one labelled row and records its input in values or spinners. Types 1 and 6 are text,
     * 2 phone, 3 email, 4 multi-line text, 5 spinner, 7 and 8 text and number with fixed widths,
     * 11 image, 12 location and 14 list pick. When wrap_content is true the row wraps its content,
     * so group rows fit side by side.
     */
    @SuppressLint("MissingPermission")
    public RelativeLayout createRow(Field field, boolean wrap_content) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams rlLayout = new LayoutParams(wrap_content ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(rlLayout);
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView filedTitle = new TextView(context);
        // Required fields are marked with the layout's required prefix; the label ends with a
        // colon.
        filedTitle.setText((field.getRequired() == 1 ? contactParser
                .getLayoutData().getReqPrefix() : "")
                + field.getTitle() + ":");
        filedTitle.setPadding(UNIT_10DP, UNIT_10DP, 0, UNIT_10DP);
        filedTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Every row reuses the same label and input ids. onActivityResult therefore searches
        // inside the caller row, not the whole activity, to reach the right views.
        filedTitle.setId(R.id.contact_form_label_id);
        filedTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                context.getResources().getInteger(R.integer.contact_text_tsize));
        filedTitle.setTextColor(getResources().getColor(R.color.dark_gray));
        LayoutParams wrapLayout = new LayoutParams(
                wrap_content ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // wrapLayout places the input, or the spinner, to the right of the label.
        wrapLayout.addRule(RelativeLayout.RIGHT_OF, filedTitle.getId());
        // Comments (type 4) add their label themselves
        if (field.getType() != 4) {
            relativeLayout.addView(filedTitle);
        }
        // Type 5 is a selection spinner, every other type gets an input field
        if (field.getType() != 5) {
            EditText editText = new EditText(context);
            editText.setBackgroundColor(getResources().getColor(R.color.transparent));
            editText.setContentDescription(field.getPlaceHolder());
            editText.setId(R.id.contact_form_edittext_id);
            editText.setContentDescription(field.getPlaceHolder());
            editText.setPadding(UNIT_10DP, UNIT_10DP, 0, UNIT_10DP);
            values.put(field, editText);
            switch (field.getType()) {
                case 1:
                case 6:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setWidth(Utils.dipConverter(
                            context,
                            context.getResources().getInteger(
                                    R.integer.contact_cityedit_width)));
                    break;
                case 2:
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case 3:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case 4: {
                    // When the title equals the fieldname (ignoring case), the label is hidden and
                    // commentHeader shows only the required prefix. Otherwise the label shows the
                    // prefix and title without a colon. Either way the label is added here,
                    // because type 4 skipped the earlier addView.
                    String labelText = field.getFieldname();
                    if (field.getTitle().equalsIgnoreCase(labelText)) {
                        filedTitle.setVisibility(View.GONE);
                        commentHeader
                                .setText(field.getRequired() == 1 ? contactParser
                                        .getLayoutData().getReqPrefix() : "");
                        editText.setGravity(Gravity.TOP);
                    } else {
                        filedTitle
                                .setText((field.getRequired() == 1 ? contactParser
                                        .getLayoutData().getReqPrefix() : "")
                                        + field.getTitle());
                        editText.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    relativeLayout.addView(filedTitle);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Comment inputs fill the row and show four lines of wrapped text, so they
                    // skip the single-line setup further down.
                    editText.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT)));
                    editText.setPadding(UNIT_10DP, UNIT_10DP, UNIT_10DP, UNIT_10DP);
                    editText.setSingleLine(false);
                    editText.setLines(4);
                    break;
                }
                case 7:
                    editText.setWidth(Utils.dipConverter(
                            context,
                            context.getResources().getInteger(
                                    R.integer.contact_stateedit_width)));
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 8:
                    editText.setWidth(Utils.dipConverter(
                            context,
                            context.getResources().getInteger(
                                    R.integer.contact_zipedit_width)));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 11:
                case 12:
                case 14: {
                    // The row gets an id derived from the fieldname's hash. HandleClickEvents
                    // passes that id as callerId, so the picker result can find this row.
                    relativeLayout.setId(Math.abs(field.getFieldname().hashCode()));
                    editText.setLayoutParams((new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT)));
                    editText.setPadding(UNIT_10DP, UNIT_10DP / 2, UNIT_10DP, UNIT_10DP);
                    editText.setTypeface(Typeface.DEFAULT);
                    editText.setHint(field.getPlaceHolder());
                    Drawable drawable;
                    if (field.getType() == 12) {
                        // Location updates are requested only when the checkPermissions resource
                        // is true. Without either location permission, request 1004 is made and
                        // onRequestPermissionsResult starts the updates. Otherwise the network
                        // provider is polled every 1000 ms or 10 m. When the flag is false nothing
                        // is requested, so currLocation stays empty.
                        mlocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (getResources().getBoolean(R.bool.checkPermissions)) {
                            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
                            } else {
                                mlocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                mlocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, mLocationListener);
                            }
                        }
                        drawable = ContextCompat.getDrawable(context, R.drawable.loaction_icon);
                        drawable.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);// (IN means: using SRC color)
                        // A tap copies the latest location text into the field, or shows a toast
                        // when no fix has arrived yet.
                        editText.setOnClickListener(view -> {
                            if (currLocation != null && !currLocation.isEmpty())
                                ((EditText) view).setText(currLocation);
                            else
                                Toast.makeText(context, "Unable to fetch location", Toast.LENGTH_SHORT).show();

                        });
                    } else if (field.getType() == 14) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.arrow);
                        // Type 14 opens the item list through HandleClickEvents with camera mode
                        // off. The chosen text comes back through onActivityResult.
                        editText.setOnClickListener(new HandleClickEvents(
                                field.getItems(), relativeLayout.getId(),
                                field.getTitle(), false));
                        if (drawable != null)
                            drawable.setColorFilter(context.getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_IN);// (IN means: using SRC color)
                    } else if (field.getType() == 11) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.camera_icon);
                        // Type 11 opens the image options. The field is removed from values
                        // because the image is sent through imgProfile64String, not as text.
                        editText.setOnClickListener(new HandleClickEvents(field.getItems(),
                                relativeLayout.getId(), field.getTitle(), true));
                        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        values.remove(field);
                    } else {
                        drawable = null;
                    }
                    // The trailing icon marks the field as a picker. Making the field
                    // non-focusable means a tap runs the click listener instead of opening the
                    // keyboard.
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    editText.setFocusable(false);
                    break;
                }
                default:
                    break;
            }

            // Every type except comments becomes a single vertically centred line to the right of
            // the label.
            if (field.getType() != 4) {
                editText.setSingleLine(true);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setLayoutParams(wrapLayout);
            }
            editText.setCursorVisible(true);
            editText.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    context.getResources().getInteger(R.integer.contact_text_tsize));
            editText.setHint(field.getPlaceHolder());
            relativeLayout.addView(editText);
        } else {
            // Spinners list the field's items. They are aligned to the label's baseline, with
            // margins set in dp.
            Spinner spinner = new Spinner(context);
            spinners.put(field, spinner);
            spinner.setId(R.id.contact_form_spinner_id);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, field.getItems());
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            wrapLayout.addRule(RelativeLayout.ALIGN_BASELINE, filedTitle.getId());
            wrapLayout.bottomMargin = Utils.dipConverter(context, 10);
            wrapLayout.rightMargin = Utils.dipConverter(context, 5);
            wrapLayout.leftMargin = Utils.dipConverter(context, 10);
            spinner.setAdapter(dataAdapter);
            spinner.setPrompt(field.getTitle());
            spinner.setLayoutParams(wrapLayout);
            relativeLayout.addView(spinner);
        }
        return relativeLayout;
    }

    /**
     * The list passed in is the groupFields buffer. Each field gets a wrap-content row, so the
     * fields sit next to each other; createRow still records each input in values.
     */
    public LinearLayout createGroupRow(ArrayList<Field> groupItems) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (Field field : groupItems) {
            linearLayout.addView(createRow(field, true));
        }
        return linearLayout;
    }

    /**
     * Adds a gray separator heightDp dp high and returns it, so the caller can hide it later.
     */
    public LinearLayout addLineToField(int heightDp, LinearLayout linearLayout) {
        LinearLayout lowerline = new LinearLayout(context);
        lowerline.setLayoutParams((new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, Utils.dipConverter(context, heightDp))));
        lowerline.setBackgroundColor(getResources().getColor(R.color.gray));
        linearLayout.addView(lowerline);
        return lowerline;
    }

    /**
     * "0" makes the line bold, "2" makes it dial on tap when the device can place calls, and "3"
     * turns email addresses into links. Any other type is left as plain text.
     */
    protected void setLineType(String linetype, TextView fLine) {
        if (linetype.equals("0")) {
            fLine.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (linetype.equals("2")) {
            if (!Utils.isPhoneEnabled(context)) {
                return;
            } else {
                fLine.setOnClickListener(view -> {
                    // Formatting characters are stripped before dialling. Example: "(123)
                    // 456-7890" becomes "1234567890". Its length 10 is below 11, so a configured
                    // ISD code is prefixed, then "tel:" is added unless already present.
                    String phone = ((TextView) view)
                            .getText()
                            .toString()
                            .replace("-", "")
                            .replace(" ", "")
                            .replace("(", "")
                            .replace(")", "");
                    String isd = InstanceData.dataMap.get(
                            ApplicationController.getInstanceName())
                            .getConfig().getIsd();
                    if (!TextUtils.isEmpty(isd) && phone.length() < 11)
                        phone = isd + phone;

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(phone.contains("tel:") ? phone
                            : "tel:" + phone));
                    startActivity(intent);
                });
            }
        } else if (linetype.equals("3")) {
            Linkify.addLinks(fLine, Linkify.EMAIL_ADDRESSES);
        }
    }

    /**
     * Hook for subclasses; it does nothing here, and the base form reports results through
     * SubmitFormTask.
     */
    protected void showResultDialog(int result) {
        // Override this method in sub-class
    }

    /**
     * Runs on SubmitFormTask's background thread. It returns 1 when a required field is blank, 2
     * on a "SUCCESS" reply, 4 on a reply starting with "FAILED [42]", 3 on any other reply, and 0
     * when an exception is thrown. onPostExecute maps these codes to messages.
     */
    protected Integer submitForm() {
        Message.obtain();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("instance",
                ApplicationController.getInstanceName()));
        params.add(new BasicNameValuePair("deviceId", getDeviceID()));
        if (smid > 0)
            params.add(new BasicNameValuePair("smid", "" + smid));
        if (imgProfile64String != null && !imgProfile64String.isEmpty()) {
            params.add(new BasicNameValuePair("image", imgProfile64String));
        }
        // The first blank required field returns 1 at once. HashMap order decides which field is
        // checked first. trim makes whitespace-only input count as blank.
        if (values != null)
            for (Field f : values.keySet()) {
                String inputText = values.get(f).getText().toString();
                if (f.getRequired() == 1 && inputText.trim().equals("")) {
                    return 1;
                } else {
                    params.add(new BasicNameValuePair(f.getFieldname(),
                            inputText));
                }
            }
        if (spinners != null) {
            for (Field f : spinners.keySet()) {
                String inputText = spinners.get(f).getSelectedItem().toString();
                if (f.getRequired() == 1 && inputText.trim().equals("")) {
                    return 1;
                } else {
                    params.add(new BasicNameValuePair(f.getFieldname(),
                            inputText));
                }
            }
        }
        if (mID > 0 && mID != ActivityPicker.CONTACT)
            params.add(new BasicNameValuePair("mid", String.valueOf(mID)));

        try {
            String submitUrl = Utils.buildFeedUrl(context,
                    R.string.contactSubmit);
            URL url = new URL(submitUrl);
            // The cast requires an https submit URL. Any other scheme throws, and the catch
            // returns 0.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url
                    .openConnection();
            // Verifying Host
            httpsConnection
                    .setHostnameVerifier(new HostnameVerifier() {

                        // The certificate is checked with the default verifier against hostServer
                        // and then groupHost, not against the hostname argument.
                        public boolean verify(String hostname, SSLSession session) {
                            HostnameVerifier hv = HttpsURLConnection
                                    .getDefaultHostnameVerifier();
                            return hv.verify(ApplicationController.hostServer,
                                    session)
                                    || hv.verify(
                                    ApplicationController.groupHost, session);
                        }
                    });
            // Set request method
            httpsConnection.setRequestMethod("POST");
            // Set doInput and doOutput to true as we send and receive data
            httpsConnection.setDoInput(true);
            httpsConnection.setDoOutput(true);
            // Establish connection
            httpsConnection.connect();

            // The body is the URL-encoded form from mergeParams, written as UTF-8. The writer is
            // closed before the response is read so the request is complete.
            OutputStream os = httpsConnection.getOutputStream();
            BufferedWriter writer = null;
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            writer.write(mergeParams(params));

            writer.flush();
            writer.close();
            os.close();

            // getInputStream throws for HTTP error statuses, which ends in the catch and returns
            // 0. The body is read in 1024-byte chunks and decoded with the platform charset.
            InputStream serverResp = httpsConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int read = 0;
            while ((read = serverResp.read(buff)) != -1) {
                baos.write(buff, 0, read);
            }
            String result = new String(baos.toByteArray());
            // Close the stream
            baos.close();
            serverResp.close();
            Log.e("ContactForm", result);
            // The whole body must equal "SUCCESS", ignoring case, to count as success and send the
            // tracker event.
            if (result.equalsIgnoreCase("SUCCESS")) {
                ApplicationController.sendTrackerEvent("Contact",
                        "Submitted Form", "SUCCESS", 0);
                return 2;
            } else if (result.startsWith("FAILED [42]")) {
                return 4;
            } else {
                return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Joins the pairs as name=value with '&', each part URL-encoded as UTF-8. Example:
     * ("instance", "a b") and ("smid", "7") become "instance=a+b&smid=7".
     */
    private String mergeParams(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * The device id sent with each submission comes from DeviceUuidFactory, built on the
     * application context.
     */
    protected String getDeviceID() {
        DeviceUuidFactory uniqueId = new DeviceUuidFactory(
                ApplicationController.getContext());
        return uniqueId.getDeviceUuid();
    }

    /**
     * OK on the no-data dialog retries the load, which downloads again only while the parser is
     * still empty.
     */
    @Override
    protected void onNoDataDialogOKClicked() {
        retriveFeedData();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // do nothing
    }

    /**
     * Handles three results. GALLERY and CAMERA decode the image, store it as Base64 and show a
     * preview in the caller row. Any other code with data is a list selection written into the
     * caller row's input. Cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // Gallery results need callerId to be set; camera results are matched by code alone. If
        // the caller row cannot be found, nothing changes.
        if ((callerId != 0 && requestCode == GALLERY) || requestCode == CAMERA) {
            RelativeLayout callerLayout = findViewById(callerId);
            if (callerLayout == null)
                return;
            final View Imagelayout = getLayoutInflater().inflate(
                    R.layout.captuer_image_preview, null);
            // The row's text input is hidden while a preview stands in for it.
            callerLayout.findViewById(R.id.contact_form_edittext_id)
                    .setVisibility(View.GONE);
            TextView titleText = callerLayout
                    .findViewById(R.id.contact_form_label_id);
            titleText.setTextColor(getResources().getColor(R.color.dark_gray));
            callerLayout.setGravity(Gravity.START);
            Bitmap bitmap = null;
            if (requestCode == GALLERY && data != null) {
                Uri selectedImage = data.getData();
                try {
                    bitmap = decodeSampledBitmap(context, selectedImage);
                    if (bitmap != null)
                        imgProfile64String = getBase64Image(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Faild to load image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == CAMERA && mCurrentPhotoPath != null) {
                final File fImage = new File(mCurrentPhotoPath);
                try {
                    // decodeSampledBitmap also fixes the camera image orientation
                    Uri fileUri = FileUtils.getFileUri(this, fImage);
                    bitmap = decodeSampledBitmap(context, fileUri);
                    if (bitmap != null)
                        imgProfile64String = getBase64Image(bitmap);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }

                // Delete the image from storage after display in contact view
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (fImage.exists()) {
                            fImage.delete();
                        }
                        mCurrentPhotoPath = null;
                    }
                }, 2000);
            }
            // The preview is added only when decoding worked. Its cancel button clears the encoded
            // image, removes the preview and shows the text input again.
            if (bitmap != null) {
                ((ImageView) Imagelayout.findViewById(R.id.iv_image))
                        .setImageBitmap(bitmap);
                Button cancel_Button = (Button) Imagelayout
                        .findViewById(R.id.iv_cancel);
                cancel_Button.setBackground(Utils.resizeToXXhdpi(context, R.drawable.ic_close));
                cancel_Button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        imgProfile64String = "";
                        callerLayout.removeView(Imagelayout);
                        callerLayout.findViewById(
                                R.id.contact_form_edittext_id).setVisibility(
                                View.VISIBLE);
                        callerLayout.invalidate();
                    }
                });
                callerLayout.addView(Imagelayout);
            }
        } else if (callerId != 0 && data != null) {
            View callerLayout = findViewById(callerId);
            if (callerLayout != null) {
                EditText editText = callerLayout
                        .findViewById(R.id.contact_form_edittext_id);
                editText.setText(data.getStringExtra("selected_item"));
            }
        }

    }

    /**
     * Captures a row's id, items and title when created. On click it publishes the row id to
     * callerId, then opens the image options in camera mode or ItemSelectionActivity with request
     * code 0 otherwise.
     */
    class HandleClickEvents implements View.OnClickListener {

        ArrayList<String> items;
        String title;
        boolean launchCam;
        int vCallerId;

        public HandleClickEvents(ArrayList<String> items, int callerId,
                                 String title, boolean isCamera) {
            this.items = items;
            this.title = title;
            this.launchCam = isCamera;
            this.vCallerId = callerId;
        }

        @Override
        public void onClick(View view) {
            // callerId must be set before the picker starts, because onActivityResult reads it to
            // find the row.
            callerId = vCallerId;
            if (launchCam) {
                selectImage();
            } else {
                Intent i = new Intent(context, ItemSelectionActivity.class);
                i.putStringArrayListExtra("items", items);
                i.putExtra("Title", title);
                startActivityForResult(i, 0);
            }
        }
    }

    /**
     * Runs submitForm off the main thread and shows the result on the main thread. Nothing is
     * shown if the activity is finishing.
     */
    private class SubmitFormTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            return submitForm();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (isFinishing()) return;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ContactFormActivity.this);
            String messageToDisplay = null;
            // Codes 0 and 3 share the error message. Code 2 builds its own dialog and leaves
            // messageToDisplay null, so the generic dialog below is skipped.
            switch (result) {
                case 1:
                    messageToDisplay = "Please fill out the required fields";
                    break;

                // Only success closes the form, when OK is pressed.
                case 2:
                    alertDialog.setMessage("Your request has been sent")
                            .setPositiveButton("Ok", (dialogInterface, i) -> finish());
                    AlertDialog alert = alertDialog.create();
                    alert.show();
                    break;

                case 0:
                case 3:
                    messageToDisplay = "Error sending your request";
                    break;

                case 4:
                    messageToDisplay = "Improper format for email address. Please correct and resend.";
                    break;

                default:
                    break;
            }

            if (messageToDisplay != null) {
                alertDialog.setMessage(messageToDisplay)
                        .setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.cancel());
                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }

    /**
     * The action is chosen by comparing the tapped label with the option texts. Without camera
     * permission, request 1006 is made and onRequestPermissionsResult calls initCamera once it is
     * granted.
     */
    public void selectImage() {
        final CharSequence[] options = {"Capture from Camera",
                "Upload from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Upload Image Options");
        builder.setItems(options, (dialog, which) -> {
            if (options[which].equals("Capture from Camera")) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1006);
                } else {
                    initCamera();
                }
            } else if (options[which].equals("Upload from Library")) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "Select File"), GALLERY);
            } else if (options[which].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Launches only when a camera app can handle the intent. The capture is written to a new file
     * through its Uri in EXTRA_OUTPUT. If creating the file fails, photoFile stays null and
     * nothing is launched.
     */
    private void initCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                Uri photoURI = FileUtils.getFileUri(ContactFormActivity.this, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        photoURI);
                startActivityForResult(takePictureIntent, CAMERA);
            }
        }
    }

    /**
     * Request codes match the requests made in this class: 1004 for location and 1006 for camera;
     * 1007 resubmits the form. Each case continues only when the first result is granted and a
     * fresh check confirms the permission. For location, both fine and coarse must be granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1007:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        SubmitFormTask submitFormTask = new SubmitFormTask();
                        submitFormTask.execute();
                    }
                }
                break;
            case 1004:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mlocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        mlocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, mLocationListener);
                    }
                }
                break;
            case 1006:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        initCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates currLocation on each fix. Example: latitude 12.5 and longitude -3.25 give
     * "Lat:12.5,Lon:-3.25". Status and provider events are ignored.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                currLocation = "Lat:" + location.getLatitude() + "," + "Lon:" + location.getLongitude();
            }
        }

        @Override
        public void onStatusChanged(String provider, int state, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Creates the capture file in the public Pictures directory, named "JPEG_" plus the time and a
     * suffix added by createTempFile, ending in ".jpg". Locale.US keeps the digits ASCII. The path
     * is recorded in mCurrentPhotoPath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File imageFile = File.createTempFile(imageFileName, ".jpg",
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        mCurrentPhotoPath = imageFile.getAbsolutePath();
        Timber.d("captured image path is :" + mCurrentPhotoPath);
        return imageFile;
    }
}

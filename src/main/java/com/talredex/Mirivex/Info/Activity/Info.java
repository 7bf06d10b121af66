package com.talredex.Mirivex.Info.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DeviceUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Activity.DistrictCategoryActivity;
import com.talredex.Mirivex.District.Activity.DistrictCategoryLanding;
import com.talredex.Mirivex.District.Activity.SchoolLanding;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.Parser.ShareParser;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.Notifications.Activity.NotificationLanding;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the upload listener and share-data provider itself, so PhotoUploader and ShareDialog
 * both call back into this activity.
 */
public class Info extends AbstractFramedSubModule implements OnPhotoUploadListener, ShareDataProvider {
    private Activity context;
    /**
     * Border colour handed to Utils by InfoAdapter; alpha 0x00 makes the row border fully
     * transparent.
     */
    private static int bColor = 0x00000000;
    /**
     * Three opaque white stops, so the row gradient renders as solid white.
     */
    private static int[] gdColors = {0xffffffff, 0xffffffff, 0xffffffff};
    private ImageView background;
    private LinearLayout listLayout, infoLayoutContainer;
    /**
     * Code identifier to Activity class, filled by setActivities; row clicks check this map before
     * most identifier-specific branches.
     */
    protected Map<String, Class> activities = new HashMap<String, Class>();
    private TextView copyline, phoneof, webof, emailof;
    /**
     * Ten density-independent pixels in physical pixels, set in onCreate and used as side padding
     * in setList; at density 2.0 it is 20.
     */
    private int DIP_10;
    private ArrayList<SubModuleData.SubModule> listItems;
    /**
     * userType is reloaded from preferences on every onResume.
     */
    private String title, userType = "";

    private ShareDialog shareAppDialog;
    /**
     * The handler and tapCount together implement the seven-tap gesture; both are touched only on
     * the main thread.
     */
    Handler handler = new Handler();
    int tapCount = 0;

    /**
     * Keys are the title-only copies held in listItems. Lookups go through listItems.get(i), so
     * they always use the same object that was stored as the key.
     */
    private Map<SubModuleData.SubModule, SubModuleData.SubModule> listMap = new HashMap<SubModuleData.SubModule, SubModuleData.SubModule>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.info_info_main);

        context = this;

        infoLayoutContainer = (LinearLayout) findViewById(R.id.info_main_listlayout);

        // District builds use the settings heading; all others use the information heading.
        if (!ApplicationController.isDistrictApp)
            title = context.getResources().getString(R.string.information);
        else
            title = context.getResources().getString(R.string.settingsheading);

        setActivityTitle(title);

        int converter = TypedValue.COMPLEX_UNIT_DIP;
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Converts 10dp to pixels with the current display metrics; the cast truncates toward
        // zero.
        DIP_10 = (int) TypedValue.applyDimension(converter, 10.0f, metrics);

        background = (ImageView) findViewById(R.id.info_main_bgimage);
        // On XX-high resolution screens the background is replaced with a resized drawable; on
        // other screens the layout's own background stays.
        if (ApplicationController.isXXHighResolution) {
            Drawable resized = Utils.resizeToXXhdpi(context, R.drawable.about_1);
            background.setBackgroundDrawable(resized);
        }

        copyline = (TextView) findViewById(R.id.info_main_copyright);
        String thisYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        String copyText = getResources().getString(R.string.copysym) + thisYear + " " + getResources().getString(R.string.copyright);
        copyline.setText(copyText);

        emailof = (TextView) findViewById(R.id.info_main_emailof);
        emailof.setText(getResources().getString(R.string.emailof));

        phoneof = (TextView) findViewById(R.id.info_main_phone);
        phoneof.setText(getResources().getString(R.string.phoneof));
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. Any exception, such as no dialer app being present, is caught and logged.
        phoneof.setOnClickListener(v -> {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(getResources().getString(R.string.phoneofDial)));
                startActivity(dialIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        webof = (TextView) findViewById(R.id.info_main_webof);
        // When this resource equals "1" (ignoring case), the email and web links are hidden and
        // never get click handlers. The background is swapped too, which on XX-high screens
        // replaces the drawable set above.
        if (getResources().getString(R.string.hobsons).equalsIgnoreCase("1")) {
            emailof.setVisibility(View.GONE);
            webof.setVisibility(View.GONE);

            if (ApplicationController.isXXHighResolution) {
                Drawable resized = Utils.resizeToXXhdpi(context, R.drawable.about_cobrand_hobsons);
                background.setBackgroundDrawable(resized);
            } else {
                background.setBackgroundDrawable(getResources().getDrawable(R.drawable.about_cobrand_hobsons));
            }

        } else {
            emailof.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The recipient is whatever text the email link currently displays.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailof.getText().toString()});
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email)));
                }
            });
            webof.setOnClickListener(v -> {
                // Opens the in-app web view; it reads the link, caller and title from these
                // extras.
                Intent webIntent = new Intent(Info.this, URLWebView.class);
                webIntent.putExtra("Link", getResources().getString(R.string.weblink));
                webIntent.putExtra("Callingfrom", "Info");
                webIntent.putExtra("Title", "Details");
                startActivity(webIntent);

            });
        }
        // Puts the back arrow, web link, email link and list into one accessibility focus order.
        if (ApplicationController.isAccessibilityEnabled()) {
            getFocusFlowToContent(new int[]{R.id.common_topbar_leftarrow, R.id.info_main_webof, R.id.info_main_emailof, R.id.info_main_listlayout});
        }

        // The activities map must be filled before any row can be tapped, because row clicks read
        // it.
        setActivities();

        // Seven taps within three seconds upload the device info file
        background.setOnClickListener(v -> {
            // The first tap starts a 3000 ms timer that resets the count. A seventh tap inside
            // that window uploads. For example, seven taps within 2.5 s upload, while five taps
            // followed by a pause are reset to zero.
            tapCount += 1;
            if (tapCount == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tapCount = 0;
                    }
                }, 3000);
            } else if (tapCount >= 7) {
                tapCount = 0;
                // Passing null removes every pending runnable on this handler, so the reset timer
                // cannot fire after the upload starts.
                handler.removeCallbacksAndMessages(null);
                uploadFile();
            }
        });
    }

    /**
     * Writes device and screen metrics as key=value lines to DeviceInfo.txt in the image cache
     * directory, then starts an asynchronous upload with this activity as the listener. The
     * outcome arrives later in onPhotoUpload.
     */
    private void uploadFile() {
        FileWriter fileWriter = null;
        File deviceInfoFile = null;
        try {
            StringBuffer formattedPairs = new StringBuffer();
            formattedPairs.append("DeviceName=" + Build.MODEL + "," + Build.MANUFACTURER + Build.PRODUCT + ", " + Build.DEVICE);
            formattedPairs.append("\nWidthPixel=" + ApplicationController.screenWidth);
            formattedPairs.append("\nHeightPixel=" + ApplicationController.screenHeight);
            formattedPairs.append("\nScreenSize=" + ApplicationController.screenSize);
            formattedPairs.append("\nDensity=" + ApplicationController.density);
            formattedPairs.append("\nDensityDpi=" + ApplicationController.densityDpi);
            formattedPairs.append("\nis7Tablet=" + ApplicationController.is7Tablet);
            formattedPairs.append("\nis10Tablet=" + ApplicationController.is10Tablet);
            formattedPairs.append("\nisHighResolution=" + ApplicationController.isHighResolution);
            formattedPairs.append("\nisXHighResolution=" + ApplicationController.isXHighResolution);
            formattedPairs.append("\nisXXHighResolution=" + ApplicationController.isXXHighResolution);

            deviceInfoFile = new File(ApplicationController.ImageCacheDir, "DeviceInfo.txt");
            // FileWriter truncates any existing DeviceInfo.txt, so each upload carries only the
            // current metrics.
            fileWriter = new FileWriter(deviceInfoFile);
            fileWriter.append(formattedPairs.toString());
            // Flushes before the uploader is given the path, so the text is on disk when the file
            // is read.
            fileWriter.flush();
            if (deviceInfoFile.exists()) {
                Map<String, String> uploadParams = new HashMap<String, String>();
                // The form part name and file name sent alongside the file to the upload feed.
                uploadParams.put("name", "att");
                uploadParams.put("filename", "DeviceInfo.txt");
                // 5: the uploader's single-file upload (the "att" part with the given MIME type).
                PhotoUploader uploadPhotoRequest = new PhotoUploader(this, this, 5,
                        Constants.buildFeedUrl(this, R.string.group_file_upload_feed), uploadParams, deviceInfoFile.getPath(), "text/html",
                        null);
                // Runs asynchronously; this method returns before the server answers.
                uploadPhotoRequest.execute();
            } else
                Toast.makeText(this, "File content is empty.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is closed in every case, including after an upload has started, because
            // the uploader works from the path rather than from this writer.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so that a user type changed while this screen was hidden is
        // picked up.
        SharedPreferences sharedPreferences = getSharedPreferences("u360prefs", MODE_PRIVATE);
        userType = sharedPreferences.getString("usertype", "");
    }

    protected void setActivities() {
        // Each identifier is resolved by the application controller, which is given the built-in
        // class as the second argument.
        ApplicationController appController = (ApplicationController) getApplication();

        activities.put("info_termsofuse", appController.getCustomClasses("info_termsofuse", TermOfUse.class));
        activities.put("info_categories", appController.getCustomClasses("info_categories", DistrictCategoryActivity.class));
        activities.put("info_accessibility", appController.getCustomClasses("info_accessibility", Accessibility.class));
        activities.put("info_notifications", appController.getCustomClasses("info_notifications", NotificationLanding.class));
    }

    @Override
    protected String getDefaultTitle() {
        // Always the information string, even in district builds where onCreate shows the settings
        // heading.
        return getResources().getString(R.string.information);
    }

    @Override
    protected void setList(SubModuleData data) {
        // Removes any previous list, builds a new vertical container with 10dp sides and 20dp top
        // padding, fills it, attaches it and hides the base class's progress bar.
        infoLayoutContainer.removeAllViews();
        int converter = TypedValue.COMPLEX_UNIT_DIP;
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int DIP_20 = (int) TypedValue.applyDimension(converter, 20.0f, metrics);

        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);

        setupListElements(data);
        infoLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
    }

    private void setupListElements(SubModuleData data) {
        // Both collections are rebuilt on every call, so a repeated setList leaves no stale rows
        // or mappings.
        listItems = new ArrayList<SubModuleData.SubModule>();
        listMap.clear();

        List<SubModuleData.SubModule> subModules = data.getSubModules();
        for (SubModuleData.SubModule originalSubModule : subModules) {
            //Only enabled modules are mapped to their original data.
            if (originalSubModule.isEnabled()) {
                // The copy holds only the title, which is all InfoAdapter displays. Identifier,
                // type and param are read from the original through listMap.
                SubModuleData.SubModule titleCopy = new SubModuleData.SubModule();
                titleCopy.setTitle(originalSubModule.getTitle());
                listItems.add(titleCopy);
                listMap.put(titleCopy, originalSubModule);
            }
        }
        // The adapter receives only the enabled sub-modules.
        InfoAdapter adapter = new InfoAdapter(Info.this, R.layout.info_list_layout_row, listItems);

        listLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes every row inflate fresh and get its position
            // background. The adapter's item tag is then replaced by the row index, which click
            // handlers use.
            View v = adapter.getView(i, null, null);
            v.setTag(i);
            listLayout.addView(v);
            // Row ids equal their indexes; the last id is passed to the focus setup after the
            // loop.
            listLayout.getChildAt(i).setId(i);

            // A version row shows the release version text, hides its arrow and skips the click
            // listener, so tapping it does nothing.
            if (listMap.get(listItems.get(i)).getCodeIdentifier().equalsIgnoreCase("info_version")) {
                TextView tv = ((TextView) v.findViewById(R.id.tv_info_version));
                tv.setText(R.string.release_version);
                tv.setVisibility(View.VISIBLE);
                v.findViewById(R.id.info_row_arrowimage).setVisibility(View.INVISIBLE);
                continue;
            }

            v.setOnClickListener(v1 -> {
                // Resolves the tapped row: tag index, then title copy, then original sub-module.
                SubModuleData.SubModule item = listMap.get(listItems.get((Integer) v1.getTag()));
                if (item.getCodeIdentifier().equalsIgnoreCase("info_clearcatch")) {
                    String clearCacheMessage = getResources().getString(R.string.Clear_Catch);
                    showClearCachePopup(item.getTitle(), clearCacheMessage);

                } else if (activities.containsKey(item.getCodeIdentifier())) {
                    // Starts the mapped class with request code 0, passing the row title and a
                    // flag marking the launch as coming from settings.
                    Intent result = new Intent(Info.this, activities.get(item.getCodeIdentifier()));
                    result.putExtra("Title", item.getTitle());
                    result.putExtra("fromSetting", true);
                    startActivityForResult(result, 0);
                } else if (item.getCodeIdentifier().equalsIgnoreCase("info_shareapp")) {
                    // Passes this activity as the provider, so the dialog reads getData and the
                    // is*Enabled flags below.
                    ShareDialog dialog = new ShareDialog(Info.this, Info.this);
                    dialog.showDialog(context);

                } else if (item.getCodeIdentifier().equalsIgnoreCase("usertype")) {
                    // no action for the user type row
                } else if (item.getSubModuleType().equalsIgnoreCase("Email") || item.getCodeIdentifier().equalsIgnoreCase("info_emailsupport")) {
                    // An empty param falls back to the email address resource.
                    String email = item.getParam().isEmpty() ? getResources().getString(R.string.email_address) : item.getParam();
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{email});

                    // The body starts with two blank lines, followed by device, OS and app version
                    // lines, for example "Device: X", "OS Version: 13" and "App Version: 1.2".
                    StringBuilder devDetails = new StringBuilder();
                    devDetails.append("\n");
                    devDetails.append("\n");
                    devDetails.append("Device: " + DeviceUtils.getDeviceName());
                    devDetails.append("\n");
                    devDetails.append("OS Version: " + Build.VERSION.RELEASE);
                    devDetails.append("\n");
                    String versionName = getResources().getString(R.string.versionName);
                    // Stays "unknown" if the package lookup throws.
                    String appVersion = "unknown";
                    try {
                        appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The label prefix depends on the versionName resource. The version number is
                    // the installed versionName.
                    if (versionName.equals("M360Mobile")) {
                        devDetails.append("M3 Version: " + appVersion);
                    } else if (versionName.equals("U360Mobile")) {
                        devDetails.append("U3 Version: " + appVersion);
                    } else if (versionName.equals("SchoolMobile")) {
                        devDetails.append("S3 Version: " + appVersion);
                    } else {
                        devDetails.append("App Version: " + appVersion);
                    }
                    devDetails.append("\n");

                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, devDetails.toString());
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email)));

                } else if (item.getCodeIdentifier().equalsIgnoreCase("info_myschool")) {
                    // Finishes first, so this screen is not left on the back stack beneath the
                    // school landing.
                    finish();
                    Intent schoolIntent = new Intent(this, SchoolLanding.class);
                    schoolIntent.putExtra("showAll", false);
                    schoolIntent.putExtra("Title", item.getTitle());
                    startActivity(schoolIntent);


                } else if (item.getCodeIdentifier().equalsIgnoreCase("info_categories")) {
                    finish();
                    Intent in = new Intent(this, DistrictCategoryLanding.class);
                    in.putExtra("Title", item.getTitle());
                    startActivity(in);


                } else {
                    //Use generic method to read Intent class from the sub module data

                    Intent selectedItem = parseItemClick(item);

                    // The intent comes from the base class's parseItemClick, built from the
                    // sub-module's own data.
                    startActivityForResult(selectedItem, 0);

                }

                // Reached after every branch, including the no-op user type row, so every tapped
                // row is tracked.
                ApplicationController.sendTrackerEvent("Selected " + item.getTitle(), getActivityTitle().toString());
            });
        }
        // Checked because an empty list would make getChildAt(-1) return null.
        if (!adapter.isEmpty())
            setFocusFlowRightToBB(listLayout.getChildAt(adapter.getCount() - 1), listLayout
                    .getChildAt(adapter.getCount() - 1).getId());

    }

    /**
     * Reuses the block-member popup layout as a full-screen confirmation. Its two buttons are
     * relabelled Cancel and Clear, and its cancel view is hidden.
     */
    protected void showClearCachePopup(String popupTitle, String message) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.block_member_popup, null);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // 190 of 255 leaves the backdrop about 75% opaque.
        layout.getBackground().setAlpha(190);
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        layout.setOnClickListener(v -> popup.dismiss());
        final TextView title = (TextView) layout.findViewById(R.id.tv_dialog_title);
        final TextView text = (TextView) layout.findViewById(R.id.tv_dialog_text);
        title.setVisibility(View.VISIBLE);
        title.setText(popupTitle);
        text.setText(message);
        layout.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView block = (TextView) layout.findViewById(R.id.tv_block);
        TextView remove = (TextView) layout.findViewById(R.id.tv_remove);

        // Replaces the dismiss listener set above. A tap on the backdrop is now consumed without
        // closing the popup, leaving Cancel and Clear as the only ways to close it.
        layout.setOnClickListener(v -> {
        });

        // button for cancel
        block.setText("Cancel");
        block.setOnClickListener(v -> popup.dismiss());

        // button for Clear
        remove.setText("Clear");
        remove.setOnClickListener(v -> {
            popup.dismiss();
            // Sets the controller's clear-cache flag. It then removes three stored keys from the
            // main preferences file, empties the checklist and bulletin preference files, and
            // clears the group cache. The apply calls write in the background.
            ApplicationController.clearCache = true;
            SharedPreferences prefs = getSharedPreferences("u360prefs", MODE_PRIVATE);
            prefs.edit().remove("athleticsCampusID").apply();
            prefs.edit().remove("directory_username").apply();
            prefs.edit().remove("directory_password").apply();

            SharedPreferences prefsChList = getSharedPreferences("ChecklistName", MODE_PRIVATE);
            prefsChList.edit().clear().apply();

            SharedPreferences prefsBulletin = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
            prefsBulletin.edit().clear().apply();

            GroupDB.getInstance().clearGroupCache();

        });
    }

    @Override
    public void onPhotoUpload(String data) {
        // An empty response shows a failure toast and a response containing "rc":0 shows success;
        // any other response shows nothing.
        if (TextUtils.isEmpty(data)) {
            Toast.makeText(this, "Result : Failed", Toast.LENGTH_SHORT).show();
        } else if (data.contains("\"rc\":0")) {
            Toast.makeText(this, "Result : Success", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The constructor stores corner radius, border and gradient in Utils before getView asks Utils
     * for row drawables, so it must run first.
     */
    public static class InfoAdapter extends ArrayAdapter<SubModuleData.SubModule> {
        private int resourceID;
        private Context context;
        private List<SubModuleData.SubModule> items;

        public InfoAdapter(Context context, int textViewResourceId, List<SubModuleData.SubModule> objects) {
            super(context, textViewResourceId, objects);
            this.resourceID = textViewResourceId;
            this.context = context;
            items = objects;
            Utils.setCornerRadii(15);
            Utils.setBorderColor(bColor);
            Utils.setgradientColor(gdColors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position background is set only when a row is inflated; a reused convertView
            // keeps its earlier background.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = vi.inflate(resourceID, null);
                Drawable drawable;
                // With one item the single-row shape is used. With three, position 0 gets the top
                // shape, 1 the middle and 2 the bottom.
                if (getCount() == 1)
                    drawable = Utils.getSingleRow();
                else if (position == 0)
                    drawable = Utils.getTopRow();
                else if (position == getCount() - 1)
                    drawable = Utils.getBottomRow();
                else
                    drawable = Utils.getMiddleRow();

                View groupChatRowWrapper = v.findViewById(R.id.info_row_wrapper);
                groupChatRowWrapper.setBackground(drawable);
            }
            ((TextView) v.findViewById(R.id.info_row_Entry)).setText(items.get(position).getTitle());
            // Tags the row with its item; Info overwrites this tag with the row index.
            v.setTag(items.get(position));
            return v;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    @Override
    public ShareData getData() {
        return ShareParser.getShareData();
    }

    @Override
    public boolean isSMSEnabled() {
        String shareSmsEnableStr = getResources().getString(R.string.shareSMSEnabled);
        // True only when the resource is exactly "true"; the comparison is case-sensitive.
        return (shareSmsEnableStr.equals("true")) ? true : false;
    }

    @Override
    public boolean isFacebookEnabled() {
        String shareFacebookEnableStr = getResources().getString(R.string.shareFacebookEnabled);
        return (shareFacebookEnableStr.equals("true")) ? true : false;
    }

    @Override
    public boolean isTwitterEnabled() {
        String shareTwitterEnableStr = getResources().getString(R.string.shareTwitterEnabled);
        return (shareTwitterEnableStr.equals("true")) ? true : false;
    }

    @Override
    public boolean isEmailEnabled() {
        String shareEmailEnableStr = getResources().getString(R.string.shareEmailEnabled);
        return (shareEmailEnableStr.equals("true")) ? true : false;
    }

    @Override
    protected String getDefaultParam() {
        return "28";
    }

    @Override
    public String getDialogTitle() {
        // Title shown by ShareDialog.
        return getString(R.string.shareAppTitle);
    }
}

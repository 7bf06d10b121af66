/*
 * Gives every screen of the app a shared base activity that loads instance data when none is held
 * yet, fills the group UID, themes the top bar and content views, and offers ready-made retry and
 * alert dialogs. When themes are enabled, getResources hands back one cached ThemeResources whose
 * drawable, color and string lookups first ask ThemeManager for a custom value and only fall back
 * to the packaged resource when none comes back. Because the activity's own lookups, including
 * those in onCreate and setContentView, go through getResources, themed values reach them without
 * extra calls.
 */
package com.talredex.Mirivex.Common.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.task.InstanceLoader;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {

    /**
     * Dialog ids understood by onCreateDialog, reached through Activity.showDialog(id).
     */
    public static final int DIALOG_NO_DATA = 0;
    public static final int DIALOG_NO_NET = 1;
    private final static boolean isDroidFix = true;
    /**
     * Top bar controls whose focusability follows the accessibility setting and whose image
     * drawables are resized on extra-high-resolution screens.
     */
    private final int[] ids = new int[]{R.id.common_topbar_leftarrow,
            R.id.common_topbar_rightarrow,
            R.id.common_topbar_righttext,
            R.id.common_topbar_uparrow,
            R.id.common_topbar_downarrow,
            R.id.common_topbar_sharebutton,
            R.id.common_topbar_setwallpaper};
    protected SharedPreferences mPrefs;
    public boolean isPostThemeEnabled;
    /**
     * The activity itself, read by ThemeResources and the theming calls that need an Activity.
     */
    private Activity context;
    private Resources themeResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        mPrefs = getSharedPreferences("ChecklistName", MODE_PRIVATE);

        super.onCreate(savedInstanceState);

        if (ApplicationController.isThemesEnabled) {
            // Read through the themed getString, so a custom text "true" can switch this on; it
            // stays false while themes are disabled.
            isPostThemeEnabled = getResources().getString(R.string.posttheme).equals("true");
        }

        Timber.d("called BaseActivity OnCreate");

        // Load the instance data when it is not available yet
        if (InstanceData.dataMap == null
                || InstanceData.dataMap.size() == 0) {
            // The completion listener only logs, so nothing in this class acts on the loaded data.
            initThemeandConfig();
        }

        if (TextUtils.isEmpty(Constants.GroupUID)) {
            // Filled only while empty; it stays null if DataManager has no stored "key_uid".
            Constants.GroupUID = DataManager.getInstance().getString("key_uid", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        String title = getIntent().getStringExtra("Title");
        if (!TextUtils.isEmpty(title)) {
            // Screens opened without a non-empty "Title" extra are not reported to the tracker.
            ApplicationController.sendTrackerAppScreen(this, title);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives once the UI is no longer visible; Glide only allows
        // clearing its disk cache off the main thread, hence the new thread.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            new Thread(() -> {
                Glide.get(context).clearDiskCache();
            }).start();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        boolean isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();

        // With accessibility on, the left arrow takes initial focus, but only when the view also
        // has the top bar wrapper.
        if (isAccessibilityEnabled) {
            View row = view.findViewById(R.id.common_topbar_leftarrow);
            final View topBar = view.findViewById(R.id.common_baseframe_top_layout_ref);
            if (row != null && topBar != null) {
                row.requestFocus();
            }
        }

        View wrapper = view.findViewById(R.id.common_baseframe_top_layout_ref);
        if (wrapper != null) {
            // Each top bar control is made focusable exactly when accessibility is on, so plain
            // touch use skips them during focus traversal.
            for (int id : ids) {
                wrapper.findViewById(id).setFocusable(isAccessibilityEnabled);
            }
        }

        Utils.enableFocus(this, view);

        super.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        int colorId = getResources().getIdentifier("address_text_blue", "color", getPackageName());
        getResources().getResourceName(colorId);

        // Unlike the getCustom helpers, this themes the whole tree without checking
        // ApplicationController.isThemesEnabled.
        customizeLayout(view);

        View wrapper = view.findViewById(R.id.common_baseframe_top_layout_ref);
        if (wrapper != null) {
            // With themes enabled, context.getResources() is ThemeResources, so a custom color
            // stored under "mirivex_blue" replaces the packaged blue here.
            view.findViewById(R.id.common_topbar_layout).setBackgroundColor(context.getResources().getColor(R.color.mirivex_blue));

            for (int id : ids) {
                final View row = wrapper.findViewById(id);
                // The instanceof test also skips ids missing from the wrapper, since a null row is
                // not an ImageView.
                if (ApplicationController.isXXHighResolution && row instanceof ImageView) {
                    ImageView image = (ImageView) row;
                    image.setImageDrawable(Utils.resizeToXXhdpi(context, image.getDrawable()));
                }
            }
            ImageButton gridButton = (ImageButton) wrapper.findViewById(R.id.common_topbar_gridbutton);
            if (ApplicationController.isXXHighResolution) {
                gridButton.setImageDrawable(Utils.resizeToXXhdpi(context, gridButton.getDrawable()));
            }
        }

        super.setContentView(view);
    }

    /**
     * Returns the themed view only when themes are enabled, otherwise the row unchanged; the
     * ImageView and Button overloads are picked by the argument's static type.
     */
    public View getCustomRow(Activity context, View row) {
        if (ApplicationController.isThemesEnabled) {
            return ThemeManager.changeTheme(context, row);
        }
        return row;
    }

    public View getCustomRow(Activity context, ImageView row) {
        if (ApplicationController.isThemesEnabled) {
            return ThemeManager.changeTheme(context, row);
        }
        return row;
    }

    public View getCustomButton(Activity context, Button row) {
        if (ApplicationController.isThemesEnabled) {
            return ThemeManager.changeTheme(context, row);
        }
        return row;
    }

    public void customizeLayout(View view) {
        ThemeManager.changeTheme(context, view);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_NO_DATA:
                // Not cancelable, so the user must choose Retry, which runs the subclass hook, or
                // Cancel, which runs its hook and then closes the activity.
                builder.setCancelable(false);
                builder.setMessage(getResources().getString(R.string.noDataMessage))
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNoDataDialogOKClicked();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNoDataDialogCancelClicked();
                                finish();
                            }
                        });

                break;
            case DIALOG_NO_NET:
                // Left cancelable; pressing Ok closes the activity, while dismissing it leaves the
                // activity open.
                builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                break;
            default:
                // Unknown ids yield no dialog.
                return null;
        }

        return builder.create();
    }

    public int getCustomColor(int id) {
        // ThemeManager keys custom colors by entry name and returns -1 when there is none; the
        // fallback again goes through getResources, so with themes on it reaches
        // ThemeResources.getColor.
        int color = ThemeManager.getCustomColor(getResources().getResourceEntryName(id));
        return (color == -1)
                ? getResources().getColor(id)
                : color;
    }

    @Override
    public Resources getResources() {
        if (!ApplicationController.isThemesEnabled) {
            return super.getResources();
        }
        // Built once per activity from the superclass's assets, metrics and configuration; calling
        // this.getResources here would recurse.
        if (themeResources == null) {
            themeResources = new ThemeResources(super.getAssets()
                    , super.getResources().getDisplayMetrics()
                    , super.getResources().getConfiguration());
        }
        return themeResources;
    }

    protected String getActivityName() {
        return getTitle().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Not cancelable; Cancel only dismisses, and the caller's listener decides what a retry does.
     */
    protected void showRetryDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", listener);
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void initThemeandConfig() {
        // The instance name is read through getString, so a themed text can replace it.
        ApplicationController.setInstanceName(getString(R.string.instanceName));
        // Image cache lives in the app's internal files directory.
        ApplicationController.ImageCacheDir = ApplicationController.getContext().getFilesDir().getAbsolutePath();

        InstanceLoader instanceLoader =
                new InstanceLoader(
                        null,
                        new InstanceLoader.CompleteListener() {
                            @Override
                            public void onCompleted() {
                                Timber.d("Feed downloaded");
                            }
                        });
        instanceLoader.loadInstanceData();

    }

    protected void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, "OK");
    }

    protected void showAlertDialog(String title, String message, String buttonName) {
        try {
            // Uses the framework AlertDialog, not the AppCompat one used elsewhere here; any
            // exception while building or showing it is printed and swallowed.
            new android.app.AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonName, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hooks for subclasses, run by the no-data dialog's buttons before any finish.
     */
    protected void onNoDataDialogOKClicked() {
    }

    protected void onNoDataDialogCancelClicked() {
    }

    /**
     * Inner class so that it can pass the enclosing activity to ThemeManager.
     */
    class ThemeResources extends Resources {
        private String TAG = "ThemeResources";

        public ThemeResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        @Override
        public Drawable getDrawable(@IdRes int id) throws NotFoundException {

            // A non-null custom drawable for this id wins over the packaged one.
            Drawable customDrawable = ThemeManager.getCustomDrawable(context, id);
            if (customDrawable != null) {
                return customDrawable;
            }

            return super.getDrawable(id);
        }

        @Override
        public int getColor(@IdRes int id) throws NotFoundException {
            // As in getCustomColor, -1 means no custom color exists for this entry name.
            int customColor = ThemeManager.getCustomColor(getResourceEntryName(id));
            if (customColor != -1) {
                return customColor;
            }

            return super.getColor(id);
        }

        @Override
        public String getString(@IdRes int id) throws NotFoundException {
            String colorString = ThemeManager.getCustomText(getResourceEntryName(id));

            // A non-empty custom text overrides the packaged string; ThemeManager.getCustomText
            // must not return null here.
            if (!colorString.equals("")) {
                return colorString;
            }

            return super.getString(id);
        }

        @Override
        public XmlResourceParser getLayout(@IdRes int id) throws NotFoundException {
            return super.getLayout(id);
        }


        @Override
        public boolean getBoolean(@IdRes int id) throws NotFoundException {
            // The value comes from the overridden getString, and only the exact text "true" yields
            // true.
            String booleanString = getString(id);
            return booleanString.equals("true");
        }

    }
}

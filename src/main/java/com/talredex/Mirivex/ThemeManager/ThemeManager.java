/*
 * Process-wide store of theme overrides (colors, gradients, strings, per-view styles and drawable
 * names) held in one static instance, plus routines that apply those overrides to Android views.
 * Setters fill the maps. Lookups take a name, usually the resource entry name of an id, and fall
 * back to the app's own resources or a sentinel when nothing is stored. changeTheme walks a view
 * tree by id name, sending layouts to changeLayout and leaf views to the type-specific changers.
 * Those changers share one color rule: a value starting with "#" is parsed directly, and any other
 * value is looked up in the custom colors. Remote images are fetched asynchronously through
 * loadImage.
 */
package com.talredex.Mirivex.ThemeManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Holds the custom theme preferences and applies them to views.
 */
public class ThemeManager {

    private static final String TAG = "ThemeManager";
    /**
     * The one instance every static method reads and writes; getInstance, doCleanUp and setTheme
     * all replace it.
     */
    private static ThemeManager instance = new ThemeManager();

    private ThemeManager() {
    }

    /**
     * Each call replaces the shared instance with a new, empty ThemeManager and returns it, so
     * overrides stored before the call are no longer seen by the static lookups.
     */
    public static synchronized ThemeManager getInstance() {
        instance = new ThemeManager();
        return instance;
    }

    /**
     * Leaves the shared instance empty; the null assignment is overwritten straight away by
     * getInstance.
     */
    public static void doCleanUp() {
        instance = null;
        instance = getInstance();
    }

    /**
     * Resource entry names for which getCustomDrawable defers to Utils.getCustomDrawable; this
     * class has no setter that adds to it.
     */
    private ArrayList<String> customDrawables = new ArrayList<String>();
    private HashMap<String, String> customColors = new HashMap<String, String>();
    /**
     * Per-view styles keyed by the style's id, which the changers compare against the resource
     * entry name of a view's id.
     */
    private HashMap<String, Themes.CustomTheme.ViewStyle> viewstyles = new HashMap<String, Themes.CustomTheme.ViewStyle>();
    private HashMap<String, String> customStrings = new HashMap<String, String>();
    private HashMap<String, String> customGradient = new HashMap<String, String>();

    /**
     * Returns -1 when no color is stored under the name or when it fails to parse; -1 is also the
     * packed int of opaque white (#FFFFFFFF), so a stored white comes back the same as a missing
     * entry.
     */
    public static int getCustomColor(String colorString) {
        int value = -1;
        try {
            if (instance.customColors.get(colorString) != null) {
                value = Color.parseColor(instance.customColors.get(colorString).trim());
            }
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
        return value;

    }

    /**
     * Looks up the override by the color resource's entry name, so R.color.header_bg is looked up
     * as "header_bg"; a missing or unparseable override falls back to the resource's own color.
     */
    public static int getCustomColor(Activity context, int resourceColorId) {
        String colorName = context.getResources().getResourceEntryName(resourceColorId);
        String custom = instance.customColors.get(colorName);
        if (custom != null) {
            try {
                return Color.parseColor(custom.trim());
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
        return context.getResources().getColor(resourceColorId);

    }


    public static void setCustomColor(String resourceName, String color) {
        instance.customColors.put(resourceName, color);
    }


    /**
     * Same name-based lookup as for colors, falling back to the string resource.
     */
    public static String getCustomText(Activity context, int resourceid) {
        String resourceName = context.getResources().getResourceEntryName(resourceid);

        if (instance.customStrings.get(resourceName) != null) {
            return instance.customStrings.get(resourceName);
        }
        return context.getResources().getString(resourceid);
    }

    /**
     * Returns an empty string, never null, when there is no instance, no map or no entry for the
     * key.
     */
    public static String getCustomText(String key) {
        if (instance != null && instance.customStrings != null) {
            if (instance.customStrings.get(key) != null) {
                return instance.customStrings.get(key);
            }
        }
        return "";
    }

    public static void setCustomString(String key, String value) {
        instance.customStrings.put(key, value);
    }

    /**
     * Uses the same -1 sentinel for missing or unparseable entries as getCustomColor(String).
     */
    public static int getCustomGradient(String resourcename) {
        int value = -1;
        try {
            if (instance.customGradient.get(resourcename) != null) {
                value = Color.parseColor(instance.customGradient.get(resourcename).trim());
            }
        } catch (Exception e) {
            Log.e(TAG, "Unknown Theme Color: " + resourcename + " value: " + instance.customGradient.get(resourcename).trim());
        }
        return value;
    }

    public static void setCustomGradient(String resourcename, String value) {
        instance.customGradient.put(resourcename, value);
    }

    /**
     * A color override under the resource name wins and is wrapped as a ColorDrawable; if it fails
     * to parse, the lookup moves on to the drawable list, and null is returned when neither
     * applies.
     */
    public static Drawable getCustomDrawable(Activity context, int resourceId) {
        String resourceName = context.getResources().getResourceEntryName(resourceId);
        if (instance.customColors.containsKey(resourceName)) {
            try {
                return new ColorDrawable(Color.parseColor(instance.customColors.get(resourceName).trim()));
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
        }
        if (instance.customDrawables.contains(resourceName)) {
            return Utils.getCustomDrawable(context, resourceId);
        } else {
            return null;
        }
    }

    /**
     * Applies the custom theme to the given view and, for layouts, to its child views.
     *
     * @param activity
     */
    public static View changeTheme(Activity activity, View layout) {
        String layoutName = "";
        try {


            // Views without an id are skipped along with their whole subtree, because every style
            // is found through the id's entry name.
            if (layout.getId() != View.NO_ID) {

                layoutName = activity.getResources().getResourceEntryName(layout.getId());

                // A layout gets its own style through changeLayout; any other view goes to the
                // type-specific changer.
                if (isLayoutType(layout)) changeLayout(activity, layout, layoutName);
                else
                    parseChildView(activity, layout, layoutName);
                // Only direct children are styled here; a child that is itself a layout is passed
                // back into changeTheme, which restyles it through changeLayout and walks its
                // children, so deeper nesting is handled by recursion.
                if (isLayoutType(layout)) {
                    int childCount = ((ViewGroup) layout).getChildCount();

                    for (int j = 0; j < childCount; j++) {
                        View childView = ((ViewGroup) layout).getChildAt(j);

                        if (childView.getId() != View.NO_ID) {

                            String resourceName = activity.getResources().getResourceEntryName(childView.getId());
                            parseChildView(activity, childView, resourceName);
                            if (isLayoutType(childView)) changeTheme(activity, childView);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception in the walk, such as an unknown color name, stops the rest of this
            // subtree, but the view is still returned; the log records which instances have cached
            // data.
            if (InstanceData.dataMap == null || InstanceData.dataMap.isEmpty()) {
                FirebaseCrashlytics.getInstance().log("Theme Error: instanceName: " + ApplicationController.getInstanceName() + " ThemeCash was null, error:" + e.getMessage());
            } else {
                StringBuilder instanceNames = new StringBuilder();
                // One log line is written per cached instance, each listing the names gathered so
                // far; keys a and b give "a," and then "a,b,".
                for (String instanceName : InstanceData.dataMap.keySet()) {
                    instanceNames.append(instanceName).append(",");
                    FirebaseCrashlytics.getInstance().log("Theme Error: instanceName: " + ApplicationController.getInstanceName() + " ThemeCashed for:" + instanceNames.toString() + "  " + "Error" + e.getMessage());
                }
            }
        }

        return layout;
    }

    /**
     * Button and EditText extend TextView and take the text path, and ImageButton extends
     * ImageView; views of other types are left unchanged.
     */
    private static void parseChildView(Activity activity, View view, String resourceName) {
        if (view instanceof TextView) {
            changeTextStyle(activity, (TextView) view, resourceName);
        } else if (view instanceof ImageView) {
            changeImageView((ImageView) view, resourceName);
        } else if (view instanceof TableLayout) {
            changeTableLayout(activity, (TableLayout) view, resourceName);
        } else if (view instanceof GridView) {
            changeGridView(activity, view, resourceName);
        }
    }

    /**
     * ScrollView extends FrameLayout, and TableLayout and TableRow extend LinearLayout, so these
     * are treated as layouts too.
     */
    private static boolean isLayoutType(View view) {
        return (view instanceof ConstraintLayout
                || view instanceof LinearLayout
                || view instanceof RelativeLayout
                || view instanceof FrameLayout
                || view instanceof ScrollView);
    }

    /**
     * Styles the table as a layout, then each TableRow through changeTableRow and every other
     * child through changeTheme.
     */
    private static void changeTableLayout(Activity activity, TableLayout table, String resourceName) {
        if (table instanceof TableLayout) {
            changeLayout(activity, table, resourceName);
            int childCount = table.getChildCount();
            for (int j = 0; j < childCount; j++) {
                if (table.getChildAt(j) instanceof TableRow) {
                    changeTableRow(activity, (TableRow) table.getChildAt(j));
                } else if (table.getChildAt(j) instanceof View) {
                    changeTheme(activity, table.getChildAt(j));
                }
            }
        }
    }

    /**
     * Applies the row's own style, then passes every child that has an id to changeTheme; children
     * without an id are skipped.
     */
    private static void changeTableRow(Activity activity, TableRow tableRow) {
        if (tableRow == null) return;
        String rowName = "";
        int childCount = tableRow.getChildCount();

        if (tableRow != null && tableRow.getId() != View.NO_ID) {

            rowName = activity.getResources().getResourceEntryName(tableRow.getId());
            Themes.CustomTheme.ViewStyle vs = instance.viewstyles.get(rowName);

            if (vs != null) {
                // A hidden style sets INVISIBLE, so the row keeps its space; a visible style
                // leaves the current visibility as it is, and the other changers follow the same
                // rule.
                if (!vs.isVisible()) tableRow.setVisibility(View.INVISIBLE);

                if (vs.getColor() != null) {
                    // A value starting with "#" is a literal color; any other value is a key into
                    // customColors, and a key with no entry makes parseColor throw, which
                    // propagates to the caller.
                    if (vs.getColor().startsWith("#")) {
                        tableRow.setBackgroundColor(Color.parseColor("" + vs.getColor()));
                    } else {
                        tableRow.setBackgroundColor(Color.parseColor(instance.customColors.get("" + vs.getColor())));
                    }

                }
                // When Utils resolves no drawable for the name, the background keeps whatever the
                // color step set.
                if (vs.getDrawable() != null) {
                    Drawable background = Utils.getCustomDrawable(activity, vs.getDrawable());
                    if(background!=null){
                        tableRow.setBackgroundDrawable(background);
                    }
                }

            }

        }

        for (int i = 0; i < childCount; i++) {
            View v = tableRow.getChildAt(i);
            if (v.getId() != View.NO_ID) {

                changeTheme(activity, v);
            }
        }
    }

    /**
     * Same visibility and color handling as for table rows, but the drawable value is treated as
     * an image URL and goes through loadImage.
     */
    private static void changeGridView(Activity activity, View view, String resourceName) {

        Themes.CustomTheme.ViewStyle vs = instance.viewstyles.get(resourceName);
        if (vs != null) {
            if (!vs.isVisible()) view.setVisibility(View.INVISIBLE);

            if (vs.getColor() != null) {
                if (vs.getColor().startsWith("#")) {
                    view.setBackgroundColor(Color.parseColor("" + vs.getColor()));
                } else {
                    view.setBackgroundColor(Color.parseColor(instance.customColors.get("" + vs.getColor())));
                }

            }
            if (vs.getDrawable() != null) {
                loadImage(view, vs.getDrawable());
            }

        }
    }

    private static void changeLayout(Activity activity, View layout, String layoutName) {
        // TableLayout is accepted here as well, because changeTableLayout styles tables through
        // this method.
        if (layout instanceof ConstraintLayout || layout instanceof LinearLayout || layout instanceof RelativeLayout || layout instanceof FrameLayout || layout instanceof ScrollView || layout instanceof TableLayout) {
            Themes.CustomTheme.ViewStyle vs = instance.viewstyles.get(layoutName);


            if (vs != null) {
                if (!vs.isVisible()) layout.setVisibility(View.INVISIBLE);

                if (vs.getColor() != null) {
                    if (vs.getColor().startsWith("#")) {
                        layout.setBackgroundColor(Color.parseColor("" + vs.getColor()));
                    } else {
                        layout.setBackgroundColor(Color.parseColor(instance.customColors.get("" + vs.getColor())));
                    }
                }
                // When both a color and an http image are set, the color is applied now and the
                // image replaces that background once it loads.
                if (vs.getDrawable() != null) {
                    loadImage(layout, vs.getDrawable());
                }

            }
        }
    }

    /**
     * The button must have an id, since getResourceEntryName throws for a view without one and
     * nothing here catches it.
     */
    public static View changeTheme(Activity activity, Button view) {


        String layoutName = activity.getResources().getResourceEntryName(view.getId());
        Themes.CustomTheme.ViewStyle vs = instance.viewstyles.get(layoutName);


        if (vs != null) {
            if (!vs.isVisible()) view.setVisibility(View.INVISIBLE);

            if (vs.getColor() != null) {
                if (vs.getColor().startsWith("#")) {
                    view.setBackgroundColor(Color.parseColor("" + vs.getColor()));
                } else {
                    view.setBackgroundColor(Color.parseColor(instance.customColors.get("" + vs.getColor())));
                }

            }
            if (vs.getDrawable() != null) {
                loadImage(view, vs.getDrawable());
            }

        }

        return view;
    }

    /**
     * Entry point for a single image view keyed by the given name; exceptions are not caught here.
     */
    public static void changeImageView(ImageView imageView, String name) {
        Themes.CustomTheme.ViewStyle vs = instance.viewstyles.get(name);
        if (vs != null) {
            if (!vs.isVisible()) imageView.setVisibility(View.INVISIBLE);

            if (vs.getColor() != null) {
                if (vs.getColor().startsWith("#")) {
                    imageView.setBackgroundColor(Color.parseColor("" + vs.getColor()));
                } else {
                    imageView.setBackgroundColor(Color.parseColor(instance.customColors.get("" + vs.getColor())));
                }
            }
            if (vs.getDrawable() != null) {
                loadImage(imageView, vs.getDrawable());
            }

        }
    }

    /**
     * Only values starting with "http" are fetched; any other string, an empty one or a null view
     * does nothing.
     */
    public static void loadImage(final View view, final String imageUrl) {
        try {
            if (view != null && !TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("http")) {
                    try {
                        Timber.d("image url:" + imageUrl);
                        final View v = view;
                        // Posted so that the view's measured size is known when the bitmap is requested
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Requests a bitmap at the view's current size and caches the
                                    // decoded result on disk, so later loads of the same URL can
                                    // skip decoding.
                                    Glide.with(v.getContext())
                                            .asBitmap()
                                            .load(imageUrl)
                                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                            .into(new SimpleTarget<Bitmap>(v.getWidth(), v.getHeight()) {
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                    // Scales the bitmap to the view while keeping its
                                                    // aspect ratio; an ImageView with no background
                                                    // shows it as its image, and every other view,
                                                    // including an ImageView that already has a
                                                    // background, gets it as its background.
                                                    Bitmap scaledBitmap = ImageUtils.scaleBitmapWithAspectRatio(bitmap, v.getWidth(), v.getHeight(), true);
                                                    if (v instanceof ImageView && v.getBackground() == null) {
                                                        ((ImageView) v).setImageBitmap(scaledBitmap);
                                                    } else {
                                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(v.getResources(), scaledBitmap);
                                                        v.setBackground(bitmapDrawable);
                                                    }
                                                }
                                            });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies each set attribute of the named style in turn; a font size of 0 keeps the current
     * size, and sizes are in dp rather than sp, so the user's font scale does not affect them.
     */
    public static void changeTextStyle(Activity activity, TextView textView, String name) {

        Themes.CustomTheme.ViewStyle vs = instance.viewstyles.get(name);
        if (instance.viewstyles.get(name) != null) {

            if (!vs.isVisible()) textView.setVisibility(View.INVISIBLE);

            if (vs.getFontSize() != 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vs.getFontSize());

            if (vs.getColor() != null) {
                if (vs.getColor().startsWith("#")) {
                    textView.setTextColor(Color.parseColor("" + vs.getColor()));
                } else {
                    textView.setTextColor(Color.parseColor(instance.customColors.get("" + vs.getColor())));
                }
            }
            if (vs.getFontStyle() != null) { // any configured font style resets the typeface to normal

                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
            }

            if (vs.getText() != null) {

                textView.setText(vs.getText());
            }


            // The custom typeface is applied last, so when present it replaces the normal style
            // set above; when it cannot be loaded, the earlier typeface stays.
            if (vs.getFontTypeFace() != null) {
                Typeface typeface = getCustomFont(activity, vs.getFontTypeFace());
                if (typeface != null)
                    textView.setTypeface(typeface);
            }


        }

    }

    /**
     * Builds the font path from the image cache directory, the package name and the instance name,
     * so font "Lato" for instance "north" resolves to <cache dir><package>/north/Lato.ttf; returns
     * null when no SD card is available.
     */
    private static Typeface getCustomFont(Activity ctx, String fontName) {
        if (Utils.isSDCardAvailable()) {
            String fontPath = ApplicationController.ImageCacheDir + ""
                    + ctx.getPackageName() + File.separator
                    + ApplicationController.getInstanceName() + File.separator + fontName + ".ttf";
            return Typeface.createFromFile(fontPath);
        } else {
            return null;
        }

    }

    /**
     * Stores any view style, not only text ones, under its id; a later style with the same id
     * replaces the earlier one.
     */
    public static void setCustomTextStyle(Themes.CustomTheme.ViewStyle viewStyle) {
        instance.viewstyles.put(viewStyle.getId(), viewStyle);
    }

    /**
     * Swaps in a whole prepared ThemeManager, so every later lookup reads its maps.
     */
    public static void setTheme(ThemeManager theme) {
        ThemeManager.instance = theme;
    }

}

package com.talredex.Mirivex.Common.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.mirivex.groupchat.utilities.DeviceUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;

/**
 * This abstract class is used for any activity using the topbar to provide a backwards and forwards button.
 * It adds the layout for the topbar and the bottom bar.
 */
public abstract class CommonBaseFrameActivity extends AppCompatActivity {

    /** The params for the view that holds the contentpane */
    private RelativeLayout.LayoutParams inflatedViewParams;

    /** This button allows the user to move down a layer in the content pane. */
    protected ImageView leftarrow;
    /** This button allows the user to move up a layer in the content pane */
    protected ImageButton forwardButton;
    /** This text view is the button for moving up a layer in the contentpane and its text can be changed */
    protected TextView forwardTextView;
    /** The title of the current screen */
    protected TextView titleTextView;
    /** This text view accompanies the left arrow */
    protected TextView backwardTextView;
    /** Share button UI view. */
    protected ImageView shareButton;
    /** Set Wallpaper button UI view. */
    protected ImageView setWallPaperButton;
    /** Grid button UI view. */
    protected ImageButton gridButton;
    /** Expand button UI view. */
    protected ImageButton expandButton;
    /** The layout holding the topbar buttons */
    protected LinearLayout buttonLayout;
    /** The relativelayout holding the content page */
    protected RelativeLayout contentPane;
    /** The bottombar for the application */
    protected BottomBar bb;
    /** The progressbar for the application */
    protected ProgressBar progressBar;
    /** an integer tracking what type of bottom bar is necessary based on the UI choice */
    protected int bottomBarType;
    /** The base module id */
    protected int BaseModuleID;
    /** This context is similar to this, but is used for inner classes/anonymous class, whenever a reference to the context is needed. */
    protected CommonBaseFrameActivity context;
    /** The view representing the activity */
    protected View inflatedView;

    /** Whether a screen reader is on or off */
    protected boolean isAccessibilityEnabled = false;

    private final int[] ids = new int[]{R.id.common_topbar_leftarrow, R.id.common_topbar_rightarrow,
            R.id.common_topbar_righttext, R.id.common_topbar_uparrow, R.id.common_topbar_downarrow,
            R.id.common_topbar_sharebutton, R.id.common_topbar_setwallpaper};
    /**
     * This listener allows for a subclass to define the forward listener and change the text for it
     */
    protected View.OnClickListener forwardClickListener = view -> onForwardButtonPressed(view);
    private View contentPaneView;
    private Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        RelativeLayout baseFrameLayout = new RelativeLayout(this);
        baseFrameLayout.setId(R.id.baseframe_layout);

        BaseModuleID = this.getIntent().getIntExtra("BaseModuleID", 11);

        inflatedView = LayoutInflater.from(this).inflate(R.layout.common_base_frame_layout, null);
        inflatedViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inflatedViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        inflatedViewParams.bottomMargin = (int) (ApplicationController.density * 40);
        baseFrameLayout.addView(inflatedView, inflatedViewParams);

        bb = new BottomBar(this, null);
        RelativeLayout.LayoutParams bbParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        baseFrameLayout.addView(bb, bbParams);

        this.setContentView(baseFrameLayout);
        leftarrow = inflatedView.findViewById(R.id.common_topbar_leftarrow);
        leftarrow.setOnClickListener(backListener);
        forwardButton = this.findViewById(R.id.common_topbar_rightarrow);
        forwardButton.setVisibility(View.GONE);
        forwardButton.setOnClickListener(forwardClickListener);
        forwardTextView = this.findViewById(R.id.common_topbar_righttext);
        forwardTextView.setOnClickListener(forwardClickListener);
        if (ApplicationController.isXXHighResolution) {
            forwardTextView.setTextSize(16);
        }
        backwardTextView = this.findViewById(R.id.common_topbar_lefttext);
        backwardTextView.setOnClickListener(backListener);
        buttonLayout = this.findViewById(R.id.common_topbar_buttonslayout);
        shareButton = this.findViewById(R.id.common_topbar_sharebutton);
        setWallPaperButton = this.findViewById(R.id.common_topbar_setwallpaper);
        gridButton = this.findViewById(R.id.common_topbar_gridbutton);
        expandButton = this.findViewById(R.id.common_topbar_expandbutton);
        contentPane = inflatedView.findViewById(R.id.common_baseframe_contentPane);
        progressBar = inflatedView.findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);
        titleTextView = inflatedView.findViewById(R.id.common_topbar_title);
        titleTextView.setTextColor(ThemeManager.getCustomColor("headertext"));
        View half_shine = inflatedView.findViewById(R.id.common_topbar_halfshine);
        if (half_shine != null && context.getResources().getBoolean(R.bool.hideTitleShine))
        {
            half_shine.setVisibility(View.INVISIBLE);
        }


        bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));

        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            // Hide the bottom bar while the keyboard is shown
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inflatedView.getLayoutParams();
            if(isOpen) {
                bb.setVisibility(View.GONE);
                layoutParams.bottomMargin = 0;
            } else {
                bb.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = com.mirivex.groupchat.utilities.Utils.dipConverter(context, 40);
            }
            inflatedView.setLayoutParams(layoutParams);
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            setActivityTitle(extras.getString("Title", "Title"));
        }

        if (inflatedView != null)
            findViewById(R.id.common_topbar_layout).setBackgroundColor(ThemeManager.getCustomColor("mirivex_blue"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(rateAppBroadCastReceiver, new IntentFilter("show-rate-dialog"));
    }


    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateAppBroadCastReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Config config = InstanceData.getData(ApplicationController.getInstanceName()).getConfig();
        if (config == null || config.getPrimaryUI() == null) {
            Intent intent = new Intent(this, Mirivex.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        bb = null;
        System.gc();
    }

    /**
     * Returns the activity bar TextView.
     *
     * @return The activity bar TextView.
     */
    protected TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Inflates the pane in the main layout.
     *
     * @param id the xml resource id of the layout to inflate.
     */
    protected void setContentPane(int id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentPaneView = inflater.inflate(id, contentPane, false);
        setContentPane(contentPaneView);
    }

    protected Fragment getContentFragment() {
        return contentFragment;
    }

    protected void setContentFragment(Fragment fragment) {
        if(fragment != null) {
            contentPane.setVisibility(View.GONE);
            contentFragment = fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frament, fragment);
            transaction.commit();
        }
    }

    /**
     * Returns the content pane that is in the main layout.
     *
     */
    protected View getContentPane() {
        return contentPane;
    }

    /**
     * Sets the specified view to the content pane in the main layout.
     *
     * @param view view to be added to the content pane.
     */
    protected void setContentPane(View view) {
        contentPane.removeAllViews();
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentPane.addView(view, lp);
        } else if (view instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentPane.addView(view, lp);
        } else if (view instanceof ScrollView) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentPane.addView(view, lp);
        } else {
            contentPane.addView(view);
        }

        customizeLayout(view);

        boolean isScreenReaderEnabled = ApplicationController.isAccessibilityEnabled();
        if (isScreenReaderEnabled) {
            View backButton = view.findViewById(R.id.common_topbar_leftarrow);
            View topBarLayout = view.findViewById(R.id.common_baseframe_top_layout_ref);

            if (backButton != null && topBarLayout != null) {
                backButton.requestFocus();
            }
        }

        View topBarLayout = view.findViewById(R.id.common_baseframe_top_layout_ref);
        if (topBarLayout != null) {
            for (int id : ids) {
                topBarLayout.findViewById(id).setFocusable(isScreenReaderEnabled);
            }
        }
    }

    public void customizeLayout(View view) {
        ThemeManager.changeTheme(context, view);
    }

    /**
     * Returns the view inflated by the onCreate() method.
     *
     * @return the view inflated by the onCreate() method.
     */
    public View getInflatedView() {
        return inflatedView;
    }

    public void setInflatedView(View inflatedView) {
        this.inflatedView = inflatedView;
    }

    /**
     * Returns the view used in the content pane.
     *
     * @return the view used in the content pane.
     */
    protected View getContentPaneView() {
        return contentPaneView;
    }

    /**
     * Returns the forward textview
     *
     * @return view used in the forward button.
     */
    protected TextView getForwardTextView() {
        return forwardTextView;
    }

    /**
     * Sets the bottom margin of the inflated view in order to display or hide the bottom bar.
     * @param margin
     */
    protected void setBottomMargin(int margin) {
        inflatedViewParams.bottomMargin = com.mirivex.groupchat.utilities.Utils.dipConverter(context, margin);
    }

    /**
     * Returns the bottombar
     *
     * @return The bottombar
     */
    protected BottomBar getBottomBar() {
        return bb;
    }

    /**
     * Used for subclasses to add click functionality to the forwards button and perform their own thing
     */
    protected View.OnClickListener getForwardListener() {
        return forwardClickListener;
    }

    /**
     * Used for subclasses to add click functionality to the forwards button.
     */
    protected void onForwardButtonPressed(View v) {
        //Not Implemented
    }

    private final View.OnClickListener backListener = v -> onBackButtonPressed(v);

    /**
     * Does the logic for pressing the back link; used for all screens which use the topbar. This method finishes the current activity.
     *
     * @param v the view that performed the click.
     */
    protected void onBackButtonPressed(View v) {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
        finish();
    }

    /**
     * Sets the activity bar to be the specified string.
     *
     * @param title The String to appear in the activity bar.
     */
    protected void setActivityTitle(String title) {
        titleTextView.setText(title);

        final int maxTitleLen = 27;
        if (title.length() > maxTitleLen) {
            title = title.substring(0, maxTitleLen - 3 /*to accommodate 3 dots, "..."*/) + "...";
        }
        titleTextView.setText(title);
        titleTextView.setContentDescription(title);
        setTitle(title);
        ThemeManager.changeTextStyle(context, titleTextView, getResources().getResourceEntryName(titleTextView.getId()));
    }

    /**
     * Returns the title of the screen.
     *
     * @return The title of the screen.
     */
    protected CharSequence getActivityTitle() {
        return titleTextView.getText();
    }

    /**
     * Sets the activity bar to be the specified string resource.
     *
     * @param stringId The string id to appear in the activity bar.
     */
    protected void setActivityTitle(int stringId) {
        String title = getResources().getString(stringId);
        titleTextView.setText(title);
        setTitle(title);
        ThemeManager.changeTextStyle(context, titleTextView, getResources().getResourceEntryName(titleTextView.getId()));
    }

    /**
     * Utility function to chain views together, such that the user can flow from one to the next via tab-traversal.
     * This will allow a user who is using the tab key to traverse views to specify which view should be focused on next.
     *
     * @param viewIds The ids of the views in tab-traversal order.
     */
    public void getFocusFlowToContent(int[] viewIds) {
        int lastIndex = viewIds.length - 1;

        boolean isScreenReaderEnabled = ApplicationController.isAccessibilityEnabled();

        for (int i = 0; i < lastIndex; i++) {
            findViewById(viewIds[i]).setFocusable(isScreenReaderEnabled);
            findViewById(viewIds[i]).setNextFocusRightId(viewIds[i + 1]);
            findViewById(viewIds[i]).setNextFocusDownId(viewIds[i + 1]);
        }

        for (int i = lastIndex; i > 0; i--) {
            findViewById(viewIds[i]).setFocusable(isScreenReaderEnabled);
            findViewById(viewIds[i]).setNextFocusLeftId(viewIds[i - 1]);
            findViewById(viewIds[i]).setNextFocusUpId(viewIds[i - 1]);
        }
    }

    /**
     * Hook for subclasses to set the focus flow towards the bottom bar. Does nothing by default.
     *
     * @param view The view to focus on.
     */
    public void setFocusFlowToBB(View view) {
    }

    /**
     * Hook for subclasses to set the focus flow towards the bottom bar. Does nothing by default.
     *
     * @param view                        The view to focus on.
     * @param shouldPreserveDefaultFocus  Whether or not the default focus flow should be preserved.
     */
    public void setFocusFlowToBB(View view, int shouldPreserveDefaultFocus) {
    }

    /**
     * Hook for subclasses to set the rightward focus flow towards the bottom bar. Does nothing by default.
     *
     * @param view The view to focus on.
     */
    public void setFocusFlowRightToBB(View view) {
    }

    /**
     * Hook for subclasses to set the rightward focus flow towards the bottom bar. Does nothing by default.
     *
     * @param view                        The view to focus on.
     * @param shouldPreserveDefaultFocus  Whether or not the default focus flow should be preserved.
     */
    public void setFocusFlowRightToBB(View view, int shouldPreserveDefaultFocus) {
    }

    /**
     * Returns a formatted string of the content.
     *
     * @param content the content to format
     * @return The formatted content
     */
    protected String getContentString(String content) {
        return Utils.getContentString(content);
    }

    /**
     * Returns a formatted string of the description.
     *
     * @param description the description to format.
     * @return The formatted description
     */
    protected String getDesString(String description) {
        return Utils.getDesString(description);
    }

    /**
     * Returns a formatted date string.
     *
     * @param time the time to format.
     * @return The formatted time
     */
    protected String getDateString(String time) {
        return Utils.getDateString(time);
    }

    /**
     * Returns a formatted time string.
     *
     * @param time the time to format.
     * @return The formatted time
     */
    protected String getTimeString(String time) {
        return Utils.getTimeString(time);
    }

    /**
     * Returns a formatted time string including AM/PM.
     *
     * @param time the time to format.
     * @return The formatted time.
     */
    protected String getAmPmTimeString(String time) {
        return getAmPmTimeString(time, true);
    }

    /**
     * Returns a formatted time string, optionally including AM/PM.
     *
     * @param time the time to format
     * @return The formatted time
     */
    protected String getAmPmTimeString(String time, boolean shouldIncludeAMPM) {
        return Utils.getAmPmTimeString(time, shouldIncludeAMPM);
    }

    protected void showGroupSelectionPopup(Bundle bundle) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.groupchat_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int padding = com.mirivex.groupchat.utilities.Utils.dipConverter(context, 10);
        popupView.setPadding(padding, padding, padding, padding);
        popupView.getBackground().setAlpha(255 / 2);
        popupWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.TOP, 0, 0);

        // tap anywhere to dismiss popup
        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.tv_create_group_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(R.id.tv_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent groupChatIntent = new Intent(context, CreateGroupActivity.class);
                groupChatIntent.putExtra("is_from_list", true);
                startActivity(groupChatIntent);
                popupWindow.dismiss();
            }
        });


        popupView.findViewById(R.id.tv_join_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

                EditText editText = findViewById(R.id.et_group_search);
                editText.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.toggleSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);


            }
        });
    }

    /**
     * Only first call after rate dialog status change will trigger this
     * method.
     */
    protected void showRateAppDialog() {
        View layoutRateApp = findViewById(R.id.layout_rate_app);

        if (layoutRateApp != null && ApplicationController.rateDialogStatus == 2) {
            //Disable listening for annother broadcast
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(rateAppBroadCastReceiver);

            //Show Popup
            layoutRateApp.setVisibility(View.VISIBLE);
            ApplicationController.rateDialogStatus = 0;
            TextView tvMessage = findViewById(R.id.tv_rate_message);
            TextView tvPositive = findViewById(R.id.tv_positive);
            TextView tvNagative = findViewById(R.id.tv_negetive);

            tvMessage.setText("Do you enjoy using " + getString(R.string.app_name) + "?");
            tvPositive.setText("I Love It");
            tvNagative.setText("Needs Work");

            ((TextView) tvPositive).setBackground(CustomDrawable.getGradientRoundRect(
                    CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this,
                            R.color.rate_app_blue_center), 120, new int[]{ContextCompat.getColor(this,
                            R.color.rate_app_blue_start), ContextCompat
                            .getColor(this, R.color.rate_app_blue_center),
                            ContextCompat.getColor(this, R.color.rate_app_blue_end)}));

            ((TextView) tvNagative).setBackground(CustomDrawable.getGradientRoundRect(
                    CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this,
                            R.color.group_text_color), 120, new int[]{ContextCompat.getColor(this,
                            R.color.white), ContextCompat
                            .getColor(this, R.color.white),
                            ContextCompat.getColor(this, R.color.white)}));

            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRateAppSecondDialog();
                    startService(true, "1");
                }
            });

            tvNagative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //        Hide Prompt
                    layoutRateApp.setVisibility(View.GONE);

                    startService(true, "2");

                    //            Go to respective mail app with prefilled values
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Suggestions");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.emailof)});
                    String deviceDetailsData = "Device: " + DeviceUtils.getDeviceName();
                    String OSDetailsData = "OS Version: " + Build.VERSION.RELEASE;
                    String appVersion = "unknown";
                    try {
                        appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i.putExtra(Intent.EXTRA_TEXT, "\n\n" + deviceDetailsData + "\n" + OSDetailsData + "\nApp Version: " + appVersion + "\n");
                    i.setType("message/rfc822");
                    startActivity(Intent.createChooser(i, "Send mail..."));
                }
            });
        }
    }

    /**
     * Shows the second rating prompt after the user chooses "I Love It".
     */
    protected void showRateAppSecondDialog() {
        View layoutRateAppAnnotherPopup = findViewById(R.id.layout_rate_app);
        if (layoutRateAppAnnotherPopup == null) {
            return;
        }
        layoutRateAppAnnotherPopup.setVisibility(View.VISIBLE);
        TextView tvMessage = findViewById(R.id.tv_rate_message);
        TextView tvPositive = findViewById(R.id.tv_positive);
        TextView tvNagative = findViewById(R.id.tv_negetive);

        tvMessage.setText("Would you help us out by rating it?");
        tvPositive.setText("Absolutely");
        tvNagative.setText("Not Now");

        ((TextView) tvPositive).setBackground(CustomDrawable.getGradientRoundRect(
                CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this,
                        R.color.rate_app_blue_center), 120, new int[]{ContextCompat.getColor(this,
                        R.color.rate_app_blue_start), ContextCompat
                        .getColor(this, R.color.rate_app_blue_center),
                        ContextCompat.getColor(this, R.color.rate_app_blue_end)}));

        ((TextView) tvNagative).setBackground(CustomDrawable.getGradientRoundRect(
                CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this,
                        R.color.group_text_color), 120, new int[]{ContextCompat.getColor(this,
                        R.color.white), ContextCompat
                        .getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.white)}));

        tvPositive.setOnClickListener(view -> {
            layoutRateAppAnnotherPopup.setVisibility(View.GONE);
            startService(false, "3");

            // Open the rating page
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://www.vendor.example/app/android"));
            startActivity(i);
        });

        tvNagative.setOnClickListener(view -> {
            //      Hide Prompt
            layoutRateAppAnnotherPopup.setVisibility(View.GONE);
            startService(false, "4");
        });
    }

    protected void showSnackBar(String message) {
        showSnackBar(message, false, null);
    }

    protected void showSnackBar(String message, boolean setAction) {
        showSnackBar(message, setAction, null);
    }

    @SuppressLint("WrongConstant")
    protected void showSnackBar(String message, boolean setAction, String actionName) {
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView != null) {
            Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            if (setAction) {
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(TextUtils.isEmpty(actionName) ? "Dismiss" : actionName, view -> snackbar.dismiss());
            }
            snackbar.setActionTextColor(Color.WHITE);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            //If RootView is null (which means UI has not built yet) then toast used to show message.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private final BroadcastReceiver rateAppBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRateAppDialog();
        }
    };

    private void startService(boolean checkNext, String ratingValue) {
        try {
            Intent registrationService = new Intent(this, BackgroundUpdateIntentService.class);
            registrationService.putExtra("key_update_type", 12);
            registrationService.putExtra("key_rating_step", checkNext);
            registrationService.putExtra("key_rating_value", ratingValue);
            startService(registrationService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard
     */
    protected void hideKeyboard()
    {
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows toast message on the screen.
     *
     * @param message message to be displayed on toast.
     */
    protected void showToast(final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

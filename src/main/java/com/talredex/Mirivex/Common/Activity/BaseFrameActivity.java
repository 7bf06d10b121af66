/*
 * Builds a shared screen frame for subclass activities: onCreate places an inflated
 * top-bar-and-content layout above a BottomBar in a RelativeLayout, wires the back and forward
 * controls to overridable handlers, and reads the title and module id from the launching intent.
 * Subclasses then fill the content area with setContentPane (a layout id or a view), or swap in a
 * fragment with setContentFragment. Both rely on onCreate having already looked up contentPane.
 * The lifecycle methods keep a local rate-app broadcast receiver registered only between onResume
 * and onPause, and that receiver drives a two-step rating prompt whose answers are reported to a
 * background service. Snackbar, toast, keyboard, focus-chain and string-formatting helpers round
 * out the class.
 */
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.groupchat.services.BackgroundUpdateIntentService;
import com.mirivex.groupchat.ui.activities.group.CreateGroupActivity;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.mirivex.groupchat.utilities.DeviceUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.KeyboardVisibilityEvent;
import com.talredex.Mirivex.Config.Model.Config;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Mirivex;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.instance_units.InstanceData;

/**
 * The BaseFrame Frame will create the title bar and content view.
 * 
 * Any Activity or Fragment that needs this frame should use one of the following code snippets in their onCreate method.
 * 
 * Method # 1<br>
 * View inflatedView = inflater.inflate(R.layout.my_fragment_layout, container, false);<br>
 * setContentPane(inflatedView);
 * 
 * Method # 2<br>
 * setContentPane(inflater.inflate(R.layout.my_fragment_layout, null));
 * 
 * Method # 3<br>
 * View detailView = getLayoutInflater().inflate(R.layout.my_detail_layout, container, false);<br>
 * setContentPane(detailView);
 */

abstract public class BaseFrameActivity extends BaseActivity {

	/**
	 * Holds this activity and is assigned at the start of onCreate; helpers such as showToast use
	 * it as their Context, so it is null until onCreate runs.
	 */
	public BaseFrameActivity context;
	public ProgressBar progressBar;
	protected TextView titleTextView, backwardTextView, forwardTextView;
	protected View inflatedView;
	protected boolean isAccessibilityEnabled = false;

	/**
	 * Shared by forwardButton and forwardTextView. It only forwards to onForwardButtonPressed, so
	 * subclasses override that hook instead of replacing the listener.
	 */
	protected View.OnClickListener forwardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onForwardButtonPressed(v);
		}
	};

	/**
	 * Empty by default, so tapping the forward button or forward text does nothing unless a
	 * subclass overrides this.
	 */
	protected void onForwardButtonPressed(View v) {
	}

	protected ImageButton forwardButton, expandButton, gridButton;
	protected ImageView setWallPaperButton, shareButton;
	protected LinearLayout buttonLayout;
	private Fragment contentFragment;
	protected BottomBar bb;
	/**
	 * Read from the launching intent's "BaseModuleID" extra, and 11 when that extra is absent.
	 */
	protected int BaseModuleID;

	/**
	 * Container inside the frame layout; setContentPane clears and refills it, while
	 * setContentFragment hides it so the fragment container shows instead.
	 */
	protected RelativeLayout contentPane;
	/**
	 * Set only by the layout-id overload of setContentPane; calling the View overload directly
	 * leaves it unchanged.
	 */
	private View contentPaneView;

	protected ImageView leftarrow;

	/**
	 * Layout params the top frame was added with, kept so setBottomMargin can change the space
	 * reserved for the bottom bar.
	 */
	private RelativeLayout.LayoutParams params;

	protected int bottomBarType;

	/**
	 * Intrinsic pixel width of the back-arrow drawable, recorded in onCreate; DIP_20 below holds
	 * 20 dp converted to pixels.
	 */
	private int leftarrowWidth;

	private int DIP_20;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The root is built in code so RelativeLayout rules can pin the frame to the top and the
		// bottom bar to the bottom.
		RelativeLayout baseFrameRL = new RelativeLayout(this);
		baseFrameRL.setId(R.id.baseframe_layout);

		// Create two destinct children - The top content Pane, and the lower bottom bar

		BaseModuleID = getIntent().getIntExtra("BaseModuleID", 11);
		LayoutInflater mInflater = LayoutInflater.from(this);
		inflatedView = mInflater.inflate(R.layout.common_base_frame_layout, null);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Set the bottom margins of the Content area so there is room for the Bottom Bar elements.
		// (Subclasses can change this value if they desire a smaller Bottom Bar content area.)
		params.bottomMargin = (int) (ApplicationController.density * 40);

		// Example: at a density of 2.0 the bottom margin is 80 px, so the frame stops 80 px above
		// the screen bottom, where the bottom bar sits.
		baseFrameRL.addView(inflatedView, params);

		// Added after the frame, so where the two overlap the bottom bar draws on top.
		bb = new BottomBar(this, null);

		RelativeLayout.LayoutParams bottomBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		baseFrameRL.addView(bb, bottomBarLayoutParams);

		// Must come before the activity-level findViewById calls below, which only search views
		// already set as the window content.
		setContentView(baseFrameRL);

		// Find the various display Items on the Top Bar
		leftarrow = (ImageView) inflatedView.findViewById(R.id.common_topbar_leftarrow);
		// The back arrow and the back text both use backListener, which calls the overridable
		// onBackButtonPressed.
		leftarrow.setOnClickListener(backListener);
		leftarrowWidth = leftarrow.getDrawable().getIntrinsicWidth();
		DIP_20 = Utils.dipConverter(context, 20);

		forwardButton = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
		// Hidden by default; a subclass that wants a forward arrow has to make it visible itself.
		forwardButton.setVisibility(View.GONE);
		forwardButton.setOnClickListener(forwardClickListener);

		forwardTextView = (TextView) findViewById(R.id.common_topbar_righttext);
		forwardTextView.setOnClickListener(forwardClickListener);
		// setTextSize with a plain float uses scaled pixels, so this is 16 sp on
		// extra-high-resolution devices.
		if (ApplicationController.isXXHighResolution) {
			forwardTextView.setTextSize(16);
		}

		backwardTextView = (TextView) findViewById(R.id.common_topbar_lefttext);
		backwardTextView.setOnClickListener(backListener);

		buttonLayout = (LinearLayout) findViewById(R.id.common_topbar_buttonslayout);

		shareButton = (ImageView) findViewById(R.id.common_topbar_sharebutton);
		setWallPaperButton = (ImageView) findViewById(R.id.common_topbar_setwallpaper);
		gridButton = (ImageButton) findViewById(R.id.common_topbar_gridbutton);
		expandButton = (ImageButton) findViewById(R.id.common_topbar_expandbutton);

		contentPane = (RelativeLayout) inflatedView.findViewById(R.id.common_baseframe_contentPane);

		// Common ProgressBar location
		progressBar = (ProgressBar) inflatedView.findViewById(R.id.common_baseframe_Progress);
		progressBar.setVisibility(View.GONE);

		titleTextView = (TextView) inflatedView.findViewById(R.id.common_topbar_title);
		titleTextView.setTextColor(getResources().getColor(R.color.headertext));

		View halfShine = (View) inflatedView.findViewById(R.id.common_topbar_halfshine);
		// The lookup can return null, so the shine view is touched only when present, and hidden
		// only when the hideTitleShine boolean resource is true.
		if (halfShine != null) {
			if (context.getResources().getBoolean(R.bool.hideTitleShine))
				halfShine.setVisibility(View.INVISIBLE);
		}

		bottomBarType = ApplicationController.getBottomBarLayout(com.talredex.Mirivex.Utils.Utils.getUIChoice(context));

		// Register for keyboard state change events
		KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inflatedView.getLayoutParams();
			if (isOpen) {
				bb.setVisibility(View.GONE);
				lp.bottomMargin = 0;
			} else {
				bb.setVisibility(View.VISIBLE);
				lp.bottomMargin = Utils.dipConverter(context, 40);
			}
			// Setting the params back on the view makes it lay out again with the changed margin.
			inflatedView.setLayoutParams(lp);
		});

		Bundle extras = getIntent().getExtras();
		// fetch Module Tittle Passed From Activity
		if (extras != null) {
			// The title is set only when the intent has extras; extras without a "Title" key show
			// the literal text "Title".
			setActivityTitle(extras.getString("Title", "Title"));
		}
	}

	/**
	 * Get the title text view
	 */
	protected TextView getTitleTextView() {
		return titleTextView;
	}

	protected BottomBar getBottomBar() {
		return bb;
	}

	/**
	 * Inflates the passed layout resource and adds it to the Content Area of the Frame.
	 **/
	protected void setContentPane(int resource) {
		// Inflate the Layout Inflater
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with contentPane as parent but without attaching lets the root's XML layout
		// attributes be read, while the View overload does the actual adding.
		contentPaneView = inflator.inflate(resource, contentPane, false);
		setContentPane(contentPaneView);
	}

	protected Fragment getContentFragment() {
		return contentFragment;
	}

	protected void setContentFragment(Fragment fragment) {
		// A null fragment is ignored. Otherwise contentPane is hidden and stays hidden, since
		// nothing here shows it again.
		if (fragment != null) {
			contentPane.setVisibility(View.GONE);
			this.contentFragment = fragment;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frament, contentFragment);
			// commit schedules the replace to run later on the main thread rather than
			// immediately.
			fragmentTransaction.commit();
		}
	}

	/**
	 * Get the Content Pane ViewGroup
	 */
	protected View getContentPane() {
		return contentPane;
	}

	/**
	 * Get Inflated view
	 */
	public View getInflatedView() {
		return inflatedView;
	}

	/**
	 * Only swaps the reference; the view already added to the frame stays, but the keyboard
	 * listener and getInflatedView use the new one.
	 */
	public void setInflatedView(View view) {
		inflatedView = view;
	}

	/**
	 * Replaces the Content Area of the FrameBase with the passed view (usually the result of an Inflator), filling the area for relative, linear and scroll layouts.
	 */
	protected void setContentPane(View inflatedLayout) {
		// Clearing first means each call replaces the previous content rather than stacking it.
		contentPane.removeAllViews();
		View contentPaneChild = inflatedLayout;
		// Check to see what type of container this is
		if (contentPaneChild instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentPane.addView(contentPaneChild, params);
		} else if (contentPaneChild instanceof LinearLayout) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			contentPane.addView(contentPaneChild, params);
		} else if (contentPaneChild instanceof ScrollView) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			contentPane.addView(contentPaneChild, params);
		}else {

			contentPane.addView(contentPaneChild);
		}

		customizeLayout(inflatedLayout);
	}

	/**
	 * Get the view of content Pane. This view was previously inflated from a layout.
	 */
	protected View getContentPaneView() {
		return contentPaneView;
	}

	/**
	 * Get the Forward text view
	 */
	protected TextView getForwardTextView() {
		return forwardTextView;
	}

	/**
	 * Set (in DPs) the desired space at the bottom of the content pane for the inclusion of bottom bar components. Subclasses may set this to vary values dependent upon the bottom bar's demands, or pass '0' if no bottom bar is needed.
	 * 
	 * @param dpSize
	 *            - The amount of white space below the content pane to be left for bottom bar use (in DPs).
	 */
	protected void setBottomMargin(int dpSize) {
		// Converts dp to pixels on the params the frame was added with; for example, 30 dp at
		// density 3.0 gives 90 px.
		params.bottomMargin = Utils.dipConverter(this, dpSize);
	}

	protected View.OnClickListener getForwardListener() {
		return forwardClickListener;
	}

	/**
	 * Return the event for the back arrow button pressed
	 */
	private final View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackButtonPressed(v);
		}
	};

	protected void onBackButtonPressed(View v) {
		// Hides the soft keyboard of the focused view before finishing; if nothing has focus, the
		// activity just finishes.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard for the focused view before the activity finishes.
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
		finish();
	}

	protected void setActivityTitle(String title) {
		titleTextView.setText(title);
		// Truncate long titles
		if (title.length() > 27) {
			title = title.substring(0, 24) + "...";
		}
		titleTextView.setText(title);
		titleTextView.setContentDescription(title);
		setTitle(title);
		// The text style is chosen by the title view's resource entry name.
		ThemeManager.changeTextStyle(context, titleTextView, getResources().getResourceEntryName(titleTextView.getId()));
	}

	public CharSequence getActivityTitle() {
		return titleTextView.getText();
	}

	/**
	 * Unlike the String overload, this one neither truncates nor sets a content description.
	 */
	protected void setActivityTitle(int stringResource) {
		String title = getResources().getString(stringResource);
		titleTextView.setText(title);
		setTitle(title);
		ThemeManager.changeTextStyle(context, titleTextView, getResources().getResourceEntryName(titleTextView.getId()));
	}

	/**
	 * These four focus hooks do nothing here; subclasses can override them.
	 */
	public void setFocusFlowRightToBB(View view) {

	}

	public void setFocusFlowToBB(View view) {

	}

	public void setFocusFlowRightToBB(View view, int nextId) {

	}

	public void setFocusFlowToBB(View view, int nextId) {

	}

	/**
	 * Chains the given ids for directional focus: the first loop points each view's right and down
	 * focus at the next id, and the second loop points left and up at the previous one. For ids
	 * {A, B, C} that gives A→B→C forward and C→B→A back. Focusability follows the accessibility
	 * setting, and every id must exist in the layout. For arrays of zero or one id, neither loop
	 * runs.
	 */
	public void getFocusFlowToContent(int[] View_Ids) {
		int length = View_Ids.length;
		boolean isTrue = ApplicationController.isAccessibilityEnabled();
		for (int i = 0; i < length - 1; i++) {
			findViewById(View_Ids[i]).setFocusable(isTrue);
			findViewById(View_Ids[i]).setNextFocusRightId(View_Ids[i + 1]);
			findViewById(View_Ids[i]).setNextFocusDownId(View_Ids[i + 1]);
		}

		for (int i = length - 1; i > 0; i--) {
			findViewById(View_Ids[i]).setFocusable(isTrue);
			findViewById(View_Ids[i]).setNextFocusLeftId(View_Ids[i - 1]);
			findViewById(View_Ids[i]).setNextFocusUpId(View_Ids[i - 1]);

		}

	}

	/**
	 * These string helpers only delegate to the shared Utils class, so formatting rules live
	 * there.
	 */
	protected String getContentString(String content) {
		return com.talredex.Mirivex.Utils.Utils.getContentString(content);
	}

	protected String getDesString(String content) {
		return com.talredex.Mirivex.Utils.Utils.getDesString(content);
	}

	protected String getDateString(String content) {
		return com.talredex.Mirivex.Utils.Utils.getDateString(content);
	}

	protected String getTimeString(String content) {
		return com.talredex.Mirivex.Utils.Utils.getTimeString(content);
	}

	protected String getAmPmTimeString(String content) {
		// Defaults to including the AM/PM label.
		return getAmPmTimeString(content, true);
	}

	protected String getAmPmTimeString(String content, boolean includeAMPMLabel) {
		return com.talredex.Mirivex.Utils.Utils.getAmPmTimeString(content, includeAMPMLabel);
	}

	/**
	 * Shows a full-screen popup anchored at the top of the decor view. Tapping the background or
	 * cancel dismisses it, create opens CreateGroupActivity flagged as coming from the list, and
	 * join dismisses it then focuses the group search field.
	 */
	protected void showGroupSelectionPopup(final Bundle bundle) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.groupchat_dialog, null);

		final PopupWindow popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		int padding = Utils.dipConverter(context, 10);
		popupView.setPadding(padding, padding, padding, padding);
		// Alpha 127 out of 255 leaves the popup background about half transparent.
		popupView.getBackground().setAlpha(127);
		View view = getWindow().getDecorView();

		popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
		popupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupView.findViewById(R.id.tv_create_group_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupView.findViewById(R.id.tv_create_group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseFrameActivity.this.context, CreateGroupActivity.class);
				intent.putExtra("is_from_list", true);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		popupView.findViewById(R.id.tv_join_group).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The search field is looked up in the activity's own layout, not the popup, so
				// the subclass layout has to contain et_group_search.
				EditText etGroupSearch = (EditText) findViewById(R.id.et_group_search);
				etGroupSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

	/**
	 * Receives local "show-rate-dialog" broadcasts and shows the first rating step.
	 */
	private final BroadcastReceiver rateAppBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showRateAppDialog();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so only the activity in the
		// foreground reacts to the broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(rateAppBroadCastReceiver, new IntentFilter("show-rate-dialog"));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any open keyboard when the activity leaves the foreground.
		hideKeyboard();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(rateAppBroadCastReceiver);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// If the instance's config or its primary UI is missing when the activity returns, this
		// starts the root-package activity class with CLEAR_TOP and then kills the current
		// process, rather than resuming without config.
		Config mConfig = InstanceData.getData(ApplicationController.getInstanceName()).getConfig();
		if (mConfig == null || mConfig.getPrimaryUI() == null) {
			Intent intent = new Intent(BaseFrameActivity.this, Mirivex.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bottom bar reference; System.gc only requests a collection, which the runtime
		// may ignore.
		bb = null;
		System.gc();
	}

	protected void showRateAppDialog() {

		final View view = (View) findViewById(R.id.layout_rate_app);
		// Shown only when the layout contains the rate view and rateDialogStatus is 2. The
		// receiver is unregistered and the status reset to 0, so repeated broadcasts do nothing
		// until the status is set to 2 again; onResume registers the receiver again.
		if (view != null && ApplicationController.rateDialogStatus == 2) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(rateAppBroadCastReceiver);
			view.setVisibility(View.VISIBLE);
			ApplicationController.rateDialogStatus = 0;
			TextView rateMsgTextView = (TextView) findViewById(R.id.tv_rate_message);
			TextView positiveButton = (TextView) findViewById(R.id.tv_positive);
			TextView negetiveButton = (TextView) findViewById(R.id.tv_negetive);
			rateMsgTextView.setText("Do you enjoy using " + getString(R.string.app_name) + "?");
			positiveButton.setText("I Love It");
			negetiveButton.setText("Needs Work");
			int[] gradintColor = { ContextCompat.getColor(this, R.color.rate_app_blue_start), ContextCompat.getColor(this, R.color.rate_app_blue_center), ContextCompat.getColor(this, R.color.rate_app_blue_end) };
			positiveButton.setBackgroundDrawable(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this, R.color.rate_app_blue_center), 120, gradintColor));
			int[] gradintColor1 = { ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white) };
			negetiveButton.setBackgroundDrawable(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this, R.color.group_text_color), 120, gradintColor1));
			// "I Love It" moves to the second step and reports rating value "1" as a first-step
			// answer.
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showRateAppSecondDialog();
					startService(true, "1");
				}
			});
			// "Needs Work" hides the prompt, reports "2", and opens an email chooser addressed to
			// the emailof string resource, prefilled with the device name and OS release.
			negetiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view.setVisibility(View.GONE);
					startService(true, "2");

					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggestions");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.emailof) });
					String model = "Device: " + DeviceUtils.getDeviceName();
					String sdk = "OS Version: " + Build.VERSION.RELEASE;
					emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + model + "\n" + sdk + "\n" + "App Version: 1.0" + "\n");
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}
			});
		}
	}

	/**
	 * Reuses the same rate views as the first step, replacing their texts and click listeners.
	 * "Absolutely" reports "3" and opens a web page in a browser; "Not Now" reports "4". Either
	 * way the prompt is hidden.
	 */
	protected void showRateAppSecondDialog() {
		final View view = (View) findViewById(R.id.layout_rate_app);
		if (view == null)
			return;
		view.setVisibility(View.VISIBLE);
		TextView rateMsgTextView = (TextView) findViewById(R.id.tv_rate_message);
		TextView positiveButton = (TextView) findViewById(R.id.tv_positive);
		TextView negetiveButton = (TextView) findViewById(R.id.tv_negetive);
		rateMsgTextView.setText("Would you help us out by rating it?");
		positiveButton.setText("Absolutely");
		negetiveButton.setText("Not Now");
		int[] gradintColor = { ContextCompat.getColor(this, R.color.rate_app_blue_start), ContextCompat.getColor(this, R.color.rate_app_blue_center), ContextCompat.getColor(this, R.color.rate_app_blue_end) };
		positiveButton.setBackgroundDrawable(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this, R.color.rate_app_blue_center), 120, gradintColor));
		int[] gradintColor1 = { ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white) };
		negetiveButton.setBackgroundDrawable(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(this, R.color.group_text_color), 120, gradintColor1));
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				startService(false, "3");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/app/android"));
				startActivity(browserIntent);
			}
		});
		negetiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				startService(false, "4");
			}
		});
	}

	protected void showSnackBar(String message) {
		showSnackBar(message, false, null);
	}

	protected void showSnackBar(String message, boolean showAction) {
		showSnackBar(message, showAction, null);
	}

	@SuppressLint("WrongConstant")
	protected void showSnackBar(String message, boolean showAction, String actionMessage) {
		View parentLayoutView = getWindow().getDecorView().findViewById(android.R.id.content);
		if (parentLayoutView != null) {
			final Snackbar snackBar = Snackbar.make(parentLayoutView, message, Snackbar.LENGTH_LONG);
			if (showAction) {
				snackBar.setDuration(Snackbar.LENGTH_INDEFINITE);
				snackBar.setAction(TextUtils.isEmpty(actionMessage) ? "Dismiss" : actionMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						snackBar.dismiss();
					}
				});
			}
			snackBar.setActionTextColor(Color.WHITE);
			View snackbarView = snackBar.getView();
			// snackbar_text is the Material library's id for the message view, recoloured white to
			// match the action text.
			TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
			snackBar.show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends a rating report to BackgroundUpdateIntentService as update type 12, with the step flag
	 * and the rating value "1" to "4". Any exception from starting the service is printed and
	 * swallowed, so a failed report does not crash the prompt.
	 */
	private void startService(boolean isFirstStep, String ratingNo) {
		try {
			Intent intent = new Intent(this, BackgroundUpdateIntentService.class);
			intent.putExtra("key_update_type", 12);
			intent.putExtra("key_rating_step", isFirstStep);
			intent.putExtra("key_rating_value", ratingNo);
			startService(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hideKeyboard() {
		// Both focus and its window token are checked so the keyboard is hidden only when a
		// focused view is attached.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Uses the context field, so calling it before onCreate fails.
	 */
	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}

/*
 * Builds a five-slot bottom bar from the current instance's button configuration and routes each
 * tap to a screen, the favourites sheet or chant playback. The constructor inflates the layout,
 * fills each label from the Buttons entry whose order is 1 to 5, and stores that entry as the
 * label's tag. onClick later reads that tag to choose an action by type. Playback is driven by
 * starting MusicService with request codes, while a bound connection and a local "stopped"
 * broadcast keep the shared isPlaying flag in step with the service. While isPlaying holds, a
 * MyCount timer shows the four wave images one after another; binding and receiver registration
 * follow window focus.
 */
package com.talredex.Mirivex.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Admissions.Activity.AdmissionsLanding;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.Common.Activity.CommonLogin;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Radio.Service.MusicService;
import com.talredex.Mirivex.Radio.Service.PlaybackService;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.XMultimedia.Activity.ImageGrid;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.XMultimedia.Activity.VimeoList;
import com.talredex.Mirivex.instance_units.FavouritesFragment;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.news.NewsLanding;

import java.util.ArrayList;

public class BottomBar extends RelativeLayout implements View.OnClickListener {

	private final String TAG = "BottomBar";

	/**
	 * Container of the wave images; its left padding is moved so the waves sit under whichever
	 * slot holds the song button.
	 */
	private final View waveLayout;

	private final TextView hometext;
	private final TextView musicText, videoText, shareText, picsText;

	/**
	 * Key into InstanceData.dataMap, and the value written to MusicService.instanceName so that a
	 * reconnecting bar resumes the waves only when the service is playing for this same instance.
	 */
	private final String instanceName;
	/**
	 * Mirrors whether the chant is playing: set by playMusic, cleared by playChant's stop branch
	 * and by the "stopped" broadcast, and refreshed on each service connection. MyCount cancels
	 * itself once it reads false.
	 */
	private boolean isPlaying;
	/**
	 * Bound service; null until onServiceConnected runs after the window first gains focus.
	 */
	private MusicService musicService;

	/**
	 * Returned by isChantplaying; no code in this class changes it.
	 */
	protected boolean isChant = true;

	private final ArrayList<ImageView> waves;

	private final AudioBroadCastReceiver receiver;

	/**
	 * Current wave timer; replaced on each playMusic call and on each reconnection to a service
	 * playing this instance.
	 */
	private MyCount chantCounter;

	/**
	 * Read once from resources in the constructor; chooses VimeoList over VideoList on a VIDEOS
	 * tap.
	 */
	private boolean showVimeoVideos;

	/**
	 * Read once from resources; chooses Photostream over ImageGrid on a PICS tap.
	 */
	private boolean showPhotostream;

	/**
	 * Type codes compared with Buttons.getType() in onClick and loadBottomBarIcon. A button's
	 * position on the bar comes separately, from getOrder().
	 */
	private final int HOME = 0;
	private final int SONG = 1;
	private final int VIDEOS = 2;
	private final int PICS = 3;
	private final int SHARE = 4;
	private final int CONTACT = 5;
	private final int EVENT = 6;
	private final int LOGIN = 7;
	private final int CALL = 8;
	private final int HANDBOOK = 9;
	private final int DIRECTORY = 10;
	private final int DIRECT_CALL = 11;

	private final int RADIO = 13;
	private final int GROUPS = 14;
	private final int EMERGENCY = 15;
	private final int MULTIMEDIA = 17;
	private final int CALCULATOR = 16;
	private final int CAMPUS_MAP = 18;
	private final int CUSTOM_LOGIN = 19;
	private final int REFERENCES = 20;
	private final int CAMPUS_ACCESS = 21;
	private final int CALLUS1 = 22;
	private final int CALLUS2 = 23;
	private final int CAC = 24;
	private final int HTML_REF = 25;
	private final int ADMISSION = 26;
	private final int NEWS = 27;
	/**
	 * Link of the song button, set while the labels are filled and again on each song tap; an
	 * empty value makes a song tap do nothing.
	 */
	private String musicUrl = "";

	/**
	 * Configured entries for this instance, filled once by updateUIElements.
	 */
	private final ArrayList<Buttons> buttons = new ArrayList<>();

	@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
	public BottomBar(Activity activity, String instanceName) {
		super(activity);

		setId(R.id.bottombar_layout);

		// A null name falls back to the application's current instance, so callers may pass null.
		if (instanceName == null) {
			instanceName = ApplicationController.getInstanceName();
		}
		this.instanceName = instanceName;


		// Inflated without a parent and then added by hand as the single child of this
		// RelativeLayout.
		View mainView = inflate(activity, R.layout.ui_bottombar_wheel, null);

		addView(mainView);

		mainView.findViewById(R.id.bottombar_layout).setBackgroundColor(ThemeManager.getCustomColor("mirivex_blue"));
		mainView.findViewById(R.id.bottom_bar_footerline).setBackgroundColor(ContextCompat.getColor(activity, R.color.footerlinecolor));

		// Order matters: MyCount shows these by index 0 to 3.
		waves = new ArrayList<>();
		waves.add((ImageView) mainView.findViewById(R.id.wave1));
		waves.add((ImageView) mainView.findViewById(R.id.wave2));
		waves.add((ImageView) mainView.findViewById(R.id.wave3));
		waves.add((ImageView) mainView.findViewById(R.id.wave4));

		hometext = mainView.findViewById(R.id.bottombar_home_label);
		musicText = mainView.findViewById(R.id.bottombar_chant_label);
		videoText = mainView.findViewById(R.id.bottombar_videos_label);
		shareText = mainView.findViewById(R.id.bottombar_share_label);
		picsText = mainView.findViewById(R.id.bottombar_pics_label);
		waveLayout = mainView.findViewById(R.id.bottombar_wave_layout);

		// Must run after the labels and waveLayout are looked up, because it writes icons, text,
		// tags and padding into them.
		updateUIElements();

		// TextView.setTextSize(float) takes scaled pixels, so the values from getTextSize are sp.
		musicText.setTextSize(getTextSize());
		videoText.setTextSize(getTextSize());
		picsText.setTextSize(getTextSize());
		shareText.setTextSize(getTextSize());
		hometext.setTextSize(getTextSize());

		showVimeoVideos = getResources().getBoolean(R.bool.showVimeoVideos);

		showPhotostream = getResources().getBoolean(R.bool.usePhotoStream);

		// Created here but registered only while the window has focus.
		receiver = new AudioBroadCastReceiver();

		// All labels share this listener, and onClick tells them apart by the Buttons tag set in
		// updateButton. A label with no configured entry has a null tag; the exception this causes
		// in onClick is caught and printed, so the tap does nothing.
		musicText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		hometext.setOnClickListener(this);
		videoText.setOnClickListener(this);

		picsText.setOnClickListener(this);

		// A resource flag hides the light bar overlay.
		if (getContext().getResources().getBoolean(R.bool.hideTitleShine)) {
			findViewById(R.id.bottombar_lightbar).setVisibility(GONE);
		}

		invalidate();
	}

	/**
	 * Applies one Buttons entry to a label: icon, text, color and tag. An icon value starting with
	 * "http" is loaded asynchronously with Glide through the application context. Any other value
	 * is looked up as a local drawable by name, falling back to the built-in icon for the button
	 * type; if both are null, the label keeps its layout icon.
	 */
	private void updateButton(TextView button, Buttons buttonData) {
		String iconUrl = buttonData.getIcon();

		// Records the song link here, so playChant has a URL even before the song label is tapped.
		if (buttonData.getType() == SONG)
			musicUrl = buttonData.getLink();

		if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("http")) {
			// Target side in pixels is 38 dp, e.g. 76 px at density 2.0. The bitmap is rescaled to
			// exactly this square before it becomes the label's top compound drawable.
			final int iconSize = (int) (getResources().getDisplayMetrics().density * 38);
			Glide.with(ApplicationController.getContext())
				.asBitmap()
				.load(iconUrl)
				.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(new SimpleTarget<Bitmap>(iconSize, iconSize) {
					@Override
					public void onResourceReady(Bitmap bitmapTarget, Transition<? super Bitmap> transition) {
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapTarget, iconSize, iconSize, true);
						button.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), resizedBitmap), null, null);
					}
				});
		}
		else {
			Drawable buttonIcon = Utils.getCustomDrawable(button.getContext(), iconUrl);
			if (buttonIcon == null) {
				buttonIcon = loadBottomBarIcon(buttonData.getType());
			}
			if (buttonIcon != null)
				button.setCompoundDrawablesWithIntrinsicBounds(null, buttonIcon, null, null);
		}

		button.setText(buttonData.getText());
		button.setTextColor(ThemeManager.getCustomColor("bottombar_text_color"));

		// The tag is what onClick reads; replacing it changes what the label does.
		button.setTag(buttonData);
	}

	/**
	 * Copies the instance's configured buttons into the list and maps each entry by its order
	 * value: 1 home, 2 music, 3 video, 4 pictures, 5 share label. Entries with any other order are
	 * skipped. The list is appended to, and only the constructor calls this.
	 */
	private void updateUIElements() {
		// Each lookup is null-checked; with no instance data or config, the list stays empty and
		// every label keeps its layout defaults.
		if (InstanceData.dataMap != null && InstanceData.dataMap.get(instanceName) != null && InstanceData.dataMap.get(instanceName).getConfig() != null) {
			buttons.addAll(InstanceData.dataMap.get(instanceName).getConfig().getButtons());
		}

		if (buttons != null && !buttons.isEmpty()) {
			for (int b = 0; b < buttons.size(); b++) {
				Buttons bottomButtonData = buttons.get(b);

				TextView updateBottombarButton = null;
				int order = bottomButtonData.getOrder();
				switch (order) {
					case 1:
						updateBottombarButton = hometext;
						break;
					case 2:
						updateBottombarButton = musicText;
						break;
					case 3:
						updateBottombarButton = videoText;
						// shift the wave animation under the song button
						if (bottomButtonData.getType() == SONG) {
							int padding = (int) ApplicationController.density * 50;
							waveLayout.setPadding(padding, 0, 0, 0);
						}
						break;
					case 4:
						updateBottombarButton = picsText;
						// Same shift for a song button in the fourth slot, with a wider left
						// padding of 200 scaled by density.
						if (bottomButtonData.getType() == SONG) {
							int padding = (int) ApplicationController.density * 200;
							waveLayout.setPadding(padding, 0, 0, 0);
						}
						break;
					case 5:
						updateBottombarButton = shareText;
						break;
				}

				if (updateBottombarButton != null)
					updateButton(updateBottombarButton, bottomButtonData);

			}
		}
	}

	/**
	 * Picks a label size from the device class flags, checked largest first: 20 for a 10-inch
	 * tablet, 12 for a 7-inch tablet, 10 for either high-resolution class, and 8 otherwise.
	 */
	public float getTextSize() {
		if (ApplicationController.is10Tablet) {
			return 20;
		} else if (ApplicationController.is7Tablet) {
			return 12;
		} else if (ApplicationController.isXXHighResolution) {
			return 10;
		} else if (ApplicationController.isXHighResolution) {
			return 10;
		} else {
			return 8;
		}
	}

	public boolean isChantplaying() {
		return isChant;
	}


	/**
	 * Hides all four waves. MyCount calls this before showing the next one, so at most one wave is
	 * visible.
	 */
	private void makeWavesInvisible() {
		for (ImageView image : waves)
			image.setVisibility(View.GONE);
	}

	/**
	 * Dispatches on the tapped label's Buttons type. HOME, SONG and SHARE act and return at once.
	 * Every other handled type builds an intent, which the security check may reroute to the login
	 * screen, and starts it for a result with request code 50. Any exception, including a missing
	 * tag or a null intent, is caught and printed.
	 */
	@Override
	public void onClick(View v) {
		try {
			Context ctx = v.getContext();
			Buttons btnData = (Buttons) v.getTag();

			Intent intent;

			String label = btnData.getText();
			// The analytics event carries the label text, e.g. "News selected" for a label reading
			// News.
			ApplicationController.sendTrackerEvent("Bottombar", label + " selected");

			String type = String.valueOf(btnData.getType());
			if (type!= null) {
				switch (btnData.getType()) {
					case HOME:
						intent = Utils.switchMainScreen(ApplicationController.getInstance(), getContext(), ApplicationController.isInPrimaryUI());
						v.getContext().startActivity(intent);
						return;
					case SONG:
						// The link is re-read on every tap; an empty link leaves playback
						// untouched, and otherwise playChant toggles between play and stop.
						musicUrl = btnData.getLink();
						if (!musicUrl.isEmpty())
							playChant();
						return;
					case VIDEOS:
						intent = new Intent(getContext(), showVimeoVideos ? VimeoList.class : VideoList.class);
						// SINGLE_TOP together with REORDER_TO_FRONT brings an existing list
						// activity forward instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("Callingfrom", "bottombar");
						break;
					case PICS:
						intent = new Intent(getContext(), showPhotostream ?  Photostream.class : ImageGrid.class);
						intent.putExtra("calledfrom", "bottombar");
						break;
					case SHARE:
						// The favourites sheet is a shared instance, so it is shown only when it
						// is neither added nor visible; showing an already added fragment would
						// throw.
						BottomSheetDialogFragment favoriteFragment = FavouritesFragment.getInstance();
						if ((!favoriteFragment.isAdded()) && (!favoriteFragment.isVisible())) {
							favoriteFragment.show(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), "Favorites");
						}
						return;
					case CONTACT:
						String contactIntentLink = ctx.getResources().getString(R.string.contactLink);
						// A non-empty contactLink string is opened in the web view; otherwise the
						// contact screen is resolved through ActivityPicker, with its group,
						// private and protected flags cleared first.
						boolean isContactLinkUrl = !TextUtils.isEmpty(contactIntentLink);
						if (isContactLinkUrl) {
							intent = new Intent(getContext(), URLWebView.class);
							intent.putExtra("Link", contactIntentLink);
							intent.putExtra("Callingfrom", "Contact");
							intent.putExtra("Title", ctx.getResources().getString(R.string.contacttopheading));
						}
						else {
							ActivityPicker.setGroup(false);
							ActivityPicker.setPrivate(false);
							ActivityPicker.setProtected(false);
							intent = ActivityPicker.pickActivity(getContext(), 1008, ActivityPicker.NOT_VALID, null, null, null);
						}
						break;
					case CALL:
						intent = new Intent(getContext(), URLWebView.class);
						intent.putExtra("Title", ctx.getResources().getString(R.string.callus));
						intent.putExtra("Title", btnData.getText());
						intent.putExtra("Link", btnData.getLink());
						intent.putExtra("zoomlevel", 200);
						break;
					case CALLUS1:
					case CALLUS2:
						intent = new Intent(getContext(), URLWebView.class);
						intent.putExtra("Title", btnData.getText());
						intent.putExtra("Link", btnData.getLink());
						intent.putExtra("zoomlevel", 200);
						break;
					case EVENT:
						intent = ActivityPicker.pickActivity(getContext(), 3, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.events_bottom));
						break;
					case HANDBOOK:
						intent = ActivityPicker.pickActivity(getContext(), 55, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.handbook));
						break;
					case DIRECTORY:
						intent = ActivityPicker.pickActivity(getContext(), 15, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.directory));
						break;
					case CUSTOM_LOGIN:
						intent = ActivityPicker.pickActivity(getContext(), 84, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.directory));
						break;
					case REFERENCES:
						int referenceModuleId = btnData.getDupmoduleId();
						intent = new Intent(getContext(), CourseList.class);
						intent.putExtra("header", R.string.referencesheading);
						intent.putExtra("feed", R.string.referenceFeed);
						intent.putExtra("Title", btnData.getText());
						intent.putExtra("ModuleID", referenceModuleId);
						break;
					case CAC:
						intent = new Intent(getContext(), CourseList.class);
						intent.putExtra("feed", R.string.referenceFeed);
						intent.putExtra("Title", "CAC");
						intent.putExtra("ModuleID", 1109);
						break;
					case CAMPUS_ACCESS:
						intent = ActivityPicker.pickActivity(getContext(), 59, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.campusaccessheading));
						break;
					case CALCULATOR:
						intent = ActivityPicker.pickActivity(getContext(), 77, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.pfttitle));
						break;
					case DIRECT_CALL:
						intent = new Intent(getContext(), ActivityDirectCall.class);
						intent.putExtra("Title", "DirectCall");

						intent.putExtra("ModuleID", 46);
						intent.putExtra("SubModuleID", btnData.getSubmoduleId());

						break;
					case RADIO:
						intent = ActivityPicker.pickActivity(getContext(), 21, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", getContext().getResources().getString(R.string.radio_text));
						break;
					case GROUPS:
						intent = ActivityPicker.pickActivity(getContext(), 82, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", getContext().getResources().getString(R.string.group));
						break;
					case EMERGENCY:
						intent = ActivityPicker.pickActivity(getContext(), 26, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", getContext().getResources().getString(R.string.emergencyheading));
						break;
					case MULTIMEDIA:
						intent = ActivityPicker.pickActivity(getContext(), 10, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", ctx.getResources().getString(R.string.multimedia));
						break;
					case CAMPUS_MAP:
						intent = new Intent(getContext(), CampusMap.class);
						intent.putExtra("Title", "Parking Map");
						intent.putExtra("ModuleID", 678);
						break;
					case HTML_REF:
						intent = ActivityPicker.pickActivity(getContext(), 78, ActivityPicker.NOT_VALID, null, null, null);
						intent.putExtra("Title", btnData.getText());
						intent.putExtra("ModuleID", 46);
						intent.putExtra("SubModuleID", 45810);
						break;
					case ADMISSION:
						intent = new Intent(getContext(), AdmissionsLanding.class);
						intent.putExtra("Title", btnData.getText());
						intent.putExtra("ModuleID", btnData.getDupmoduleId());
						intent.putExtra("SubModuleID", btnData.getSubmoduleId());
						break;
					case NEWS:
						intent = new Intent(getContext(), NewsLanding.class);
						intent.putExtra("Title", btnData.getText());
						intent.putExtra("ModuleID", btnData.getDupmoduleId());
						intent.putExtra("SubModuleID", btnData.getSubmoduleId());
						break;
					case LOGIN:
						if (!btnData.getLink().isEmpty()) {
							intent = new Intent(getContext(), URLWebView.class);
							// The scroll offset scales with screen class: an autoscroll of 100
							// becomes scrollY 300 on XX-high resolution and 200 elsewhere.
							int autoscroll = btnData.getAutoscroll();
							if (ApplicationController.isXXHighResolution) {
								intent.putExtra("scrollY", autoscroll * 3);
							}
							else {
								intent.putExtra("scrollY", autoscroll * 2);
							}
							intent.putExtra("Link", btnData.getLink());
							intent.putExtra("Title", ctx.getResources().getString(R.string.Login));
							intent.putExtra("zoomlevel", 200);
						}
						else {
							// Without a link, only the toast is seen; the outer catch absorbs the
							// failure when the null intent is used below.
							intent = null;
							Toast.makeText(getContext(), "Link not available", Toast.LENGTH_SHORT).show();

						}
						break;
					default:
						intent = null; // don't know how to handle this button
						break;
				}
				// Any security value other than empty or "public" reroutes the intent to
				// CommonLogin. The original target's class name goes in "activity_name" and the
				// label becomes the title. ActivityPicker's protected, private and group flags are
				// each set from a case-insensitive match, so a known value sets exactly one flag
				// and an unknown value sets none.
				String securityStatus = btnData.getSecurity();
				if (!TextUtils.isEmpty(securityStatus) && !securityStatus.equalsIgnoreCase("public")) {
					intent.putExtra("activity_name", intent.getComponent().getClassName());
					intent.putExtra("Title", btnData.getText());
					intent.setClass(getContext(), CommonLogin.class);
					ActivityPicker.setProtected(securityStatus.equalsIgnoreCase("protected"));
					ActivityPicker.setPrivate(securityStatus.equalsIgnoreCase("private"));
					ActivityPicker.setGroup(securityStatus.equalsIgnoreCase("group"));
				}
				((AppCompatActivity) v.getContext()).startActivityForResult(intent, 50);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the second-slot label, which holds the song button only when the config puts it at
	 * order 2.
	 */
	public View getMusic() {
		return musicText;
	}

	// Cycles the wave images while the chant is playing
	public class MyCount extends CountDownTimer {

		/**
		 * Index of the wave shown last. It starts at -1 so the first tick shows waves[0], and it
		 * wraps after 3, giving the cycle 0, 1, 2, 3, 0 at one step per tick.
		 */
		private int count = -1;

		MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {

			try {
				makeWavesInvisible();
				// Checked on each tick: once the broadcast or playChant clears isPlaying, the next
				// tick leaves all waves hidden and cancels the timer.
				if (!isPlaying) {
					cancel();
					return;
				}

				count++;
				waves.get(count).setVisibility(View.VISIBLE);
				findViewById(R.id.bottombar_wave_layout).invalidate();

				if (count == 3)
					count = -1;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built-in icon for a button type, used when the config names no usable local or remote icon.
	 * Types without a case here (DIRECT_CALL, REFERENCES, CAC, HTML_REF, ADMISSION, NEWS) return
	 * null, which leaves the layout icon in place.
	 */
	private Drawable loadBottomBarIcon(int type) {
		Drawable drawable = null;
		switch (type) {
			case HOME:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.homewheel);
				break;
			case SONG:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.songwheel);
				break;
			case VIDEOS:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.videowheel);
				break;
			case PICS:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.picwheel);
				break;
			case SHARE:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.sharewheel);
				break;
			case CONTACT:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.contactwheel);
				break;
			case EVENT:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.eventsbottom);
				break;
			case LOGIN:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.gradewheel);
				break;
			case CALL:
			case CALLUS1:
			case CALLUS2:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.call_wheel);
				break;
			case HANDBOOK:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.crb_handbook);
				break;
			case DIRECTORY:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.dir_bottom);
				break;
			case RADIO:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.radio_empty);
				break;
			case GROUPS:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.cr_bgroup);
				// With the badge flag on, the group icon gets a badge drawn into it in
				// badge_color.
				if (UIActivity.isBadgeIndicatorOn)
					drawable = Utils.addBadgeCountInBitmap(getContext(), drawable, 8, R.color.badge_color);
				break;
			case EMERGENCY:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.cr_bemergency);
				break;
			case CALCULATOR:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.cr_bpft);
				break;
			case MULTIMEDIA:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.dir_bottom);
				break;
			case CAMPUS_MAP:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.mapbottom);
				break;
			case CUSTOM_LOGIN:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.dir_bottom);
				break;
			case CAMPUS_ACCESS:
				drawable = Utils.getCustomDrawable(getContext(), R.drawable.cr_bcampusaccess);
		}

		return drawable;
	}

	/**
	 * Stops playback only when the bound service is playing, by reusing playChant's stop branch;
	 * before any binding, it does nothing.
	 */
	public void pauseChant() {
		if (musicService != null && musicService.isPlaying()) {
			playChant();
		}
	}

	/**
	 * Toggles playback: calls playMusic when the service is idle. Otherwise it sends request 3 to
	 * MusicService, clears isPlaying, and blanks the service's instance name so no bar resumes the
	 * waves on reconnect. It needs a bound musicService; before binding, the call throws and the
	 * exception is caught.
	 */
	public void playChant() {
		try {
			if (!musicService.isPlaying()) {
				playMusic();
			}
			else {
				Intent intent = new Intent(getContext(),MusicService.class);
				intent.putExtra("request", 3);
				getContext().startService(intent);
				isPlaying = false;
				musicService.instanceName = "";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts MusicService with request 1, the current musicUrl and position 0, then marks the
	 * chant as playing. It tags the service with this instance, so a later reconnection resumes
	 * the waves here. It also sends request 3 to PlaybackService and starts a fresh wave timer of
	 * 410000 ms with one tick per second, about 410 ticks.
	 */
	void playMusic() {
		Intent intent = new Intent(getContext(), MusicService.class);
		intent.putExtra("request", 1);
		intent.putExtra("url", musicUrl);
		intent.putExtra("position", 0);
		intent.putExtra("content", "");
		getContext().startService(intent);
		isPlaying = true;
		if(musicService!=null)
			musicService.instanceName = instanceName;

		Intent playbackIntent = new Intent(getContext(), PlaybackService.class);
		playbackIntent.putExtra("request", 3);
		getContext().startService(playbackIntent);

		chantCounter = new MyCount(410000, 1000);
		chantCounter.start();
	}

	/**
	 * Clears isPlaying when the service broadcasts "stopped"; the wave timer notices on its next
	 * tick.
	 */
	private class AudioBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			isPlaying = false;
			Log.d(TAG, "Received broadcast");
		}

	}

	/**
	 * Registers with the local broadcast manager for the "stopped" action only, paired with
	 * unregisterReceiver through window focus.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter("stopped");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);

	}

	/**
	 * Binds to MusicService and listens for "stopped" while the window has focus, and undoes both
	 * when focus is lost. Each focus gain binds again, so onServiceConnected re-syncs isPlaying
	 * and the waves whenever the screen returns. An unbindService without a matching bind throws
	 * and is caught here, which also skips the unregister on that call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		try {

			if (hasWindowFocus) {
				Intent intent = new Intent(this.getContext(), MusicService.class);
				getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
				registerReceiver();
				Log.d(TAG, "Window focus gain...");
			} else {
				getContext().unbindService(connection);
				unregisterReceiver();
				Log.d(TAG, "Window focus lost ...");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On connect, copies the service's playing state. It restarts the wave timer only if the
	 * service is playing for this bar's instance, cancelling any older timer first; otherwise it
	 * hides the waves. On disconnect it only logs, so musicService keeps the last reference.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			musicService = ((MusicService.MusicBinder) service).getService();
			isPlaying = musicService.isPlaying();
			Log.d(TAG, "service connected");
			if (musicService.isPlaying() && instanceName.equals(musicService.instanceName)) {
				if (chantCounter != null)
					chantCounter.cancel();
				chantCounter = new MyCount(410000, 1000);
				chantCounter.start();
			} else {
				makeWavesInvisible();
				Log.d(TAG, "service connected music not playing");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "service dis-connected");

		}
	};

	/**
	 * Returns the bar itself, which already holds the inflated layout as its child.
	 */
	public View getInflatedView() {
		return this;
	}
}

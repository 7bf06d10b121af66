/*
 * Holds the app's shared key strings, request and type codes and display labels, plus static
 * helpers for dates, bitmaps, connectivity and feed URLs. Loading the class runs a static block
 * that converts dip sizes through ApplicationController.getContext(), so that context must exist
 * before any member is touched. Several public static fields (TZ, GroupUID, the is* flags) are
 * mutable global state read and written by callers. The URL builders are layered: the two- and
 * three-argument buildFeedUrl produce a base URL with a fixed query, and the list variants append
 * name=value pairs encoded by strictEncoder. The date helpers parse "yyyy-MM-dd HH:mm:ss" text and
 * classify it against the device's current calendar day.
 */
package com.mirivex.groupchat.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.exifinterface.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirivex.groupchat.security.FeedSecurity;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

import timber.log.Timber;

/**
 * Constants of the application.
 */
public class Constants {

	/**
	 * Also prefixes RECEIVER and the *_DATA_EXTRA keys below, so changing it changes those keys
	 * too.
	 */
	public static final String PACKAGE_NAME = "com.talredex.Mirivex";
	/**
	 * Each KEY_* value is the literal string that writers and readers must agree on; editing a
	 * value leaves anything stored or passed under the old string unreachable by the new one.
	 */
	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GID = "group_uid";
	public static final String KEY_UID = "key_uid";
	public static final String KEY_FIRST_NAME = "key_first_name";
	public static final String KEY_LAST_NAME = "key_last_name";
	public static final String KEY_APPROVAL_STATUS = "key_approval_status";
	public static final String KEY_USER_ACTIVE = "key_active";
	public static final String KEY_SUBSCRIBE = "key_subscribe";
	public static final String KEY_RESET_PWD = "key_reset_pwd";
	public static final String KEY_FORCE_RESET_PWD = "force_reset_pwd";
	public static final String KEY_USER_ROLE = "key_user_role";
	public static final String KEY_TIMEZONE = "key_timezone";
	public static final String KEY_COMMENT = "key_comment";
	public static final String KEY_CREATE_ACCESS = "key_create_access";
	public static final String KEY_ICAL_PREFS = "ical_prefs";
	public static final String KEY_EMAIL = "key_email";
	public static final String KEY_WEATHER_UNIT = "key_weather_unit";
	public static final String KEY_IS_NOTIFICATION = "key_is_notification";
	public static final String KEY_API_URL = "key_api_url";
	public static final String KEY_AFFILIATION = "key_affiliation";
	public static final String KEY_ACCOUNT_NAME = "key_account_name";
	public static final String KEY_MESSAGE_UPDATE = "message_update";
	public static final String KEY_MESSAGE_ID = "key_message_id";
	public static final String KEY_POST_MAX_SIZE = "key_post_max_size";
	public static final String KEY_MESSAGES_SENT = "key_messages_sent";
	public static final String KEY_MESSAGES_DELETED = "key_messages_deleted";
	public static final String KEY_RECRUITING_NAME = "key_recruiting_name";
	public static final String KEY_RECRUITING_UID = "key_recruiting_uid";
	public static final String KEY_RECRUITING_FLIGHT = "key_recruiting_flight";
	public static final String KEY_SERVER_TIMESTAMP = "key_server_timestamp";
	public static final String KEY_EVENTS_TIMESTAMP = "key_events_server_timestamp";
	public static final String KEY_MEMBERS_TIMESTAMP = "key_members_server_timestamp";
	public static final String KEY_PHOTOS_TIMESTAMP = "key_photos_server_timestamp";
	public static final String KEY_REFERRAL = "key_referral";
	public static final String KEY_REFERRAL_DATA = "key_referral_data";
	public static final String KEY_NC_TIMESTAMP = "key_nc_timestamp";
	public static final String KEY_GROUP_MEMBER = "key_group_members";
	public static final String KEY_MEMBER = "key_member";
	public static final String KEY_UNAPPROVED_COUNT = "unapproved_count";
	public static final String KEY_UNAPPROVED_MEMBERS_COUNT = "unapproved_member_count";
	public static final String KEY_LATEST_COMMENT_MSG_ID = "latest_comments_message_id";
	public static final String KEY_GROUP = "key_group";
	public static final String KEY_GROUP_CONFIG = "key_group_config";
	public static final String KEY_PHOTO_URL = "key_photo_url";
	public static final String KEY_WALLPAPER_URL = "key_wallpaper_url";
	public static final String KEY_APP_LINK = "key_app_link";
	public static final String KEY_APP_VISIT = "key_app_visit";
	public static final String KEY_FIRST_VISIT = "key_first_visit";
	public static final String KEY_FRAGMENT_ID = "key_fragment";
	public static final String KEY_QUESTION_RESULTS = "key_question_results";
	public static final String KEY_RATE_APP_SHOWN = "key_rate_app_shown";
	public static final String KEY_RATING_STEP = "key_rating_step";
	public static final String KEY_RATING_VALUE = "key_rating_value";
	public static final String KEY_LATITUDE = "key_latitude";
	public static final String KEY_LONGITUDE = "key_longitude";
	public static final String KEY_IS_AUTO_APPROVAL = "key_is_auto_approval";
	public static final String KEY_MEMBER_ID = "key_member_id";
	public static final String KEY_VERSION_CURRENT = "key_version_current";
	public static final String KEY_VERSION_OLD = "key_version_old";
	public static final String KEY_WALLPAPER = "key_wallpaper";
	public static final String KEY_OPTIONS_SELECTED = "key_options_selected";
	public static final String KEY_PHOTO_LIST = "key_photo_list";
	public static final String KEY_NOTIFICATION_ID = "key_notification_id";
	public static final String KEY_MEMBER_INFO = "key_member_info";
	public static final String KEY_NEW_DIRECT_MSG_TO_MEMBER = "key_direct_msg_to";

	/**
	 * Built once at class load by concatenation, so RECEIVER becomes PACKAGE_NAME followed by
	 * ".RECEIVER".
	 */
	public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
	public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
	public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
	public static final String LATITUDE_DATA_EXTRA = PACKAGE_NAME + ".LATITUDE_DATA_EXTRA";
	public static final String LONGITUDE_DATA_EXTRA = PACKAGE_NAME + ".LONGITUDE_DATA_EXTRA";

	// FRAGMENTS tab id
	public static final int TAB_MESSAGE = 0;
	/**
	 * Tab ids run consecutively from TAB_MESSAGE at 0 up to TAB_DIRECT_MESSAGE at 5.
	 */
	public static final int TAB_EVENTS = 1;
	public static final int TAB_PHOTOS = 2;
	public static final int TAB_MEMBERS = 3;
	public static final int TAB_SHARE = 4;
    public static final int TAB_DIRECT_MESSAGE = 5;

	public static final String LV_GROUP = "key_last_visited_group";

	// Intent types
	public static final int GALLERY = 1;
	/**
	 * These codes are not unique across the class: GALLERY and FAILURE_RESULT are both 1, so a
	 * handler comparing an int cannot tell which constant was meant.
	 */
	public static final int CAMERA = 2;
	public static final int LOCATION = 9;
	public static final int PHOTO = 8;
	public static final int ADDRESS = 7;
	public static final int REMINDER = 6;
	public static final int SCHEDULE = 5;
	public static final int QUESTION_TYPE = 4;
	public static final int QUESTION = 3;
	public static final int POLLS = 10;
	public static final int EVENTS = 11;
	public static final int ROLES = 12;
	public static final int SELECT_GROUP = 13;
	public static final int SELECT_MEMBER = 14;
	/**
	 * SELCET_GROUP_ICON and SELCET_USER_ICON both hold 15, so a comparison against either one
	 * matches both.
	 */
	public static final int SELCET_GROUP_ICON = 15;
	public static final int SELCET_USER_ICON = 15;
	public static final int ADVANCED = 23;
	public static final int DATE_TIME = 16;
	public static final int MESSAGE_RESPONSES = 17;
	public static final int SILENCE = 18;
	public static final int ACTIVATION = 19;
	public static final int EVENT_FIELDS = 21;
	public static final int SELECT_WALLPAPER = 22;
	public static final int ONSITE = 20;
	public static final int ADMIN_HOURS = 101;
    public static final int ADD_DM_MEMBER = 24;
    public static final int SELECT_INSTANCE = 26;
	/**
	 * FAILURE_RESULT is 1 and SUCCESS_RESULT is 0, the pair to compare result codes against.
	 */
	public static final int FAILURE_RESULT = 1;
	public static final int SUCCESS_RESULT = 0;

	// Message handler types
	public static final int MSG_NEW_HOME = 1;
	public static final int MSG_NEW_GROUP = 2;
	public static final int MSG_NEW_MEMBER = 3;

	/**
	 * RolesList
	 */

	public static final ArrayList<String> userRoles= new ArrayList<String>();
	/**
	 * The references are final but the lists are mutable; they are filled only by the static
	 * block, and anything a caller adds or removes is seen by every other caller.
	 */
	public static final ArrayList<String> rolesList= new ArrayList<String>();
	/**
	 * Display strings for roles; the static block fills userRoles with the same text as
	 * ROLE_STAFF, ROLE_STUDENT, ROLE_PARENT and ROLE_GUEST.
	 */
	public static final String ROLE_ALUMNI = "Alumni";
	public static final String ROLE_COACH = "Coach";
	public static final String ROLE_CURRENT_STUDENT = "Current Student";
	public static final String ROLE_PARENT = "Parent";
	public static final String ROLE_STAFF = "Faculty/Staff";
	public static final String ROLE_STUDENT = "Student";
	public static final String ROLE_OTHER = "Other";
	public static final String ROLE_GUEST = "Guest";
	public static final String ROLE_INCOMING_STUDENT = "Incoming Student";

	public static final int USER_REGISTRATION = 100;

	public static final int GROUP_CODE_CHANGE = 200;
	public static final int ROLE_CHANGE = 201;
	public static final int REQUEST_CHECK_SETTINGS = 202;

	public static final int REQUEST_ACCOUNT_PICKER = 1000;
	public static final int REQUEST_AUTHORIZATION = 1001;
	public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
	public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
	public static final int REQUEST_PERMISSION_LOCATION = 1004;
	public static final int REQUEST_PERMISSION_STORAGE = 1005;
	public static final int REQUEST_PERMISSION_CAMERA = 1006;
	public static final int REQUEST_PERMISSION_READ_PHONE_STATE = 1007;
	public static final int REQUEST_PERMISSION_CALL = 1008;
	public static final int REQUEST_PERMISSION_CALENDAR = 1009;
	public static final int RESULT_CODE_CATEGORY = 1010;

	/**
	 * Message permission codes are strings, not ints, and pair by name with the HEADER_* labels
	 * below; no code "2" is defined.
	 */
	public static final String ALLOW_ALL_TO_MESSAGE = "4";
	public static final String COMMENTS = "3";
	public static final String DIRECT_REPLIES = "1";
	public static final String NONE = "0";

	public static final String HEADER_ALLOW_ALL_TO_MESSAGE = "Allow All to Message";
	public static final String HEADER_COMMENTS = "Allow All to Comment";
	public static final String HEADER_DIRECT_REPLIES = "Allow Direct Replies";
	public static final String HEADER_NONE = "None";

	public static final String SILENCE_1_MONTH = "1 Month";
	public static final String SILENCE_1_WEEK = "1 Week";
	public static final String SILENCE_3_DAYS = "3 Days";
	public static final String SILENCE_3_MONTHS = "3 Months";
	public static final String SILENCE_ALWAYS = "Always";
	public static final String SILENCE_OFF = "Off";
	public static final String SILENCE_END_OF_DAY = "End of Day";

	/**
	 * Each SILENCE_TYPE_* code pairs by name with the SILENCE_* label above, so the "1 Week" label
	 * maps to code "3" and "Off" maps to "0".
	 */
	public static final String SILENCE_TYPE_1_MONTH = "4";
	public static final String SILENCE_TYPE_1_WEEK = "3";
	public static final String SILENCE_TYPE_3_DAYS = "2";
	public static final String SILENCE_TYPE_3_MONTHS = "5";
	public static final String SILENCE_TYPE_ALWAYS = "6";
	public static final String SILENCE_TYPE_OFF = "0";
	public static final String SILENCE_TYPE_END_OF_DAY = "1";

	/**
	 * Sign-in provider codes, kept as strings like the other server-side codes.
	 */
	public static final String EMAIL = "0";
	public static final String FACEBOOK = "1";
	public static final String GOOGLE = "2";
	public static final String APPLE = "3";

	/**
	 * Packed ARGB ints; getAvatarBitmap picks one by id modulo the array length of 12, so id "25"
	 * selects index 1.
	 */
	public static final int IconColors[] = new int[] { -5842050, -883066, -1934912, -6256431, -4160305, -10892048,
			-10365226, -679565, -10302560, -10243621, -9138200, -748097 };
	public static final String BADGE_READ_MESSAGES = "badge_read_messages";
	public static final String BADGE_UNREAD_MESSAGES = "badge_unread_messages";
	public static final String BADGE_TOTAL_MESSAGES = "badge_total_messages";
	public static final String KEY_MESSAGE = "key_message";
	public static final String KEY_ICON_PICKER = "key_icon_picker";

	public static final String KEY_NEW_MSG_TYPE = "key_type";
	public static final String KEY_NEW_MSG_FROM_HOME = "key_new_msg_from";

	public static final String SHARE_PATH = "image.jpg";

    /**
     * Attachment source codes; TYPE_SWN_MESSAGE_GALLERY and TYPE_OTHER below share the value 6.
     */
    public static final int TYPE_PHOTO_GALLERY = 0;
    public static final int TYPE_PHOTO_CAMERA = 1;
    public static final int TYPE_MESSAGE_GALLERY = 3;
    public static final int TYPE_MESSAGE_CAMERA = 4;
    public static final int TYPE_MESSAGE_FILE = 5;
    public static final int TYPE_SWN_MESSAGE_GALLERY = 6;
    public static final int TYPE_SWN_MESSAGE_CAMERA = 7;
    public static final int TYPE_DEVICE_INFO = 8;
    public static final int TYPE_OTHER = 6;

    /**
     * Notification types
     */
    public static final int NOTIFICATION_DEFAULT = 0;
    /**
     * Notification types run from 0 to 7 with no gaps.
     */
    public static final int NOTIFICATION_GROUP_JOIN = 1;
    public static final int NOTIFICATION_MESSAGE = 2;
    public static final int NOTIFICATION_COMMENT = 3;
    public static final int NOTIFICATION_NEW_EVENT = 4;
    public static final int NOTIFICATION_UPDATE_EVENT = 5;
    public static final int NOTIFICATION_MEMBER_ROLE_UPDATE = 6;
    public static final int NOTIFICATION_EASY_JOIN = 7;

    //Direct Message Flags
    public static final int DIRECT_MESSAGE_RESPONSES = 26;
    /**
     * GROUP_TYPE and DIRECT_MESSAGE_RESPONSES take 25 and 26, the values just above ADVANCED at 23
     * and ADD_DM_MEMBER at 24.
     */
    public static final int GROUP_TYPE = 25;

    /**
     * Time-zone id read by getCurrentTimezoneDate; it is a mutable global that callers must set
     * before that method's result means anything.
     */
    public static String TZ = "";
	/**
	 * Mutable global flag with no synchronization; every caller shares one value.
	 */
	public static boolean IS_GROUP_LIST_LOAD = false;

	public static final String UPDATE_TYPE = "key_update_type";
	public static final String TAG = "Constants";

	/**
	 * The GA_* templates that contain "%s" are String.format patterns: the *_SCREEN ones take two
	 * arguments and the *_TRACK ones take one. None of them is final, so any caller can reassign
	 * them.
	 */
	public static String GA_GROUPS_LIST_SCREEN = "Groups List";
	public static String GA_USER_PROFILE_SCREEN = "User Profile";
	public static String GA_GROUP_SETTINGS_SCREEN = "%s_%s - Group Settings";
	public static String GA_GROUP_HOME_SCREEN = "Individual Group - Home";
	public static String GA_GROUP_HOME_SCREEN_MESSAGES = "%s_%s - Group - Messages";
	public static String GA_GROUP_HOME_SCREEN_EVENTS = "%s_%s - Group - Events";
	public static String GA_GROUP_HOME_SCREEN_PHOTOS = "%s_%s - Group - Photos";
	public static String GA_GROUP_HOME_SCREEN_MEMBERS = "%s_%s - Group - Members";
	public static String GA_GROUP_HOME_SCREEN_DIRECT_COMPOSE = "%s_%s - Group - Direct Message";
	/**
	 * Two-digit day, month abbreviation and four-digit year; the month name follows
	 * Locale.getDefault(), so text formatted under one locale may fail to parse under another.
	 */
	private static final String DATE_FORMAT = "dd-MMM-yyyy";

	public static String GA_GROUP_SETTINGS_TRACK = "Individual Group - %s_Group Settings";
	public static String GA_GROUP_MESSAGES_TRACK = "Individual Group - %s_Messages";
	public static String GA_GROUP_EVENTS_TRACK = "Individual Group - %s_Events";
	public static String GA_GROUP_PHOTOS_TRACK = "Individual Group - %s_Photos";
	public static String GA_GROUP_MEMBERS_TRACK = "Individual Group - %s_Members";
	public static String GA_GROUP_DIRECT_COMPOSE_TRACK = "Individual Group - %s_Direct Message";
	public static String GA_GROUP_SHARE_TRACK = "Individual Group - %s_Share";

	// Tracking by action
	public static String GA_GROUP_SETTINGS_TRACK_ACTION = "Group Settings";
	public static String GA_GROUP_MESSAGES_TRACK_ACTION = "Message_List";
	public static String GA_GROUP_EVENTS_TRACK_ACTION = "Event_List";
	public static String GA_GROUP_PHOTOS_TRACK_ACTION = "Photo_List";
	public static String GA_GROUP_MEMBERS_TRACK_ACTION = "Member_List";
	public static String GA_GROUP_DIRECT_COMPOSE_TRACK_ACTION = "Direct Message";
	public static String GA_GROUP_SHARE_TRACK_ACTION = "Share_Group";

	/**
	 * Pixel sizes stay 0 until the static block runs, and after that they depend on the device's
	 * display density.
	 */
	public static int minProfile = 0;
	public static int bigProfile = 0;
	public static int weatherSize= 0;
	public static int verySmallProfile = 0;
	public static int imageHeight = 0;
	/**
	 * Shared nullable group id, null until a caller assigns it.
	 */
	public static String GroupUID=null;
	public static String KEY_UPLOAD="key_upload";
	public static String KEY_MULTI_SELECT="key_multiselect";
	/**
	 * Shared cross-screen flags with fixed starting values: isMessageUpdate starts true and the
	 * rest start false.
	 */
	public static boolean isMessageUpdate=true;
	public static boolean isPhotoUpdate=false;
	public static boolean isPhotoUpload=false;
	public static boolean isGroupUpdate=false;
	public static boolean isPhotoVisited=false;

	/**
	 * Equals GROUP_CODE_CHANGE (200), so both constants match the same result code.
	 */
	public static final int MULTI_IMAGE_PICK = 200;



	static {
		// Runs once, when the class is first loaded; each dip value is turned into pixels for the
		// current display, e.g. 30 dip becomes 60 px at a density factor of 2.
		minProfile = Utils.dipConverter(ApplicationController.getContext(), 30);
		bigProfile = Utils.dipConverter(ApplicationController.getContext(), 60);
		weatherSize = Utils.dipConverter(ApplicationController.getContext(), 50);
		verySmallProfile = Utils.dipConverter(ApplicationController.getContext(), 25);
		imageHeight = Utils.dipConverter(ApplicationController.getContext(), 190);

		// Insertion order here is the order callers see when they iterate the lists.
		userRoles.add("Faculty/Staff");
		userRoles.add("Student");
		userRoles.add("Parent");
		userRoles.add("Guest");

		rolesList.add("Leader");
		rolesList.add("Member");
	}

	/**
	 * Taken once at class load, so getCurrentDate() keeps returning the load-time day even after
	 * midnight, unlike getDeviceCurrentDate.
	 */
	public static final Long CURRENT_DATE = System.currentTimeMillis();

	/**
	 * Formats the class-load timestamp with DATE_FORMAT in the default locale and also prints it
	 * to standard output.
	 */
	public static String getCurrentDate() {

		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(CURRENT_DATE);
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		String formattedDate = sdf.format(calender.getTime());
		System.out.println("datetime=" + formattedDate);

		return formattedDate;
	}

	/**
	 * Same format as getCurrentDate but uses the clock at call time.
	 */
	public static String getDeviceCurrentDate() {
		Calendar calender = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		String formattedDate = sdf.format(calender.getTime());
		System.out.println("datetime device=" + formattedDate);

		return formattedDate;
	}

	/**
	 * Parses text in DATE_FORMAT with the default locale; a ParseException is printed and null is
	 * returned, so callers must null-check.
	 */
	public static Date stringToDateFormat(String dateInString){
		Date dateObj = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		try {
			dateObj = simpleDateFormat.parse(dateInString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateObj;
	}

	/**
	 * Returns false when no active network exists (null info), and true while the network is
	 * connected or still connecting.
	 */
	public static boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
	}


	/**
	 * Re-encodes the bitmap as JPEG at quality 80 and decodes the bytes into a new, lossy Bitmap;
	 * the input is not recycled. If the encode runs out of memory, it retries once at quality 50.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap) {

		if (bitmap == null) return null;

		byte[] b = null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			b = stream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {

			Timber.d("Out of memory error caught");
			// Clearing the stream first keeps the retry from appending to partial output of the
			// failed attempt.
			stream.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			b = stream.toByteArray();
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Returns a power-of-two divisor that leaves both halved dimensions at or above the request.
	 * Example: a 4000x3000 image with a request of 540x960 gives halves of 2000 and 1500; at 1
	 * both pass (1500 >= 960), so the value becomes 2, then 1500/2 = 750 < 960 stops the loop and
	 * 2 is returned. When both sides are below the request the result stays 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height >= reqHeight || width >= reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			int halfHeight = height / 2;
			int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2
			// and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Reads the uri three times, because each decode consumes its stream: first for bounds only,
	 * then for the EXIF orientation, then for the sampled decode. It returns a bitmap rotated to
	 * match the orientation tag, or null when the final open fails.
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri uri) {
		Bitmap resizedBitmap = null;
		// Targets half the screen size, so a 1080x1920 screen gives a request of 540 wide by 960
		// high.
		int reqHeight = (int) ApplicationController.screenHeight / 2;
		int reqWidth = (int) ApplicationController.screenWidth / 2;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode only fills outWidth and outHeight without
		// allocating pixels; calculateInSampleSize reads those fields next.
		options.inJustDecodeBounds = true;
		InputStream boundsStream = null;
		try {
			boundsStream = ApplicationController.getContext().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(boundsStream, null, options);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			closeQuietly(boundsStream);
		}
		// Stays the identity matrix unless EXIF reports a 90, 180 or 270 degree rotation; mirrored
		// and other orientations fall through the switch and are left as they are.
		Matrix matrix = new Matrix();
		InputStream exifStream = null;
		try {
			// Read through the content resolver, as the decodes are, so a content uri works too.
			exifStream = ApplicationController.getContext().getContentResolver().openInputStream(uri);
			ExifInterface exif = new ExifInterface(exifStream);
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (rotation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.postRotate(90f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.postRotate(180f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.postRotate(270f);
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(exifStream);
		}

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		InputStream imageStream = null;
		try {
			imageStream = ApplicationController.getContext().getContentResolver().openInputStream(uri);
			resizedBitmap = BitmapFactory.decodeStream(imageStream, null, options);
			// After a sampled decode, BitmapFactory updates outWidth and outHeight to the decoded
			// size, so this call covers the whole bitmap and applies the EXIF rotation.
			resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, options.outWidth, options.outHeight, matrix, false);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(imageStream);
		}
		return resizedBitmap;
	}

	/**
	 * Accepts null and only prints an IOException from close, so the finally blocks above can
	 * close streams without nesting another try.
	 */
	private static void closeQuietly(InputStream stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles the input bitmap on every non-null path, so callers must not draw it afterwards.
	 * Returns null for null input and "" if encoding throws. Base64.DEFAULT inserts line
	 * breaks.
	 */
	public static String getBase64Image(Bitmap bitmap) {
		if(bitmap==null) return null;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String data = "";
		try {
			// PNG is lossless, so Android ignores the quality value of 80 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
			byte[] bytes = stream.toByteArray();
			System.gc();
			data = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch(Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError error) {
			// A fresh stream discards partial PNG bytes; this fallback encodes JPEG at quality 50,
			// so the returned Base64 may hold either format depending on memory.
			stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			data = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
			Timber.d("Out of memory error caught");
		}
		bitmap.recycle();

		return data;
	}


	/**
	 * Draws a filled circle of the given color with diameter size and centers the text on it in
	 * white. The text size is first measured at 12 and then scaled to fit: size 100 with text 14
	 * px wide at size 12 gives 100*12/(14+10) = 50. Empty text measures 0 wide, so the size
	 * becomes 1.2*size but nothing is drawn.
	 */
	public static Bitmap getAvatarBitmap(int size, int color, String text) {

		int radius = size / 2;

		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Paint bg = new Paint();
		bg.setColor(color);
		bg.setAntiAlias(false);
		// setFlags replaces the whole flag set with ANTI_ALIAS_FLAG, so the circle is drawn
		// antialiased despite the preceding setAntiAlias(false).
		bg.setFlags(Paint.ANTI_ALIAS_FLAG);

		canvas.drawCircle(radius, radius, radius, bg);

		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);

		textPaint.setTextSize(12);
		Rect textBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length() , textBounds);

		float textSizeForFontToFit = size * 12f / (textBounds.width() + 10);

		textPaint.setTextSize(textSizeForFontToFit);
		textPaint.setAntiAlias(false);

		textPaint.getTextBounds(text, 0, text.length() , textBounds);
		int width = textBounds.width();
		int height = textBounds.height();
		// The y coordinate is the text baseline, so adding half the measured height to the center
		// lowers the glyphs to sit roughly centered vertically.
		canvas.drawText(text, radius - (width / 2), radius + (height / 2), textPaint);
		return bmp;
	}

	/**
	 * Get Avatar Bitmap
	 *
	 * @param firstname String
	 * @param lastname String
	 * @param id String
	 * @param resource int bitmap size
	 * @return Bitmap
	 */
	public static Bitmap getAvatarBitmap(String firstname, String lastname, String id, int resource) {

		// The initials are the first character of firstname plus the first character of lastname
		// when present. An empty or null firstname keeps IconColors[0] and empty text and ignores
		// lastname and id. Otherwise id must parse as a non-negative decimal int: non-numeric text
		// throws NumberFormatException, and a negative value gives a negative index.
		int bgColor = IconColors[0];
		String nameShort = "";

		if (firstname != null && !firstname.isEmpty()) {

			nameShort = firstname.substring(0, 1);

			if (lastname != null && !lastname.isEmpty()) {
				nameShort = nameShort + lastname.substring(0, 1);
			}

			int position = Integer.parseInt(id);
			bgColor = IconColors[position % IconColors.length];
		}
		return getAvatarBitmap(resource, bgColor, nameShort);
	}


	public static String getCurrentTimezoneDate(String time) {
		String formattedDate = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone(TZ));
			Date date = dateFormat.parse("2011-03-01 15:00:00");

			// The parsed instant is formatted again in the device's default zone, so the text
			// shifts by the offset between TZ and the device zone; any exception is printed and
			// leaves the result as "".
			TimeZone tz = TimeZone.getDefault();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(tz);
			formattedDate = sdf.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Null gives "" and unparseable text is returned unchanged. The input is read in the device's
	 * default time zone. Same day gives "Today, h:mm a", the previous calendar day gives
	 * "Yesterday, h:mm a", and anything else goes to getCurrentDate with the calendar-day gap.
	 */
	public static String formatToYesterdayOrToday(String changeDate) {
		if (changeDate == null) return "";

		Date date = null;
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = curFormater.parse(changeDate);

		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		if (date == null) return changeDate;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);

		DateFormat dateFormat = new SimpleDateFormat("h:mm a");

		// Counts calendar-day boundaries, not 24-hour spans: 23:50 one day and 00:10 the next give
		// 1 although they are 20 minutes apart. The absolute value means future dates count as
		// well.
		int diffDays = (int) Math.abs(localDayNumber(cal) - localDayNumber(now));

		// Comparing against "now minus one day" handles year rollover, since on the first day of a
		// year the yesterday Calendar is already in the previous year.
		if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			return "Today, " + dateFormat.format(date);
		if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
			return "Yesterday, " + dateFormat.format(date);
		else return getCurrentDate(changeDate, diffDays);
	}

	/**
	 * Uses the same classification as formatToYesterdayOrToday but returns "Today" or "Yesterday"
	 * without a time; older or future dates still go to getCurrentDate with the day gap.
	 */
	public static String formatToYesterdayOrTodayForDM(String changeDate) {
		if (changeDate == null) return "";

		Date date = null;
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = curFormater.parse(changeDate);

		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		if (date == null) return changeDate;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);

		int diffDays = (int) Math.abs(localDayNumber(cal) - localDayNumber(now));

		if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
			return "Today";
		if (cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
			return "Yesterday";
		else return getCurrentDate(changeDate, diffDays);
	}

	/**
	 * Shifts UTC milliseconds by the calendar zone's standard and DST offsets, then divides by
	 * 86,400,000 so each local midnight starts a new number. In UTC+2, 23:30 local is 21:30 UTC;
	 * adding 2 h gives 23:30, still the same day number, while 00:30 local the next day gives one
	 * more.
	 */
	private static long localDayNumber(Calendar c) {
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24L * 60 * 60 * 1000);
	}

	/**
	 * Parses the text again; a gap of 2 to 4 days gives a weekday with "at" and a 12-hour time,
	 * and anything else gives the month abbreviation, day and zero-padded 12-hour time. Any
	 * exception is swallowed and "Unknown" is returned.
	 */
	private static String getCurrentDate(String changeDate, int diffDays) {
		String currentDate = "Unknown";
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Calendar cal = Calendar.getInstance();
			cal.setTime(curFormater.parse(changeDate));

			Date date = cal.getTime();

			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, 'at' h:mm a");

			if (diffDays > 1 && diffDays < 5) {
				return dateFormat.format(date);
			} else {
				dateFormat.applyPattern("MMM d, hh:mm a");
				currentDate = dateFormat.format(date);
			}
		} catch (Exception e) {
		}
		return currentDate;
	}

	public static String buildFeedUrlForRetrofit(Context context, int feed) {
		// Defaults to including the version segment.
		return buildFeedUrlForRetrofit(context, feed, true);
	}
	/**
	 * Build the orchestrator api url
	 *
	 * @param context Context
	 * @param feed    int feed id
	 * @param isV     boolean whether the feed version segment is added
	 *
	 * @return URL api url
	 */
    public static String buildFeedUrlForRetrofit(Context context, int feed, boolean isV) {

        Resources resources;

        // Falls back to the application resources when no context is given
        if (context != null) {
            resources = context.getResources();
        } else {
            // Used when context is null, so this overload also works where no Context is at hand.
            resources = ApplicationController.getInstance().getResources();
        }

        // Concatenates base, then optionally the version plus "/", then the feed path; no
        // separator is added after the base, and no query string is added, unlike buildFeedUrl.
        String apiUrl = resources.getString(R.string.baseGroupsFeedUrl);

        if (isV)
            apiUrl += resources.getString(R.string.groupsfeedVersion) + "/";

        apiUrl += resources.getString(feed);
        Timber.d("buildFeedURL:" + apiUrl);

        return apiUrl;
    }


    /**
     * Build the orchestrator api url
     *
     * @param context Context
     * @param feed    int feed id
     * @return URL api url
     */
    public static String buildFeedUrl(Context context, int feed) {

        // Joins base, version, "/" and the feed path, then adds a fixed query starting with "?a=1"
        // so that later parameters can always begin with "&".
        String apiUrl = context.getResources().getString(R.string.baseGroupsFeedUrl) +
                context.getResources().getString(R.string.groupsfeedVersion);
        apiUrl = apiUrl + "/" + context.getString(feed);

        apiUrl += "?a=1";
        apiUrl += "&i=" + context.getResources().getString(R.string.instanceName);

        apiUrl += "&v=" + context.getResources().getString(R.string.coreVersion);

        // Token
        if (!TextUtils.isEmpty(FeedSecurity.getToken())) {
            // The token is appended as returned, without URL encoding, and only when it is
            // non-empty.
            apiUrl += "&token=" + FeedSecurity.getToken();
        }

        // Compares resource ids, so only the exact R.string.configFeed id adds the "l" parameter.
        if (feed == R.string.configFeed) {
            apiUrl += "&l=" + context.getResources().getString(R.string.configLevel);
        }

        return apiUrl;
    }
    /**
     * Build the feed url by type which may be custom method over the "buildFeedUrl(Context, int)"
     *
     * @param context  Context
     * @param feed     int feed id
     * @param isSecure boolean if the service requires the https endpoint (R.string.baseGroupsHTTPSFeedUrl)
     * @return String url
     */
    public static String buildFeedUrl(Context context, int feed, boolean isSecure) {

        // Differs from the two-argument overload only in choosing the HTTPS base when isSecure is
        // true; the query it builds is the same.
        String apiUrl = null;
        if (!isSecure) {
            apiUrl = context.getResources().getString(R.string.baseGroupsFeedUrl) +
                    context.getResources().getString(R.string.groupsfeedVersion);
        } else {
            apiUrl = context.getResources().getString(R.string.baseGroupsHTTPSFeedUrl) +
                    context.getResources().getString(R.string.groupsfeedVersion);
        }

        apiUrl = apiUrl + "/" + context.getString(feed);

        apiUrl += "?a=1";
        apiUrl += "&i=" + context.getResources().getString(R.string.instanceName);

        apiUrl += "&v=" + context.getResources().getString(R.string.coreVersion);

        // Token
        if (!TextUtils.isEmpty(FeedSecurity.getToken())) {
            apiUrl += "&token=" + FeedSecurity.getToken();
        }

        if (feed == R.string.configFeed) {
            apiUrl += "&l=" + context.getResources().getString(R.string.configLevel);
        }

        return apiUrl;
    }

	/**
	 * Prefixes every pair with "&" because the base URL already ends in "?a=1". An empty value
	 * encodes to "", giving "name=", and a null list throws when iterated. Adds access=1 when
	 * accessibility is enabled.
	 */
	public static String buildFeedUrl(Context context, int feed, List<NameValuePair> paramsList) {

		StringBuilder queryString;

		queryString = new StringBuilder(buildFeedUrl(context, feed));

		for (NameValuePair param : paramsList) {
			try {
				queryString.append("&");
				queryString.append(strictEncoder(param.getName(), "UTF-8"));
				queryString.append("=");
				queryString.append(strictEncoder(param.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

        // Add access calls to Constant feed build
        if (ApplicationController.isAccessibilityEnabled()) {
            try {
                queryString.append("&");
                queryString.append(strictEncoder("access", "UTF-8"));
                queryString.append("=");
                queryString.append(strictEncoder("1", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
		return queryString.toString();
	}

    /**
     * Build feed url with GET parameters given as key-value pairs.
     *
     * @param context    Context
     * @param feed       int feed id
     * @param paramsList key-value pairs appended as query parameters
     * @param isSecure   boolean if the service requires the https endpoint
     * @return String
     */
    public static String buildFeedUrl(Context context, int feed, List<NameValuePair> paramsList, boolean isSecure) {

        StringBuilder queryString;

        // Unlike the context-only list overload, this one never appends the access parameter.
        queryString = new StringBuilder(buildFeedUrl(context, feed, isSecure));

        for (NameValuePair param : paramsList) {
            try {
                queryString.append("&");
                queryString.append(strictEncoder(param.getName(), "UTF-8"));
                queryString.append("=");
                queryString.append(strictEncoder(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return queryString.toString();
    }

	/**
	 * Uses url as given and puts "&" only between pairs, so the caller must end url with "?" or
	 * "&". For example "x?" with pairs a=1 and b=2 gives "x?a=1&b=2", and an empty list returns
	 * url unchanged.
	 */
	public static String buildFeedUrl(String url, List<NameValuePair> paramsList) {
		StringBuilder mStringBuilder = new StringBuilder(url);
		int size = paramsList.size();
		int mCount = 0;

		for (NameValuePair param : paramsList) {
			try {
				mStringBuilder.append(strictEncoder(param.getName(), "UTF-8"));
				mStringBuilder.append("=");
				mStringBuilder.append(strictEncoder(param.getValue(), "UTF-8"));
				if (++mCount < size) {
					mStringBuilder.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return mStringBuilder.toString();
	}

	/**
	 * Encode a URL segment with special chars replaced.
	 *
	 * @param value    String
	 * @param enc_type String
	 * @return String
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String strictEncoder(String value, String enc_type) throws UnsupportedEncodingException {
        // Null or empty input gives "" before any encoding, so an unsupported enc_type is only
        // detected for non-empty values.
        if (TextUtils.isEmpty(value))
            return "";
		String str = URLEncoder.encode(value, enc_type);
		str = str.replace("*", "%2A");
		str = str.replace("~", "%7E");
		// URLEncoder writes a space as "+" and a literal "+" as "%2B", so only spaces become "%20"
		// here: "a b*c" becomes "a+b*c", then "a%20b%2Ac".
		str = str.replace("+", "%20");

		return str;
	}

	/**
	 * The width is 0, so the weight alone sets the share: outer 200 and inner 50 give 0.25. If
	 * either input is zero or negative, the weight falls back to 0.01.
	 */
	public static ViewGroup.LayoutParams getParamWeight(float mOuterWidth, float mInnerWidth) {
		float mWeight = 0.01f;
		if (mOuterWidth > 0 && mInnerWidth > 0) {
			mWeight = mInnerWidth / mOuterWidth;

		}
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, mWeight);
	}

	public static String getEncodedValue(String name) {
		return getEncodedValue(name, false);
	}
	/**
	 * Applies the same replacements as strictEncoder, but an exception is printed and the input
	 * returned. Null makes URLEncoder throw, so null comes back, while "" stays "". Double
	 * encoding turns each "%" into "%25", so "a b" becomes "a%20b" and then "a%2520b".
	 */
	public static String getEncodedValue(String name, boolean applyDoubleEncoding) {
		try {
			name = URLEncoder.encode(name, "UTF-8");
			name = name.replace("*", "%2A");
			name = name.replace("~", "%7E");
			name = name.replace("+", "%20");
			Timber.d("Encode1: " + name);
			if (applyDoubleEncoding) {
				name = URLEncoder.encode(name, "UTF-8");
				Timber.d("Encode2: " + name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

    /**
     * Only Log.ERROR is written, under the tag "Constants"; every other log type is dropped.
     */
    public static void logger(int logType, String msg) {

        switch (logType) {
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Update types
     */
    public static class Update {

        /**
         * Update codes run from 0 to 12, each distinct, and are compared against values carried
         * under UPDATE_TYPE.
         */
        public static final int USER_PROFILE = 0;
        public static final int GROUP_LIST = 1;
        public static final int GROUP_INFO = 2;
        public static final int MESSAGES = 3;
        public static final int EVENTS = 4;
        public static final int PHOTOS = 5;
        public static final int MEMBERS = 6;
        public static final int GROUP_SETTINGS = 7;
        public static final int RATING_STATUS = 8;
        public static final int USER_EMAIL = 9;
        public static final int SWN_MESSAGES = 10;
        public static final int GROUP_ADMINS = 11;
        public static final int RATING_STEP = 12;
    }

    /**
     * Attachment Types
     *
     */
    public static class Attachments {
        /**
         * File attachment codes 6 and 7.
         */
        public static final int FILE = 6;
        public static final int FILE_OVERLAY = 7;
    }

    /**
     * Direct Messages Replies Values
     */
    public static class DirectReplies {
        // Off
        public static final int OFF = 0;
        // Leaders only
        public static final int LEADER = 1;
        // All Members
        public static final int ALL = 2;
    }

    /**
     * Image picker types
     */
    public static class ImagePickerTypes {
        /**
         * Picker targets 0 to 2, passed through KEY_ICON_PICKER.
         */
        public static final int GROUP_ICON = 0;
        public static final int USER_ICON = 1;
        public static final int WALLPAPER = 2;
    }
    /**
     * Creates an empty, uniquely named file "JPEG_<yyyyMMdd_HHmmss>_<random>.jpg" in the app's
     * external pictures directory, creating that directory if it is missing. createTempFile
     * supplies the random part, so calls in the same second still differ. If getExternalFilesDir
     * returns null, createTempFile falls back to the system temp directory.
     */
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =  context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            File mFolder = storageDir;
            if (!mFolder.exists()) {
                mFolder.mkdir();
            }

        } else {
            storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        }
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        return image;
    }
}

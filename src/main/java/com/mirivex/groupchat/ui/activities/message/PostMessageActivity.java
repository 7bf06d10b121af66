/*
 * Composes and sends a message to one group chosen earlier, prefilled with text and an optional
 * image taken from the launching intent. onCreate reads the extras and turns the top bar into a
 * "Send" action. initView shows the group name and text, and either loads the image with Glide or
 * hides its view. Pressing Send hides the keyboard and calls createNewMessage, which builds the
 * form fields. With an image it hands them to PhotoUploader, whose reply returns through
 * onPhotoUpload. Otherwise it posts them off the main thread with RxJava and handles the JSON
 * reply back on the main thread.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirivex.groupchat.fileupload.PhotoUploader;
import com.mirivex.groupchat.listeners.OnPhotoUploadListener;
import com.mirivex.groupchat.mvp.data.CreateMessageResponse;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.mirivex.groupchat.utilities.RealPathUtil;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PostMessageActivity extends BaseFrameActivity implements View.OnClickListener, OnPhotoUploadListener {

	/**
	 * Parcelable "selectedGroup" extra; createNewMessage reads its group id, so sending needs it
	 * to be present.
	 */
	private GroupMember groupMember;
	private String shareText;
	private Uri imageUri;
	private boolean isImage;

	// UI control variable declaration
	private ImageView ivImage;
	private TextView tvGroupName;
	private EditText etMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.activity_post_message);
		setActivityTitle("Message");
		backwardTextView.setVisibility(View.VISIBLE);
		leftarrow.setVisibility(View.GONE);
		forwardButton.setVisibility(View.GONE);
		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Send");

		Intent i = getIntent();
		isImage = i.getBooleanExtra("isImage", false);
		groupMember = i.getParcelableExtra("selectedGroup");
		shareText = i.getStringExtra("text");
		// A null Uri sends createNewMessage down the text-only path and hides the image view.
		imageUri = i.getParcelableExtra("image");

		initView();
	}

	public void initView() {
		ivImage = (ImageView) findViewById(R.id.iv_image);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		etMessage = (EditText) findViewById(R.id.et_message);

		if (groupMember != null) {
			tvGroupName.setText(groupMember.getName());
		}

		if (shareText != null && !shareText.isEmpty()) {
			etMessage.setText(shareText);
		}

		if (imageUri != null) {
			// Glide is asked for the screen's size; the ApplicationController dimensions are
			// truncated to int.
			RequestOptions options = new RequestOptions()
					.fitCenter()
					.placeholder(R.drawable.default_image_landscape)
					.error(R.drawable.default_image_landscape)
					.override((int) ApplicationController.screenWidth,
							(int) ApplicationController.screenHeight);
			Glide.with(this).load(imageUri).apply(options).into(ivImage);
		} else {
			ivImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
			// Only the top bar's left arrow is handled; clicks from other view ids are ignored.
			case R.id.common_topbar_leftarrow:
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreate, so this replaces the "Message" title set there each time
		// the screen comes back.
		titleTextView.setText("Photo");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onForwardButtonPressed(View view) {
		super.onForwardButtonPressed(view);

		// The keyboard is dismissed before the request starts, so it does not cover the toast or
		// linger after finish().
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMessage.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		createNewMessage();
	}

	private void createNewMessage() {
		try {
			String postLink = Constants.buildFeedUrl(this,
					R.string.group_messages_create_feed);

			// All values are sent as strings; the message text goes through
			// Constants.getEncodedValue, and the "uid" comes from the static Constants.GroupUID
			// filled in by the group list screen.
			Map<String, String> param = new HashMap<>();
			param.put("i", getResources().getString(R.string.instanceName));
			param.put("uid", Constants.GroupUID);
			param.put("gid", groupMember.getGroupId());
			param.put("iso", "0");
			param.put("tz", TimeZone.getDefault().getID());
			param.put("ms", Constants.getEncodedValue(etMessage.getText()
					.toString(), true));
			param.put("idm", "0");
			param.put("loca", "");
			param.put("addr", "");
			param.put("st", "");
			param.put("msid", "0");
			param.put("islph", "0");
			param.put("phcount", "1");
			param.put("token", FeedSecurity.getToken());

			// The image path adds the photo fields and gives PhotoUploader the file path resolved
			// from the Uri; passing this as the listener routes its reply to onPhotoUpload.
			if (imageUri != null) {
				param.put("mat", "photo");
				param.put("Photo", "image");
				param.put("phcount", "1");

				PhotoUploader photoUploader = new PhotoUploader(this, this,
						4, postLink, param, RealPathUtil.getRealPathFromUri(context, imageUri),
						null, "0");
				photoUploader.execute();
			} else {
				param.put("mat", "a");

				// The blocking network call runs on the io scheduler and emits one response
				// string; if it throws, create turns that into onError, which reaches the error
				// consumer below.
				Observable.create((ObservableEmitter<String> emitter) ->
						emitter.onNext(NetworkUtils.getNetworkResponse(postLink, NetworkUtils.getEntity(param))))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.doOnNext((String response) -> {
							// The request can outlive the screen; once it is finishing, no toast
							// is shown and finish() is not called again.
							if (isFinishing()) return;
							// Parse errors are caught here, so a reply Gson can't read shows
							// nothing, unlike a network failure, which shows the error toast.
							try {
								CreateMessageResponse createMessageResponse = new Gson().fromJson(response, CreateMessageResponse.class);
								// rc 0 means success; any other code shows the server's rm text
								// and keeps the screen open for another try.
								if (createMessageResponse != null && createMessageResponse.getRc() == 0) {
									Toast.makeText(context, "Message shared successfully.", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									if (createMessageResponse != null) {
										Toast.makeText(this, createMessageResponse.getRm(), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						})
						.doOnError(Throwable::printStackTrace)
						.subscribe(response -> { }, error -> {
							if (!isFinishing()) {
								Toast.makeText(context, "Unable to share message. Please try after some time.", Toast.LENGTH_SHORT).show();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPhotoUpload(String response) {
		// The progress bar is hidden before the finishing check, so it is cleared even when the
		// reply is then ignored.
		progressBar.setVisibility(View.GONE);
		try {
			if (isFinishing()) return;
			CreateMessageResponse createMessageResponse = new Gson().fromJson(response, CreateMessageResponse.class);
			if (createMessageResponse != null && createMessageResponse.getRc() == 0) {
				Toast.makeText(context, "Photo shared successfully.", Toast.LENGTH_SHORT).show();
				// Only the photo path sets Constants.isMessageUpdate after success; the text path
				// does not.
				Constants.isMessageUpdate = true;
				finish();
			} else if (createMessageResponse != null) {
				Toast.makeText(context, createMessageResponse.getRm(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Unable to share photo. Please try after some time.", Toast.LENGTH_SHORT).show();
		}
	}
}

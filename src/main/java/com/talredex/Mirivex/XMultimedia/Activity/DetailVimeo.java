/*
 * Shows one video's details from intent extras and opens a player address built from the video ID
 * when the thumbnail or play button is tapped. onCreate trims every extra with no null check, so
 * the caller must supply content, title, contenturl, urlID, viewcount, likecount and thumbnail.
 * The activity serves as its own ShareDataProvider, so the ShareDialog opened by the share button
 * gets its shared text from getData and its channel switches from the is...Enabled methods.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class DetailVimeo extends BaseFrameActivity implements ShareDataProvider {

	private Bitmap mIcon_val;
    private ImageView playButton, thumbnail;
	private String header;
	private String strContent, strTitle, strViews, strLikes , strID, strUrl;
	private TextView description,title,likes,views;
    private String thumb_url;
    private ShareDialog shareArticleDialog;
    private static final int MAX_NAME_LENGTH = 40;
    private boolean flashInstalled = false;
    private String urlVimeo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentPane(R.layout.xmultimedia_detailvimeo_main);

        // The capital-T "Title" extra sets the bar heading, falling back to the vimeolist string.
        header = getIntent().getStringExtra("Title");
        if(header != null) setActivityTitle(header);
        else setActivityTitle(R.string.vimeolist);
        shareButton.setVisibility(View.VISIBLE);
        // One dialog instance is created here and reused on each tap.
        shareArticleDialog = new ShareDialog(this, this);

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareArticleDialog.showDialog(context);

            }
        });

        Bundle bundle =getIntent().getExtras();
        strContent = (bundle.getString("content")).trim();
        strTitle = (bundle.getString("title")).trim();
        strUrl = bundle.getString("contenturl").trim();
        strID = bundle.getString("urlID").trim();
        strViews = bundle.getString("viewcount").trim();
        strLikes = bundle.getString("likecount").trim();
        thumb_url = (bundle.getString("thumbnail")).trim();

        playButton = (ImageView)findViewById(R.id.xmultimedia_detailvimeo_playButton);
		thumbnail = (ImageView)findViewById(R.id.xmultimedia_detailvimeo_icon);
		title = (TextView)findViewById(R.id.xmultimedia_detailvimeo_name);
		likes = (TextView)findViewById(R.id.xmultimedia_detailvimeo_likes);
		views = (TextView)findViewById(R.id.xmultimedia_detailvimeo_views);
		description = (TextView)findViewById(R.id.xmultimedia_detailvimeo_description);

		title.setText(strTitle);
		description.setText(strContent);


        // The comparison is against the trimmed string "0", so "12" shows "12 Likes" while "0"
        // hides the label; INVISIBLE still keeps its space in the layout.
        if(!strLikes.equalsIgnoreCase("0"))
        {

            likes.setText(strLikes+" Likes");
            likes.setVisibility(View.VISIBLE);
        }

        else

            likes.setVisibility(View.INVISIBLE);

		// The view count is always shown, including "0 Views".
		views.setText(strViews+" Views");
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    "com.adobe.flashplayer", 0);

            if (info != null) {
                flashInstalled = true;

            }

        } catch (PackageManager.NameNotFoundException e) {
            flashInstalled = false;
        }

        // Same sizing as the list screens use: full screen width by 150dp in pixels, with no
        // fade-in animation.
        Glide.with(this).load(thumb_url).apply(new RequestOptions()
                .override((int) ApplicationController.screenWidth, Utils.dipConverter(this,150))
                .dontAnimate()).into(thumbnail);

        thumbnail.setBackgroundColor(Color.BLACK);
        // Tapping the image and tapping the play button both go through playContent.
        thumbnail.setOnClickListener(view->playContent());

        playButton.setOnClickListener(view->playContent());

        if(ApplicationController.isAccessibilityEnabled()){
            ViewGroup insetView = (ViewGroup)findViewById(R.id.xmultimedia_detailvimeo_vimeolayout);
            // With accessibility on, items inside the inset layout become focusable, and the
            // thumbnail and share button point at each other so directional focus moves both ways
            // between them.
            Utils.enableFocusToItems(insetView);
            thumbnail.setNextFocusLeftId(R.id.common_topbar_sharebutton);
            thumbnail.setNextFocusUpId(R.id.common_topbar_sharebutton);
            findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.xmultimedia_detailvimeo_icon);
            setFocusFlowRightToBB(description, R.id.xmultimedia_detailvimeo_description);
        }

	}
    private void playContent(){
        // The player address is built from strID, not from the contenturl extra; an ID of 12345
        // gives the fixed player address ending in /video/12345.
        urlVimeo = "http://player.vimeo.com/video/"+strID;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVimeo));
        startActivity(i);

    }


    @Override
    public ShareData getData() {
        ShareData shareData = new ShareData();

        // The message stays empty, which shapes the tweet and email text built from it below.
        String message = "";

        shareData.setMessage(message);
        shareData.setName(strTitle);
        shareData.setDescription(strContent);
        shareData.setUrlResource(strUrl);

        shareData.setUrlImgThumbnail(thumb_url);
        // The content URL is used both as the shared resource and as the caption.
        shareData.setCaption(strUrl);

        shareData.setTwitterMessage(shareData.getMessage() + " " + shareData.getShortenedName(MAX_NAME_LENGTH) + " ");
        // With an empty message the body starts with a space, then name, description and URL
        // separated by single spaces.
        shareData.setEmailBody(shareData.getMessage() + " " + shareData.getName() + " " + shareData.getDescription() + " " + shareData.getCaption());
        // The subject is the message, so it is the empty string.
        shareData.setEmailSubject(shareData.getMessage());

        return shareData;
    }


    @Override
    public boolean isEmailEnabled() {
        // Each channel is on only when its string resource equals "true" exactly, case included.
        return getResources().getString(R.string.shareEmailEnabled).equals("true") ? true : false;
    }

    @Override
    public boolean isFacebookEnabled() {
        return getResources().getString(R.string.shareFacebookEnabled).equals("true") ? true : false;
    }


    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true") ? true : false;
    }

    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals("true") ? true : false;
    }

    @Override
    public String getDialogTitle() {
        // The same fixed title is shown in the share dialog whichever video is open.
        return "Share this video";
    }

}

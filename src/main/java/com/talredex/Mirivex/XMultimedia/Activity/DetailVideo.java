/*
 * Shows one video's details passed in as intent extras (name, description, thumbnail, view count,
 * likes and dislikes) and hands the content URL to another app when the thumbnail or play button
 * is tapped. onCreate copies every extra into string fields once, and playContent and getData
 * later read those same fields, so both depend on onCreate having run. The activity is also its
 * own ShareDataProvider: the share button opens a ShareDialog built with this activity, whose
 * getData and is...Enabled methods supply the text to share and the switches for each channel.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public class DetailVideo extends BaseFrameActivity implements ShareDataProvider {

	private Bitmap mIcon_val;
    private ImageView thumbnail, playButton, star_1, star_2, star_3, star_4, star_5;
	private TextView detail, title, viewCount, tvDislikes, tvLikes;
	private String strContent = "", header ,strTitle , strThumb,strViewCount,likes,disLikes; 
    private String thumb_url, strAverage, strContentURL;
    private static final String TAG = "DetailVideo";
    private static final int MAX_NAME_LENGTH = 40;
    private ShareDialog shareArticleDialog;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentPane(R.layout.xmultimedia_detailvideo_main);
        shareButton.setVisibility(View.VISIBLE);
        // The dialog is built once here and the same instance is reused on every tap of the share
        // button.
        shareArticleDialog = new ShareDialog(this, this);

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareArticleDialog.showDialog(context);

            }
        });

		// "Title" with a capital T sets the bar heading and is separate from the lowercase "title"
		// extra used for the video name; when it is absent the heading falls back to the
		// videoheading string.
		header = getIntent().getStringExtra("Title");
		if (header != null){
            setActivityTitle(header);
        }
        else setActivityTitle(R.string.videoheading);

		title = (TextView)findViewById(R.id.xmultimedia_detailvideo_name);
		thumbnail = (ImageView) findViewById(R.id.xmultimedia_detailvideo_icon);
		playButton = (ImageView) findViewById(R.id.xmultimedia_detailvideo_playButton);
		detail = (TextView) findViewById(R.id.xmultimedia_detailvideo_description);
		tvLikes = (TextView) findViewById(R.id.xmultimedia_videolist_likes);
		tvDislikes= (TextView) findViewById(R.id.xmultimedia_videolist_dislikes);

        Bundle bundle = getIntent().getExtras();

        // Content is optional, so strContent keeps its "" default and the description shows empty
        // text; when present, "Nice clip.Sources: X" becomes "Nice clip.\nSources: X".
        if (bundle.getString("content") != null) {
            strContent = (bundle.getString("content")).trim();
            // start the sources part on its own line
            strContent = strContent.replace(".Sources: " ,".\nSources: " );
        }

        // Unlike content and largethumb, these extras are trimmed without a null check, so the
        // caller must supply title, average, contenturl, viewcount, likes and disLikes.
        strTitle = (bundle.getString("title")).trim();
        if (bundle.getString("largethumb") != null)
            strThumb = (bundle.getString("largethumb")).trim();

        strAverage = (bundle.getString("average")).trim();
        strContentURL = (bundle.getString("contenturl")).trim();
        strViewCount = (bundle.getString("viewcount")).trim();
        likes = (bundle.getString("likes")).trim();
        disLikes = (bundle.getString("disLikes")).trim();
        Log.e(TAG, strContentURL);
        detail.setText(strContent);
        title.setText(strTitle);
			
        // Without a largethumb extra this stays null, and the check below then skips both the
        // image load and the black background.
        thumb_url = strThumb;

        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playContent();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playContent();
            }
        });

        if (thumb_url != null && !thumb_url.isEmpty()) {
            Log.e(TAG, thumb_url);

            //Glide Library
            Glide.with(this).load(thumb_url).apply(new RequestOptions()
									.override((int) ApplicationController.screenWidth, Utils.dipConverter(this,150))
									.dontAnimate())
                                    .into(thumbnail);
            thumbnail.setBackgroundColor(Color.BLACK);
        }

        viewCount = (TextView)findViewById(R.id.xmultimedia_detailvideo_views);
        // The count text is the viewcount extra, a space, then the views string resource.
        viewCount.setText(strViewCount + " " +getString(R.string.views));

        if (ApplicationController.isAccessibilityEnabled()) {

            // Screen readers step from the share button through the image, play button, name and
            // description to the view count, in that order.
            getFocusFlowToContent(new int[]{R.id.common_topbar_sharebutton,
                    R.id.xmultimedia_detailvideo_icon,
                    R.id.xmultimedia_detailvideo_playButton,
                    R.id.xmultimedia_detailvideo_name,
                    R.id.xmultimedia_detailvideo_description,
                    R.id.xmultimedia_detailvideo_views
            });

            setFocusFlowRightToBB(viewCount, R.id.xmultimedia_detailvideo_views);
        }

        tvLikes.setText(likes);
        tvDislikes.setText(disLikes);
	}

    private void playContent(){

        // An empty URL shows a toast instead of starting an activity; any other value is parsed as
        // a URI and sent as ACTION_VIEW to whatever app claims it.
        if(!strContentURL.equalsIgnoreCase("")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strContentURL));
            startActivity(i);
        }
        else

            Toast.makeText(this, "no url posted to play!", Toast.LENGTH_LONG).show();

    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
        star_1 = null;
        star_2 = null;
        star_3 = null;
        star_4 = null;
        star_5 = null;
		thumbnail = null;
        if (mIcon_val != null) mIcon_val.recycle();
	}

	@Override
	public ShareData getData() {


        // The provider name is taken from the GroupDB entry for the current instance name and is
        // placed in the share description.
        String providerName = GroupDB.getInstance().getInstance(ApplicationController.getInstanceName()).getName();
		ShareData shareData = new ShareData();
		// For a provider named P and URL U the description reads "Check out the video from P", a
		// blank line, then U.
		String description = "Check out the video from " + providerName + "\n\n" + strContentURL;

        shareData.setName(strTitle);
        shareData.setMessage("");
        shareData.setDescription(description);

        // The URL resource is set only when the content URL is non-empty.
        if (strContentURL != null && !strContentURL.equalsIgnoreCase(""))
            shareData.setUrlResource(strContentURL);

        shareData.setEmailSubject(shareData.getName());
        // The message is "", so the tweet is a space, the name shortened with the 40-character
        // limit, then a space.
        shareData.setTwitterMessage(shareData.getMessage() + " " + shareData.getShortenedName(MAX_NAME_LENGTH) + " ");

        // The email body is the description, a blank line, then whatever caption the ShareData
        // holds.
        shareData.setEmailBody(shareData.getDescription()+ '\n'+'\n' + shareData.getCaption());
        return shareData;
    }

	@Override
	public boolean isEmailEnabled() {
		// Each channel is on only when its string resource is exactly "true"; the comparison is
		// case-sensitive, so "True" turns it off.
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
        return "Share this video";
    }

}

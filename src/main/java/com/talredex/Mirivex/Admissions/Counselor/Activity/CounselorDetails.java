/*
 * Shows one counselor's details in a view flipper with a photo side and a bio side that carries
 * the contact actions. onCreate finds the counselor either in the intent's parcel or, by guid, in
 * the shared list from CounselorListHolder, fills both sides, and closes with a toast if no
 * counselor is found. Clicks on the photo, the bio or the flip indicators call flipView, which
 * moves to the next side and sets the top-bar grid button's icon, label and visibility for that
 * side. The activity is also the ShareDataProvider, building share text from the same counselor
 * when the share dialog asks.
 */
package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.talredex.Mirivex.Admissions.Counselor.CounselorListHolder;
import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

public class CounselorDetails extends BaseFrameActivity implements ShareDataProvider, OnClickListener {
	private ArrayList<Counselor> counselors = null;
	/**
	 * Set first from the "counselor" parcel, then replaced by the first list entry whose guid
	 * matches. getData reads it, so it is non-null whenever the share dialog can open.
	 */
	private Counselor counselor = null;
	boolean displayTitleAsJobTitle;
	boolean showShare = false;
	private int mID;
	private boolean showListView;
	private String strTitle;
	private ViewFlipper flipper;
	private WebView wv;
	private String guid;
	/**
	 * Stays false unless the "fromGrid" extra is present. When true, the grid button is shown on
	 * the photo side, and pressing it there finishes the activity.
	 */
	private boolean fromGrid = false;
	/**
	 * When true, onCreate flips once after setup, so the screen opens on the flipper's second
	 * child instead of its first.
	 */
	private boolean detailFirst = false;
	
	@Override
    public void onClick(View v) {
		// For the grid button: on the bio side it flips back; on the other side it finishes only
		// if opened from the grid, and otherwise does nothing. The photo, the bio and both flip
		// indicators simply flip.
		if (v.getId() == R.id.common_topbar_gridbutton) {
			if (flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_bio) {
				flipView();
			} else if (fromGrid){
				finish();
			}
			
		} else {
			flipView();
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.admissions_counselor_counselordetails_main);
		displayTitleAsJobTitle = getResources().getBoolean(R.bool.counselor_title_job_title);
		showShare = getResources().getBoolean(R.bool.couselor_details_share);
		Bundle extras = getIntent().getExtras();
		
		mID = extras.getInt("ModuleID");
		showListView = getResources().getBoolean(R.bool.showCounselorList);
		strTitle = getResources().getString(R.string.counselorheading);
		if(strTitle != null)
		{
			setActivityTitle(R.string.counselorheading);
		}else{
			setActivityTitle(strTitle);
		}
		
		Bundle e = getIntent().getExtras();
		counselor = e.getParcelable("counselor");
		guid = e.getString("counselorGuid");
		detailFirst = e.getBoolean("detailFirst");
		// Without this extra, fromGrid keeps its false default and the grid button stays hidden.
		if(e.containsKey("fromGrid"))
			fromGrid = e.getBoolean("fromGrid");
		if (!fromGrid)
			gridButton.setVisibility(View.GONE);
		else
			gridButton.setVisibility(View.VISIBLE);
		gridButton.setContentDescription("Grid");
		gridButton.setOnClickListener(this);
		counselors = CounselorListHolder.getInstance().getCounselors();
		// The loop variable hides the field, so the match is stored through this. The match
		// ignores case. A null guid matches nothing because equalsIgnoreCase returns false for
		// null, which leaves the parceled counselor in place.
		for(Counselor counselor : counselors)
		{
			if(counselor.getIServGUID().equalsIgnoreCase(guid))
			{
				this.counselor = counselor;
				break;
			}
		}
		// From here on, counselor means the field again, because the loop variable is out of
		// scope.
		if(this.counselor != null)
		{
			
			StringBuilder phone = new StringBuilder(counselor.getPhone());
			if(phone.length()>0)
			{
				// Both inserts go at index 0, so the space lands first and the label goes in front
				// of it. For example, "555-1234" becomes " 555-1234" and then the label followed
				// by " 555-1234".
				phone.insert(0, " ").insert(0, getResources().getString(R.string.counselorphone));
			}
			
			String title = counselor.getTitle();
			final String email = counselor.getEmail();
			final String link = counselor.getLink();
			
			String strBio = counselor.getDetails();
			
			flipper = (ViewFlipper)findViewById(R.id.admissions_counselordetails_main_flipper);
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_fade_in_center));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.shrink_fade_out_center));
			
			findViewById(R.id.admissions_counselordetails_main_bio).setOnClickListener(this);
			findViewById(R.id.admissions_counselordetails_main_flipIndicator2).setOnClickListener(this);
			findViewById(R.id.admissions_counselordetails_main_flipIndicator1).setOnClickListener(this);
			findViewById(R.id.admissions_counselordetails_main_photo).setOnClickListener(this);
			TextView tvName = (TextView)findViewById(R.id.admissions_counselordetails_main_counselorName);
			TextView tvTitle = (TextView)findViewById(R.id.admissions_counselordetails_main_counselorTitle);
			TextView tvBioName = (TextView)findViewById(R.id.admissions_counselordetails_main_bioName);
			TextView tvBioTitle = (TextView)findViewById(R.id.admissions_counselordetails_main_bioTitle);
			ImageView ivBioEmail = (ImageView)findViewById(R.id.admissions_counselordetails_main_bioEmail);
			TextView tvBioPhone = (TextView)findViewById(R.id.admissions_counselordetails_main_bioPhone);
			ImageView ivBioWeb = (ImageView)findViewById(R.id.admissions_counselordetails_main_bioWeb);
			TextView tvRank = (TextView)findViewById(R.id.admissions_counselordetails_main_counselorRank);
			TextView tvBioRank = (TextView)findViewById(R.id.admissions_counselordetails_main_bioRank);
			RelativeLayout rlBioContainer = (RelativeLayout)findViewById(R.id.admissions_counselordetails_main_bioContainer);
			ImageView ivBig = (ImageView)findViewById(R.id.admissions_counselordetails_main_photoBig);
			ImageView ivBio = (ImageView)findViewById(R.id.admissions_counselordetails_main_bioPhoto);
			wv = (WebView)findViewById(R.id.admissions_counselordetails_main_counselorBio);
			wv.getSettings().setDefaultTextEncodingName("utf-8");
			
			tvName.setText(counselor.getFullName());
			tvName.setTextColor(context.getResources().getColor(R.color.counselordetails));
			tvName.setSingleLine(false);
			tvTitle.setTextColor(context.getResources().getColor(R.color.counselordetails));
			tvBioName.setText(counselor.getFullName());
			// An empty title hides the title on both sides, not only on the photo side.
			if(title.length()>0)
			{
				tvTitle.setText(title);
				tvBioTitle.setText(title);
			}
			else
			{
				tvTitle.setVisibility(View.GONE);
				tvBioTitle.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(counselor.getRank()))
			{
				tvRank.setVisibility(View.VISIBLE);
				tvRank.setText(counselor.getRank());
				tvBioRank.setVisibility(View.VISIBLE);
				tvBioRank.setText(counselor.getRank());
			}
			else
			{
				tvRank.setVisibility(View.GONE);
				tvBioRank.setVisibility(View.GONE);
			}
			// In list mode the grid button is hidden again, overriding the fromGrid visibility set
			// above, and the share button opens a ShareDialog with this activity as its data
			// provider.
			if (showListView) {
				gridButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	ShareDialog share = new ShareDialog(CounselorDetails.this, CounselorDetails.this);
						share.showDialog(context);
				    }
				});
			}
			
			// The heading is replaced by the counselor's job title, even when that title is empty.
			if (displayTitleAsJobTitle)
				setActivityTitle(title);
			if(email.length()==0)
			{
				ivBioEmail.setVisibility(View.GONE);
			}
			else
			{
				ivBioEmail.setVisibility(View.VISIBLE);
			}
			ivBioEmail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Send the email
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					// EXTRA_EMAIL takes an array of addresses. The message/rfc822 type makes the
					// chooser list email apps.
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
					emailIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sendemail)));
					return;
				}
			});
			// The label is added only to a non-empty number, so an empty number still has length
			// zero here and the phone row is hidden.
			if(phone.length()>0)
			{
				tvBioPhone.setText(phone);
			}else
			{
				tvBioPhone.setVisibility(View.GONE);
			}
			if(link.length()>0)
			{
				ivBioWeb.setVisibility(View.VISIBLE);
			}
			else
			{
				ivBioWeb.setVisibility(View.GONE);
			}
			ivBioWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent = new Intent(CounselorDetails.this, URLWebView.class);
			intent.putExtra("Link", link);
			startActivityForResult(intent, 0);
			}
			});
			// Square brackets in the bio are turned into angle brackets before it is shown as
			// HTML. For example, "[b]Hi[/b]" is rendered as "<b>Hi</b>".
			wv.loadDataWithBaseURL(null,strBio.replace("[", "<").replace("]", ">"),"text/html", "UTF-8", null);
			Utils.displayImage(counselor.getImgLarge(), this, ivBig, null);
			Utils.displayImage(counselor.getImgProfile(), this, ivBio, null);
		}
		else
		{
			// Returning here skips the detailFirst flip, which would otherwise touch a flipper
			// that was never looked up.
			Toast.makeText(this, "Counselor not found", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (detailFirst)
			flipView();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// wv is still null when the activity finished early because no counselor was found, so
		// this check guards onDestroy in that case.
		if(wv != null)
		{
			wv.stopLoading(); // stop loading
			wv.destroy();
			wv = null;
		}
	}

	private void flipView() {
		// showNext cycles through the flipper's children, so repeated calls move back and forth
		// between the two sides.
		flipper.showNext();
		if (showListView) {
			gridButton.setVisibility(View.GONE);
		} else {
			// Both the bio id and the flipIndicator2 id count as the bio side. There the button
			// offers a return to the large photo.
			if (flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_bio ||
					flipper.getCurrentView().getId() == R.id.admissions_counselordetails_main_flipIndicator2) {
				gridButton.setImageDrawable(getResources().getDrawable(R.drawable.bigphotoicon));
				gridButton.setContentDescription("Profile");
				gridButton.setVisibility(View.VISIBLE);
			} else {
				if (fromGrid) {
					gridButton.setImageDrawable(getResources().getDrawable(R.drawable.groupphotoicon));
					gridButton.setContentDescription("Grid");
					gridButton.setVisibility(View.VISIBLE);
				} else
					gridButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public ShareData getData() {
		String name = counselor.getFullName();
		String jobTitle = counselor.getTitle();
		String email = counselor.getEmail();
		String phone = counselor.getPhone();
		final String emailShareBody, shareCaption,twitterMessage;
		// The full contact text is used only when both email and phone are non-null, non-empty and
		// not the literal text "null". Otherwise all three texts carry only the name and job
		// title.
		if (email != null && !email.isEmpty() && !email.equals("null") && phone != null && !phone.isEmpty() && !phone.equals("null"))
		{
			emailShareBody =  "Name : "+name+"\n"+
                    "Job Title : "+jobTitle+"\n"+
                    "Email : "+email+"\n"+
                    "Phone : "+phone+"\n";
			shareCaption = "Name : "+name+"\n"+
                       "Job Title : "+jobTitle+"\n"+
                       "Email : "+email+"\n"+
                       "Phone : "+phone+"\n";
			twitterMessage = "Name : "+name+"\n"+
                       "Job Title : "+jobTitle+"\n"+
                       "Email : "+email+"\n"+
                       "Phone : "+phone+"\n";
		}
		else
		{
			emailShareBody =  "Name : "+name+"\n"+
                    "Job Title : "+jobTitle;
			shareCaption = "Name : "+name+"\n"+
                       "Job Title : "+jobTitle;
			twitterMessage = "Name : "+name+"\n"+
                       "Job Title : "+jobTitle;
		}
		ShareData shareData = new ShareData();
		// strTitle is the screen heading; jobTitle is the counselor's job title.
		shareData.setName(this.strTitle);
		shareData.setCaption(shareCaption);
		shareData.setDescription(shareCaption);
		// Empty strings give the share targets no link and no thumbnail.
		shareData.setUrlResource("");
		shareData.setUrlImgThumbnail("");
		shareData.setTwitterMessage(twitterMessage);
		shareData.setEmailBody(emailShareBody);
		// Produces the job title, a space, the full name and then " Details.", for example
		// "Director Jane Doe Details.".
		shareData.setEmailSubject(jobTitle+" " + name+" Details.");
		return shareData;
	}

	@Override
	public boolean isFacebookEnabled() {
		return getResources().getString(R.string.shareFacebookEnabled).equals("false");
	}

	@Override
	public boolean isSMSEnabled() {
		// The string resource must be exactly "true" to enable the channel, so "True" or an empty
		// string disables it.
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}

	@Override
	public boolean isEmailEnabled() {
		return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}

	@Override
	public String getDialogTitle() {
		// The dialog title comes from a resource shared with article sharing, not from this
		// counselor.
		return getResources().getString(R.string.shareArticleTitle);
	}
	
}

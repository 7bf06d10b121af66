/*
 * Builds a tab screen shell for other activities to extend: a root RelativeLayout holds the
 * inflated main layout above a BottomBar, and the tab layout is moved from its current parent into
 * that layout's container. After the view tree is set, onCreate looks up the top bar's back,
 * forward and title views and wires the back arrow to close the activity. The title getter and
 * setter work on that title view, so they need onCreate to have run first. On each resume, the
 * bottom bar and this activity are handed to the app-wide custom listener when one is set.
 */
package com.talredex.Mirivex.Common.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.TabUI.TabActivity;
import com.talredex.Mirivex.Utils.Utils;

public abstract class BaseTabActivity extends TabActivity {
	
	public static final int APPEND_TO_END	= -1;
	
	protected ProgressBar progressBar;
	private BottomBar bottomBar;
	private RelativeLayout container;
	private ImageButton backButton;
	private TextView forwardTextView;
	private ImageButton forwardButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Add content view above the bottom bar
		RelativeLayout layout			= new RelativeLayout(this);
		contentView  		= LayoutInflater.from(this).inflate(R.layout.common_basetabactivity_main, null);
		RelativeLayout.LayoutParams lp	= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The 40-unit margin is scaled by screen density so the content stops where the bottom bar
		// starts; at density 2.0 it becomes 80 pixels.
		lp.bottomMargin	= (int) (40 * ApplicationController.density);
		layout.addView(contentView, lp);

		//Add Bottom Bar
		bottomBar		= new BottomBar(this, null);
		lp				= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(bottomBar, lp);
		
		//Add Tab layout
		container	        = (RelativeLayout) contentView.findViewById(R.id.common_basetabactivity_container);
		container.removeAllViews();
		// A view that already has a parent cannot be added to another, so the tab layout is
		// detached from its parent before it goes into the container.
		ViewGroup viewGroup	= (ViewGroup) getTabLayout().getParent();
		viewGroup.removeView(getTabLayout());
		container.addView(getTabLayout());
		
		customizeLayout(contentView);
		customizeLayout(bottomBar);
		setContentView(layout);
		//Set progressbar
		progressBar=(ProgressBar)findViewById(R.id.common_basetabactivity_Progress);
		
		// These lookups go through the window, so they find the top bar views only after
		// setContentView has installed the layout.
		backButton = (ImageButton) findViewById(R.id.common_topbar_leftarrow);
		Utils.enableFocus(this, backButton);
		backButton.setOnClickListener(backClickListener);
		forwardButton = (ImageButton) findViewById(R.id.common_topbar_rightarrow);
		Utils.enableFocus(this, forwardButton);
		forwardButton.setOnClickListener(forwardClickListener);
		titleTextView = (TextView) findViewById(R.id.common_topbar_title);
		forwardTextView = (TextView) findViewById(R.id.common_topbar_righttext);
		Utils.enableFocus(this, forwardTextView);
		forwardTextView.setOnClickListener(forwardClickListener);
		
		View halfShine	= contentView.findViewById(R.id.common_topbar_halfshine);
		if(halfShine != null){
			if (getResources().getBoolean(R.bool.hideTitleShine))
			{
				halfShine.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	  protected void onResume() {
		super.onResume();
			if(ApplicationController.customListener != null)
			{
				// This runs on every resume, so the listener refers to whichever of these
				// activities most recently came to the front.
				ApplicationController.customListener.setBB(bottomBar);
				ApplicationController.customListener.setContext(this);
			}
	  }
	  @Override
	  public String getTitleText(){
		  return (String) titleTextView.getText();
	  }
	  @Override
	  public void setTitleText(String title) {
		  titleTextView.setText(title);
	  }
	  
	  private View.OnClickListener backClickListener	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseTabActivity.this.finish();
		}    	
	};

	private View.OnClickListener forwardClickListener	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}    	
	};
}

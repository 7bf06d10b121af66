/*
 * Shows a three-column grid of photo thumbnails from a photostream feed, either every image or the
 * images of one category chosen by intent extras. onCreate and onNewIntent turn the categoryType
 * and categoryId extras into flags, and onResume calls retreiveFeed. retreiveFeed either starts a
 * download that reports back through onFeedRetrevied, or reuses the photostreamData already held;
 * both paths end in setGridView. setGridView picks categoryFeed, fills the URL lists and binds
 * ImageAdapter, whose count and views read the same fields. Tapping a thumbnail opens a full-size
 * pager, or an Instagram slide view with captions and links.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.PhotoStream;
import com.talredex.Mirivex.XMultimedia.Parser.PhotoStreamParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Photostream extends BaseFrameActivity implements OnFeedRetreivedListener {

	/**
	 * Taken from the "ModuleID" extra, defaulting to 10. It is sent as the "mid" feed parameter
	 * and forms the download key "photostream_<id>", so each module's feed is kept apart.
	 */
	private int callingFromModule;
	/**
	 * Screen width in pixels, read once in onCreate and split into three columns in setGridView
	 * and ImageAdapter.
	 */
	private int width;
	private GridView gridView;
	private ImageAdapter imageadapter;
	private String categoryType = null, calledFrom, categoryId, title;
	private PhotoStream photostreamData;
	/**
	 * Feed currently shown. Null means the grid shows photostreamData.getImages(), which spans all
	 * feeds. ImageAdapter reads this field directly, so it must be set before the adapter is
	 * bound.
	 */
	private PhotoStream.Feed categoryFeed;
	private PhotoStreamParser photostreamparser;
	private DownloadOrRetreiveTask downloadTask;
	private boolean isFlickr, isPhotoGrid, isInstagram;
	/**
	 * These lists run in parallel: index i matches grid position i because each is filled in the
	 * image order of the same feed. Captions and links are filled only for instagram.
	 */
	private ArrayList<String> highResUrls = new ArrayList<String>();
	private ArrayList<String> instagramCaptions = new ArrayList<String>();
	private ArrayList<String> instagramLinks = new ArrayList<String>();

	/**
	 * Square 100 dp target, for example 200 px at density 2.0. It differs from flickr below only
	 * in not fixing the aspect ratio.
	 */
	private Utils.ImageConfig normalSize = new Utils.ImageConfig() {

		@Override
		public int getWidth() {
			return (int) ((100 * ApplicationController.density));
		}

		@Override
		public int getHeight() {
			return (int) ((100 * ApplicationController.density));
		}

		@Override
		public boolean isFixAspect() {
			return false;
		}

	};

	private Utils.ImageConfig flickr = new Utils.ImageConfig() {

		@Override
		public int getWidth() {
			return (int) ((100 * ApplicationController.density));
		}

		@Override
		public int getHeight() {
			return (int) ((100 * ApplicationController.density));
		}

		@Override
		public boolean isFixAspect() {
			return true;
		}

	};

	// Function: onCreate()
	// Description: To create grid view of photostream from different sources
	// like flickr,instagram,device

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.xmultimedia_imagegrid_main);
		callingFromModule = getIntent().getIntExtra("ModuleID", 10);
		width = getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		categoryType = getIntent().getStringExtra("categoryType");
		categoryId = getIntent().getStringExtra("categoryId");
		// Flickr takes precedence. The image grid applies only when no categoryId is given,
		// because with an id setGridView looks the feed up by id instead.
		if (categoryType != null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.flickrtype))) {
			isFlickr = true;
		} else if (categoryType != null
				&& categoryId == null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.imagetype))) {
			isPhotoGrid = true;
		} else {
			isFlickr = false;
			isPhotoGrid = false;
		}
		gridView = (GridView) findViewById(R.id.xmultimedia_imagegrid_gridview);
		setFocusFlowToBB(gridView, R.id.xmultimedia_imagegrid_gridview);
		title = getIntent().getStringExtra("Title");
		if (title == null) {
			title = getResources().getString(R.string.photostream);
		}
		setActivityTitle(title);
	}

	// Function: onResume()
	// Description: Get the title and called from value from intent and set the
	// title accordingly, then get the feed

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume because onNewIntent may have swapped in an intent for another
		// category with its own title.
		title = getIntent().getStringExtra("Title");
		if (title == null) {
			title = getResources().getString(R.string.photostream);
		}
		setActivityTitle(title);
		calledFrom = getIntent().getStringExtra("calledfrom");
		if (calledFrom != null && calledFrom.equals("bottombar")) {
			if (title != null)
				setActivityTitle(title);
			else
				setActivityTitle(R.string.images);
		}
		// Runs on each resume, so returning from the pager rebuilds the grid from the data already
		// held, without downloading again.
		retreiveFeed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the adapter makes the next setGridView create a fresh one.
		imageadapter = null;
	}

	// Function: retreiveFeed()
	// Description: Download the photostream feed if it is not loaded yet,
	// otherwise show the grid.
	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		if (photostreamData == null) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mid", ""
					+ callingFromModule));
			String url = Utils.buildFeedUrl(getApplicationContext(),
					R.string.photostreamfeed, params);
			photostreamparser = new PhotoStreamParser();
			// The activity implements OnFeedRetreivedListener and is handed to the task, which
			// reports back through onFeedRetrevied.
			downloadTask = new DownloadOrRetreiveTask(this, "photostream_"
					+ callingFromModule, null, url, photostreamparser, false,
					this);
			downloadTask.execute();
		} else {
			if (!photostreamData.getFeeds().isEmpty()) {
				setGridView();
			}
		}
	}

	// Function: onFeedRetrevied()
	// Description: Show custom implemented dialog if there is error during rendering feed

	@Override
	public void onFeedRetrevied(int resultCode) {
		// Only HTTP 200 reads the parser's data. Any other code shows the no-network dialog, and
		// an empty feed list shows the no-data dialog. The spinner is hidden in every case.
		if (resultCode == HttpURLConnection.HTTP_OK) {
			photostreamData = photostreamparser.getData();
			if (!photostreamData.getFeeds().isEmpty()) {
				setGridView();
			} else {
				showDialog(DIALOG_NO_DATA);
			}
		} else {
			showDialog(DIALOG_NO_NET);
		}
		progressBar.setVisibility(View.GONE);
	}

	// Function: onNewIntent()
	// Description: Retreive the categoryType and categoryId from intent and set
	// the same
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets onResume read the new Title and calledfrom. The flags are
		// recomputed with the same precedence as onCreate, while photostreamData is kept, so the
		// new category is drawn from the data already held.
		this.setIntent(intent);
		categoryType = getIntent().getStringExtra("categoryType");
		categoryId = getIntent().getStringExtra("categoryId");
		isFlickr = categoryType != null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.flickrtype));
		isPhotoGrid = !isFlickr && categoryType != null
				&& categoryId == null
				&& categoryType.equalsIgnoreCase(getResources().getString(
						R.string.imagetype));
	}

	// Function: setGridView()
	// Description: Check the different source of photostream and create the
	// grid layout accordingly
	private void setGridView() {
		// Cleared on each call so that list indexes stay aligned with the grid positions of the
		// feed chosen this time.
		highResUrls.clear();
		instagramCaptions.clear();
		instagramLinks.clear();
		isInstagram = false;
		// The categories button appears only on the unfiltered view with more than one feed: three
		// feeds show it, a single feed does not.
		if (photostreamData.getFeeds().size() > 1 && categoryType == null) {
			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(R.string.categories);
			forwardTextView.setVisibility(View.VISIBLE);
			forwardTextView.setOnClickListener(categoriesListener);
		}
		if (categoryType == null) {
			categoryFeed = null;
			for (PhotoStream.Image img : photostreamData.getImages()) {
				highResUrls.add(img.getHighResURL());
			}
		} else {
			// PhotostreamCategories sends both an id and a type, so its choices always resolve
			// through getFeedById.
			if (categoryId != null) {
				categoryFeed = photostreamData.getFeedById(categoryId);
			} else {
				if (isPhotoGrid) {
					categoryFeed = photostreamData.getImageFeed();
				}

				else if (isFlickr) {
					categoryFeed = photostreamData.getFlickrFeed();
				}

				else if (categoryType.equalsIgnoreCase("instagram")
						&& categoryId != null) {
					categoryFeed = photostreamData.getFeedById(categoryId);
				} else {
					// The feed is looked up by name first, then by type. If neither matches,
					// categoryFeed stays null and ImageAdapter shows every image.
					categoryFeed = photostreamData.getFeedByName(categoryType);
					if (categoryFeed == null) {
						categoryFeed = photostreamData
								.getFeedByType(categoryType);
					}
				}

			}
			if (categoryFeed != null) {
				for (PhotoStream.Image img : categoryFeed.getImages()) {
					highResUrls.add(img.getHighResURL());
				}
				// Instagram is detected from the categoryType string, ignoring case, whichever
				// branch found the feed.
				if (categoryType.equalsIgnoreCase("instagram")) {
					isInstagram = true;
					for (PhotoStream.Image img : categoryFeed.getImages()) {
						instagramCaptions.add(img.getCaption());
						instagramLinks.add(img.getImageLink());
					}
				}
			}
		}

		// Example: with width 1080 and dipConverter returning 30 px for 10 dp, (1080 - 120) / 3 =
		// 320 px per column. ImageAdapter's cells use 5 dp instead: (1080 - 60) / 3 = 340.
		int columnWidth = ((width - (4 * Utils.dipConverter(context, 10))) / 3);
		gridView.setColumnWidth(columnWidth);
		progressBar.setVisibility(View.GONE);
		// The adapter is reused while the activity stays resumed. After onPause a new one is
		// built.
		if (imageadapter == null) {
			imageadapter = new ImageAdapter(context);
		}
		gridView.setAdapter(imageadapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The pager intent is the default and is replaced when the feed is Instagram. The
				// lists are read at click time, and position indexes them the same way it indexes
				// the grid.
				Intent intent = new Intent(context, PhotoPagerActivity.class);
				if (isInstagram) {
					intent = new Intent(Photostream.this, InstagramSlide.class);
					intent.putStringArrayListExtra("captions", instagramCaptions);
					intent.putStringArrayListExtra("links", instagramLinks);
					intent.putExtra("url", highResUrls);
				} else {
					intent.putStringArrayListExtra("key_photo_list", highResUrls);
				}
				intent.putExtra("Title", title);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		gridView.setVisibility(View.VISIBLE);
	}

	// Method: ImageAdapter :to display thumbnails in grid format.
	public class ImageAdapter extends BaseAdapter {

		private Activity context;

		/**
		 * The cast requires an Activity. Any other Context throws ClassCastException.
		 */
		public ImageAdapter(Context c) {
			context = (Activity) c;
		}

		// Function: getCount()
		// Description: Get count of Images Feed
		public int getCount() {
			// This must pick the same source as getView, or positions would index past the list.
			if (categoryFeed == null) {
				return photostreamData.getImages().size();
			} else {
				return categoryFeed.getImages().size();
			}
		}

		// Function: getItem()
		// Description: get the selected item
		public Object getItem(int position) {
			// The position itself serves as the item. The click handler relies on position, not on
			// this value.
			return position;
		}

		// Function:getItemId()
		// Description: get item id
		public long getItemId(int position) {
			return position;
		}

		// Function: getView()
		// Description: create view for grid items and return the view
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageview;
			// Cell size and scale type are set only on new views. Recycled views keep theirs and
			// only receive a new URL.
			if (convertView == null) {
				imageview = new ImageView(context);
				imageview.setId(R.id.imagegrid_row_image);
				int columnWidth = (width - (4 * Utils
						.dipConverter(context, 5))) / 3;
				imageview.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
						columnWidth));
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setAdjustViewBounds(true);
			} else {
				imageview = (ImageView) convertView;
			}
			String url = "";
			if (categoryFeed == null) {
				url = photostreamData.getImages().get(position).getLowResURL();
			} else {
				url = categoryFeed.getImages().get(position).getLowResURL();
			}
			// The grid loads the low-res URL. The high-res URLs are passed on to the full-size
			// viewers.
			Utils.displayImage(url, Photostream.this, imageview, null);
			return imageview;
		}

	}

	/**
	 * This activity finishes here. Back navigation in PhotostreamCategories starts a new
	 * Photostream instead.
	 */
	private View.OnClickListener categoriesListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Photostream.this,
					PhotostreamCategories.class);
			intent.putExtra("Title", getResources().getString(
					R.string.categories));
			startActivity(intent);
			finish();
		}
	};
}

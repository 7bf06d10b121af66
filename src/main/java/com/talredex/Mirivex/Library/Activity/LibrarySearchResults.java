/*
 * Runs a library book search from a query passed in the starting intent and shows the matches as a
 * list. performSearch builds a feed URL with the query as parameter "q" and starts a
 * DownloadOrRetreiveTask, which reports back through onFeedRetrevied; on success setList puts the
 * parser's records into a SearchAdapter. The activity and its adapter share one SearchFeedParser,
 * whose data is both the adapter's rows and the record sent to the details screen. A failed
 * download shows a dialog whose only button closes the screen.
 */
package com.talredex.Mirivex.Library.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Library.Model.Record;
import com.talredex.Mirivex.Library.Parser.SearchFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Utils.Utils.ImageConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the search results if any and sets Adapter to the
 * UI
 */
public class LibrarySearchResults extends BaseFrameActivity implements OnFeedRetreivedListener
{
	/**
	 * Height in pixels of the adapter's trailing spacer row, which is three times as wide; it is
	 * set once in onCreate and is static, so it is shared by every instance.
	 */
	static private int DIP_40;
	private final static int DIALOG_NO_NET = 0;
	private ListView list;
	/**
	 * Last query sent for download; a search repeating it reuses the parser's current data instead
	 * of downloading again.
	 */
	private String previousSearch = "";
	private DownloadOrRetreiveTask downloadTask;
	private SearchFeedParser parser = new SearchFeedParser();
	private ImageView deletetext, searchicon;
	private EditText searchtext;
	private boolean isLookUpEnabled;
	/**
	 * List scroll state captured when a result is opened, restored the next time setList rebuilds
	 * the adapter so the user returns to the same position.
	 */
	protected Parcelable listState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_librarysearchresults_main);
		list = (ListView) findViewById(R.id.library_searchresults_main_list);
		list.setVisibility(View.INVISIBLE);
		list.setSelector(R.drawable.selector_background);
		list.setDrawSelectorOnTop(true);
		Utils.enableFocusToList(this, list);

		setFocusFlowToBB(list, R.id.library_searchresults_main_list);

		setActivityTitle(R.string.libraryheading);

		searchtext = (EditText) findViewById(R.id.library_searchresults_main_searchtext);
		searchtext.setText(getIntent().getStringExtra("query"));
		deletetext = (ImageView) findViewById(R.id.library_searchresults_main_delete);
		searchicon = (ImageView) findViewById(R.id.library_searchresults_main_searchicon);
		searchtext.setCursorVisible(true);
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchtext.setInputType(InputType.TYPE_CLASS_TEXT);

		/* Setup a listener for clicking the search button */
		searchtext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Only the keyboard's search action is consumed; any other editor action returns
				// false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					/* Hides the virtual keyboard */
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);

					performSearch(searchtext.getText().toString());
					handled = true;

				}
				return handled;
			}
		});

		searchicon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
				performSearch(searchtext.getText().toString());
			}
		});
		// Read before the first search so it is ready for the item click listener, which forwards
		// it to the details screen.
		isLookUpEnabled=getIntent().getBooleanExtra("isLookupEnabled", false);
		performSearch(getIntent().getStringExtra("query"));
		// Uses the context field from the base class.
		DIP_40 = Utils.dipConverter(context, 40);
		Utils.enableFocus(context, searchicon);
	}

	/**
	 * Performs BookSearch to the Library feed
	 */
	private void performSearch(String query)
	{
		// The list stays disabled while a search is in progress and is enabled again only by
		// setList, so taps cannot reach stale rows.
		list.setEnabled(false);
		if (!previousSearch.equals(query))
		{
			progressBar.setVisibility(View.VISIBLE);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair param = new BasicNameValuePair("q", query);
			params.add(param);

			String feedURL = Utils.buildFeedUrl(this, R.string.librarySearchSubmit, params);
			downloadTask = new DownloadOrRetreiveTask(this, "Library_Search", null, feedURL, parser, true, this);
			downloadTask.execute();
			// Recorded after the download starts; cleared again if the download fails.
			previousSearch = query;
		}
		else
		{
			// Same query as last time: the parser still holds its results, so the success path is
			// replayed without a network call.
			onFeedRetrevied(HttpStatus.SC_OK);
		}

	}

	/*
	 * Feed retrieval callback (non-Javadoc)
	 *
	 * @see
	 * com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener#onFeedRetrevied
	 * (int)
	 */
	@Override
	public void onFeedRetrevied(int httpStatus)
	{
		if (httpStatus == HttpStatus.SC_OK)
		{
			// A successful but empty result only shows a toast and leaves the list disabled.
			if (parser.getData().isEmpty())
			{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "No Results Found", Toast.LENGTH_SHORT).show();
			}
			else
			{
				setList();

			}

		}
		else
		{
			progressBar.setVisibility(View.GONE);
			// Clearing the remembered query makes a retry of the same text download again rather
			// than replaying data that was never loaded.
			previousSearch = "";
			showDialog(DIALOG_NO_NET);
		}
	}

	/**
	 * Load the ListView with Library feeds parsed
	 */
	private void setList()
	{
		list.setEnabled(true);
		// A new adapter is built on every call, so the row count always matches the parser's
		// current data.
		SearchAdapter adapter = new SearchAdapter(this, R.layout.library_librarysearchresults_row, parser.getData());
		list.setAdapter(adapter);
		if (listState != null)
		{
		    list.onRestoreInstanceState(listState);
		}

		list.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View listItem,
			int position, long id)
			{
				Intent i = new Intent(LibrarySearchResults.this, LibraryBookDetails.class);
				// Positions map straight onto the parser's records because the only extra row, the
				// trailing spacer, is disabled and cannot be clicked.
				i.putExtra("record", parser.getData().get(position));
				i.putExtra("isLookUpEnabled",isLookUpEnabled);
				startActivityForResult(i, 0);
				listState = list.onSaveInstanceState();
				ApplicationController.sendTrackerEvent("Library", "Book Selected", parser.getData().get(position).getBookTitle(), 0);
			}
		});

		list.setVisibility(View.VISIBLE);
		list.requestFocus();
		progressBar.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (downloadTask != null)
		{
			// Stops a pending search so its callback does not reach a destroyed activity.
			downloadTask.cancel(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(LibrarySearchResults.this);

		switch (id)
		{
		case DIALOG_NO_NET:
			// Pressing Ok finishes the activity, returning to the previous screen.
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage)).setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

					LibrarySearchResults.this.finish();
				}
			});

			return builder.create();

		}
		// Any other id has no dialog.
		return null;

	}


	/**
	 * Adds one non-clickable spacer row after the records and draws each record row with title,
	 * author, publisher, status and cover.
	 */
	class SearchAdapter extends ArrayAdapter<Record>
	{
		private int textViewResourceId;
		private Activity context;
		final private static int NORMAL_ROW=1;
		private int size;
		final private static int LAST_ROW=0;
		/**
		 * Cover size: 80 by 110 density-independent units without a fixed aspect ratio; at density
		 * 2.0 that is 160 by 220 pixels.
		 */
		private ImageConfig librarySize = new ImageConfig() {

			@Override
			public boolean isFixAspect() {
				return false;
			}

			@Override
			public int getWidth() {
				return (int) (80 * ApplicationController.density);
			}

			@Override
			public int getHeight() {
				return (int) (110 * ApplicationController.density);
			}
		};

		public SearchAdapter(Context context, int textViewResourceId, List<Record> objects)
		{
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
			// The record count is captured once here, so getCount does not follow later changes to
			// the list.
			size=objects.size();
			this.context = (Activity) context;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getCount()
		{
			// One extra row for the spacer: 3 records give a count of 4, with position 3 as the
			// spacer.
			return size+1;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Only the final position is the spacer; with zero records the list holds just the
			// spacer at position 0.
			if(position==getCount()-1)
			{
				return LAST_ROW;
			}
			else
			{
				return NORMAL_ROW;
			}
		}

		@Override
		public boolean isEnabled(int position)
		{
			return position == getCount()-1 ? false : true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View v = convertView;
			int rowType = getItemViewType(position);
			switch(rowType)
			{
			case LAST_ROW:
				// The spacer is tagged with LAST_ROW so a recycled view can be recognised and
				// reused.
				if (v == null || (int)v.getTag() != LAST_ROW)
				{
					v = new View(getContext());
					v.setMinimumWidth(DIP_40*3);
					v.setMinimumHeight(DIP_40);
					v.setVisibility(View.VISIBLE);
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.librarybook_background));
					v.setTag(LAST_ROW);
				}
				break;
			case NORMAL_ROW:
				if (v == null)
				{
					LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(textViewResourceId, null);
				}
				final TextView bookTitle = (TextView) v.findViewById(R.id.library_searchresults_row_bookTitle);
				TextView bookAuthor = (TextView) v.findViewById(R.id.library_searchresults_row_bookAuthor);
				TextView bookPublisher = (TextView) v.findViewById(R.id.library_searchresults_row_bookPublisher);
				TextView bookStatus=(TextView) v.findViewById(R.id.library_searchresults_row_bookStatus);
				bookTitle.setText(getItem(position).getBookTitle());
				bookAuthor.setText(getItem(position).getAuthor());
				// Empty author, publisher or status lines are hidden so the row collapses instead
				// of leaving blank gaps.
				if (bookAuthor.getText().length() == 0)
				{
					bookAuthor.setVisibility(View.GONE);
				}
				else
				{
					bookAuthor.setVisibility(View.VISIBLE);
				}
				bookPublisher.setText(getItem(position).getPublisher());
				if (bookPublisher.getText().length() == 0)
				{
					bookPublisher.setVisibility(View.GONE);
				}
				else
				{
					bookPublisher.setVisibility(View.VISIBLE);
				}
				bookStatus.setText(getItem(position).getStatus());
				if (bookStatus.getText().length() == 0)
				{
					bookStatus.setVisibility(View.GONE);
				}
				else
				{
					bookStatus.setVisibility(View.VISIBLE);
				}
				// The view's original status colours are saved once in its tag so a recycled row
				// that showed an "available" status can be reset to the default colour.
				if (bookStatus.getTag() == null)
				{
					bookStatus.setTag(bookStatus.getTextColors());
				}
				// Any status equal to "available", ignoring case, is drawn dark green.
				if(getItem(position).getStatus().equalsIgnoreCase("available"))
				{
					bookStatus.setTextColor(getResources().getColor(R.color.solid_dark_green));
				}
				else
				{
					bookStatus.setTextColor((ColorStateList) bookStatus.getTag());
				}
				final ImageView bookCover = (ImageView) v.findViewById(R.id.library_searchresults_row_bookCover);
				// The cover view is tagged with the record's image URL before the image is
				// requested.
				bookCover.setTag(getItem(position).getImageURL());
				if (getItem(position).getImageURL().length() > 0)
				{
					Utils.displayImage(getItem(position).getImageURL(), LibrarySearchResults.this, bookCover,librarySize);
				}
				else
				{
					// Records without an image URL get a placeholder background and the previous
					// image is cleared, so a recycled row does not keep an old cover.
					bookCover.setBackgroundResource(R.drawable.librarybooknoimage);
					bookCover.setImageDrawable(null);
				}
				break;
			}
			return ((BaseActivity) context).getCustomRow(context, v);
		}

	}
}

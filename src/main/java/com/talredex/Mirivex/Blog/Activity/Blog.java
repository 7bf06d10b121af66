/*
 * Shows a searchable list of blog posts. DownloadOrRetreiveTask fills a static BlogFeedParser, and
 * BlogCategoryList reads the same parser through getCategoryList and getCategoryItems. onCreate
 * reads the intent extras, builds a feed URL if none was given and adds a search header. onResume
 * then either fetches the feed or, when opened for one category, filters the already-parsed items
 * in setList. In district mode, retreiveFeed may first fetch a category feed; onFeedRetrevied
 * caches it and starts a second download for the posts. The parser and fromDetails are static and
 * outlive each instance, so onDestroy clears the parser only when the top-level list closes.
 */
package com.talredex.Mirivex.Blog.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Blog.Adapter.BlogAdapter;
import com.talredex.Mirivex.Blog.Model.BlogCategory;
import com.talredex.Mirivex.Blog.Model.BlogItem;
import com.talredex.Mirivex.Blog.Parser.BlogCategoryFeedParser;
import com.talredex.Mirivex.Blog.Parser.BlogFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class Blog extends BaseRetrieveListActivity
{
    /**
     * Static so that a category screen opened later reads the same parsed data. onCreate creates
     * it only when it is null, and onDestroy nulls it only for the top-level list.
     */
    private static BlogFeedParser parser;

    private BlogAdapter adapter;

    private String strURL;

    private ImageView searchButton, blogIcon;

    private EditText searchField;

    /**
     * Module id sent to the server as "mid"; it defaults to 30 when the intent has no "ModuleID".
     */
    private int callingFromModule;

    private static final String TAG = "Blog";

    private boolean isDistrict;

    /**
     * Static flag set when an item is opened. While it is true, retreiveFeed skips the district
     * reload and onDestroy keeps the parser, so coming back from details reuses the loaded data.
     * onForwardButtonPressed clears it in district mode.
     */
    public static boolean fromDetails;

    // default to true. in district apps, must call account list feed first.
    protected boolean loadAccounts = true;

    private RelativeLayout searchHeader;

    private String category;

    private boolean isFromCategory = false;

    /**
     * Subset shown in category or district mode; setList rebuilds it each time.
     */
    private ArrayList<BlogItem> processedBlogItems;

    /**
     * Parser for the district category feed. It is replaced before each category download, and
     * onFeedRetrevied reads its feed.
     */
    private BlogCategoryFeedParser blogCategoryParser = new BlogCategoryFeedParser();

    private String guid;

    private String title;

    private String searchString = "";

    /**
     * listState is saved in onPause and restored in setListPositon. state is captured on an item
     * click and restored in setList.
     */
    private Parcelable listState;

    private Parcelable state;

    private int searchBarHeight;

    /**
     * setList resets this, so the next layout pass scrolls the header out of view once more.
     */
    private boolean isAnimated = false;

    private TextWatcher searchTextWatcher = new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                searchField.setCursorVisible(true);
                // Non-empty text filters the adapter and switches the icon to close. Clearing the
                // text resets the filter to "" but leaves the close icon showing until the button
                // is tapped.
                if (text.length() > 0)
                {
                    searchString = text.toString();
                    if (adapter != null)
                    {
                        (adapter).getFilter().filter(text);
                    }
                    searchButton.setImageResource((R.drawable.close));
                }
                else
                {
                    searchString = "";
                    if (adapter != null)
                    {
                        adapter.getFilter().filter(searchString);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

    private View.OnClickListener searchListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Does nothing while there is no adapter, which is the case before the first
                // setList. Otherwise it clears the text and filter, restores the search icon and
                // hides the keyboard.
                if (adapter != null)
                {
                    searchString = "";
                    searchField.setText("");
                    adapter.getFilter().filter(searchString);
                    searchButton.setImageResource((R.drawable.search));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }
            }
        };

    public static ArrayList<String> getCategoryList()
    {
        // Returns null, not an empty list, when no parser exists, so callers such as
        // BlogCategoryList get null.
        if (parser == null)
        {
            return null;
        }
        return parser.getCategories();

    }

    public static ArrayList<BlogItem> getCategoryItems()
    {
        if (parser == null)
        {
            return null;
        }
        return parser.getData();

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A reused parser still holds items from an earlier instance, which lets retreiveFeed
        // redraw them without downloading.
        if (parser == null)
        {
            // only instantiate the parser if it is null
            parser = new BlogFeedParser();
        }

        callingFromModule = getIntent().getIntExtra("ModuleID", 30);
        isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);
        title = getIntent().getStringExtra("Title");
        strURL = getIntent().getStringExtra("Url");
        guid = getIntent().getStringExtra("itemguid");
        // A "category" extra, as sent by BlogCategoryList, switches to category mode: onResume
        // filters the parsed items instead of downloading.
        if (getIntent().hasExtra("category"))
        {
            category = getIntent().getStringExtra("category");
            isFromCategory = true;
        }

        if (isFromCategory == false)
        {
            // not opened for a single category: show the module title
            if (title == null)
            {
                setText(R.string.blogHeading);
            }
            else
            {
                setText(title);
            }
        }
        else
        {
            setText(category);
        }

        // For example, module 30 produces mid=30, which buildFeedUrl adds to the blogFeed URL.
        BasicNameValuePair idPair = new BasicNameValuePair("mid", "" + callingFromModule);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(idPair);

        // Only build the URL here if none was passed in the intent
        if (null == strURL || strURL.length() == 0)
        {
            strURL = Utils.buildFeedUrl(this, R.string.blogFeed, nameValuePairs);
        }

        // Set the header to the list
        searchHeader = (RelativeLayout) getLayoutInflater().inflate(R.layout.twitter_list_header, listView, false);
        searchHeader.setBackgroundColor(context.getResources().getColor(R.color.mirivex_blue));
        // The minimum height is 45 dp converted with ApplicationController.density; a density of
        // 2.0 gives 90 px.
        searchHeader.setMinimumHeight((int) (ApplicationController.density * 45));
        // Set the header on the list
        listView.addHeaderView(searchHeader, null, false);

        searchField = (EditText) searchHeader.findViewById(R.id.twitter_main_searchText);

        // This listener fires on every layout pass. isAnimated limits the 1.5-second scroll by the
        // header's height to once per setList, so the search bar starts hidden but can be reached
        // by scrolling up.
        searchHeader.getViewTreeObserver().addOnGlobalLayoutListener(

            new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    searchBarHeight = searchHeader.getHeight();
                    if (!isAnimated)
                    {
                        listView.smoothScrollBy(searchBarHeight, 1500);
                        isAnimated = true;
                    }
                }

            });

        searchButton = (ImageView) searchHeader.findViewById(R.id.twitter_main_searchicon);
        searchField.setCursorVisible(true);
        searchField.setBackgroundColor(Color.TRANSPARENT);

        searchField.addTextChangedListener(searchTextWatcher);

        blogIcon = (ImageView) searchHeader.findViewById(R.id.twittericon);
        blogIcon.setVisibility(View.GONE);

        searchButton.setOnClickListener(searchListener);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // In district mode, the Categories button appears only once schools have been saved.
        if (ApplicationController.isDistrictApp && isDistrict && ApplicationController.isSchoolsSaved)
        {
            forwardButton.setVisibility(View.VISIBLE);
            forwardTextView.setText(getResources().getString(R.string.categories));
            forwardTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The list stays hidden behind an empty message that names the module title until setList
        // makes it visible.
        if (ApplicationController.isDistrictApp && isDistrict == true)
        {
            listView.setVisibility(View.GONE);

            // load empty message
            TextView empty = (TextView) findViewById(R.id.empty);
            empty.setText(getResources().getString(R.string.empty_text) + " " + (title != null ? title : getResources().getString(R.string.blogHeading)));
            listView.setEmptyView(empty);
        }

        // Category mode depends on data the parent Blog already parsed, so nothing is downloaded.
        if (isFromCategory == false)
        {
            retreiveFeed();
        }
        else
        {
            setList();
        }

        // Re-applies a search typed before the pause to the current adapter, because a new adapter
        // from setList starts unfiltered.
        if (adapter != null && searchString != null && searchString.length() > 0)
        {
            adapter.getFilter().filter(searchString);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (listView != null)
        {
            // Save ListView state @ onPause
            listState = listView.onSaveInstanceState();
        }
    }

    @Override
    protected void setListPositon()
    {
        if (listView != null && listState != null)
        {
            // Restore ListView state
            listView.onRestoreInstanceState(listState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Gives null when the bundle has no "listViewState" entry, and setListPositon then skips
        // the restore.
        listState = savedInstanceState.getParcelable("listViewState");

    }

    @Override
    protected void onForwardButtonPressed(View v)
    {
        // Clearing fromDetails and setting loadAccounts makes the next retreiveFeed repeat the
        // district category step after schools are chosen.
        if (ApplicationController.isDistrictApp && isDistrict == true)
        {
            fromDetails = false;
            loadAccounts = true;
            Intent intent = new Intent(context, BlogSchoolListActivity.class);
            intent.putExtra("ModuleID", callingFromModule);
            startActivityForResult(intent, 0);
        }
        else
        {
            Intent intent = new Intent(context, BlogCategoryList.class);
            intent.putExtra("Title", "Blog Categories");
            startActivityForResult(intent, 0);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Only the top-level list, when not left for details and not started with
        // isInitialCategory, drops the static parser. Category screens opened from it still need
        // that data.
        if (fromDetails == false && isFromCategory == false && !getIntent().getBooleanExtra("isInitialCategory", false))
        {
            parser = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        fromDetails = true;
        // Count using getCount for Header if needed and remove those from
        // length.
        position = position - (l.getCount() - adapter.getCount());
        Timber.d("onListItemClick position:" + position);

        BlogItem item = adapter.getItem(position);

        state = l.onSaveInstanceState();

        // A description or content of at least 5 characters, or an empty link, opens NewsDetails.
        // Otherwise the link opens in URLWebView; for example, description "Hi", empty content and
        // a non-empty link go to the web view.
        if ((!item.getDescription().isEmpty() && item.getDescription().length() >= 5) || (!item.getContent().isEmpty() && item.getContent().length() >= 5) || (item.getLink().isEmpty()))
        {
            Intent intent = new Intent();
            intent.setClass(this, NewsDetails.class);
            intent.putExtra("Des", item.getDescription());
            intent.putExtra("Title", item.getTitle());
            intent.putExtra("PubDate", item.getPubDate());
            intent.putExtra("Link", item.getLink());
            intent.putExtra("Content", item.getContent());
            intent.putExtra("Author", item.getAuthor());
            intent.putExtra("imageThumbnailUrl", item.getImageURL());

            intent.putExtra("TitleBarName", getActivityTitle());
            intent.putExtra("Callingfrom", "Blog");

            startActivityForResult(intent, 0);
        }
        else
        {

            Intent intent = new Intent(this, URLWebView.class);
            intent.putExtra("Link", item.getLink());
            intent.putExtra("Title", "Blog");
            intent.putExtra("Callingfrom", "Blog");
            startActivityForResult(intent, 0);
        }

        ApplicationController.sendTrackerEvent("Selected " + item.getTitle(), getActivityTitle().toString());
    }

    @Override
    protected void retreiveFeed()
    {
        progressBar.setVisibility(View.VISIBLE);
        // District path. It is skipped after returning from details, so the loaded posts are kept.
        if (ApplicationController.isDistrictApp && isDistrict == true && !fromDetails)
        {

            // Empties the shared list so posts from an earlier selection do not show while the new
            // request runs.
            parser.getData().clear();
            SchoolDataReader schoolDataReader = new SchoolDataReader(context);
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            List<String> schoolIds = schoolDataReader.getSchoolIds();

            nameValuePairs.add(new BasicNameValuePair("mid", "" + callingFromModule));

            // There are four outcomes. Saved categories that are empty show the empty view without
            // a request. Non-empty categories fetch posts for the joined ids, e.g. "4,7". A null
            // category list fetches the category feed for the schools. No schools at all fetches
            // posts with schools=0.
            if (schoolIds != null && schoolIds.isEmpty() == false)
            {
                List<String> categoryIds = SchoolDataReader.getSavedCategories(context, "" + callingFromModule);
                if (categoryIds != null)
                {
                    if (categoryIds.isEmpty())
                    {
                        // no categories selected, don't make blog call, load
                        // empty view
                        progressBar.setVisibility(View.GONE);

                        // load empty message
                        TextView empty = (TextView) findViewById(R.id.empty);
                        empty.setText(getResources().getString(R.string.empty_text) + " " + (title != null ? title : getResources().getString(R.string.blogHeading)));
                        listView.setEmptyView(empty);
                    }
                    else
                    {
                        nameValuePairs.add(new BasicNameValuePair("categoryId", TextUtils.join(",", categoryIds)));
                        strURL = Utils.buildFeedUrl(this, R.string.blogFeed, nameValuePairs);
                        // The second argument is built from TAG and the module id, e.g. "Blog_30",
                        // while the category download uses "Blog_Category_30".
                        downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + callingFromModule, null, strURL, parser,
                            false,
                            this);
                        downloadTask.execute();
                    }
                }
                else
                {
                    nameValuePairs.add(new BasicNameValuePair("schools", TextUtils.join(",", schoolIds)));
                    String categoryFeedUrl = Utils.buildFeedUrl(this, R.string.blogCategoryFeed, nameValuePairs);
                    blogCategoryParser = new BlogCategoryFeedParser();
                    downloadTask = new DownloadOrRetreiveTask(this, TAG + "_Category_" + callingFromModule, null,
                        categoryFeedUrl, blogCategoryParser, false, this);
                    downloadTask.execute();
                }
            }
            else
            {
                // No category step is needed here, so onFeedRetrevied treats the result as posts.
                loadAccounts = false;
                nameValuePairs.add(new BasicNameValuePair("schools", "" + 0));
                strURL = Utils.buildFeedUrl(this, R.string.blogFeed, nameValuePairs);
                downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + callingFromModule, null, strURL, parser, false,
                    this);
                downloadTask.execute();
            }
        }
        else
        {
            // if no items exist in the list, retrieve them. If items exist
            // already, call onFeedRetrieved to refresh the view.
            if (parser.getData().isEmpty())
            {
                downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + callingFromModule, null, strURL, parser, false,
                    this);
                downloadTask.execute();
            }
            else
            {
                onFeedRetrevied(HttpURLConnection.HTTP_OK);
            }
        }
    }

    protected void setList()
    {
        if (ApplicationController.isAccessibilityEnabled())
        {
            Utils.enableFocusToList(context, listView);
            listView.setSelector(R.drawable.selector_background);
            listView.setDrawSelectorOnTop(true);
            setFocusFlowToBB(listView, R.id.common_baseretreivelistactivity_list);
        }

        // Lets the layout listener scroll past the header again for the new adapter.
        isAnimated = false;
        if (!isFromCategory && !isDistrict)
        {
            // show the categories button if needed
            if (parser.getCategories().size() > 1)
            {
                forwardButton.setVisibility(View.VISIBLE);
                forwardTextView.setText("Categories");
                forwardTextView.setVisibility(View.VISIBLE);
            }

            // If all categories must be shown
            adapter = new BlogAdapter(this, R.layout.blog_blog_normalrow, parser.getData());
        }
        else
        {
            // If categoy was passed by intent, call with that category
            processedBlogItems = new ArrayList<>();
            if (!isDistrict)
            {

                forwardButton.setVisibility(View.GONE);
                forwardTextView.setVisibility(View.GONE);
                // Keeps items whose category exactly equals the one passed in the intent.
                for (BlogItem item : getCategoryItems())
                {
                    if (item.getCategory().equals(category))
                    {
                        processedBlogItems.add(item);
                    }
                }

                adapter = new BlogAdapter(this, R.layout.blog_blog_normalrow, processedBlogItems);
            }
            else
            {
                for (BlogItem item : parser.getData())
                {
                    processedBlogItems.add(item);
                }
                adapter = new BlogAdapter(this, R.layout.blog_blog_normalrow, processedBlogItems);
            }
        }

        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.requestFocus();
        progressBar.setVisibility(View.GONE);
        // The click-time state is restored first, then setListPositon applies the onPause state,
        // which wins when both exist.
        if (state != null)
        {
            listView.onRestoreInstanceState(state);
        }
        setListPositon();
    }

    @Override
    public void onFeedRetrevied(int status)
    {
        if (status == HttpURLConnection.HTTP_OK)
        {
            // With loadAccounts set and a non-empty category feed, this result is the category
            // download, not the posts.
            if (ApplicationController.isDistrictApp && isDistrict == true && loadAccounts)
            {
                if (blogCategoryParser != null && blogCategoryParser.getFeed() != null
                    && blogCategoryParser.getFeed().size() != 0)
                {
                    // WE ONLY RETURN HERE IF THE CATEGORY LIST FEED HAS JUST
                    // BEEN
                    // RETRIEVED. PARSE OUT THE STATUS IF THE LENGTH > 0
                    loadAccounts = false;
                    for (BlogCategory category : blogCategoryParser.getFeed())
                    {
                        // Caches each category under this module together with its school id, id
                        // and name.
                        SchoolDataReader.cacheCategoryList(context, "" + callingFromModule, category.getSchoolid(),
                            category.getId(), category.getName());
                    }
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                    List<String> categoryIds = SchoolDataReader.readCategoryfromCache(context, "" + callingFromModule,
                        null,
                        "0");
                    if (categoryIds != null && categoryIds.isEmpty() == false)
                    {

                        nameValuePairs.add(new BasicNameValuePair("categoryId", TextUtils.join(",", categoryIds)));
                        // A fresh parser replaces the static one, so the post download starts from
                        // an empty list.
                        parser = new BlogFeedParser();
                        String url = Utils.buildFeedUrl(this, R.string.blogFeed, nameValuePairs);
                        downloadTask = new DownloadOrRetreiveTask(this, TAG + "_" + callingFromModule, null, url, parser,
                            false, this);
                        downloadTask.execute();
                    }
                    else
                    {
                        // no selection made, don't load feed
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returns so the category result is not handled as a post list below.
                    return;
                }
            }

            if (parser.getData() != null && parser.getData().size() == 0)
            {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // An empty post list shows the noresults text inline for district apps and dialog
                // 0 elsewhere.
                if (ApplicationController.isDistrictApp || isDistrict)
                {

                    // load empty message
                    TextView empty = (TextView) findViewById(R.id.empty);
                    empty.setText(getResources().getString(R.string.noresults));
                    listView.setEmptyView(empty);
                }
                else
                {
                    showDialog(0);
                }
            }
            else
            {
                // A launch with isInitialCategory sends the user straight to the category screen
                // and closes this one. onDestroy keeps the parser because the same flag is set.
                if (getIntent().getBooleanExtra("isInitialCategory", false) && !isFromCategory && !fromDetails)
                {
                    onForwardButtonPressed(null);
                    finish();
                }
                else
                {
                    setList();
                    Utils.enableFocusToList(this, listView);
                    listView.requestFocus();
                }
            }

        }
        else
        {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            // Any status other than 200 hides the spinner and shows dialog 1.
            showDialog(1);
        }
    }

}

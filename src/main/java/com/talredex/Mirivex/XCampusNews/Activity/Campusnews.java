/*
 * Shows the campus news feed as a list and decides, for each tapped item, whether to open a detail
 * screen or go straight to the item's link. setList copies the base class's feedParser into the
 * static parser, which the category screens reuse. It then opens the item whose GUID matches guid,
 * opens the only item of a one-item list, or shows the full list. onListItemClick reads items from
 * that parser by position, so setList must run first.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.List;

import timber.log.Timber;

public class Campusnews extends BaseNews {
    /**
     * Static so NewsCategories and NewsCategoriesList can reuse the feed loaded here when they are
     * started without a ModuleID extra; it stays null until setList runs.
     */
    public static NewsFeedParser parser; //parser can be used to retrieve categories
    private boolean showSingleItem = false;
    private boolean hideNewsDetails = false;

    /**
     * In a district app with isDistrict set, this goes to the school list and passes the calling
     * module's ID; otherwise it opens the category list. Both use request code 0, so returning
     * from them clears fromDetail.
     */
    protected void onForwardButtonPressed(View view)
    {
        super.onForwardButtonPressed(view);
        if(ApplicationController.isDistrictApp && isDistrict)
        {
            loadAccounts = true;
            Intent intent=new Intent(this, NewsSchoolListActivity.class);
            intent.putExtra("ModuleID", callingFromModule);
            startActivityForResult(intent, 0);
        }
        else
        {
            startActivityForResult(new Intent(this, NewsCategories.class), 0);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Timber.d(" onListItemClick position:" + position);
        // Positions index parser.getNews(), the same list handed to the adapter in setList, so the
        // tapped row and the item stay aligned.
        NewsItem newsItem = parser.getNews().get(position);
        String description = newsItem.getDescription();
        String title = newsItem.getTitle();
        String pubDate = newsItem.getPubDate();
        String link = newsItem.getLink();
        String content = newsItem.getContent();
        // Goes straight to the link when hideNewsDetails is set and a link exists, or when
        // description and content are both under five characters and a link exists; an empty text
        // counts as under five. Example: description "Hi", content "" and a link ending in .pdf
        // download the PDF. With an empty link the detail screen always opens.
        if ((hideNewsDetails && !link.isEmpty())||
                ( (description.isEmpty() || description.length() < 5)&&(content.isEmpty() || content.length() < 5) && !link.isEmpty())) {
            // The extension match ignores case: pdf is downloaded, mp4, mp3 and m4a go to whatever
            // app handles ACTION_VIEW for the URI, and anything else loads in URLWebView, told
            // through useBrowser whether the item is external.
            String fileExtension = Utils.getFileExtension(link);
            if (fileExtension.equalsIgnoreCase("pdf")) {
                Utils.downloadPdf(context, link);
            } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("mp3") || fileExtension.equalsIgnoreCase("m4a")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } else {
                Intent intent = new Intent(this, URLWebView.class);
                intent.putExtra("Link", link);
                intent.putExtra("Callingfrom", "Campusnews");
                intent.putExtra("Title","News");
                intent.putExtra("useBrowser",newsItem.isExternal());
                // Request code NEWS_DETAIL is what makes onActivityResult set fromDetail.
                startActivityForResult(intent,NEWS_DETAIL);
            }

        } else {
            Intent intent = new Intent();
            intent.setClass(this, NewsDetails.class);
            intent.putExtra("Des", description);
            intent.putExtra("Title", title);
            intent.putExtra("PubDate", pubDate);
            intent.putExtra("isHideDate", newsItem.isHideDate());
            intent.putExtra("Link", link);
            intent.putExtra("Content", content);
            intent.putExtra("imageThumbnailUrl", newsItem.getImageURL());
            intent.putExtra("TitleBarName", title);
            intent.putExtra("Callingfrom", "Campusnews");
            startActivityForResult(intent,NEWS_DETAIL);
        }
        // Sent after both branches, so every tap is tracked whichever screen opens.
        ApplicationController.sendTrackerEvent("Campus News", "News Article Selected", title, 0);

    }

    @Override
    protected void setList() {

        parser = feedParser;

        // A GUID longer than three characters acts as a deep link: the first item whose iServGUID
        // matches it, ignoring case, opens at once. If no item matches, the loop ends and the
        // normal list is built below.
        if(guid!=null && guid.length()>3)
        {
            for (NewsItem newsItem : parser.getNews()) {
                if(guid.equalsIgnoreCase(newsItem.getiServGUID())) {
                    String description = newsItem.getDescription();
                    String title = newsItem.getTitle();
                    String pubDate = newsItem.getPubDate();
                    String link = newsItem.getLink();
                    // HTML is stripped here only for the length test; the intent below still
                    // carries the raw content.
                    String content = String.valueOf(Html.fromHtml(newsItem.getContent()));
                    // Opens details when either text has at least five characters or the link is
                    // empty, the reverse of the tap rule in onListItemClick, except that
                    // hideNewsDetails is not consulted here.
                    if ((!description.isEmpty() && description.length() >= 5) || (!content.isEmpty() && content.length() >= 5) || link.isEmpty()) {
                        Intent intent = new Intent();
                        intent.setClass(this, NewsDetails.class);
                        intent.putExtra("Des", description);
                        intent.putExtra("Title", title);
                        intent.putExtra("PubDate", pubDate);
                        intent.putExtra("Link", link);
                        intent.putExtra("Content", newsItem.getContent());
                        intent.putExtra("TitleBarName", title);
                        intent.putExtra("imageThumbnailUrl", newsItem.getImageURL());
                        intent.putExtra("Callingfrom", "Campusnews");
                        startActivity(intent);
                    } else {
                        String fileExtension = Utils.getFileExtension(link);
                        if (fileExtension.equalsIgnoreCase("pdf")) {
                            Utils.downloadPdf(context, link);
                        } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("mp3") || fileExtension.equalsIgnoreCase("m4a")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } else {
                            Intent intent = new Intent(this, URLWebView.class);
                            intent.putExtra("Link", link);
                            intent.putExtra("Callingfrom", "Campusnews");
                            intent.putExtra("Title","News");
                            startActivityForResult(intent, 0);
                        }
                    }
                    // Finishing after the launch closes this list behind the opened item, and the
                    // return skips the list setup below.
                    finish();
                    return;
                }
            }
        }

        // The Categories button appears only outside district mode and only with at least two
        // categories, since a single category gives nothing to choose.
        if(!ApplicationController.isDistrictApp && !isDistrict && parser.getCategories().size() > 1)
        {
            forwardButton.setVisibility(View.VISIBLE);
            forwardTextView.setText(getResources().getString(R.string.categories));
            forwardTextView.setVisibility(View.VISIBLE);
        }

        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(lp);
        listView.setAdapter(new CustomAdapter(this,R.layout.xcampusnews_common_row, parser.getNews()));
        // Read here, before the single-item branch below calls onListItemClick, so that call
        // already sees the configured value.
        hideNewsDetails = getResources().getBoolean(R.bool.hideNewsDetails);

        // a single item opens directly unless configured to show it in the list
        showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);
        // With exactly one item and showSingleItem false, row 0 is built off-screen with no
        // parent, this screen finishes without a transition animation, and the item opens as if
        // tapped. An empty list takes the else branch and shows an empty list.
        if(!showSingleItem && listView.getCount() == 1)
        {
            View view = listView.getAdapter().getView(0, null, null);
            finish();
            overridePendingTransition(0, 0);
            onListItemClick(listView, view, 0, 0);

        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            Utils.enableFocusToList(this, listView);
            progressBar.setVisibility(View.GONE); //stop spinning
            setListPositon();
        }
        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Fills rows of the given layout from NewsItem objects and reuses convertView when the list
     * recycles a row. The context must be a BaseActivity, because each row is passed through its
     * getCustomRow.
     */
    class CustomAdapter extends ArrayAdapter<NewsItem> {
        int resourceID;
        private Activity context;

        public CustomAdapter(Context context, int textViewResourceId, List<NewsItem> newsItems) {
            super(context, textViewResourceId, newsItems);

            resourceID = textViewResourceId;
            this.context = (Activity) context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup   parent) {   //for each row
            if (convertView == null) {   //first time created
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceID, null);
            }

            ImageView iv = convertView.findViewById(R.id.xcampusnews_common_imgNews);
            if(getItem(position).isShowImage()) {
                iv.setVisibility(View.VISIBLE);
                Glide.with(context).load(getItem(position).getImageURL()).into(iv);
            }else {
                iv.setVisibility(View.GONE);
            }


            TextView titleView = (TextView)convertView.findViewById(R.id.xcampusnews_common_label);
            titleView.setVisibility(View.VISIBLE);

            String title = getItem(position).getTitle();
            //if there is no title override it with a small part of the description
            if(title == null ||title.trim().equals("")){
                // A missing or blank title falls back to the description as returned by
                // getDesString, cut to 50 characters plus "...": an 80-character description shows
                // as 53 characters.
                title = getDesString(getItem(position).getDescription());
                if(title.length() > 50){
                    title = title.substring(0, 50).concat("...");
                }
            }
            titleView.setText(title);

            TextView dateView = (TextView)convertView.findViewById(R.id.xcampusnews_common_date);

            // Dates go through Utils.getNewsTimeZoneDate; an empty date or isHideDate hides the
            // view with INVISIBLE, which keeps its space in the row.
            if(!getItem(position).getPubDate().isEmpty())
            {
                dateView.setText(Utils.getNewsTimeZoneDate(getItem(position).getPubDate()));
                dateView.setVisibility(getItem(position).isHideDate() ? View.INVISIBLE:View.VISIBLE);
            }
            else
            {
                dateView.setVisibility(View.INVISIBLE);
            }

            ImageView arrowView = convertView.findViewById(R.id.xcampusnews_common_arrow);
            arrowView.setVisibility(View.VISIBLE);

            return (((BaseActivity)context).getCustomRow(context, convertView));

        }//closed getView
    }//closes class CustomAdapter

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // True only when returning from a request made with NEWS_DETAIL. Any other result clears it.
        fromDetail = requestCode == NEWS_DETAIL;
    }


}

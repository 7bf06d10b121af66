/*
 * Shows the news items of one category and opens the one tapped. setList filters the parser's
 * items into newsItems by the category extra, ignoring case, and both the adapter and
 * onListItemClick index that filtered list. A tap follows the same rule as the main news list:
 * straight to the link for hidden details or short text, otherwise the detail screen. Every launch
 * here uses request code 0.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.NewsDetails;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.ArrayList;

public class NewsCategoriesList extends BaseNews
{


    private String category = null;
    /**
     * Rebuilt by each setList call; list positions index this filtered list, not the parser's full
     * list.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
    private boolean hideNewsDetails = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same choice as NewsCategories: the shared parser is reused only when no ModuleID extra
        // was given, so a ModuleID always gets a new parser.
        if(Campusnews.parser != null && ! getIntent().hasExtra("ModuleID") ){   //if parser is already populated, there is no need to re-populate it
            feedParser =  Campusnews.parser;
        } else {
            feedParser = new NewsFeedParser();
        }
        hideNewsDetails = getResources().getBoolean(R.bool.hideNewsDetails);
        // A missing extra leaves category null; equalsIgnoreCase(null) is false, so the list would
        // then be empty.
        category = getIntent().getStringExtra("category");
        setText(category);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        NewsItem newsItem = newsItems.get(position);

        // Opens the link directly when hideNewsDetails is set and a link exists, or when
        // description and content are both under five characters and a link exists. Example:
        // description "See", empty content and a link ending in .mp3 open through ACTION_VIEW; a
        // six-character description would show details instead.
        if((hideNewsDetails && !newsItem.getLink().isEmpty())||( (newsItem.getDescription().isEmpty() || newsItem.getDescription().length() < 5)&&(newsItem.getContent().isEmpty() || newsItem.getContent().length() < 5) && !newsItem.getLink().isEmpty()))
        {
            // pdf downloads, mp4, mp3 and m4a use ACTION_VIEW, and anything else opens in
            // URLWebView; the extension test ignores case.
            String fileExtension = Utils.getFileExtension(newsItem.getLink());
            if(fileExtension.equalsIgnoreCase("pdf"))
            {
                Utils.downloadPdf(context, newsItem.getLink());
            }
            else if(fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("mp3") || fileExtension.equalsIgnoreCase("m4a"))
            {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(newsItem.getLink())));
            }
            else
            {

                Intent intent = new Intent(this, URLWebView.class);
                intent.putExtra("Link",newsItem.getLink());
                intent.putExtra("Callingfrom", "Campusnews");
                intent.putExtra("useBrowser",newsItem.isExternal());
                // Unlike the main list, the web view is titled with the item's own title.
                intent.putExtra("Title", newsItem.getTitle());
                startActivityForResult(intent,0);
            }
        }else{
            Intent intent = new Intent(this, NewsDetails.class);
            intent.putExtra("Link",newsItem.getLink());
            intent.putExtra("Des", newsItem.getDescription());
            intent.putExtra("PubDate", newsItem.getPubDate());
            intent.putExtra("isHideDate", newsItem.isHideDate());
            intent.putExtra("Title", newsItem.getTitle());
            intent.putExtra("Content", newsItem.getContent());
            intent.putExtra("imageThumbnailUrl", newsItem.getImageURL());
            intent.putExtra("TitleBarName", newsItem.getTitle());
            // Details opened from here report "Catagories" as Callingfrom, while the web view
            // above reports "Campusnews".
            intent.putExtra("Callingfrom", "Catagories");
            startActivityForResult(intent,0);
        }
        ApplicationController.sendTrackerEvent("Campus News", "News Article Selected", newsItem.getTitle(), 0);

    }

    @Override
    protected void setList() {
        // Clearing first keeps repeated setList calls from adding the same items twice.
        newsItems.clear();
        for (NewsItem newsItem : feedParser.getNews()) {
            if(newsItem.getCategory().equalsIgnoreCase(category))
            {
                newsItems.add(newsItem);
            }
        }
        listView.setAdapter(new CustomAdapter(this,newsItems, R.layout.xcampusnews_common_row));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    class CustomAdapter extends ArrayAdapter<NewsItem> {
        int resourceID;
        Activity context;
        CustomAdapter(Context context, ArrayList<NewsItem> data, int resource ){
            super(context, resource,data);
            this.context = (Activity)context;
            resourceID = resource;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resourceID, null);
            }


            ImageView iv = (ImageView) convertView.findViewById(R.id.xcampusnews_common_imgNews);
            // A thumbnail loads only when the item asks for one and has a URL, with news_row_thumb
            // shown until it arrives. Otherwise the Glide request for this view is cleared, so a
            // recycled row cannot keep showing an earlier item's image.
            if(getItem(position).isShowImage() && getItem(position).getImageURL() != null ) {
                Glide.with(context).load(getItem(position).getImageURL()).apply(new RequestOptions().placeholder(R.drawable.news_row_thumb)).into(iv);
                iv.setVisibility(View.VISIBLE);
            } else {
                Glide.with(context).clear(iv);
                iv.setVisibility(View.GONE);
            }


            TextView titleView = (TextView)convertView.findViewById(R.id.xcampusnews_common_label);

            String title = getItem(position).getTitle();
            //if there is no title override it with a small part of the description
            if(title == null ||title.trim().equals("")){
                // A blank or missing title is replaced by the description from getDesString, cut
                // to 50 characters plus "...": a 120-character description shows as 53.
                title = getDesString(getItem(position).getDescription());
                if(title.length() > 50){
                    title = title.substring(0, 50).concat("...");
                }
            }
            titleView.setText(title);

            TextView dateView = (TextView)convertView.findViewById(R.id.xcampusnews_common_date);
            // Unlike the main list, an empty date is not checked here; the text goes through
            // getDateString, and only isHideDate hides it, with INVISIBLE so the row keeps its
            // height.
            dateView.setText(getDateString(getItem(position).getPubDate()));
            dateView.setTextColor(context.getResources().getColor(R.color.address_text_blue));
            dateView.setVisibility(getItem(position).isHideDate() ? View.INVISIBLE:View.VISIBLE);

            ImageView arrowView = (ImageView)convertView.findViewById(R.id.xcampusnews_common_arrow);
            arrowView.setVisibility(View.VISIBLE);


            return (((BaseActivity)context).getCustomRow(context, convertView));
        }//closed getView
    }


}

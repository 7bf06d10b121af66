/*
 * Shows a module's multimedia feed entries as a list and opens a tapped entry in a screen chosen
 * by its type. On each resume, retreiveFeed downloads the feed into the activity's parser only
 * when the parser holds no entries yet; otherwise it reports success at once. onFeedRetrevied then
 * calls setList, which binds the parser's entry list to CustomAdapter and keeps the same list in
 * multimediadata for onListClicked. When the list would show fewer than two rows and
 * showSingleItem is false, the activity finishes and opens the first entry directly.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Activity.TwitterMain;
import com.talredex.Mirivex.Utils.DownloadPdfTask;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.XMultimedia.Model.MultimediaFeed.Feed;
import com.talredex.Mirivex.XMultimedia.Parser.MultimediaFeedParser;
import com.talredex.Mirivex.news.NewsLanding;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * This Class display multimedia feed. This display all type of multimedia
 * feeds. These types are news, youtube, imagetype etc.
 */
public class Multimedia extends BaseRetrieveListActivity {

    private static final String TAG = "Multimedia";
    // list of multimedia feeds
    private ArrayList<Feed> multimediadata;
    /**
     * Lives as long as the activity instance. Its feed list is what retreiveFeed checks, so coming
     * back from a child screen reuses the parsed entries instead of downloading again.
     */
    private MultimediaFeedParser parser = new MultimediaFeedParser();
    /**
     * Set from R.bool.showSingleInstagramItem in onCreate. When true, setList always shows the
     * list, even for a single entry.
     */
    private boolean showSingleItem = false;

    /**
     * Read from the "ModuleID" extra, defaulting to 10. It is sent as the "mid" request parameter,
     * is part of the name given to the download task, and is forwarded to most child screens.
     */
    private int callingFromModule;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSingleItem = getResources().getBoolean(R.bool.showSingleInstagramItem);
        callingFromModule = getIntent().getIntExtra("ModuleID", 10);
        // A missing "Title" extra falls back to the multimediaheading string.
        String heading = getIntent().getStringExtra("Title");
        if (null == heading)
            heading = getString(R.string.multimediaheading);
        setText(heading);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so the list is rebuilt each time the user
        // returns to this screen.
        retreiveFeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onListClicked checks for null, so a late click after this point does nothing.
        multimediadata = null;
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        // Example: on the first resume the parser is empty, so a download starts. On a later
        // resume it holds entries, so onFeedRetrevied(200) runs immediately without network
        // access.
        if(parser.getFeed().getFeeds().isEmpty()) {
            ArrayList list = new ArrayList<>();
            // String concatenation turns module 10 into the parameter mid="10".
            list.add(new BasicNameValuePair("mid", callingFromModule + ""));

            // For module 10 the name passed is "Multimedia_10", so each module gets its own name.
            downloadTask = new DownloadOrRetreiveTask(this, "Multimedia" + "_" +callingFromModule,
                    null, Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed, list), parser,
                    false, this);

            downloadTask.execute();
        }
        else {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        }
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        // Any exception thrown while building the list is logged through Timber with only its
        // message and is otherwise swallowed.
        try {
            if (statusCode == HttpURLConnection.HTTP_OK) {
                setList();
            } else {
                // Any status other than 200 hides the progress bar and shows the no-data dialog
                // instead of a list.
                progressBar.setVisibility(View.GONE);
                showDialog(DIALOG_NO_DATA);
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    @Override
    protected void setList() {
        // multimediadata points at the list the parser returns, so the adapter and the click
        // handler index the same entries.
        multimediadata = parser.getFeed().getFeeds();
        ListAdapter adapter = new CustomAdapter(this,
                R.layout.common_normal_row, multimediadata);
        listView.setAdapter(adapter);

        // Example: with showSingleItem false and one entry, the count is 1, so the else branch
        // opens that entry directly. With zero entries the same branch runs, and onListClicked
        // then does nothing because the list is empty.
        if (showSingleItem || listView.getCount() >= 2) {
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            setListPositon();
        } else {
            // a single item is opened directly instead of showing the list
            listView.setVisibility(View.INVISIBLE);
            // Builds the row for entry 0 without a parent, only so onListClicked receives a view
            // argument.
            View listItem = listView.getAdapter().getView(0, null, null);
            // Finishing first and passing zero animations to overridePendingTransition makes the
            // entry's screen appear to replace this one with no close animation.
            finish();
            overridePendingTransition(0,0);
            onListClicked(0, listItem);
        }
        progressBar.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position,
                                   long id) {
        onListClicked(position,v);

    }

    /**
     * Matches the entry type case-insensitively against string resources or the literals "Media"
     * and "News", and the first match wins. A type that matches nothing only sends the tracker
     * event.
     */
    private void onListClicked(int position , View v)
    {

        // if there are multimedia feeds
        if (null != multimediadata && !multimediadata.isEmpty()) {
            // get type of feed
            String type = multimediadata.get(position).getType();

            // Category "Multimedia", action "Selected <name>", label <name>, value 0. This is sent
            // before any screen is opened, for every type.
            ApplicationController.sendTrackerEvent("Multimedia",
                    "Selected " + multimediadata.get(position).getName(), multimediadata.get(position).getName(), 0);

            if (type.equalsIgnoreCase(getResources().getString(
                    R.string.imagetype))) {
                // The image and flickr branches start the same ImageGrid screen. Only the flickr
                // branch adds fetchFrom="flickr".
                Intent intent = new Intent(this, ImageGrid.class);
                Timber.d("image started");
                intent.putExtra("pos", position);
                intent.putExtra("calledfrom", "Multimedia");
                intent.putExtra("ModuleID", callingFromModule);
                intent.putExtra("Title", multimediadata.get(position).getName());
                startActivityForResult(intent, 0);
            } else if (type.equalsIgnoreCase(getResources().getString(
                    R.string.flickrtype))) {
                Intent intent = new Intent(this, ImageGrid.class);
                Timber.d("flickr started");
                intent.putExtra("pos", position);
                intent.putExtra("calledfrom", "Multimedia");
                intent.putExtra("ModuleID", callingFromModule);
                intent.putExtra("fetchFrom", "flickr");
                intent.putExtra("Title", multimediadata.get(position).getName());
                startActivityForResult(intent, 0);

            } else if (type.equalsIgnoreCase("Media")) {
                Intent intent = new Intent(this, ItemDisplayer.class);
                intent.putExtra("Title", multimediadata.get(position).getName());
                intent.putExtra("ModuleID", callingFromModule);
                // The entry's media items travel as a parcelable list under "medias". The News
                // branch does the same under "news".
                intent.putParcelableArrayListExtra("medias", multimediadata
                        .get(position).getMedias());
                startActivityForResult(intent, 0);
            } else if (type.equalsIgnoreCase("News")) {
                Intent intent = new Intent(this, NewsLanding.class);
                intent.putExtra("Title", multimediadata.get(position).getName());
                intent.putExtra("ModuleID", callingFromModule);
                intent.putParcelableArrayListExtra("news", multimediadata
                        .get(position).getNews());
                startActivityForResult(intent, 0);
            } else if (type.equalsIgnoreCase(getResources().getString(
                    R.string.utube))) {

                // Example: ".../users.php?id=5" becomes ".../users_json.php?id=5". A URL without
                // "/users.php" is passed on unchanged.
                String url = multimediadata.get(position).getURL()
                        .replace("/users.php", "/users_json.php");
                Intent intent = new Intent(this, VideoList.class);
                intent.putExtra("Url", url);
                intent.putExtra("position", position);
                intent.putExtra("Title", multimediadata.get(position).getName());
                intent.putExtra("calledfrom", "Multimedia");
                intent.putExtra("ModuleID", callingFromModule);
                startActivityForResult(intent, 0);
            } else if (type.equalsIgnoreCase(getResources().getString(
                    R.string.vimeo))) {
                String url = multimediadata.get(position).getURL();
                Intent intent = new Intent(this, VimeoList.class);
                intent.putExtra("url", url);
                intent.putExtra("calledfrom", "Multimedia");
                intent.putExtra("ModuleID", callingFromModule);
                intent.putExtra("Title", multimediadata.get(position).getName());
                startActivityForResult(intent, 0);
            } else if (type.equalsIgnoreCase(getResources().getString(
                    R.string.instagram))
                    || type.equalsIgnoreCase(getResources().getString(
                    R.string.smugmug))) {
                // Instagram and SmugMug share the Photostream screen, which gets the actual type
                // in categoryType and the entry ID in categoryId.
                Intent intent = new Intent(this, Photostream.class);
                intent.putExtra("categoryId", multimediadata.get(position)
                        .getID());
                intent.putExtra("categoryType", type);
                intent.putExtra("ModuleID", callingFromModule);
                intent.putExtra("Title", multimediadata.get(position).getName());
                intent.putExtra("calledfrom", "Multimedia");
                startActivityForResult(intent, 0);
            } else if (type.equalsIgnoreCase(getResources().getString(
                    R.string.facebook))) {
                String url = multimediadata.get(position).getURL();
                Intent intent = new Intent(this, URLWebView.class);
                intent.putExtra("url", url);
                intent.putExtra("calledfrom", "Multimedia");
                intent.putExtra("Title", multimediadata.get(position).getName());
                startActivityForResult(intent, 0);

            } else if (type.equalsIgnoreCase(getResources().getString(
                    R.string.twitter))) {
                String url = multimediadata.get(position).getURL();
                Intent intent = new Intent(this, TwitterMain.class);
                intent.putExtra("calledfrom", "Multimedia");
                intent.putExtra("Title", multimediadata.get(position).getName());
                startActivityForResult(intent, 0);

            }
            else if (type.equalsIgnoreCase(getResources().getString(R.string.linktype))) {
                String url = multimediadata.get(position).getURL();
                // Link entries branch on the URL's file extension: pdf is downloaded or opened,
                // mp4/mp3/m4a go to an external player, and anything else opens in URLWebView.
                String fileExtension = Utils.getFileExtension(url);
                if(fileExtension.equalsIgnoreCase("pdf")){
                    String fileName = "pdfFile.pdf";
                    URL parsedUrl = null;
                    try {
                        parsedUrl = new URL(url);
                        File file = new File(parsedUrl.getPath());
                        fileName = file.getName();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // The cached copy lives at ImageCacheDir/<package>/<fileName>, so two URLs
                    // ending in the same file name map to one path.
                    String cpath = ApplicationController.ImageCacheDir + File.separator + getPackageName() + File.separator+ fileName;
                    DownloadPdfTask downloadPdfTask = new DownloadPdfTask(this,url,cpath);
                    // Checks whether any installed app handles ACTION_VIEW for application/pdf. If
                    // none does, the user is told through noPdfViewer and nothing is downloaded.
                    if (Utils.isIntentAvailable(this, Intent.ACTION_VIEW,"application/pdf")) {
                        File pdfFile = new File(cpath);
                        // A download starts only when the file is not cached and the URL exceeds
                        // 10 characters; a cached file opens directly.
                        if (!pdfFile.exists() && url.length() > 10){
                            try {
                                downloadPdfTask.execute(getApplication());
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        else if (pdfFile.exists()){
                            downloadPdfTask.checkPDFApp(pdfFile);
                        }
                    } else {
                        downloadPdfTask.noPdfViewer(this);
                    }
                } else if (fileExtension.equalsIgnoreCase("mp4") ||
                        fileExtension.equalsIgnoreCase("mp3") ||
                        fileExtension.equalsIgnoreCase("m4a")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.parse(url), "audio/*");
                        startActivity(i);
                    } catch (Exception e) {
                        createAudioPlayerDialog().show();
                    }
                }

                else{
                    // Uses the extra keys "Link" and "Callingfrom", which differ from the "url"
                    // and "calledfrom" keys used in the Facebook branch.
                    Intent intent = new Intent(this, URLWebView.class);
                    intent.putExtra("Link", url);
                    intent.putExtra("Callingfrom", "Multimedia");
                    intent.putExtra("Title", multimediadata.get(position).getName());
                    startActivityForResult(intent, 0);
                }
            }
        }
    }


    /**
     * Alert Dialog to be displayed along with option to be launched.
     *
     * @return the dialog offering to search the market for an audio player
     */
    protected AlertDialog createAudioPlayerDialog() {
        // The dialog is cancelable. The positive button opens a market search for mp3 player apps,
        // and the negative button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Audio Player");
        builder.setMessage(getString(R.string.audio_problem_msg));
        builder.setCancelable(true);
        builder.setPositiveButton("Goto Market",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://search?q=mp3+player&c=apps");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }).setIcon(android.R.drawable.ic_media_play);
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }



    /**
     * Reads every row from the outer multimediadata field rather than from the list passed to
     * super. The context must be an Activity, and a BaseActivity for getCustomRow, or the casts
     * throw ClassCastException.
     */
    class CustomAdapter extends ArrayAdapter<Feed> {
        private Activity context;
        private int resourceID;

        public CustomAdapter(Context context, int textViewResourceId,
                             List<Feed> objects) {
            super(context, textViewResourceId, objects);
            this.context = (Activity) context;
            this.resourceID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused. Only a null one is inflated, with no root parent.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resourceID, null);
            }




            TextView title = (TextView) view
                    .findViewById(R.id.common_normalrow_Entry);
            ImageView icon = (ImageView) view
                    .findViewById(R.id.common_normalrow_icon);


            try {
                // An entry with no icon URL hides the image view. Otherwise the background is
                // cleared and Glide loads the URL. Any exception here is printed, and the row is
                // still built.
                if (TextUtils.isEmpty(multimediadata.get(position).getIcon())){
                    icon.setVisibility(View.GONE);
                }else {
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundDrawable(null);
                    Glide.with(context).load(multimediadata.get(position).getIcon()).into(icon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != multimediadata && !multimediadata.isEmpty()
                    && multimediadata.get(position) != null
                    && !TextUtils.isEmpty(multimediadata.get(position).getName()))
                title.setText(multimediadata.get(position).getName());
            // The view returned by the base activity's getCustomRow is what the list shows, not
            // necessarily the inflated row itself.
            view = ((BaseActivity) context)
                    .getCustomRow(context, view);
            return view;

        }
    }


}

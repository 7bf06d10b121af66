/*
 * Shows one bulletin in full: the NewsItem passed in the "details" intent extra supplies the
 * title, date and attachments, and its HTML body is read from the local "news_item" table by guid.
 * onCreate loads the item and wires the share button; onResume rebuilds every view through
 * setDataToViews, so returning to the screen reloads the body and the attachment buttons. Links
 * tapped in the WebView open other activities instead of loading in place. As ShareDataProvider,
 * the activity builds the shared text from the same item and reads resource flags to enable each
 * share channel.
 */
package com.talredex.Mirivex.Bulletins.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DatabaseHelper;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

public class BulletinsDetails extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

    /**
     * Set once in onCreate from the "details" extra; every later method reads it.
     */
    private NewsItem newsItem;
    private ShareDialog shareArticleDialog;
    /**
     * Upper bound passed to getShortenedName when building the Twitter message in getData.
     */
    private static final int MAX_NAME_LENGTH = 100;

    private LinearLayout buttonLayout;

    /**
     * Read from a boolean resource; it decides whether the title, pub date and pub time views are
     * shown.
     */
    private boolean showHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent in = getIntent();
        // The item must arrive in this extra, because the next lines call methods on it straight
        // away.
        newsItem = (NewsItem) in.getParcelableExtra("details");

        showHeader = getResources().getBoolean(R.bool.showBulletinHeader);
        setContentPane(R.layout.bulletins_bulletinsdetails_main);

        setActivityTitle(newsItem.getTitle());

        // init share dialog
        shareArticleDialog = new ShareDialog(BulletinsDetails.this, BulletinsDetails.this);
        shareButton.setVisibility(View.VISIBLE);

        // on share arrow click
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog calls back into this activity's getData and is*Enabled methods to
                // build what it shares.
                shareArticleDialog.showDialog(context);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the body is reloaded and the attachment
        // buttons are rebuilt each time the screen returns.
        setDataToViews();
    }

    private void setDataToViews() {
        final TextView tvDesc = (TextView) findViewById(R.id.bulletins_details_desc);
        tvDesc.setVisibility(View.VISIBLE);
        DatabaseHelper db = new DatabaseHelper(this);
        SQLiteDatabase database = db.getWritableDatabase();
        // Looks the body up by the item's guid in the database, not in the parcel; only the first
        // matching row is read.
        Cursor fetchCursor = database.query("news_item", new String[]{"_id", "guid", "description"}, "guid = ?", new String[]{newsItem.getiServGUID()}, null, null, null);
        fetchCursor.moveToFirst();
        int descriptionIndex = fetchCursor.getColumnIndex("description");
        String desc = fetchCursor.getString(descriptionIndex);
        fetchCursor.close();
        // Closing the cursor and the database before the WebView work keeps them open only for
        // this single read.
        database.close();

        WebView webView = (WebView) findViewById(R.id.bulletins_details_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // A null base URL gives the HTML no base for relative links or images.
        webView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);

        webView.setWebViewClient(new WebViewClient() {
            // Returning true for every URL means the WebView never follows a link itself: mailto,
            // sms and tel go to the system, and everything else opens in URLWebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:") || url.startsWith("sms:")
                        || url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure to start the handler, such as no app for the scheme, ends up
                        // here, whichever of the three schemes was tapped.
                        Toast.makeText(context,
                                "No call Feature in this device!",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent i = new Intent(BulletinsDetails.this, URLWebView.class);
                    i.putExtra("Title", newsItem.getTitle());
                    i.putExtra("Link", url);
                    // Request code 0 is passed for the result.
                    startActivityForResult(i, 0);
                }
                return true;
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                // strictLevel 0 uses the default WebViewClient handling; 1 offers only Cancel; 2
                // also offers Continue.
                if (ApplicationController.strictLevel == 0) {
                    super.onReceivedSslError(view, handler, error);
                } else {

                    progressBar.setVisibility(View.GONE);

                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .create();
                    alertDialog.setTitle("Security warning");
                    alertDialog
                            .setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
                    alertDialog.setButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancelling the load also closes this activity.
                                    handler.cancel();
                                    finish();
                                }
                            });

                    if (ApplicationController.strictLevel == 2) {
                        alertDialog.setButton2("Continue",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Proceeds with the load despite the certificate error;
                                        // this button exists only at level 2.
                                        handler.proceed();
                                    }
                                });
                    }
                    alertDialog.show();

                }

            }
        });



        // The WebView replaces both the plain text view and the placeholder shim.
        webView.setVisibility(View.VISIBLE);
        tvDesc.setVisibility(View.GONE);

        View shim = findViewById(R.id.bulletins_details_shimdesc);
        shim.setVisibility(View.GONE);

        buttonLayout = (LinearLayout) findViewById(R.id.bulletins_button_layout);
        int dp10 = Utils.dipConverter(context, 10.0F); // convert to px...
        // With no attachments, the button layout keeps whatever visibility it already had.
        if (newsItem.getAttachment() != null && newsItem.getAttachment().size() > 0) {
            buttonLayout.setVisibility(View.VISIBLE);
            // Clearing first stops each resume from appending another copy of the buttons.
            buttonLayout.removeAllViews();
            // This one LayoutParams instance is shared by every button.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.rightMargin = dp10;
            buttonParams.bottomMargin = dp10;

            for (NewsItem.Attachment attachment : newsItem.getAttachment()) {
                TextView button = new TextView(context);
                button.setLayoutParams(buttonParams);
                button.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.rectangle_border_black));
                button.setText(attachment.getName());
                button.setGravity(Gravity.LEFT);
                button.setTextColor(Color.BLACK);
                // The URL rides in the view's tag, so the single click listener can read it back
                // from whichever button was tapped.
                button.setTag(attachment.getUrl());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Integer division, so dp10 of 30 px gives 7 px of vertical padding.
                int padding = dp10 / 4;
                button.setPadding(dp10, padding, dp10, padding);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String tag = v.getTag().toString();
                        Intent i = new Intent(context, URLWebViewAPI.class);
                        i.putExtra("Url", tag);
                        startActivity(i);
                    }
                });
                buttonLayout.addView(button);
            }
        }

        TextView title = (TextView) findViewById(R.id.bulletins_details_title);
        title.setText(newsItem.getTitle());
        if (showHeader) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        TextView pubDate = (TextView) findViewById(R.id.bulletins_details_pubdate);

        if (showHeader) {
            pubDate.setVisibility(View.VISIBLE);
        } else {
            pubDate.setVisibility(View.GONE);
        }

        // With no pub date, the date text is left as it is but still turned gray.
        if (newsItem.getPubDate() != null) {
            pubDate.setText(newsItem.getPubDate().trim());
        }
        pubDate.setTextColor(Color.GRAY);

        TextView pubTime = (TextView) findViewById(R.id.bulletins_details_pubtime);

        if (newsItem.getPubDate() != null) {
            try {

                // pubtime is shown only together with the header
                if (showHeader) {
                    pubTime.setVisibility(View.VISIBLE);
                } else {
                    pubTime.setVisibility(View.GONE);
                }

                // Exceptions from these two helpers are caught below; the time view then keeps its
                // earlier text, though its visibility is already set.
                String timeStamp = getTimeString(newsItem.getPubDate().trim());
                pubTime.setText(getAmPmTimeString(timeStamp));
                pubTime.setTextColor(Color.GRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Specifically set focus - in case of accessibility support
        if (ApplicationController.isAccessibilityEnabled()) {
            Utils.enableFocus(context, title);
            Utils.enableFocus(context, pubDate);
            Utils.enableFocus(context, pubTime);
            // Moving left or up from the WebView lands on the time, and from the title on the
            // share button, so keyboard and accessibility focus follows the layout.
            webView.setNextFocusLeftId(R.id.bulletins_details_pubtime);
            webView.setNextFocusUpId(R.id.bulletins_details_pubtime);
            title.setNextFocusLeftId(R.id.common_topbar_sharebutton);
            title.setNextFocusUpId(R.id.common_topbar_sharebutton);
            setFocusFlowRightToBB(webView,
                    R.id.bulletins_details_webview);
        }
    }

    /**
     * The text from getDesString has runs of spaces, tabs, CR and FF collapsed to one space and
     * line breaks normalized to blank-line paragraphs. For example, "a \t b\n  c\n\n\nd" becomes
     * "a b\nc\n\n\nd", then every "\n" is doubled and each run of two or more is cut back to
     * "\n\n", giving "a b\n\nc\n\nd" before the trim.
     */
    public String getDescriptionString(final String stringValue) {
        String cleanString = stringValue;
        String desString = getDesString(cleanString)
                /* fixing alignments for user friendly appearance */
                .replaceAll("[ \t\r\f]+", " ").replaceAll("\n ", "\n")
                .replaceAll("\n", "\n\n").replaceAll("\n{2,}", "\n\n").trim();
        return desString;
    }

    @Override
    public ShareData getData() {

        ShareData shareData = new ShareData();
        shareData.setName(newsItem.getTitle());
        shareData.setCaption(newsItem.getPubDate());
        if (newsItem.getContent() != null
                && !newsItem.getContent().equalsIgnoreCase("")) {
            shareData.setDescription(getDescriptionString(newsItem.getContent()));
        } else {
            shareData.setDescription(getDescriptionString(newsItem.getDescription()));
        }

        if (newsItem.getLink() != null
                && !newsItem.getLink().equalsIgnoreCase("")) {
            shareData.setUrlResource(newsItem.getLink());
        }
        if (newsItem.getImageURL() != null && !newsItem.getImageURL().equals("")) {
            shareData.setUrlImgThumbnail(newsItem.getImageURL());
        }
        shareData.setTwitterMessage(shareData.getShortenedName(MAX_NAME_LENGTH));
        shareData.setEmailBody(shareData.getName() + " "
                + shareData.getDescription() + "\n" + shareData.getUrlResource());
        shareData.setEmailSubject(shareData.getName());
        return shareData;
    }

    @Override
    public boolean isEmailEnabled() {
        return getResources().getString(R.string.shareEmailEnabled).equals(
                "true");
    }

    @Override
    public boolean isFacebookEnabled() {
        return getResources().getString(R.string.shareFacebookEnabled).equals(
                "true");
    }

    @Override
    public boolean isSMSEnabled() {
        return getResources().getString(R.string.shareSMSEnabled).equals("true");
    }

    @Override
    public boolean isTwitterEnabled() {
        return getResources().getString(R.string.shareTwitterEnabled).equals(
                "true");
    }

    @Override
    public String getDialogTitle() {
        return getResources().getString(R.string.shareArticleTitle);
    }

    @Override
    public void onFeedRetrevied(int httpstatus) {

    }
}

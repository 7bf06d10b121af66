/*
 * Shows one news story passed in through intent extras: title, formatted date, a header image from
 * the first media entry, the HTML description in a WebView and an optional link to the full story.
 * The media list decides the page indicator and is handed in full to NewsMediaImages when the
 * header image is tapped. The activity is also the ShareDataProvider for its share dialog. getData
 * builds the share text from the stored title and link and the current instance name, and the
 * is*Enabled methods read per-channel flags from string resources.
 */
package com.talredex.Mirivex.news

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mirivex.groupchat.mvp.database.GroupDB
import com.mirivex.groupchat.utilities.ImageUtils
import com.talredex.Mirivex.ApplicationController.ApplicationController
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.GlobalShare.Model.ShareData
import com.talredex.Mirivex.GlobalShare.ShareDataProvider
import com.talredex.Mirivex.GlobalShare.ShareDialog
import com.talredex.Mirivex.R
import com.talredex.Mirivex.Utils.Utils
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI
import com.talredex.Mirivex.news.model.Media

class NewsDetailActivity: BaseFrameActivity(), ShareDataProvider {
    /**
     * Kept as fields because the full-story click listener, getDialogTitle and getData read them
     * after onCreate returns.
     */
    private var link: String? = null
    private var title: String? = null
    /**
     * Limit handed to getShortenedName when the title is put into the Twitter message.
     */
    private val MAX_NAME_LENGTH = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.activity_news_detail)

        title = intent.getStringExtra("news_title")
        val date = intent.getStringExtra("news_date")
        val description = intent.getStringExtra("description")
        link = intent.getStringExtra("link")
        val mediaData = intent.getParcelableArrayListExtra<Media>("media_data")

        val tvTitle = findViewById<TextView>(R.id.tv_news_detail_title)
        val tvDate = findViewById<TextView>(R.id.tv_news_detail_pub_date)
        tvTitle.text = title
        tvDate.text = date
        // Replaces the raw date text with the time-zone formatted form from Utils.
        tvDate.text = Utils.getNewsTimeZoneDateTime(date)
        val ivPageIndicator = findViewById<ImageView>(R.id.iv_news_page_indicator)
        val ivImage = findViewById<ImageView>(R.id.iv_news_detail_header_image)
        // More than one media item shows the indicator as laid out; exactly one item with a
        // non-empty VIDEOURL swaps in the video icon. An empty list or a single image-only item
        // leaves the layout's own visibility.
        mediaData?.let{
            if(mediaData.size>1){
                ivPageIndicator.visibility = View.VISIBLE
            }else if(mediaData.size==1 && !TextUtils.isEmpty(mediaData[0].VIDEOURL)){
                ivPageIndicator.setImageResource(R.drawable.ic_news_video_indicator)
                ivPageIndicator.visibility = View.VISIBLE
            }
        }?:kotlin.run {
            ivPageIndicator.visibility = View.GONE
        }

        // If the first image is the default header, the whole image frame is hidden. A null or
        // empty media list compares null against the resource string, so it falls to the else
        // branch with a null URL.
        if (getString(R.string.news_default_header_url) == mediaData?.getOrNull(0)?.IMAGEURL) {
            findViewById<View>(R.id.frame_message_detail).visibility = View.GONE
        } else {
            ImageUtils.displayImageFitOrCrop(ivImage, mediaData?.getOrNull(0)?.IMAGEURL, R.drawable.whitefortablerow)
        }

        val webView = findViewById<WebView>(R.id.news_webview)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // String concatenation turns a null description into the text "null"; the two breaks add
        // space below the content.
        webView.loadDataWithBaseURL(null, description + "<br/><br/>", "text/html", "utf-8", null)
        webView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val fullStory = findViewById<View>(R.id.iv_news_detail_full_story)
        // INVISIBLE rather than GONE keeps the button's space in the layout when the link is null
        // or empty.
        if (TextUtils.isEmpty(link)) {
            fullStory.visibility = View.INVISIBLE
        } else {
            fullStory.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, URLWebViewAPI::class.java)
                    intent.putExtra("Title", title)
                    intent.putExtra("Link", link)
                    startActivity(intent)
                }
            })
        }

        // Passes the whole media list, even when it is null.
        ivImage.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val intent = Intent(context, NewsMediaImages::class.java)
                intent.putExtra("media_data", mediaData)
                intent.putExtra("Title","News")
                startActivity(intent)
            }
        })
        shareButton.visibility = View.VISIBLE
        shareButton.setOnClickListener{
            ShareDialog(this, this).showDialog(context)
        }
    }

    /**
     * Collapses whitespace so every line break becomes one paragraph break. For "a \t b\n
     * c\n\n\nd": spaces and tabs give "a b\n c\n\n\nd", dropping the leading space gives "a
     * b\nc\n\n\nd", and doubling gives "a b\n\nc\n\n\n\n\n\nd". Collapsing runs gives "a
     * b\n\nc\n\nd", and trim removes control characters and spaces at both ends.
     */
    override fun getDesString(str: String): String {
        return Utils.getDesString(str).replace("[ \t\r]+".toRegex(), " ")
            .replace("\n ".toRegex(), "\n")
            .replace("\n".toRegex(), "\n\n")
            .replace("\n{2,}".toRegex(), "\n\n")
            .trim { it <= ' ' }
    }

    override fun onBackButtonPressed(v: View?) {
        finish()
    }

    override fun getDialogTitle(): String {
        // A null title yields the text "null".
        return title.toString()
    }

    override fun getData(): ShareData {
        val shareData = ShareData()

        val instance = GroupDB.getInstance().getInstance(ApplicationController.getInstanceName())
        // The !! throws if GroupDB has no instance under the current name. For link "x" the body
        // reads "This link has been shared from <name>:\n\nx\n\n Thanks".
        val body = "This link has been shared from " + instance!!.name + ":\n\n" + link + "\n\n Thanks"

        shareData.setName(title)
        shareData.setMessage("")
        shareData.setDescription(body.replace("m.facebook.com", "www.facebook.com"))

        // The URL resource is left unset for a null or empty link; the link still appears in the
        // description.
        if (link != null && !link!!.equals("", ignoreCase = true)) {
            shareData.setUrlResource(link?.replace("m.facebook.com", "www.facebook.com"))
        }

        shareData.setEmailSubject(shareData.name)
        // The message is set to "" above, so the tweet starts with a space, followed by the title
        // shortened to MAX_NAME_LENGTH and a trailing space.
        shareData.setTwitterMessage(shareData.message + " " + shareData.getShortenedName(MAX_NAME_LENGTH) + " ")
        shareData.setEmailBody(shareData.name + "\n\n" + shareData.description.replace("m.facebook.com", "www.facebook.com") + "\n\n" + shareData.caption)

        return shareData
    }

    override fun isEmailEnabled(): Boolean {
        // Each channel is enabled only when its resource string is exactly "true"; any other text,
        // such as "True", disables it.
        return getString(R.string.shareEmailEnabled) == "true"
    }

    override fun isFacebookEnabled(): Boolean {
        return getString(R.string.shareFacebookEnabled) == "true"
    }

    override fun isSMSEnabled(): Boolean {
        return getString(R.string.shareSMSEnabled) == "true"
    }

    override fun isTwitterEnabled(): Boolean {
        return getString(R.string.shareTwitterEnabled) == "true"
    }
}

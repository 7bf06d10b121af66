/*
 * Shows one news feed as a header card followed by a list. onCreate reads the title, category and
 * module ids from the launching intent, then pullData builds a feed URL and runs
 * DownloadOrRetreiveTask, whose listener returns parsed NewsData and a status code. On HTTP OK,
 * bindView puts the first item in the header card and the remaining items in a RecyclerView
 * through NewsAdapter. The header and each row open NewsDetailActivity with that item's fields.
 * The forward button opens NewsCategory and is only revealed when the feed mixes categories.
 */
package com.talredex.Mirivex.news

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mirivex.groupchat.utilities.DateTimeUtils
import com.mirivex.groupchat.utilities.ImageUtils
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener
import com.talredex.Mirivex.R
import com.talredex.Mirivex.Utils.Utils
import com.talredex.Mirivex.news.model.Media
import com.talredex.Mirivex.news.model.NewsData

import java.net.HttpURLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair

class NewsLanding : BaseFrameActivity() {

    /**
     * Taken from the "categoryId" extra and null when absent; a null value sends no categoryId
     * parameter and is passed as null to NewsCategory.
     */
    var categoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.activity_news_landing)

        // Must be assigned before pullData runs below, because pullData sets its visibility
        // straight away.
        this@NewsLanding.progressBar = findViewById(R.id.progressBar)

        // The "News" fallback applies only when extras exist but lack "Title"; with no extras at
        // all, null is passed.
        setActivityTitle(intent.extras?.getString("Title", "News"))


        categoryId = intent?.extras?.getString("categoryId", null)

        pullData()
    }

    override fun onBackButtonPressed(view: View?) {
        finish()
    }

    override fun onForwardButtonPressed(view: View?) {
        val intent = Intent(this, NewsCategory::class.java)
        intent.putExtra("categoryId", categoryId)
        // Uses the same default of 1 that pullData uses for "mid", so NewsCategory sees the module
        // this screen fetched.
        intent.putExtra("ModuleID", getIntent().getIntExtra("ModuleID", 1))
        startActivity(intent)
    }


    private fun pullData() {

        progressBar.visibility = View.VISIBLE
        val moduleId = intent.getIntExtra("ModuleID", 1)
        // -1 marks a missing sub-module; only values above zero are sent, so 0 is skipped as well.
        val subModuleId = intent.getIntExtra("SubModuleID", -1)
        val linkParams = ArrayList<NameValuePair>()
        // Example: ModuleID 3, SubModuleID 7 and categoryId "12" yield mid=3, smid=7 and
        // categoryId=12, all passed to Utils.buildFeedUrl with R.string.newsFeed.
        linkParams.add(BasicNameValuePair("mid", "" + moduleId))

        if (subModuleId > 0) {
            linkParams.add(BasicNameValuePair("smid", "" + subModuleId))
        }

        if (categoryId != null) {
            linkParams.add(BasicNameValuePair("categoryId", categoryId))
        }

        val link = Utils.buildFeedUrl(this, R.string.newsFeed, linkParams)
        timber.log.Timber.d(link)
        // The listener gets the parsed object as Any? together with a status code, so it casts to
        // NewsData itself.
        val downloadOrRetreiveTask = DownloadOrRetreiveTask(this
                ,"news_feed", null
                ,"news_feed", link, NewsData(), NewsData::class.java, true,  object: OnGsonRetreivedListener {
                            override fun onGsonReceived(data: Any?, statusCode: Int) {

                                // Any other status leaves the header and list unbound, but the
                                // progress bar below is hidden in every case.
                                if (statusCode == HttpURLConnection.HTTP_OK) {

                                    bindView(data as NewsData)
                                }

                                progressBar.visibility = View.GONE
                            }
                        })
        downloadOrRetreiveTask.execute()
    }

    private fun bindView(newsData: NewsData) {

        // A null or empty NEWS list binds nothing: the header card is never made visible and no
        // adapter is set.
        newsData.NEWS?.takeIf { it.isNotEmpty() }?.let {

            val firstCategoryId = newsData.NEWS!![0].CATEGORYID
            // Example: categories 5, 5, 7 give true and reveal the forward button; 5, 5 give false
            // and leave it untouched.
            val hasMixedCategories = newsData.NEWS!!.any { !it.CATEGORYID.equals(firstCategoryId) }

            if (hasMixedCategories) {
                forwardButton.visibility = View.VISIBLE
            }


            val cardViewHeader = findViewById<View>(R.id.layout_news_header)
            cardViewHeader.visibility = View.VISIBLE
            // The icon is set even when the button stays hidden, so it is ready if it is shown.
            forwardButton.setImageResource(R.drawable.ic_list_bulleted_white_24dp)


            val headerItem = it[0]

            val imageView = findViewById<ImageView>(R.id.iv_news_header)
            val indicator = findViewById<ImageView>(R.id.iv_news_page_indicator)
            val title = findViewById<TextView>(R.id.tv_news_header_title)
            val pubDate = findViewById<TextView>(R.id.tv_news_header_date)

            // Several media items get the page indicator; a single item with a non-empty VIDEOURL
            // gets the video indicator; otherwise the indicator is left as laid out.
            if (headerItem.MEDIA?.isNotEmpty() == true) {
                if (headerItem.MEDIA!!.size > 1) {
                    indicator.visibility = View.VISIBLE
                    indicator.setImageResource(R.drawable.ic_news_page_indicator)
                } else if (headerItem.MEDIA?.get(0)?.VIDEOURL.isNullOrEmpty().not()) {
                    indicator.visibility = View.VISIBLE
                    indicator.setImageResource(R.drawable.ic_news_video_indicator)
                }
            }

            var imageUrl = headerItem.MEDIA?.getOrNull(0)?.IMAGEURL
            // Falls back to the thumbnail when the full image URL is null or empty; both are null
            // when MEDIA is null or empty.
            if (TextUtils.isEmpty(imageUrl)) imageUrl = headerItem.MEDIA?.getOrNull(0)?.THUMBIMAGEURL

            ImageUtils.displayImageFitOrCrop(imageView, imageUrl, R.drawable.whitefortablerow)
            title.text = headerItem.TITLE

            try {
                // The pattern uses English day and month names, hence Locale.US. If parsing fails,
                // the stack trace is printed and the date text keeps its layout value.
                val newsDate = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(headerItem.PUBDATE)
                pubDate.text = DateTimeUtils.toRelative(newsDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val newsRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.news_recyclerview)
            // bindView runs once per pullData, and pullData runs only from onCreate, so one
            // divider is added.
            newsRecyclerView.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL))
            // drop(1) removes the header item. Example: five items give the header plus four rows,
            // and a one-item feed gives an empty list.
            newsRecyclerView.adapter = NewsAdapter(newsData.NEWS!!.drop(1))


            cardViewHeader.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val context = view.context
                            val intent = Intent(context, NewsDetailActivity::class.java).apply {
                                putExtra("news_title", headerItem.TITLE)
                                putExtra("Title", "News")
                                putExtra("news_date", headerItem.PUBDATE)
                                putExtra("description", headerItem.DESCRIPTION)
                                putExtra("link", headerItem.LINK)
                                // The extra needs an ArrayList of Parcelable, so MEDIA is copied;
                                // a null MEDIA sends an empty list.
                                val mediaList = arrayListOf<Media>()
                                for (media in headerItem.MEDIA.orEmpty()) {
                                    mediaList.add(media)
                                }

                                putParcelableArrayListExtra("media_data", mediaList)
                            }
                            view.context.startActivity(intent)
                        }
                    }
            )


        }

    }

    class NewsAdapter(newsList: List<NewsData>) : androidx.recyclerview.widget.RecyclerView.Adapter<NewsViewHolder>() {

        /**
         * Fixed at construction; there is no update method, so new data would need a new adapter.
         */
        private val dataSet: List<NewsData> = newsList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_news_list_item, parent, false)
            return NewsViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {

            val data = dataSet[position]
            holder.tvNewsTitle.text = data.TITLE
            try {
                val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(data.PUBDATE)
                holder.tvNewsDate.text = DateTimeUtils.toRelative(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // Holders are recycled, so this reset keeps a row without media from showing the
            // previous row's indicator.
            holder.ivIndicator.visibility = View.GONE

            if (data.MEDIA?.isNotEmpty() == true) {
                if (data.MEDIA!!.size > 1) {
                    holder.ivIndicator.visibility = View.VISIBLE
                    holder.ivIndicator.setImageResource(R.drawable.ic_news_page_indicator)
                } else if (data.MEDIA?.get(0)?.VIDEOURL.isNullOrEmpty().not()) {
                    holder.ivIndicator.visibility = View.VISIBLE
                    holder.ivIndicator.setImageResource(R.drawable.ic_news_video_indicator)
                }
            }

            var imageUrl = data.MEDIA?.getOrNull(0)?.IMAGEURL
            if (TextUtils.isEmpty(imageUrl)) imageUrl = data.MEDIA?.getOrNull(0)?.THUMBIMAGEURL

            ImageUtils.displayImage(holder.ivIcon, imageUrl, 0, 0, R.drawable.icon)


            // The listener is replaced on every bind and captures this position's data, so a
            // recycled row opens its own item.
            holder.itemView.setOnClickListener {
                val context = it.context
                val intent = Intent(context, NewsDetailActivity::class.java).apply {
                    putExtra("news_title", data.TITLE)
                    putExtra("Title", "News")
                    putExtra("news_date", data.PUBDATE)
                    putExtra("description", data.DESCRIPTION)
                    putExtra("link", data.LINK)
                    val mediaList = arrayListOf<Media>()
                    for (media in data.MEDIA.orEmpty()) {
                        mediaList.add(media)
                    }

                    putParcelableArrayListExtra("media_data", mediaList)
                }
                it.context.startActivity(intent)
            }
        }
    }

    /**
     * Views are looked up once per holder inside the inflated row, so the indicator id shared with
     * the header resolves to the row's own view.
     */
    class NewsViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var tvNewsTitle: TextView = itemView.findViewById(R.id.tv_new_row_title)
        var tvNewsDate: TextView = itemView.findViewById(R.id.tv_new_row_date)
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_new_row_thumb)
        var ivIndicator: ImageView = itemView.findViewById(R.id.iv_news_page_indicator)
    }

}

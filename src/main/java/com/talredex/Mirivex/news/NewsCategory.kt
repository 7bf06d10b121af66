/*
 * Shows the news categories loaded from a feed as a list, and opens the news for a category when
 * its row is tapped. onCreate wraps a RecyclerView in a vertical LinearLayout, installs it as the
 * content pane and only then calls pullData, because the task callback later sets the adapter on
 * that view. pullData shows the progress bar and runs a DownloadOrRetreiveTask. Its listener hands
 * the parsed NewsCategoryList to bindView only on HTTP 200. It hides the progress bar whatever the
 * response code.
 */
package com.talredex.Mirivex.news

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration
import com.talredex.Mirivex.ApplicationController.ApplicationController
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener
import com.talredex.Mirivex.R
import com.talredex.Mirivex.Utils.Utils
import com.talredex.Mirivex.news.model.NewsCategoryList
import java.net.HttpURLConnection
import timber.log.Timber

class NewsCategory: BaseFrameActivity() {
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the title from the "Title" extra, or the categories string if that key is absent;
        // with no extras at all, null is passed.
        setActivityTitle(intent.extras?.getString("Title", resources.getString(R.string.categories)))

        recyclerView = RecyclerView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(this@NewsCategory.context)
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerItemDecoration(this@NewsCategory.context, false))
        }

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(recyclerView)
        }
        setContentPane(layout)

        pullData()
    }

    private fun pullData() {
        progressBar.visibility = View.VISIBLE
        // The mid value has two defaults: extras without "ModuleID" give "&mid=1", while no extras
        // at all give "&mid=0".
        val url = Utils.buildFeedUrl(this, R.string.newsCategoryFeed)+"&mid="+ (intent.extras?.getInt("ModuleID", 1) ?: 0)
        Timber.d( url)
        val downloadOrRetreiveTask = DownloadOrRetreiveTask(this, "news_category",
            null, "news_category", url, NewsCategoryList(), NewsCategoryList::class.java, true,
            object: OnGsonRetreivedListener{
                // The progress bar is hidden after any response code, so a failed load does not
                // leave the spinner showing; the list just stays empty.
                override fun onGsonReceived(objectData: Any?, responseCode: Int) {
                    if(responseCode==HttpURLConnection.HTTP_OK){
                        // The cast also smart-casts objectData for the bindView call below.
                        objectData as NewsCategoryList
                        bindView(objectData)
                    }
                    progressBar.visibility = View.GONE
                }
            })
        downloadOrRetreiveTask.execute()
    }

    /**
     * A null CATEGORIES list leaves the adapter unset, so nothing is shown.
     */
    fun bindView(categories: NewsCategoryList){
        if(categories.CATEGORIES!=null)
            recyclerView.adapter = CategoryAdapter(categories.CATEGORIES!!)
    }

    /**
     * Each entry of dataSet is itself a NewsCategoryList, read for its CATEGORYNAME and
     * CATEGORYID.
     */
    inner class CategoryAdapter(var dataSet: List<NewsCategoryList>): RecyclerView.Adapter<ItemViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.common_normal_row, parent, false))
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = dataSet[position]
            holder.tvTitle.text = item.CATEGORYNAME
            // A new listener is set on every bind, so a recycled row always opens the item now
            // bound at that position.
            holder.itemView.setOnClickListener(
                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        ApplicationController.sendTrackerEvent("Campus News", "News Category Selected", item.CATEGORYNAME, 0)
                        val intent = Intent(context, NewsLanding::class.java)
                        intent.putExtra("Title", item.CATEGORYNAME)
                        intent.putExtra("categoryId",item.CATEGORYID)
						// Forwards this screen's module id, with the same default of 1 as
						// pullData, so the landing screen queries the same module.
						intent.putExtra("ModuleID", this@NewsCategory.intent.extras?.getInt("ModuleID", 1))
                        this@NewsCategory.context.startActivity(intent)
                    }
                }
            )
        }
    }

    /**
     * Finds the title TextView once per inflated row, so binding reuses it rather than searching
     * the view tree again.
     */
    class ItemViewHolder: RecyclerView.ViewHolder{
        val tvTitle: TextView
        constructor(itemView: View):super(itemView){
            tvTitle = itemView.findViewById(R.id.common_normalrow_Entry)
        }
    }
}

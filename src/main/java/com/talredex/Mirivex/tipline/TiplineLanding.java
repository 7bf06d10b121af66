/*
 * Loads tipline categories from a feed into a list and opens a report screen for the category the
 * user taps. onCreate builds the list view and calls retrieveFeed, which shows the progress bar
 * and starts a download task with this activity as its listener. The parsed result comes back in
 * onGsonReceived, which hides the progress bar and either fills tipLines and attaches the adapter
 * or shows the no-data dialog. The adapter reads tipLines, which is why it is attached only after
 * that list is set.
 */
package com.talredex.Mirivex.tipline;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.List;

public class TiplineLanding extends BaseFrameActivity implements OnGsonRetreivedListener {

    protected RecyclerView recyclerView;
    List<TipLine> tipLines;
    String feedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_tipline_main);

        // The title comes from the "Title" extra and falls back to the tipline string when that
        // key is absent.
        setActivityTitle(getIntent().getExtras().getString("Title",getString(R.string.tipline)));

        recyclerView = (RecyclerView)findViewById(R.id.tipline_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        retrieveFeed();
    }

    private void retrieveFeed()
    {
        progressBar.setVisibility(View.VISIBLE);
        String url = Utils.buildFeedUrl(context, R.string.tipline_safe_category_feed);
        // The result is parsed as TipLine.class and delivered back to this activity through
        // onGsonReceived.
        new DownloadOrRetreiveTask(context, "group_user_ist", null, "group_user_list", url, tipLines, TipLine.class, true, this).execute();
    }

    @Override
    public void onGsonReceived(final Object strJson, int statusCode) {
        progressBar.setVisibility(View.GONE);
        if (statusCode == HttpURLConnection.HTTP_OK && strJson!=null)
        {
            // The feed's root object is read as a TipLine, and its categories list holds the rows,
            // each of which is also a TipLine with a title and category id.
            tipLines = ((TipLine)strJson).getCategories();
            // A new adapter is attached after each successful result, so the list reflects the
            // latest tipLines.
            recyclerView.setAdapter(new TiplineAdapter());
        }
        else
        {
            showDialog(DIALOG_NO_DATA);
        }

    }

    class TiplineAdapter extends RecyclerView.Adapter<TiplineAdapter.TipLineHolder>{

        @Override
        public TipLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tipline_row,null);
            TipLineHolder vh = new TipLineHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(TipLineHolder holder, final int position) {
            holder.tvTitle.setText(tipLines.get(position).getTitle());
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), Activity_TipLine_Report.class);
                    // The report screen gets the category id under "issuecategory" and the title
                    // under "Title", the same key that onCreate reads for its own title.
                    intent.putExtra("issuecategory", tipLines.get(position).getCategoryId());
                    intent.putExtra("Title",tipLines.get(position).getTitle());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return tipLines.size();
        }

        public class TipLineHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;

            public TipLineHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView)itemView.findViewById(R.id.tipline_row_title);
                // The corner radius is 15 dp converted to pixels, so a density of 2 gives 30 px,
                // over a gradient running from light gray to white.
                tvTitle.setBackgroundDrawable(Utils.getGradientRoundRect(Utils.RowType.MIDDLEROW, R.color.black, (int) (ApplicationController.density * 15), new int[]{Color.rgb(241, 244, 242), Color.rgb(249, 248, 248), Color.rgb(249, 249, 249), Color.rgb(255, 255, 255)}, 1));
            }
        }

    }

    /**
     * The same type serves both as the feed's root, through categories, and as each category row.
     */
    class TipLine {

        String title;
        int categoryId;
        List<TipLine> categories;

        public String getTitle() {
            return title;
        }

        public int getCategoryId(){
            return categoryId;
        }

        public List<TipLine> getCategories() {
            return this.categories;
        }

    }


}

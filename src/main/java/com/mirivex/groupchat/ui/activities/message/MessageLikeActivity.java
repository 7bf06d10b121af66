/*
 * Lists who reacted to a message and lets the user filter that list by emoji. onCreate reads the
 * parcelled message, starts retrieveLikes, then inflates a side drawer into drawerContainer. The
 * load callback stores messageLikes, shows all reactions in a LikesAdapter, and calls processData
 * to add one drawer row per emoji with a non-zero count. onClick opens and closes the drawer,
 * shows only one emoji's reactions when its row is tapped, and goes back to the full list on the
 * "All" entry. Both LikesAdapter and processData use views set in onCreate and the stored
 * messageLikes.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.MessageLikes;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.ui.adapters.MessageAttachment;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageLikeActivity extends BaseFrameActivity implements View.OnClickListener {

    String TAG;
    RecyclerView recyclerView;
    Messages message;
    TextView tvTotalLikes ;
    TextView tvTotalCount;
    View  drawerIcon;
    LinearLayout drawerList;
    RelativeLayout drawerContainer;
    View drawerLayout;
    View drawerConentLayout;
    /**
     * Set only by a successful load; onClick and LikesAdapter read it, so filtering works only
     * after data has arrived.
     */
    MessageLikes messageLikes = null;

    /**
     * Shows the active filter emoji beside the list header; hidden when all reactions are shown.
     */
    ImageView FilterEmojiIcon;

    public MessageLikeActivity() {
        this.TAG = getClass().getSimpleName();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_message_like);
        setActivityTitle("Responses");

        tvTotalLikes = (TextView) findViewById(R.id.list_header_title_left);
        FilterEmojiIcon = (ImageView) findViewById(R.id.iv_likes_emoji_icon);

        recyclerView = (RecyclerView) findViewById(R.id.likes_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        message = getIntent().getParcelableExtra("message");

        drawerIcon = findViewById(R.id.list_header_right_icon);
        drawerIcon.setOnClickListener(this);
        // The callback fills drawerList and tvTotalCount, which are assigned below, so the result
        // must arrive after onCreate has finished.
        retrieveLikes();

        // Setting empty drawer
        drawerContainer = (RelativeLayout) findViewById(R.id.drawer_container);
        drawerLayout = LayoutInflater.from(this)
                .inflate(R.layout.layout_likes_navigation_drawer, null);
        drawerLayout.findViewById(R.id.drawer_overlay).setOnClickListener(this);
        drawerLayout.findViewById(R.id.filter_header_right_icon).setOnClickListener(this);
        drawerList = (LinearLayout) drawerLayout.findViewById(R.id.drawer_list);
        // drawer_list and likes_drawer have no branch in onClick, so tapping them does nothing
        // here.
        drawerList.setOnClickListener(this);

        drawerConentLayout = drawerLayout.findViewById(R.id.likes_drawer);
        tvTotalCount=(TextView)drawerLayout.findViewById(R.id.tv_all_count);
        tvTotalCount.setOnClickListener(this);
        drawerConentLayout.setOnClickListener(this);
        drawerContainer.addView(drawerLayout);
   }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void retrieveLikes(){

        List<NameValuePair> params = new ArrayList<>();

        // The three ids are sent only when all are non-empty; otherwise the URL is built with no
        // parameters.
        if(!TextUtils.isEmpty(Constants.GroupUID) && !TextUtils.isEmpty(message.getGroupId())
                && !TextUtils.isEmpty(message.getMessageId())) {
            params.add(new BasicNameValuePair("uid", Constants.GroupUID));
            params.add(new BasicNameValuePair("gid", message.getGroupId()));
            params.add(new BasicNameValuePair("msid", message.getMessageId()));
        }
        String url = Constants.buildFeedUrl(this, R.string.group_message_likes, params);

        new DownloadOrRetreiveTask(this, "GET_MESSAGE_LIKES", null, "GET_MESSAGE_LIKES", url, new MessageLikes(), MessageLikes.class, true,
                new OnGsonRetreivedListener() {

                    @Override
                    public void onGsonReceived(Object gsonObject, int httpStatusCode) {

                        // Anything other than HTTP 200 with a parsed object counts as a failure
                        // and only shows a toast.
                        if (httpStatusCode == HttpURLConnection.HTTP_OK && gsonObject != null) {

                            messageLikes = (MessageLikes) gsonObject;

                            if(messageLikes.getMessageLikesInfo() != null) {
                                // "0" is the all-emoji filter, so the header reads "All (n)".
                                LikesAdapter likesAdapter = new LikesAdapter(messageLikes.getMessageLikesInfo(),"0");
                                recyclerView.setAdapter(likesAdapter);
                            }
                            // Called once per load, and retrieveLikes is only called from
                            // onCreate, so drawer rows are added only once.
                            processData();

                            Log.d(TAG, "lies data received");
                        } else {

                            Toast.makeText(context, "Unable to fetch data.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
    }

    /**
     * Besides feeding the list, the constructor sets the header to match the filter, so a new
     * adapter is made each time the filter changes.
     */
    class LikesAdapter extends RecyclerView.Adapter<LikesAdapter.MyViewHolder>{

        List<MessageLikes.MessageLikesInfo> likesInfoList;

        public LikesAdapter(List<MessageLikes.MessageLikesInfo> likesInfoList, String emojiId) {
            this.likesInfoList=likesInfoList;


            // For example, 3 reactions unfiltered give "All (3)". Emoji id "2" with 2 matches
            // shows emoji 2's icon and " (2)".
            if(emojiId.equals("0")){
                FilterEmojiIcon.setVisibility(View.GONE);
                tvTotalLikes.setText("All" + " (" + likesInfoList.size() + ")");
            }else {
                FilterEmojiIcon.setVisibility(View.VISIBLE);
                FilterEmojiIcon.setImageDrawable(MessageAttachment.getEmojiIcon(context, Integer.parseInt(emojiId)));
                tvTotalLikes.setText(" (" + likesInfoList.size() + ")");
            }

            // The drawer's All entry always shows the server's total, whatever filter is applied.
            tvTotalCount.setText("All"+" ("+messageLikes.getEmojiAllCount()+")");

        }

        @Override
        public int getItemCount() {
            return likesInfoList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // The row layout is shared with the drawer; here the left icon is hidden and the right
            // image shows the emoji.
            holder.ivGroupsImage.setVisibility(View.GONE);
            holder.tvGroupsRowLabel.setText(likesInfoList.get(position).getFirstName() + " "+ likesInfoList.get(position).getLastName() );

            // getEmojiIconId is parsed as a number to look up the matching emoji drawable.
            int emojiId = Integer.parseInt(likesInfoList.get(position).getEmojiIconId());
            holder.ivRightArrow.setImageDrawable(MessageAttachment.getEmojiIcon(context, emojiId));

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.layout_like_row, null);

            return new MyViewHolder(v);
        }


        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView ivGroupsImage, ivRightArrow;
            TextView tvGroupsRowLabel;

            public MyViewHolder(View itemView) {

                super(itemView);
                ivGroupsImage = (ImageView) itemView.findViewById(R.id.row_icon);
                ivRightArrow = (ImageView) itemView.findViewById(R.id.row_forward_image);
                tvGroupsRowLabel = (TextView) itemView.findViewById(R.id.row_text);
            }
        }

    }

    /**
     * Builds the drawer's filter rows from the six per-emoji counts. Each row's tag holds the
     * emoji id that onClick filters by.
     */
    void processData() {

        Map< Integer, Integer> imageMap = new HashMap<>();
        imageMap.put(1, messageLikes.getEmoji1Count());
        imageMap.put(2, messageLikes.getEmoji2Count());
        imageMap.put(3, messageLikes.getEmoji3Count());
        imageMap.put(4, messageLikes.getEmoji4Count());
        imageMap.put(5, messageLikes.getEmoji5Count());
        imageMap.put(6, messageLikes.getEmoji6Count());

        View rowLayout;
        // Ids 1 to 6 match the map keys. Emojis with a count of 0 get no row, so, for example,
        // counts 4, 0, 1, 0, 0, 0 give rows for emojis 1 and 3 only.
        for (int id = 1; id < 7; ++id) {

            int count = imageMap.get(id);
            if (count != 0) {
                rowLayout = LayoutInflater.from(context).inflate(R.layout.layout_like_row, null);
                // Every row gets the same view id so onClick can spot a drawer row; the tag, not
                // the id, tells rows apart.
                rowLayout.setId(R.id.message_like_row_id);
                rowLayout.findViewById(R.id.row_forward_image).setVisibility(View.GONE);

                ImageView imageView = (ImageView) rowLayout.findViewById(R.id.row_icon);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(MessageAttachment.getEmojiIcon(context, id));

                ((TextView) rowLayout.findViewById(R.id.row_text)).setText(" (" + count+ ")");

                rowLayout.setTag(id);
                rowLayout.setOnClickListener(this);
                drawerList.addView(rowLayout);
            }
        }
    }
    void openCloseDrawer() {

        // Toggles the drawer by its visibility; the slide animation runs only when opening.
        if (drawerContainer.getVisibility() == View.VISIBLE) {
            drawerContainer.setVisibility(View.GONE);
        } else {
            drawerContainer.setVisibility(View.VISIBLE);
            Animation RightSwipe = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_drawer_left);
            drawerConentLayout.startAnimation(RightSwipe);
        }
    }
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.list_header_right_icon || v.getId() == R.id.drawer_overlay
                || v.getId() == R.id.filter_header_right_icon) {

            openCloseDrawer();
        }

        else if (v.getId() == R.id.message_like_row_id) {

            // The tag is the emoji number, for example "3", compared as text with each item's
            // emoji id.
            String id = v.getTag().toString();
            List<MessageLikes.MessageLikesInfo> likesInfoList = new ArrayList<>();

            // A missing reactions list is treated as empty, giving an empty filtered list.
            for(MessageLikes.MessageLikesInfo item : messageLikes.getMessageLikesInfo() != null
                    ? messageLikes.getMessageLikesInfo() : new ArrayList<MessageLikes.MessageLikesInfo>()){

                if(item.getEmojiIconId().equalsIgnoreCase(id)){
                    likesInfoList.add(item);
                }
            }

            LikesAdapter likesAdapter = new LikesAdapter(likesInfoList,id);
            recyclerView.setAdapter(likesAdapter);
            openCloseDrawer();

        }
        else if(v.getId() == R.id.tv_all_count) {
            // The All entry does nothing until a load has stored messageLikes with a reactions
            // list, so the drawer then stays open.
            if(messageLikes != null) {
                if(messageLikes.getMessageLikesInfo() != null) {
                    LikesAdapter likesAdapter = new LikesAdapter(messageLikes.getMessageLikesInfo(), "0");
                    recyclerView.setAdapter(likesAdapter);
                    openCloseDrawer();
                }
            }
        }
    }



}

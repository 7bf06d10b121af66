/*
 * Builds the extra views that sit under a chat message in a group feed: comment rows, a
 * four-option poll, a location map preview, a file attachment chip, photo grids and an emoji
 * reaction strip with its picker popup. Each add method and showEmojy takes a container from the
 * caller's row, creates or inflates child views, fills them from a Messages object and appends
 * them. Their work is wrapped in a catch-all that shows a generic toast rather than failing the
 * row. Only showEmojy clears its container first, so the other methods expect the caller to hand
 * in an empty one. Poll votes and emoji reactions are sent by background tasks, and the caller's
 * IRefreshView is told to start and finish a refresh for the message id so the row can be rebuilt
 * from fresh data.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.dependency.FeedDownloader.DownloadOrRetreiveTask;
import com.mirivex.groupchat.dependency.FeedDownloader.OnGsonRetreivedListener;
import com.mirivex.groupchat.mvp.data.Comments;
import com.mirivex.groupchat.mvp.data.Group;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.McqReplies;
import com.mirivex.groupchat.mvp.data.MessageComments;
import com.mirivex.groupchat.mvp.data.Messages;
import com.mirivex.groupchat.task.SubmitCommentTask;
import com.mirivex.groupchat.ui.activities.message.MessageLikeActivity;
import com.mirivex.groupchat.ui.activities.message.SelectedOptionActivity;
import com.mirivex.groupchat.ui.activities.video.VideoViewActivity;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.FileUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * Holds no state of its own; every member is static, and results of network work reach the screen
 * only through the IRefreshView passed in by the caller.
 */
public class MessageAttachment {

    /**
     * Delegates to the five-argument version with isPolls set to false, so both overloads render
     * comments identically.
     */
    public static void addCommentsViews(LinearLayout ll_comment_base, TextView tv_comment, Messages message, String LatestReplyId) {
        addCommentsViews(ll_comment_base, tv_comment, message, LatestReplyId, false);
    }

    /**
     * Draws each entry of getGrpmsgcomments as an inflated user-info row appended to
     * ll_comment_base, and updates the optional tv_comment counter label. The counter uses
     * getGrpmsgcommentstotal rather than the list size, so it can differ from the number of rows
     * drawn: a total of 12 with 3 loaded comments shows "12 Comments" above three rows.
     */
    public static void addCommentsViews(LinearLayout ll_comment_base, TextView tv_comment, Messages message, String LatestReplyId, boolean isPolls) {
        try {

            Context context = ll_comment_base.getContext();
            List<Comments> comments_array = message.getGrpmsgcomments();
            // A null or empty list takes the else branch, which only resets the counter to its
            // empty-state icon, colour and text; ll_comment_base's visibility is left as the
            // caller set it.
            if (comments_array != null && !comments_array.isEmpty()) {
                if (tv_comment != null) {
                    Drawable img = ContextCompat.getDrawable(context, R.drawable.comment_bubble);
                    int commentsCount = message.getGrpmsgcommentstotal();
                    // Only counts above 1 get the plural: 2 gives "2 Comments", 1 gives "1
                    // Comment", and 0 also gives "0 Comment".
                    String showComment =
                            (commentsCount > 1) ?
                                    commentsCount + " Comments" :
                                    commentsCount + " Comment";
                    tv_comment.setText(showComment);
                    tv_comment.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    tv_comment.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    tv_comment.setVisibility(View.VISIBLE);
                }
                ll_comment_base.setVisibility(View.VISIBLE);
                // Ensures at most one row gets the latest-comment background, even if several
                // comments carry the same id as LatestReplyId.
                boolean isLatestHighlighted = false;
                for (Comments comments_object : comments_array) {

                    // Inflated without a parent, so the row is detached until it is appended to
                    // ll_comment_base at the end of this iteration.
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_user_info, null);
                    ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    TextView tv_message_text = (TextView) view.findViewById(R.id.tv_message_text);
                    TextView tv_member_name = (TextView) view.findViewById(R.id.tv_member_name);
                    TextView tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
                    LinearLayout layout_user_info_ll = (LinearLayout) view.findViewById(R.id.layout_message_attachment);

                    tv_message_text.setAutoLinkMask(Linkify.ALL);
                    tv_message_text.setLinkTextColor(ContextCompat.getColor(ll_comment_base.getContext(), R.color.blue));

                    // Compares the comment's own message id with LatestReplyId; a null
                    // LatestReplyId never matches, so no row is highlighted.
                    if (!isLatestHighlighted && comments_object.getMessageId().equals(LatestReplyId)) {
                        isLatestHighlighted = true;
                        view.setBackgroundResource(R.drawable.bg_latest_comment);
                        // setPadding takes raw pixels, so this left inset of 20 does not scale
                        // with screen density.
                        view.setPadding(20, 0, 0, 0);
                    }
                    view.findViewById(R.id.tv_time).setVisibility(View.GONE);
                    // Comment rows show their time in tv_comment_time; the shared layout's general
                    // tv_time field is hidden for them.
                    tv_comment_time.setVisibility(View.VISIBLE);
                    tv_comment_time.setText(DateTimeUtils.formatMessageDateTime(comments_object.getCreatedOnTimeStamp(), true));
                    tv_time.setVisibility(View.GONE);
                    String message_content = comments_object.getComment();
                    // Empty or null text hides the text view, so a row with only a photo shows no
                    // blank text line.
                    if (TextUtils.isEmpty(message_content))
                        tv_message_text.setVisibility(View.GONE);
                    else
                        tv_message_text.setText(message_content);

                    // Both names must be present for real initials; if either is null, "-"
                    // placeholders feed the avatar and the name line reads "- -", even when one of
                    // the names is known.
                    if (comments_object.getFirstName() != null && comments_object.getLastName() != null) {
                        ImageUtils.loadCircleProfileImage(ivAvatar, comments_object.getmPhoto(), comments_object.getFirstName(), comments_object.getLastName(), comments_object.getUserId(), Constants.verySmallProfile);
                        tv_member_name.setText(comments_object.getFirstName() + " " + comments_object.getLastName());
                    } else {
                        ImageUtils.loadCircleProfileImage(ivAvatar, comments_object.getmPhoto(), "-", "-", comments_object.getUserId(), Constants.verySmallProfile);
                        tv_member_name.setText("- -");
                    }

                    // When the attachment type label and the pending-approval flag are both "1", a
                    // placeholder image is shown instead of any photo.
                    if (comments_object.getAttachmentTypeLabel().equals("1") && !TextUtils.isEmpty(comments_object.getPendingPhotoApproval()) && comments_object.getPendingPhotoApproval().equals("1")) {
                        ImageView pendingImage = new ImageView(context);
                        pendingImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        pendingImage.setImageResource(R.drawable.photo_pending);
                        layout_user_info_ll.addView(pendingImage);
                        ll_comment_base.addView(view);
                    } else {
                        // Otherwise a photo grid is added only when the comment has a photo value;
                        // in both branches the row is appended afterwards.
                        if (!TextUtils.isEmpty(comments_object.getPhoto()))
                            layout_user_info_ll.addView(ImageUtils.getImageGrid(context, comments_object.getPhoto(), false));
                        ll_comment_base.addView(view);
                    }
                }

            } else {
                if (tv_comment != null) {

                    tv_comment.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.comment_empty), null, null, null);
                    tv_comment.setTextColor(ContextCompat.getColor(context, R.color.file_attachment));
                    tv_comment.setText("Comment");
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early; rows already appended stay in ll_comment_base and
            // a toast is shown.
            e.printStackTrace();
            Toast.makeText(ll_comment_base.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the poll layout into `layout`, fills the question and up to four options and, when
     * the current user's vote is found among the replies, shows per-option counts and proportional
     * bars. Tapping an option icon marks it and immediately submits that choice through the send
     * label's click handler. The handler runs UpdateMessageTask, which asks refreshView to start
     * and then complete a poll refresh for this message.
     */
    public static void addPollsView(LinearLayout layout, GroupMember groupMember, Messages message, IRefreshView refreshView) {

        try {
            // With attachToRoot true, inflate returns `layout` itself, so the findViewById calls
            // below search the whole container rather than only the poll subtree.
            View pollsView = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_polls, layout, true);
            layout.setVisibility(View.VISIBLE);

            TextView tv_refresh_polls = (TextView) pollsView.findViewById(R.id.tv_refresh_polls);
            ImageView iv_option_one = (ImageView) pollsView.findViewById(R.id.iv_option_one);
            ImageView iv_option_two = (ImageView) pollsView.findViewById(R.id.iv_option_two);
            ImageView iv_option_three = (ImageView) pollsView.findViewById(R.id.iv_option_three);
            ImageView iv_option_four = (ImageView) pollsView.findViewById(R.id.iv_option_four);

            EditText et_option_one = (EditText) pollsView.findViewById(R.id.et_option_one);
            EditText et_option_two = (EditText) pollsView.findViewById(R.id.et_option_two);
            EditText et_option_three = (EditText) pollsView.findViewById(R.id.et_option_three);
            EditText et_option_four = (EditText) pollsView.findViewById(R.id.et_option_four);

            TextView tv_polls_question = (TextView) pollsView.findViewById(R.id.tv_polls_question);
            TextView tv_add_polls_comment = (TextView) pollsView.findViewById(R.id.tv_add_polls_comment);
            View layout_polls_comment = pollsView.findViewById(R.id.layout_polls_comment);
            TextView tv_polls_comment_send = (TextView) pollsView.findViewById(R.id.tv_polls_comment_send);
            EditText et_comments = (EditText) pollsView.findViewById(R.id.et_comments);

            ((View) et_option_one.getParent()).setVisibility(TextUtils.isEmpty(message.getOption1()) ? View.GONE : View.VISIBLE);
            // Each option's parent row is hidden when that option's text is empty; for example,
            // empty option3 and option4 leave two visible rows.
            et_option_one.setText(message.getOption1());
            ((View) et_option_two.getParent()).setVisibility(TextUtils.isEmpty(message.getOption2()) ? View.GONE : View.VISIBLE);
            et_option_two.setText(message.getOption2());
            ((View) et_option_three.getParent()).setVisibility(TextUtils.isEmpty(message.getOption3()) ? View.GONE : View.VISIBLE);
            et_option_three.setText(message.getOption3());
            ((View) et_option_four.getParent()).setVisibility(TextUtils.isEmpty(message.getOption4()) ? View.GONE : View.VISIBLE);
            et_option_four.setText(message.getOption4());
            tv_polls_question.setText(message.getQuestion());
            List<MessageComments> comments = message.getComments();
            // The reply list decides whether results are available: with no replies the refresh
            // label is hidden, no vote lookup happens, and the counts and bars keep their layout
            // defaults.
            if (comments != null && !comments.isEmpty()) {
                tv_refresh_polls.setVisibility(View.VISIBLE);
                // The current user is matched by comparing Constants.GroupUID with each reply's
                // user id, ignoring case; the loop stops at the first match, so only one vote is
                // taken per user.
                String member_id = Constants.GroupUID;
                String optionNumber = null;
                // Find the option the current user voted for
                for (int i = 0; i < comments.size(); i++) {
                    if (member_id.equalsIgnoreCase(comments.get(i).getUserId())) {
                        optionNumber = comments.get(i).getOptionNumber();
                        comments.get(i).getAnswer();
                        break;
                    }

                }

                // Both labels carry the voted option number as their tag, or null when no match
                // was found; the send handler reads the tag back.
                tv_add_polls_comment.setTag(optionNumber);
                tv_polls_comment_send.setTag(optionNumber);

                // Counts, bars and the result-viewing listeners are set up only for a user whose
                // vote was found.
                if (!TextUtils.isEmpty(optionNumber)) {

                    View div_option_1 = pollsView.findViewById(R.id.div_option_1);
                    View div_option_2 = pollsView.findViewById(R.id.div_option_2);
                    View div_option_3 = pollsView.findViewById(R.id.div_option_3);
                    View div_option_4 = pollsView.findViewById(R.id.div_option_4);

                    TextView tv_option_one_count = (TextView) pollsView.findViewById(R.id.tv_option_one_count);
                    TextView tv_option_two_count = (TextView) pollsView.findViewById(R.id.tv_option_two_count);
                    TextView tv_option_three_count = (TextView) pollsView.findViewById(R.id.tv_option_three_count);
                    TextView tv_option_four_count = (TextView) pollsView.findViewById(R.id.tv_option_four_count);

                    McqReplies mcqreplies = message.getMcqreplies();
                    if (mcqreplies != null && !TextUtils.isEmpty(optionNumber)) {
                        // The total is the sum of all four counts; counts of 3, 1, 0, 0 give 4.
                        // Each non-zero option then gets bar params from
                        // Constants.getParamWeight(4, count), while zero-count options keep their
                        // default bar and label text.
                        int TotalPollsCount = mcqreplies.getOption1Count() + mcqreplies.getOption2Count() + mcqreplies.getOption3Count() + mcqreplies.getOption4Count();
                        if (mcqreplies.getOption1Count() > 0) {
                            tv_option_one_count.setText("(" + mcqreplies.getOption1Count() + ")");
                            div_option_1.setLayoutParams(Constants.getParamWeight(TotalPollsCount, mcqreplies.getOption1Count()));
                            // Only the option matching the user's vote gets a coloured circle; the
                            // other icons keep whatever image they already have.
                            if (optionNumber.equals("1")) {
                                iv_option_one.setImageResource(R.drawable.orangecircle);
                            }
                        }
                        if (mcqreplies.getOption2Count() > 0) {
                            tv_option_two_count.setText("(" + mcqreplies.getOption2Count() + ")");
                            div_option_2.setLayoutParams(Constants.getParamWeight(TotalPollsCount, mcqreplies.getOption2Count()));
                            if (optionNumber.equals("2")) {
                                iv_option_two.setImageResource(R.drawable.bluecircle);
                            }
                        }
                        if (mcqreplies.getOption3Count() > 0) {
                            tv_option_three_count.setText("(" + mcqreplies.getOption3Count() + ")");
                            div_option_3.setLayoutParams(Constants.getParamWeight(TotalPollsCount, mcqreplies.getOption3Count()));
                            if (optionNumber.equals("3")) {
                                iv_option_three.setImageResource(R.drawable.yellowcircle);
                            }
                        }
                        if (mcqreplies.getOption4Count() > 0) {
                            tv_option_four_count.setText("(" + mcqreplies.getOption4Count() + ")");
                            div_option_4.setLayoutParams(Constants.getParamWeight(TotalPollsCount, mcqreplies.getOption4Count()));
                            if (optionNumber.equals("4")) {
                                iv_option_four.setImageResource(R.drawable.greencirlce);
                            }
                        }
                    }
                    // All four count labels are made visible, including those of zero-count
                    // options, which still show the layout's default text.
                    tv_option_one_count.setVisibility(View.VISIBLE);
                    tv_option_two_count.setVisibility(View.VISIBLE);
                    tv_option_three_count.setVisibility(View.VISIBLE);
                    tv_option_four_count.setVisibility(View.VISIBLE);
                    // For a voter, tapping an option's text or its count opens
                    // SelectedOptionActivity with the message, the member and that option's number
                    // as extras.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This listener is attached only to the eight views listed in the
                            // cases, so one of them always sets the option number.
                            String pollsNumbers = "";
                            switch (v.getId()) {
                                case R.id.tv_option_one_count:
                                case R.id.et_option_one:
                                    pollsNumbers = "1";
                                    break;
                                case R.id.tv_option_two_count:
                                case R.id.et_option_two:
                                    pollsNumbers = "2";
                                    break;
                                case R.id.tv_option_three_count:
                                case R.id.et_option_three:
                                    pollsNumbers = "3";
                                    break;
                                case R.id.tv_option_four_count:
                                case R.id.et_option_four:
                                    pollsNumbers = "4";
                                    break;
                            }

                            // Putting message and groupMember into the intent as extras requires
                            // their types to be Serializable or Parcelable.
                            Intent intent = new Intent(v.getContext(), SelectedOptionActivity.class);
                            intent.putExtra("key_message", message);
                            intent.putExtra("key_group_members", groupMember);
                            intent.putExtra("key_options_selected", pollsNumbers);
                            v.getContext().startActivity(intent);
                        }
                    };

                    tv_option_one_count.setOnClickListener(onClickListener);
                    tv_option_two_count.setOnClickListener(onClickListener);
                    tv_option_three_count.setOnClickListener(onClickListener);
                    tv_option_four_count.setOnClickListener(onClickListener);

                    et_option_one.setOnClickListener(onClickListener);
                    et_option_two.setOnClickListener(onClickListener);
                    et_option_three.setOnClickListener(onClickListener);
                    et_option_four.setOnClickListener(onClickListener);
                }

            } else {
                tv_refresh_polls.setVisibility(View.GONE);
            }
            // The add-comment label and the comment input area are hidden in every case, voted or
            // not.
            tv_add_polls_comment.setVisibility(View.GONE);
            layout_polls_comment.setVisibility(View.GONE);

            // The submit handler reads the option number from the clicked view's tag, hides the
            // keyboard and the clicked view, and sends the et_comments text with that number
            // through UpdateMessageTask. An empty option number shows a toast instead. The handler
            // runs later on a click, outside the surrounding try block, so exceptions thrown here
            // are not turned into the generic toast.
            View.OnClickListener onClickListener = v -> {
                final Context context = v.getContext();
                String pollsNumber = v.getTag().toString();
                if (!TextUtils.isEmpty(pollsNumber)) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_comments.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    v.setVisibility(View.GONE);
                    // The comment text is taken from et_comments at click time, and the message's
                    // attachment type label goes with the option number so the submission is tied
                    // to this poll.
                    SubmitCommentTask.CommentMessage commentMessage = new SubmitCommentTask.CommentMessage(message.getGroupId(), message.getMessageId(), et_comments.getText().toString(),
                            message.getAttachmentTypeLabel(), pollsNumber, null);
                    // Passing true makes the task report this as a poll update when it calls
                    // onRefresh.
                    UpdateMessageTask updateMessageTask = new UpdateMessageTask(context, refreshView, message.getMessageId(), true);
                    updateMessageTask.execute(commentMessage);
                } else {
                    Toast.makeText(context, "Please select an option.", Toast.LENGTH_SHORT).show();
                }
            };
            tv_polls_comment_send.setOnClickListener(onClickListener);

            // The option-icon handler resets all four icons to the question-mark circle, colours
            // the tapped one and stores its number on both labels. It then clicks the send label
            // so the vote is submitted at once; tapping iv_option_three, for example, tags "3" and
            // sends "3".
            View.OnClickListener clickListener = v -> {
                int id = v.getId();

                // A single drawable is fetched and set on all four icons before the tapped icon
                // gets its own coloured circle.
                Drawable drawable = v.getContext().getResources().getDrawable(R.drawable.questioncircle);
                iv_option_one.setImageDrawable(drawable);
                iv_option_two.setImageDrawable(drawable);
                iv_option_three.setImageDrawable(drawable);
                iv_option_four.setImageDrawable(drawable);

                String pollsNumbers = null;
                switch (id) {
                    case R.id.iv_option_one:
                    case R.id.et_option_one:
                        iv_option_one.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.orangecircle));
                        pollsNumbers = "1";
                        break;
                    case R.id.iv_option_two:
                    case R.id.et_option_two:
                        iv_option_two.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.bluecircle));
                        pollsNumbers = "2";
                        break;
                    case R.id.iv_option_three:
                    case R.id.et_option_three:
                        iv_option_three.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.yellowcircle));
                        pollsNumbers = "3";
                        break;
                    case R.id.iv_option_four:
                    case R.id.et_option_four:
                        iv_option_four.setImageDrawable(v.getContext().getResources().getDrawable(R.drawable.greencirlce));
                        pollsNumbers = "4";
                        break;
                }
                tv_add_polls_comment.setTag(pollsNumbers);
                tv_polls_comment_send.setTag(pollsNumbers);
                // performClick calls the send label's listener synchronously, so it reads the tags
                // set just above.
                tv_polls_comment_send.performClick();
            };

            // A manual refresh signals the start of a refresh and then requests a poll refresh for
            // this message; nothing happens when refreshView is null.
            tv_refresh_polls.setOnClickListener(v -> {
                if (refreshView != null) {
                    refreshView.initRefresh();
                    refreshView.onRefresh(message.getMessageId(), true);
                }
            });

            iv_option_one.setOnClickListener(clickListener);
            iv_option_two.setOnClickListener(clickListener);
            iv_option_three.setOnClickListener(clickListener);
            iv_option_four.setOnClickListener(clickListener);


        } catch (Exception e) {
            Toast.makeText(layout.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the location name and address to messageText. When both coordinates are present, it
     * also adds a static map image to `layout` together with a geo: query for it. The text is
     * appended even when coordinates are missing, in which case no image is added and the layout's
     * visibility is unchanged.
     */
    public static void addLocationView(LinearLayout layout, Messages message, StringBuilder messageText) {
        try {

            String latitude = message.getLatitude();
            String longitude = message.getLongitude();

            // A blank line separates the location from existing text, and an empty builder gets no
            // leading newlines; "Hi" becomes "Hi\n\nLocation: Park".
            messageText.append(messageText.length() > 0 ? "\n\n" : "");

            messageText.append(TextUtils.isEmpty(message.getLocation()) ? "" : "Location: " + message.getLocation());
            // If the location name is empty but an address exists, the builder gets "\nAddress:
            // ..." directly after the separator, so the text starts with an extra line break.
            messageText.append(
                    !TextUtils.isEmpty(message.getAddress()) ?
                            "\nAddress: " + message.getAddress() :
                            "");

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

                // Builds a Google Static Maps image URL centred on the coordinates at zoom 16 and
                // 1024x250, using the message's map type and a blue marker at the same point. The
                // API key comes from the places_key string resource.
                String imageUrl = "https://" + "maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=16&size=1024x250&maptype=" + message.getMapType() + "&markers=color:blue%7Clabel:S%7C" + latitude + "," + longitude +
                        "&key=" + layout.getContext().getString(R.string.places_key);
                // Locale.ENGLISH keeps the %d zoom value in ASCII digits on any device locale;
                // coordinates 12.9 and 77.6 with location "Office" give
                // "geo:12.9,77.6?z=16&q=12.9,77.6 (Office)".
                String query = String.format(Locale.ENGLISH, "geo:%s,%s?z=%d&q=%s,%s (%s)", latitude, longitude, 16, latitude, longitude, message.getLocation());
                layout.addView(ImageUtils.getImageGrid(layout.getContext(), imageUrl, true, query));
                layout.setVisibility(View.VISIBLE);
                // The cast requires `layout` to sit inside a RelativeLayout; any other parent
                // throws ClassCastException, which the catch turns into the toast after the map
                // image has already been added.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                params.rightMargin = Utils.dipConverter(layout.getContext(), 50);
                layout.setLayoutParams(params);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(layout.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the message's attachment as a file chip with an icon for its extension and a
     * shortened, URL-decoded name. Tapping the chip opens the file in a viewer app or, for mp4 and
     * mov files on newer devices, in VideoViewActivity. Nothing is added when message is null or
     * has no attachment.
     */
    public static void addAttachmentView(LinearLayout layout, Messages message) {
        try {
            if (message != null && !TextUtils.isEmpty(message.getAttachment())) {
                View attachmentView = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_file_attachment, null);

                LinearLayout ll_file_attachment_base = attachmentView.findViewById(R.id.layout_file_attachment_base);
                LinearLayout ll_file_attachment = attachmentView.findViewById(R.id.layout_file_attachment);
                TextView tv_file_attachment = attachmentView.findViewById(R.id.tv_file_attachment);
                ImageView iv_delete_file = attachmentView.findViewById(R.id.iv_delete_file);
                ll_file_attachment_base.setVisibility(View.VISIBLE);
                ll_file_attachment.setVisibility(View.VISIBLE);
                // The delete icon from the shared file-attachment layout is hidden because a sent
                // message's attachment is shown read-only here.
                iv_delete_file.setVisibility(View.GONE);
                ll_file_attachment.setBackground(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(layout.getContext(), R.color.file_attachment),
                        30, new int[]{ContextCompat.getColor(layout.getContext(), android.R.color.transparent),
                                ContextCompat.getColor(layout.getContext(), android.R.color.transparent),
                                ContextCompat.getColor(layout.getContext(), android.R.color.transparent)}, 3));
                // The displayed file name is the part after the last "_____" separator
                String fileName = message.getAttachment();
                // split drops trailing empty pieces, so an attachment made only of separators,
                // such as "__________", yields zero pieces and falls into the branch that shows
                // the raw string with the icon for an empty extension.
                String[] tempPaths = fileName.split("_____");
                if (tempPaths == null || tempPaths.length <= 0) {
                    tv_file_attachment.setText(message.getAttachment());
                    tv_file_attachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(layout.getContext(), FileUtils.getFileExtension("")), null, null, null);
                } else {
                    // The last piece is the name; "abc_____report%20final.pdf" gives
                    // "report%20final.pdf", which decodes to "report final.pdf".
                    String name = tempPaths[tempPaths.length - 1];
                    if (!TextUtils.isEmpty(name)) {
                        // A malformed percent escape makes decode throw; the exception is caught
                        // here and the name stays undecoded, so the chip is still drawn.
                        try {
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String fileExtension = FileUtils.getFileExtension(name);

                        StringBuilder fileNameBuilder = new StringBuilder();
                        // Names over 30 characters keep the first 18 and the last 7 with "..."
                        // between, 28 characters in all; a 40-character name keeps characters 0–17
                        // and 33–39.
                        if (name.length() > 30) {
                            fileNameBuilder.append(name.substring(0, 18)).append("...").append(name.substring(name.length() - 7));
                        } else {
                            fileNameBuilder.append(name);
                        }
                        tv_file_attachment.setText(fileNameBuilder.toString());
                        tv_file_attachment.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getFileAttachmentDrawable(layout.getContext(), fileExtension), null, null, null);
                    }
                }
                tv_file_attachment.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(message.getAttachment())) {
                        // Files that are not mp4 or mov, in any letter case, and videos on API 21
                        // or lower go to a generic ACTION_VIEW intent; mp4 and mov on newer
                        // devices open VideoViewActivity with the attachment string as "videourl".
                        if ((!FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("mp4") && !FileUtils.getFileExtension(message.getAttachment()).equalsIgnoreCase("mov"))
                                || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                            final Uri uri = Uri.parse(message.getAttachment());
                            ContentResolver cR = v.getContext().getContentResolver();
                            String mime = cR.getType(uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(uri);
                            // The intent is started only if some installed activity can handle it;
                            // otherwise the tap does nothing and no error is shown.
                            if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                                v.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(v.getContext(), VideoViewActivity.class);
                            intent.putExtra("videourl", message.getAttachment());
                            v.getContext().startActivity(intent);
                        }
                    }
                });

                // The chip is appended and the container shown only after every step above
                // succeeded; if an exception occurs earlier, nothing is added.
                layout.setVisibility(View.VISIBLE);
                layout.addView(attachmentView);
            }
        } catch (Exception e) {
            Toast.makeText(layout.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the message's photos as a grid and sets a 50 dp right margin. When a message that is
     * not flagged as direct has no photos yet, a pending placeholder is shown instead. A null
     * message hides the container.
     */
    public static void addPhotoAttachment(LinearLayout layout, Messages message, GroupMember member) {
        try {
            Context context = layout.getContext();
            if (message == null) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                // A message whose getIsDirectMessage is "1" always takes the grid path, even with
                // an empty photo list.
                if (!message.getIsDirectMessage().equalsIgnoreCase("1") && message.getPhotoList().size() == 0) {
                    ImageView pendingImage = new ImageView(context);
                    pendingImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    pendingImage.setImageResource(R.drawable.photo_pending);
                    layout.addView(pendingImage);
                } else {
                    // The margin is set before the grid is added, so if `layout` is not inside a
                    // RelativeLayout the cast fails, the grid is never added and a toast is shown.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.rightMargin = Utils.dipConverter(layout.getContext(), 50);
                    layout.setLayoutParams(params);
                    layout.addView(ImageUtils.getImageGrid(context, message.getPhotoList(), member, message.getMessageId()));
                }
            }
        } catch (Exception e) {
            Toast.makeText(layout.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the same decisions as addPhotoAttachment but adds the grid before applying the
     * RelativeLayout margin, so a failing cast leaves the grid in place alongside the toast.
     */
    public static void addSwnPhotoAttachment(LinearLayout layout, Messages message, GroupMember member) {
        try {
            Context context = layout.getContext();
            if (message == null) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                if (!message.getIsDirectMessage().equalsIgnoreCase("1") && message.getPhotoList().size() == 0) {
                    ImageView pendingImage = new ImageView(context);
                    pendingImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    pendingImage.setImageResource(R.drawable.photo_pending);
                    layout.addView(pendingImage);
                } else {
                    layout.addView(ImageUtils.getImageGrid(context, message.getPhotoList(), member, message.getMessageId()));
                    layout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.rightMargin = Utils.dipConverter(layout.getContext(), 50);
                    layout.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            Toast.makeText(layout.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills the emoji strip with one icon per reaction id plus the total like count, and opens
     * MessageLikeActivity when the strip is tapped. The smiley view opens a reaction picker over a
     * dimmed full-screen backdrop. Picking a reaction posts it and, on HTTP 200, refreshes the
     * message through refreshView.
     */
    public static void showEmojy(View root, Messages message, IRefreshView refreshView) {
        try {
            Context context = root.getContext();
            View rl_smiley = root.findViewById(R.id.iv_smiley);
            final LinearLayout message_emoji_layout = (LinearLayout) root.findViewById(R.id.message_emoji_layout);
            message_emoji_layout.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), MessageLikeActivity.class);
                intent.putExtra("message", message);
                v.getContext().startActivity(intent);
            });
            // The strip is cleared first, so calling this again on the same row replaces the icons
            // instead of appending duplicates.
            message_emoji_layout.removeAllViews();
            if (!TextUtils.isEmpty(message.getEmojiId())) {
                // Reaction ids are comma-separated; "1,4" shows the heart and happy icons. A
                // non-numeric piece throws NumberFormatException, which the outer catch reports,
                // keeping any icons already added. An unknown number gives a null drawable and an
                // empty image view.
                String[] emogySplit = message.getEmojiId().split(",");
                // Density is tripled before the cast: density 2.625 gives (int) 7.875 = 7 px of
                // right padding per icon.
                int dp5 = (int) (ApplicationController.density * 3);
                for (String emogi : emogySplit) {
                    ImageView child = new ImageView(context);
                    child.setAdjustViewBounds(true);
                    child.setPadding(0, 0, dp5, 0);
                    child.setImageDrawable(getEmojiIcon(context, Integer.parseInt(emogi)));
                    message_emoji_layout.addView(child);
                }
                // The like total is appended after the icons with a leading space, at 12 sp in
                // black.
                TextView tv_emoji_sum = new TextView(context);
                tv_emoji_sum.setText(" " + message.getTotalLikes());
                tv_emoji_sum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv_emoji_sum.setTextColor(ContextCompat.getColor(context, R.color.black));
                message_emoji_layout.addView(tv_emoji_sum);
                // addView without explicit params gives the child LinearLayout params generated by
                // the strip, which is why this cast holds and the gravity can be changed.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_emoji_sum.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                tv_emoji_sum.setLayoutParams(layoutParams);
            }
            rl_smiley.setOnClickListener(v -> {
                // The dim backdrop is black at alpha 96 out of 255 and is shown before the bubble
                // popup, so the bubble appears above it.
                View bgView = new ImageView(v.getContext());
                bgView.setBackgroundColor((int) 0xff000000);
                bgView.getBackground().setAlpha(96);
                final PopupWindow popup2 = new PopupWindow(bgView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                popup2.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_emoji_bubble, null);


                final PopupWindow popup = new PopupWindow(
                        view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                // Each reaction view's tag is sent as the emoji value along with uid, gid and msid
                // to the group_message_likes_post feed URL through DownloadOrRetreiveTask. Both
                // popups are dismissed right after the task starts, without waiting for its
                // result.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ArrayList<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("uid", Constants.GroupUID));
                        params.add(new BasicNameValuePair("gid", message.getGroupId()));
                        params.add(new BasicNameValuePair("msid", message.getMessageId()));
                        params.add(new BasicNameValuePair("emoji", view.getTag().toString()));
                        String url = Constants.buildFeedUrl(view.getContext(), R.string.group_message_likes_post, params);

                        new DownloadOrRetreiveTask(view.getContext(), "EMOJI_SEND", null,
                                "EMOJI_SEND", url, new Group(), Group.class, true, new OnGsonRetreivedListener() {
                            @Override
                            public void onGsonReceived(Object object, int statusCode) {
                                // Only HTTP 200 triggers a non-poll refresh of this message; any
                                // other status is only logged, and the strip keeps its old
                                // reactions.
                                if (statusCode == HttpURLConnection.HTTP_OK) {
                                    refreshView.onRefresh(message.getMessageId(), false);
                                } else {
                                    Timber.e("emojy update Failed");
                                }
                            }
                        }).execute();
                        popup.dismiss();
                        popup2.dismiss();
                    }
                };

                // The six reaction views in the bubble layout share one handler; each is told
                // apart only by its tag.
                view.findViewById(R.id.emogi_heart).setOnClickListener(onClickListener);
                view.findViewById(R.id.emoji_thumb_up).setOnClickListener(onClickListener);
                view.findViewById(R.id.emoji_thumb_down).setOnClickListener(onClickListener);
                view.findViewById(R.id.emoji_happy).setOnClickListener(onClickListener);
                view.findViewById(R.id.emoji_sad).setOnClickListener(onClickListener);
                view.findViewById(R.id.emoji_angry).setOnClickListener(onClickListener);
                int[] location = new int[2];

                // Get the x, y location and store it in the location[] array
                // location[0] = x, location[1] = y.
                v.getLocationOnScreen(location);

                // x is the smiley's screen x plus its left padding plus a third of its right
                // padding (only the right padding is divided), so x 100 with paddings of 12 and 12
                // gives 116. y lifts the bubble above the smiley by emoji_layout_height.
                popup.showAtLocation(v,
                        Gravity.NO_GRAVITY,
                        location[0] + v.getPaddingLeft() + v.getPaddingRight() / 3,
                        location[1] - (int) v.getContext().getResources().getDimension(R.dimen.emoji_layout_height));

                // Tapping the bubble outside any reaction, or the backdrop below, dismisses both
                // popups together so neither is left on screen alone.
                view.setOnClickListener(v1 -> {
                    popup.dismiss();
                    popup2.dismiss();
                });
                bgView.setOnClickListener(v12 -> {
                    popup2.dismiss();
                    popup.dismiss();
                });
            });
        } catch (Exception e) {
            Toast.makeText(root.getContext(), "Something went wrong, please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps reaction ids 1 to 6 to their icon drawables; any other id, including 0 or a negative
     * number, returns null.
     */
    public static Drawable getEmojiIcon(Context context, int id) {
        switch (id) {
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.heart_emoji);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.thumbsup_emoji);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.clapping_emoji);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.happy_emoji);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.sad_emoji);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.thumbsdown_emoji);
        }
        return null;
    }

    /**
     * A SubmitCommentTask that wraps the submission with refresh callbacks: initRefresh runs
     * before the task starts and onRefresh(messageId, isPolls) runs after it finishes. Both
     * callbacks are skipped when refreshView is null.
     */
    static class UpdateMessageTask extends SubmitCommentTask {

        IRefreshView refreshView;
        String messageId;
        /**
         * Defaults to false, so tasks built with the three-argument constructor report non-poll
         * refreshes.
         */
        boolean isPolls = false;

        public UpdateMessageTask(Context context, IRefreshView refreshView, String messageId) {
            super(context);
            this.refreshView = refreshView;
            this.messageId = messageId;
        }

        /**
         * Used by the poll submit handler with isPolls true, so the completed refresh is flagged
         * as a poll update.
         */
        public UpdateMessageTask(Context context, IRefreshView refreshView, String messageId, boolean isPolls) {
            super(context);
            this.refreshView = refreshView;
            this.messageId = messageId;
            this.isPolls = isPolls;
        }

        @Override
        protected void onPreExecute() {
            // The base class's pre-execute work runs first, then the refresh starts.
            super.onPreExecute();
            if (refreshView != null)
                refreshView.initRefresh();
        }

        @Override
        protected void onPostExecute(String s) {
            // The base class handles the result string s first, and the refresh for messageId
            // follows whatever that handling did.
            super.onPostExecute(s);
            if (refreshView != null)
                refreshView.onRefresh(messageId, isPolls);
        }
    }
}

package com.mirivex.groupchat.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Constants;
import com.mirivex.groupchat.utilities.NetworkUtils;
import com.talredex.Mirivex.R;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Posts a member's answer to a question or poll as a comment of the message. The result is the
 * server's reply, or null when the request failed.
 */
public class SubmitCommentTask extends AsyncTask<SubmitCommentTask.CommentMessage, Void, String> {

    /**
     * What to post: the message, the answer text, the message's attachment type and, for a poll,
     * the chosen option.
     */
    public static class CommentMessage {
        final String groupId;
        final String messageId;
        final String comment;
        final String attachmentTypeLabel;
        final String optionNumber;
        final String photo;

        public CommentMessage(String groupId, String messageId, String comment, String attachmentTypeLabel,
                              String optionNumber, String photo) {
            this.groupId = groupId;
            this.messageId = messageId;
            this.comment = comment;
            this.attachmentTypeLabel = attachmentTypeLabel;
            this.optionNumber = optionNumber;
            this.photo = photo;
        }
    }

    private final Context context;

    public SubmitCommentTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(CommentMessage... messages) {
        CommentMessage message = messages[0];
        Map<String, String> params = new HashMap<>();
        params.put("gid", message.groupId);
        params.put("uid", Constants.GroupUID);
        params.put("iso", "0");
        params.put("tz", TimeZone.getDefault().getID());
        params.put("msid", message.messageId);
        params.put("cmt", Constants.getEncodedValue(message.comment));
        params.put("mat", message.attachmentTypeLabel);
        if (message.optionNumber != null) {
            params.put("op", message.optionNumber);
        }
        if (message.photo != null) {
            params.put("Photo", message.photo);
        }
        params.put("token", FeedSecurity.getToken());
        return NetworkUtils.getNetworkResponse(Constants.buildFeedUrl(context, R.string.group_comment_post),
                NetworkUtils.getEntity(params));
    }
}

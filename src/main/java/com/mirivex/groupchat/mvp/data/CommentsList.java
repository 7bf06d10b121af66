/*
 * Parcelable model of a comments reply: a status rc and message rm, a typed comment list and two
 * reaction strings. CREATOR rebuilds instances through the Parcel constructor, which reads fields
 * in exactly the order writeToParcel writes them.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Comments of one message with its reactions.
 */
public class CommentsList implements Parcelable {
    private int rc;
    private String rm;
    private List<Comments> comments;
    private String EmojiIconId;
    private String TotalLikes;

    public CommentsList() {
    }

    /**
     * Must mirror writeToParcel field for field; reordering either side shifts every later value.
     */
    protected CommentsList(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        // Rebuilds the list through Comments.CREATOR. A list written as null comes back null.
        comments = in.createTypedArrayList(Comments.CREATOR);
        EmojiIconId = in.readString();
        TotalLikes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeTypedList(comments);
        dest.writeString(EmojiIconId);
        dest.writeString(TotalLikes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentsList> CREATOR = new Creator<CommentsList>() {
        @Override
        public CommentsList createFromParcel(Parcel in) {
            return new CommentsList(in);
        }

        @Override
        public CommentsList[] newArray(int size) {
            return new CommentsList[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public String getEmojiIconId() {
        return EmojiIconId;
    }

    public String getTotalLikes() {
        return TotalLikes;
    }

}

/*
 * Holds reactions to a message: six separate per-emoji int counts, a total kept as text, and a
 * list of who reacted with which icon, plus an int rc and a string rm. This class and the nested
 * MessageLikesInfo are both Parcelable, and the outer parcel embeds the inner list, so each class
 * must keep its own read and write order in step. Gson fills the nested list from the key named in
 * the annotation.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reactions to one message: a count per emoji and who reacted.
 */
public class MessageLikes implements Parcelable {
    private int rc;
    private String rm;
    private int Emoji1Count;
    private int Emoji2Count;
    private int Emoji3Count;
    private int Emoji4Count;
    private int Emoji5Count;
    private int Emoji6Count;
    private String EmojiAllCount;
    /**
     * Pins the JSON key to MessageLikesInfo, so renaming the Java field does not change what Gson
     * reads.
     */
    @SerializedName("MessageLikesInfo")
    private List<MessageLikesInfo> messageLikesInfo;

    public MessageLikes() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: rc, rm, the six counts, the total,
     * then the list. A shift by one slot would hand values to the wrong fields, for example
     * Emoji2Count's value to Emoji1Count.
     */
    protected MessageLikes(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        Emoji1Count = in.readInt();
        Emoji2Count = in.readInt();
        Emoji3Count = in.readInt();
        Emoji4Count = in.readInt();
        Emoji5Count = in.readInt();
        Emoji6Count = in.readInt();
        EmojiAllCount = in.readString();
        // createTypedArrayList rebuilds each element with MessageLikesInfo.CREATOR. A list written
        // as null comes back null, not empty.
        messageLikesInfo = in.createTypedArrayList(MessageLikesInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeInt(Emoji1Count);
        dest.writeInt(Emoji2Count);
        dest.writeInt(Emoji3Count);
        dest.writeInt(Emoji4Count);
        dest.writeInt(Emoji5Count);
        dest.writeInt(Emoji6Count);
        // EmojiAllCount is a String, unlike the int counts, so it goes through writeString, and
        // the reader must call readString at the same position.
        dest.writeString(EmojiAllCount);
        dest.writeTypedList(messageLikesInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageLikes> CREATOR = new Creator<MessageLikes>() {
        @Override
        public MessageLikes createFromParcel(Parcel in) {
            return new MessageLikes(in);
        }

        @Override
        public MessageLikes[] newArray(int size) {
            return new MessageLikes[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public int getEmoji1Count() {
        return Emoji1Count;
    }

    public int getEmoji2Count() {
        return Emoji2Count;
    }

    public int getEmoji3Count() {
        return Emoji3Count;
    }

    public int getEmoji4Count() {
        return Emoji4Count;
    }

    public int getEmoji5Count() {
        return Emoji5Count;
    }

    public int getEmoji6Count() {
        return Emoji6Count;
    }

    public String getEmojiAllCount() {
        return EmojiAllCount;
    }

    public List<MessageLikesInfo> getMessageLikesInfo() {
        return messageLikesInfo;
    }

    /**
     * One reactor: the user id, the icon id they chose, their first and last name and a photo
     * string, all parceled in declaration order.
     */
    public static class MessageLikesInfo implements Parcelable {
        private String UserId;
        private String EmojiIconId;
        private String FirstName;
        private String LastName;
        private String mPhoto;

        public MessageLikesInfo() {
        }

        protected MessageLikesInfo(Parcel in) {
            UserId = in.readString();
            EmojiIconId = in.readString();
            FirstName = in.readString();
            LastName = in.readString();
            mPhoto = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(UserId);
            dest.writeString(EmojiIconId);
            dest.writeString(FirstName);
            dest.writeString(LastName);
            dest.writeString(mPhoto);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MessageLikesInfo> CREATOR = new Creator<MessageLikesInfo>() {
            @Override
            public MessageLikesInfo createFromParcel(Parcel in) {
                return new MessageLikesInfo(in);
            }

            @Override
            public MessageLikesInfo[] newArray(int size) {
                return new MessageLikesInfo[size];
            }
        };

        public String getUserId() {
            return UserId;
        }

        public String getEmojiIconId() {
            return EmojiIconId;
        }

        public String getFirstName() {
            return FirstName;
        }

        public String getLastName() {
            return LastName;
        }

        public String getmPhoto() {
            return mPhoto;
        }

    }
}

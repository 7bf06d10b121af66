/*
 * Holds one member's user id, answer text and chosen option number, all as strings. As a
 * Parcelable it moves between Android components: the Parcel constructor reads the three values in
 * the same order that writeToParcel writes them, and CREATOR is how the platform rebuilds an
 * instance.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member's answer to a question or poll.
 */
public class MessageComments implements Parcelable {
    private String UserId;
    private String Answer;
    private String OptionNumber;

    public MessageComments() {
    }

    /**
     * Reads must match writeToParcel field for field. A new field has to go in at the same
     * position on both sides, or every later value lands in the wrong field.
     */
    protected MessageComments(Parcel in) {
        UserId = in.readString();
        Answer = in.readString();
        OptionNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(Answer);
        dest.writeString(OptionNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageComments> CREATOR = new Creator<MessageComments>() {
        @Override
        public MessageComments createFromParcel(Parcel in) {
            return new MessageComments(in);
        }

        @Override
        public MessageComments[] newArray(int size) {
            return new MessageComments[size];
        }
    };

    public String getUserId() {
        return UserId;
    }

    public String getAnswer() {
        return Answer;
    }

    public String getOptionNumber() {
        return OptionNumber;
    }

}

/*
 * Carries one reply setting, an int flag for direct replies, as a Parcelable that writes and reads
 * that single int. Unlike most models here it has a setter, so the value can be changed in place
 * before it is parceled or sent.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How members of a group may answer messages.
 */
public class MessageResponses implements Parcelable {
    private int IsResponseDirectReplyOn;

    public MessageResponses() {
    }

    protected MessageResponses(Parcel in) {
        IsResponseDirectReplyOn = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IsResponseDirectReplyOn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageResponses> CREATOR = new Creator<MessageResponses>() {
        @Override
        public MessageResponses createFromParcel(Parcel in) {
            return new MessageResponses(in);
        }

        @Override
        public MessageResponses[] newArray(int size) {
            return new MessageResponses[size];
        }
    };

    public int getIsResponseDirectReplyOn() {
        return IsResponseDirectReplyOn;
    }

    /**
     * No range check: any int is stored and parceled as given.
     */
    public void setIsResponseDirectReplyOn(int isResponseDirectReplyOn) {
        this.IsResponseDirectReplyOn = isResponseDirectReplyOn;
    }

}

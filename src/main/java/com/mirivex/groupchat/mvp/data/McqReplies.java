/*
 * Holds four per-option counts for a poll and parcels them as four ints in option order. The
 * Parcel constructor reads them in that same order. Since all four are ints, reading them out of
 * order would move counts between options with no error.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How many members chose each option of a poll.
 */
public class McqReplies implements Parcelable {
    private int Option1Count;
    private int Option2Count;
    private int Option3Count;
    private int Option4Count;

    /**
     * Leaves every count at 0; the class has no setters.
     */
    public McqReplies() {
    }

    protected McqReplies(Parcel in) {
        Option1Count = in.readInt();
        Option2Count = in.readInt();
        Option3Count = in.readInt();
        Option4Count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Option1Count);
        dest.writeInt(Option2Count);
        dest.writeInt(Option3Count);
        dest.writeInt(Option4Count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<McqReplies> CREATOR = new Creator<McqReplies>() {
        @Override
        public McqReplies createFromParcel(Parcel in) {
            return new McqReplies(in);
        }

        @Override
        public McqReplies[] newArray(int size) {
            return new McqReplies[size];
        }
    };

    /**
     * The counts are independent ints and no total is stored, so a caller sums the four getters,
     * for example 2 + 0 + 5 + 1 = 8 replies.
     */
    public int getOption1Count() {
        return Option1Count;
    }

    public int getOption2Count() {
        return Option2Count;
    }

    public int getOption3Count() {
        return Option3Count;
    }

    public int getOption4Count() {
        return Option4Count;
    }

}

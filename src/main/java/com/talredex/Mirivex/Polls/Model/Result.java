/*
 * Parcelable holder for one option's vote count plus the id attribute. Poll carries a list of
 * these inside its parcel, rebuilt through CREATOR.
 */
package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The vote count of one poll option (matched to the option by position, id attribute kept).
 */
public class Result implements Parcelable {

    private String id;
    /**
     * Stays 0 until setVoteCount is called.
     */
    private int voteCount;

    public Result() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * Reads the String id, then the int count, in the order writeToParcel writes them; reading in
     * any other order would misread the parcel.
     */
    protected Result(Parcel in) {
        id = in.readString();
        voteCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeInt(voteCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Poll's readTypedList uses this to rebuild the results list.
     */
    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel in) {
            return new Result(in);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}

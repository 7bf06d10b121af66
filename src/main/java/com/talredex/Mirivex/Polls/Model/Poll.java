/*
 * Mutable Parcelable bean for one poll question. PollQuestionParser sets the text and guid and
 * adds options through the live list. Results and the total vote count come in through their
 * setters. The whole poll, including both lists, travels through writeToParcel and the Parcel
 * constructor, which must keep the same field order.
 */
package com.talredex.Mirivex.Polls.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One poll question: its text, server guid, the options it offers and, for results, the vote
 * counts per option.
 */
public class Poll implements Parcelable {

    private String text;
    private String iServGUID;
    /**
     * Both lists start empty rather than null, so the parser can add to getOptions() at once and
     * the Parcel constructor can read into them.
     */
    private ArrayList<Option> options = new ArrayList<>();
    private ArrayList<Result> results = new ArrayList<>();
    /**
     * The total is stored as a String, while each Result keeps its count as an int.
     */
    private String totalVoteCount;

    public Poll() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getiServGUID() {
        return iServGUID;
    }

    public void setiServGUID(String iServGUID) {
        this.iServGUID = iServGUID;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this poll; the parser relies on
     * this.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public ArrayList<Result> getResults() {
        return results;
    }

    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    public String getTotalVoteCount() {
        return totalVoteCount;
    }

    public void setTotalVoteCount(String totalVoteCount) {
        this.totalVoteCount = totalVoteCount;
    }

    /**
     * Field initializers run before this body, so readTypedList fills the empty lists already
     * present. The order (text, guid, options, results, total) must stay identical to
     * writeToParcel.
     */
    protected Poll(Parcel in) {
        text = in.readString();
        iServGUID = in.readString();
        in.readTypedList(options, Option.CREATOR);
        in.readTypedList(results, Result.CREATOR);
        totalVoteCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeString(iServGUID);
        // writeTypedList writes the element count and then each element through its own
        // writeToParcel.
        out.writeTypedList(options);
        out.writeTypedList(results);
        out.writeString(totalVoteCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Poll> CREATOR = new Parcelable.Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };
}

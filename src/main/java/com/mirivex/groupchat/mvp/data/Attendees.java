/*
 * Parcelable tally of replies: responded, unresponded and total counts, per-answer data objects,
 * and a result code and message. Only the three counts, rc and rm are written by writeToParcel and
 * read by the Parcel constructor, in that same order; the yes, no, maybe, unknown and wait objects
 * are not carried, so a copy rebuilt from a Parcel has them null.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Attendees implements Parcelable {
    /**
     * Declared ahead of the fields, but Android finds it by its name, so its position in the class
     * does not matter.
     */
    public static final Parcelable.Creator<Attendees> CREATOR = new Parcelable.Creator<Attendees>() {
        @Override
        public Attendees createFromParcel(Parcel source) {
            return new Attendees(source);
        }

        @Override
        public Attendees[] newArray(int size) {
            return new Attendees[size];
        }
    };
    private int RespondedCount;
    private int Total;
    private int UnRespondedCount;
    /**
     * Each of these fields shares its name with its type; in the setters the parameter shadows the
     * field, which is why this. is needed to assign it.
     */
    private YesData YesData;
    private NoData NoData;
    private MayBeData MayBeData;
    private UnknownData UnKnownData;
    private WaitData WaitData;
    private int rc;
    private String rm;

    public Attendees() {

    }

    /**
     * Must read the four ints before the string, matching writeToParcel; the answer-data fields
     * stay at their default null.
     */
    public Attendees(Parcel in) {
        RespondedCount = in.readInt();
        Total = in.readInt();
        UnRespondedCount = in.readInt();
        rc = in.readInt();
        rm = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RespondedCount);
        dest.writeInt(Total);
        dest.writeInt(UnRespondedCount);
        dest.writeInt(rc);
        dest.writeString(rm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public YesData getYesData() {
        return YesData;
    }

    public void setYesData(YesData YesData) {
        this.YesData = YesData;
    }

    public NoData getNoData() {
        return NoData;
    }

    public void setNoData(NoData NoData) {
        this.NoData = NoData;
    }

    public MayBeData getMayBeData() {
        return MayBeData;
    }

    public void setMayBeData(MayBeData MayBeData) {
        this.MayBeData = MayBeData;
    }

    public UnknownData getUnKnownData() {
        return UnKnownData;
    }

    public WaitData getWaitData() {
        return WaitData;
    }

    public void setWaitData(WaitData WaitData) {
        this.WaitData = WaitData;
    }

    public void setUnKnownData(UnknownData UnKnownData) {
        this.UnKnownData = UnKnownData;
    }

    public int getRespondedCount() {
        return RespondedCount;
    }

    public void setRespondedCount(int RespondedCount) {
        this.RespondedCount = RespondedCount;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getUnRespondedCount() {
        return UnRespondedCount;
    }

    public void setUnRespondedCount(int UnRespondedCount) {
        this.UnRespondedCount = UnRespondedCount;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }
}

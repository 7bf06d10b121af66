/*
 * Wraps the saints list so the whole list can pass between screens as one Parcelable. That is how
 * FaithSaint hands the downloaded list to SaintDetails.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The saints feed as Gson reads it: {"saints":[{"title", "pubDate", "textContent", "audioUrl"}]},
 * newest first.
 */
public class Saints implements Parcelable {

    /**
     * readTypedList fills an existing list, so this field must be non-null before the Parcel
     * constructor runs. Field initializers run first, which guarantees that.
     */
    private List<Saint> saints = new ArrayList<>();

    public Saints() {
    }

    public List<Saint> getSaints() {
        return saints;
    }

    protected Saints(Parcel in) {
        // Each element is rebuilt through Saint.CREATOR, matching the typed list that
        // writeToParcel writes.
        in.readTypedList(saints, Saint.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(saints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Saints> CREATOR = new Parcelable.Creator<Saints>() {
        @Override
        public Saints createFromParcel(Parcel in) {
            return new Saints(in);
        }

        @Override
        public Saints[] newArray(int size) {
            return new Saints[size];
        }
    };
}

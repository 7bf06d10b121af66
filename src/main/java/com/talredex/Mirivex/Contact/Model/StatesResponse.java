/*
 * Carries a status string, a numeric error code, a message and a nested StatesData payload, and
 * lets the whole response travel between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must keep the same field order, because a Parcel gives fields back
 * by position only.
 */
package com.talredex.Mirivex.Contact.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatesResponse implements Parcelable {

    private String status;
    private int error_code;
    private String msg;
    private StatesData data;

    /**
     * Reads status, error_code, msg and data in exactly the order writeToParcel wrote them; the
     * StatesData class loader lets the nested Parcelable be rebuilt.
     */
    protected StatesResponse(Parcel in) {
        status = in.readString();
        error_code = in.readInt();
        msg = in.readString();
        data = in.readParcelable(StatesData.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(error_code);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<StatesResponse> CREATOR = new Creator<StatesResponse>() {
        @Override
        public StatesResponse createFromParcel(Parcel in) {
            return new StatesResponse(in);
        }

        @Override
        public StatesResponse[] newArray(int size) {
            return new StatesResponse[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public StatesData getData() {
        return data;
    }

    public void setData(StatesData data) {
        this.data = data;
    }


}

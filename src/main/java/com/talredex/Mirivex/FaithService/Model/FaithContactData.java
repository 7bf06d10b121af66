/*
 * A contact card that travels between screens as a Parcelable. The Parcel constructor reads the
 * nine strings in exactly the order writeToParcel writes them, and CREATOR ties the two together
 * when Android rebuilds the object.
 */
package com.talredex.Mirivex.FaithService.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campus minister's contact card (JSON keys = field names). Name, phone and image are empty, not null, when absent.
 */
public class FaithContactData implements Parcelable {

    /**
     * Name, phone and image start as empty strings. The other fields stay null when the JSON
     * leaves them out.
     */
    private String name = "";
    private String title;
    private String address1;
    private String address2;
    private String address3;
    private String phone = "";
    private String email;
    private String image = "";
    /**
     * Kept separate from phone and carried through the parcel unchanged.
     */
    private String dialPhone;

    public FaithContactData() {
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getDialPhone() {
        return dialPhone;
    }

    /**
     * The read order must match writeToParcel line for line. Swapping two reads would shift every
     * later field into the wrong slot. writeString and readString carry nulls, so absent fields
     * come back as null.
     */
    protected FaithContactData(Parcel in) {
        name = in.readString();
        title = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        phone = in.readString();
        email = in.readString();
        image = in.readString();
        dialPhone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(title);
        out.writeString(address1);
        out.writeString(address2);
        out.writeString(address3);
        out.writeString(phone);
        out.writeString(email);
        out.writeString(image);
        out.writeString(dialPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by its name to rebuild cards from a Parcel. newArray
     * serves typed arrays and lists.
     */
    public static final Parcelable.Creator<FaithContactData> CREATOR = new Parcelable.Creator<FaithContactData>() {
        @Override
        public FaithContactData createFromParcel(Parcel in) {
            return new FaithContactData(in);
        }

        @Override
        public FaithContactData[] newArray(int size) {
            return new FaithContactData[size];
        }
    };
}

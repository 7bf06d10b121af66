/*
 * Parcelable model that extends Messages and nests itself. A reply holds a directmessages list,
 * and each entry carries its own Messages list and Header, so one type serves both the wrapper and
 * each entry. Parceling writes the inherited data first through super, then this class's fields in
 * a fixed order.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import java.util.List;

/**
 * A direct-message thread (directmessages) and each of its entries; an entry is a message with its
 * replies (Messages) and a day Header.
 */
public class DirectMessages extends Messages {
    /**
     * rc and rm are fields of this class and are parceled after the superclass data.
     */
    private int rc;
    private String rm;
    private List<DirectMessages> directmessages;
    private String MemberCountText;
    private String Photo;
    private List<DirectMessages> Messages;
    private String Header;

    public DirectMessages() {
    }

    protected DirectMessages(Parcel in) {
        // Superclass data comes first, matching super.writeToParcel at the top of writeToParcel.
        // Swapping either call breaks every read that follows.
        super(in);
        rc = in.readInt();
        rm = in.readString();
        // Nested entries are rebuilt recursively through this class's own CREATOR, and a null list
        // stays null. The same holds for Messages below.
        directmessages = in.createTypedArrayList(DirectMessages.CREATOR);
        MemberCountText = in.readString();
        Photo = in.readString();
        Messages = in.createTypedArrayList(DirectMessages.CREATOR);
        Header = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the Parcel constructor's super(in) reads what was written here.
        super.writeToParcel(dest, flags);
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeTypedList(directmessages);
        dest.writeString(MemberCountText);
        dest.writeString(Photo);
        dest.writeTypedList(Messages);
        dest.writeString(Header);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DirectMessages> CREATOR = new Creator<DirectMessages>() {
        @Override
        public DirectMessages createFromParcel(Parcel in) {
            return new DirectMessages(in);
        }

        @Override
        public DirectMessages[] newArray(int size) {
            return new DirectMessages[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public List<DirectMessages> getDirectmessages() {
        return directmessages;
    }

    public String getMemberCountText() {
        return MemberCountText;
    }

    public String getPhoto() {
        return Photo;
    }

    public List<DirectMessages> getMessages() {
        return Messages;
    }

    public String getHeader() {
        return Header;
    }

}

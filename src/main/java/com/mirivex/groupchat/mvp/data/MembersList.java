/*
 * Carries a group's member list, a timestamp string and four group counts, along with an int and a
 * string, and moves them through an Android Parcel. Its layout puts the member list before
 * server_timestamp, and the Parcel constructor reads in that same order. This layout differs from
 * GroupEvents, which writes the timestamp before its list, so the two parcel formats cannot be
 * read with each other's constructors.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Member list of a group with the group's counts.
 */
public class MembersList implements Parcelable {
    private int rc;
    private String rm;
    private List<Members> members;
    private String server_timestamp;
    private int EventsCount;
    private int PhotosCount;
    private int MembersCount;
    private int MessagesCount;

    public MembersList() {
    }

    protected MembersList(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        // Members are rebuilt through Members.CREATOR; a null list reads back as null and an empty
        // list as an empty list.
        members = in.createTypedArrayList(Members.CREATOR);
        server_timestamp = in.readString();
        EventsCount = in.readInt();
        PhotosCount = in.readInt();
        MembersCount = in.readInt();
        MessagesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeTypedList(members);
        dest.writeString(server_timestamp);
        dest.writeInt(EventsCount);
        dest.writeInt(PhotosCount);
        dest.writeInt(MembersCount);
        dest.writeInt(MessagesCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MembersList> CREATOR = new Creator<MembersList>() {
        @Override
        public MembersList createFromParcel(Parcel in) {
            return new MembersList(in);
        }

        @Override
        public MembersList[] newArray(int size) {
            return new MembersList[size];
        }
    };

    public int getRc() {
        return rc;
    }

    public String getRm() {
        return rm;
    }

    public List<Members> getMembers() {
        return members;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public int getEventsCount() {
        return EventsCount;
    }

    public int getPhotosCount() {
        return PhotosCount;
    }

    /**
     * MembersCount is stored as given and is not recomputed from members.size(), so the two values
     * can differ.
     */
    public int getMembersCount() {
        return MembersCount;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

}

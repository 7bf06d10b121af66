/*
 * Parcelable holder for a response carrying a result code and message, the user's role and email,
 * a server timestamp, rating status, a post size limit and a list of leader members. The Parcel
 * constructor restores what writeToParcel emits, and CREATOR is the entry point Android uses to
 * rebuild instances from a Parcel.
 */
package com.mirivex.groupchat.mvp.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArchivedList implements Parcelable{

    private int rc;
    private String rm;
    private String userrole;
    private String server_timestamp;
    private String RatingStatus;
    private int post_max_size;
    private String uemail;
    /**
     * Read back through GroupMember.CREATOR, so GroupMember must be Parcelable for this list to
     * cross a Parcel.
     */
    private List<GroupMember> Leader;

    public ArchivedList(){
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: int, four strings, int,
     * string, leader list. Adding a field means adding it at the same position in both methods, or
     * every later value shifts.
     */
    protected ArchivedList(Parcel in) {
        rc = in.readInt();
        rm = in.readString();
        userrole = in.readString();
        server_timestamp = in.readString();
        RatingStatus = in.readString();
        post_max_size = in.readInt();
        uemail = in.readString();
        // writeTypedList writes -1 for a null list, which comes back here as null rather than as
        // an empty list.
        Leader = in.createTypedArrayList(GroupMember.CREATOR);
    }


    /**
     * Android looks up this public static field by name when unparcelling; renaming or removing it
     * breaks createFromParcel.
     */
    public static final Creator<ArchivedList> CREATOR = new Creator<ArchivedList>() {
        @Override
        public ArchivedList createFromParcel(Parcel in) {
            return new ArchivedList(in);
        }

        @Override
        public ArchivedList[] newArray(int size) {
            return new ArchivedList[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rc);
        dest.writeString(rm);
        dest.writeString(userrole);
        dest.writeString(server_timestamp);
        dest.writeString(RatingStatus);
        dest.writeInt(post_max_size);
        dest.writeString(uemail);
        // Each GroupMember is written without its class name, which is why the reader has to name
        // GroupMember.CREATOR itself.
        dest.writeTypedList(Leader);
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

    public String getUserrole() {
        return userrole;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(String server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public String getRatingStatus() {
        return RatingStatus;
    }

    public void setRatingStatus(String ratingStatus) {
        RatingStatus = ratingStatus;
    }

    public int getPost_max_size() {
        return post_max_size;
    }

    public void setPost_max_size(int post_max_size) {
        this.post_max_size = post_max_size;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public List<GroupMember> getLeader() {
        return Leader;
    }

    public void setLeader(List<GroupMember> leader) {
        Leader = leader;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are among the written values.
        return 0;
    }
}

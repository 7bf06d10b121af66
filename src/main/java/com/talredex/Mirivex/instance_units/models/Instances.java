/*
 * Models a list of instance entries, where each entry carries identifiers, display names, image
 * references, a selection flag, a sort position, a status code and keywords. The outer holder
 * implements Serializable, while each entry implements Parcelable, writing its ten fields to a
 * Parcel and reading them back in one fixed order. Entries compare and hash by InstanceId alone,
 * so two entries with the same id count as equal even when their other fields differ.
 */
package com.talredex.Mirivex.instance_units.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Instances implements Serializable {

    /**
     * Holds the entries exactly as set; the getter returns the same list reference, so a caller
     * that changes that list changes this holder.
     */
    private List<InstanceItem> Instance;

    public List<InstanceItem> getInstance() {
        return Instance;
    }

    public void setInstance(List<InstanceItem> instance) {
        Instance = instance;
    }

    public static class InstanceItem implements Parcelable {

        /**
         * Fields are package-private, which lets the copy constructor read another entry's values
         * directly.
         */
        String InstanceId;
        String InstanceName;
        String name;
        String icon;
        String Images;
        String appImages;
        boolean selected;
        int SortOrder;
        int InstanceStatus;
        String KeyWords;

        public InstanceItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; swapping any two reads
         * would put values into the wrong fields, e.g. name into InstanceName.
         */
        protected InstanceItem(Parcel in) {
            InstanceId = in.readString();
            InstanceName = in.readString();
            name = in.readString();
            icon = in.readString();
            Images = in.readString();
            appImages = in.readString();
            // Any nonzero int reads back as true, matching the 1 or 0 written for the flag.
            selected = in.readInt() != 0;
            SortOrder = in.readInt();
            InstanceStatus = in.readInt();
            KeyWords = in.readString();
        }

        /**
         * Android uses this factory to rebuild entries, and arrays of entries, from a Parcel
         * through the protected constructor.
         */
        public static final Creator<InstanceItem> CREATOR = new Creator<InstanceItem>() {
            @Override
            public InstanceItem createFromParcel(Parcel in) {
                return new InstanceItem(in);
            }

            @Override
            public InstanceItem[] newArray(int size) {
                return new InstanceItem[size];
            }
        };

        /**
         * Copies every field value from the given entry; the strings are immutable, so the copy
         * can be changed through its setters without affecting the source.
         */
        public InstanceItem(InstanceItem instanceItem) {
            InstanceId = instanceItem.InstanceId;
            InstanceName = instanceItem.InstanceName;
            name = instanceItem.name;
            icon = instanceItem.icon;
            Images = instanceItem.Images;
            appImages = instanceItem.appImages;
            selected = instanceItem.selected;
            SortOrder = instanceItem.SortOrder;
            InstanceStatus = instanceItem.InstanceStatus;
            KeyWords = instanceItem.KeyWords;
        }

        public String getInstanceId() {
            return InstanceId;
        }

        public void setInstanceId(String instanceId) {
            InstanceId = instanceId;
        }

        public String getInstanceName() {
            return InstanceName;
        }

        public void setInstanceName(String instanceName) {
            InstanceName = instanceName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImages() {
            return Images;
        }

        public void setImages(String images) {
            Images = images;
        }

        public String getAppImages() {
            return appImages;
        }

        public void setAppImages(String appImages) {
            this.appImages = appImages;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getSortOrder() {
            return SortOrder;
        }

        public void setSortOrder(int sortOrder) {
            SortOrder = sortOrder;
        }

        public int getInstanceStatus() {
            return InstanceStatus;
        }

        public void setInstanceStatus(int instanceStatus) {
            InstanceStatus = instanceStatus;
        }

        public String getKeyWords() {
            return KeyWords;
        }

        public void setKeyWords(String keyWords) {
            KeyWords = keyWords;
        }

        /**
         * Uses only InstanceId, consistent with equals, so a HashSet keeps one entry per id;
         * InstanceId must be non-null here.
         */
        @Override
        public int hashCode() {
            return InstanceId.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Callers must pass an InstanceItem, because the argument is cast directly; equality
            // then depends on InstanceId alone.
            InstanceItem peer = (InstanceItem) obj;
            return peer.InstanceId.equals(InstanceId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here defines the layout that the Parcel constructor reads back, so both
            // must change together.
            dest.writeString(InstanceId);
            dest.writeString(InstanceName);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(Images);
            dest.writeString(appImages);
            dest.writeInt(selected ? 1 : 0);
            dest.writeInt(SortOrder);
            dest.writeInt(InstanceStatus);
            dest.writeString(KeyWords);
        }
    }
}

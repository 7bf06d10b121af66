/*
 * Carries one news item's three media URLs between screens as a Parcelable. The Parcel constructor
 * reads the strings in the order writeToParcel writes them, and CREATOR rebuilds single items and
 * arrays.
 */
package com.talredex.Mirivex.news.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One picture or video of a news item: full image, thumbnail and video URLs.
 */
class Media() : Parcelable {
    var IMAGEURL: String? = null
    var THUMBIMAGEURL: String? = null
    var VIDEOURL: String? = null

    /**
     * The read order must match writeToParcel (image, thumbnail, video). A mismatch would put each
     * URL into the wrong field without any error.
     */
    constructor(parcel: Parcel) : this() {
        IMAGEURL = parcel.readString()
        THUMBIMAGEURL = parcel.readString()
        VIDEOURL = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(IMAGEURL)
        parcel.writeString(THUMBIMAGEURL)
        parcel.writeString(VIDEOURL)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media = Media(parcel)
        override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
    }
}

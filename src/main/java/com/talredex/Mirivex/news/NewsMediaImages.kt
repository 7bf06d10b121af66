/*
 * Builds the photo pager's input from a news item's parcelled media list. It writes a list of
 * picture URLs and a start index of 0 into the intent before the parent class's onCreate runs.
 */
package com.talredex.Mirivex.news

import android.os.Bundle
import com.talredex.Mirivex.XMultimedia.Activity.PhotoPagerActivity
import com.talredex.Mirivex.news.model.Media

/**
 * A news item's pictures ("media_data") in the photo pager, starting at the first one.
 */
class NewsMediaImages : PhotoPagerActivity() {

    override fun onCreate(savedInstance: Bundle?) {
        val media = intent.getParcelableArrayListExtra<Media>("media_data") ?: arrayListOf()
        val urls = ArrayList<String>()
        for (item in media) {
            // Uses the full image URL, falling back to the thumbnail when it is null or empty.
            // Items with neither are skipped, so url indexes can drift from media indexes.
            val url = if (item.IMAGEURL.isNullOrEmpty()) item.THUMBIMAGEURL else item.IMAGEURL
            if (!url.isNullOrEmpty()) urls.add(url)
        }
        intent.putStringArrayListExtra("key_photo_list", urls)
        intent.putExtra("position", 0)
        super.onCreate(savedInstance)
    }
}

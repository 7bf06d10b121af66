package com.talredex.Mirivex.XMultimedia.Activity;

import android.os.Bundle;

/**
 * Image grid (1004) and Flickr (1005) modules: the photo stream grid limited to the module's image
 * feed, or to its Flickr feed when opened with fetchFrom="flickr" or as module 1005.
 */
public class ImageGrid extends Photostream {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("categoryType") == null) {
            boolean flickr = "flickr".equalsIgnoreCase(getIntent().getStringExtra("fetchFrom"))
                    || getIntent().getIntExtra("BaseModuleID", 0) == 1005;
            getIntent().putExtra("categoryType", getString(flickr ? com.talredex.Mirivex.R.string.flickrtype
                    : com.talredex.Mirivex.R.string.imagetype));
        }
        super.onCreate(savedInstanceState);
    }
}

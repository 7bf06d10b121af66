/*
 * Wraps a Picasso instance supplied by the caller. Each load is skipped for a null or empty URL,
 * which leaves the ImageView as it was, with no placeholder set.
 */
package com.mirivex.groupchat.utilities;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.talredex.Mirivex.R;

public class ImageRequester {
    private Picasso picasso = null;

    public ImageRequester(Picasso picasso) {
        this.picasso = picasso;
    }

    public void loadImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            picasso.load(url).into(imageView);
        }
    }

    /**
     * Scales the image to a size × size square. The placeholder resource doubles as the error
     * image.
     */
    public void loadImage(String url, ImageView imageView, int placeholderImage, int size) {
        if (!TextUtils.isEmpty(url)) {
            picasso.load(url).resize(size, size).placeholder(placeholderImage).error(placeholderImage).into(imageView);
        }
    }

    public void loadImage(String url, ImageView imageView, int placeholderImage) {
        if (!TextUtils.isEmpty(url)) {
            picasso.load(url).placeholder(placeholderImage)
                    .error(placeholderImage).into(imageView);
        }
    }

    /**
     * Profile images go through CircleTransform, and R.drawable.icon is shown while loading and on
     * failure.
     */
    public void loadProfileImage(String imageUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(imageUrl)) {
            picasso.load(imageUrl).transform(new CircleTransform()).placeholder(R.drawable.icon)
                    .error(R.drawable.icon).into(imageView);
        }
    }
}

/*
 * Static helpers that put images into views and build the bitmaps and layouts around them. Profile
 * photos go through Picasso with a cached-then-network retry chain and fall back to a circle with
 * the user's initials drawn onto a canvas. Chat photos and other pictures go through Glide, either
 * into single views or into an inflated grid that holds up to five images and opens a preview or
 * pager activity on tap. The other helpers pick file-type icons, round-rect backgrounds, padding
 * and aspect-ratio scaling for bitmaps, and save a downloaded image into the public Pictures
 * folder and announce it to the media scanner. The only shared state is the constant IconColors
 * table.
 */
package com.mirivex.groupchat.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Photos;
import com.mirivex.groupchat.ui.activities.photo.ImagePreviewActivity;
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.ui.custom.CustomDrawable;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Loads a URL profile photo in three stages: Picasso's cache only, then the network, and
     * finally the drawn initials avatar. Each stage starts only from the previous stage's onError,
     * so at most three attempts run per call.
     */
    public static void loadCircleProfileImage(final ImageView imageView, final String imageUrl, final String firstName, final String lastName, final String userId, final int profileSize) {
        // The initials avatar is set before Picasso is asked for anything. The view therefore has
        // content even when the URL is null or empty, or when Picasso throws at once.
        imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {
                // NetworkPolicy.OFFLINE lets Picasso answer only from its caches, so a photo that
                // was loaded before appears without a request. A miss goes to onError below.
                Picasso.with(imageView.getContext()).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(profileSize, profileSize).transform(new CircleTransform()).into(imageView,
                        new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // Exceptions in this fallback and in the final one are swallowed
                                // silently. Only the outer call at the top logs a stack trace.
                                try {
                                    // This second attempt has no network policy, so Picasso may
                                    // fetch the photo from the network. Its size and circle
                                    // transform match the first attempt.
                                    Picasso.with(imageView.getContext()).load(imageUrl).resize(profileSize, profileSize).transform(new CircleTransform()).into(imageView,
                                            new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError() {
                                                    try {
                                                        // This is the last stage after both Picasso loads
                                                        // fail: the view goes back to the same initials
                                                        // avatar as before the loads.
                                                        imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));

                                                    } catch (Exception ex) {

                                                    }
                                                }
                                            });

                                } catch (Exception ex) {

                                }
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // This branch is reached for a null or empty URL. It sets the avatar again, though the
            // same bitmap was already set above.
            imageView.setImageBitmap(getAvatarBitmap(firstName, lastName, userId, profileSize));
        }
    }

    /**
     * Loads a photo from a Uri into a circle. The first try skips Picasso's memory cache for
     * reading and for storing, a second try uses the default cache, and Constants.getAvatarBitmap
     * supplies the image when both fail. A null Uri goes straight to that avatar without any load.
     */
    public static void loadCircleProfileImage(final ImageView imageView, final Uri imageUri, final String firstName, final String lastName, final String userId, final int profileSize) {
        if (imageUri != null) {
            try {
                // MemoryPolicy.NO_CACHE and NO_STORE make Picasso decode the Uri again instead of
                // reusing a memory-cached bitmap for the same Uri, and keep the result out of that
                // cache.
                Picasso.with(imageView.getContext()).load(imageUri)
                        .resize(profileSize, profileSize).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new CircleTransform()).into(imageView,
                        new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                // This retry has no memory policy and no try/catch of its own. It
                                // runs from Picasso's callback, outside the try block around the
                                // first request.
                                Picasso.with(imageView.getContext()).load(imageUri).resize(profileSize, profileSize).transform(new CircleTransform()).into(imageView,
                                        new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError() {
                                                imageView.setImageBitmap(Constants.getAvatarBitmap(firstName, lastName, userId, profileSize));
                                            }
                                        });
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            imageView.setImageBitmap(Constants.getAvatarBitmap(firstName, lastName, userId, profileSize));
        }
    }


    // background colors for avatar circles, picked by user id
    public static final int[] IconColors = new int[]{
            -5842050, -883066, -1934912, -6256431, -4160305, -10892048, -10365226, -679565,
            -10302560, -10243621, -9138200, -748097
    };

    // create Avatar bitmap
    public static Bitmap getAvatarBitmap(String firstName, String lastName, String userId, int size) {
        // A null or empty first name leaves the first table color and an empty string, so the
        // drawn circle has no letters.
        int color = IconColors[0];
        String initialLetter = "";
        if (firstName != null && !firstName.isEmpty()) {
            // Only the first character of each name is used, and a last name counts only when a
            // first name exists. For example, "Anna" and "Berg" give "AB", while "Anna" with a
            // null last name gives "A".
            initialLetter = firstName.substring(0, 1);
            if (lastName != null && !lastName.isEmpty()) {
                initialLetter += lastName.substring(0, 1);
            }
            // The color comes from the user id modulo the table length, so one user always gets
            // the same color. For example, id "27" gives 27 % 12 = 3, the fourth color. The id
            // must parse as an int, or Integer.parseInt throws; an empty id uses index 0.
            int index = 0;
            if (!TextUtils.isEmpty(userId))
                index = Integer.parseInt(userId) % IconColors.length;
            color = IconColors[index];
        }
        // The color and initials are handed to the overload below, which does the drawing.
        return getAvatarBitmap(size, color, initialLetter);
    }

    // create Avatar deleted bitmap
    public static Bitmap getDeletedAvatarBitmap(Context context, String firstName, String lastName, String userId, int size) {
        // Uses the deleted_message color for the circle instead of a color keyed to the id. The
        // initials follow the same first-letter rules as the overload above.
        int color = ContextCompat.getColor(context, R.color.deleted_message);
        String initialLetter = "";
        if (firstName != null && !firstName.isEmpty()) {
            initialLetter = firstName.substring(0, 1);
            if (lastName != null && !lastName.isEmpty()) {
                initialLetter += lastName.substring(0, 1);
            }
        }
        // This calls the plain avatar overload, so the result is a tinted circle with white
        // letters, not the white circle from the getDeletedAvatarBitmap(int, int, String)
        // overload.
        return getAvatarBitmap(size, color, initialLetter);
    }

    /**
     * Draws a filled circle of the given color on a transparent size-by-size bitmap, with the
     * initials in white centered on it. Size must be positive for Bitmap.createBitmap to succeed.
     */
    public static Bitmap getAvatarBitmap(int size, int color, String initialLetter) {
        int avatarSize = size;

        Bitmap _bitmap = Bitmap.createBitmap(avatarSize, avatarSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_bitmap);

        Paint paint = new Paint();

        // Radius is half the width in whole pixels, so an odd size such as 45 gives a radius of 22
        // and the circle sits half a pixel off center.
        int radius = _bitmap.getWidth() / 2;
        paint.setColor(color);
        paint.setAntiAlias(false);
        // setFlags replaces every paint flag with ANTI_ALIAS_FLAG, so the circle is drawn
        // antialiased despite the setAntiAlias(false) call just above.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(radius, radius, radius, paint);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        // The text is first measured at size 12 so that the final size can be scaled from that
        // measurement.
        textPaint.setTextSize(12);
        Rect bounds = new Rect();
        textPaint.getTextBounds(initialLetter, 0, initialLetter.length(), bounds);
        // The text is scaled so that its width, plus a margin of 10, fits the avatar size. For
        // example, with size 100 and "AB" measuring 14 px at size 12, the new size is 100 * 12 /
        // 24 = 50. An empty string measures 0 wide, which gives 100 * 12 / 10 = 120, but nothing
        // is drawn.
        textPaint.setTextSize(avatarSize * 12.0f / (bounds.width() + 10));

        textPaint.setAntiAlias(false);

        // The text is measured again at the final size, since the centering below needs the real
        // bounds of the glyphs.
        textPaint.getTextBounds(initialLetter, 0, initialLetter.length(), bounds);
        // The left edge is placed half the text width left of the center. The baseline is placed
        // half the text height below the center, so the glyphs sit about midway on both axes.
        int x = radius - (bounds.width() / 2);
        int y = radius + (bounds.height() / 2);
        canvas.drawText(initialLetter, x, y, textPaint);
        return _bitmap;
    }

    // create Avatar deleted bitmap
    public static Bitmap getDeletedAvatarBitmap(int size, int color, String initialLetter) {
        // Same drawing steps as getAvatarBitmap(int, int, String) with the colors swapped: a white
        // circle with the initials in the given color.
        int avatarSize = size;

        Bitmap _bitmap = Bitmap.createBitmap(avatarSize, avatarSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_bitmap);

        Paint paint = new Paint();

        int radius = _bitmap.getWidth() / 2;
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(false);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(radius, radius, radius, paint);

        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTextSize(12);
        Rect bounds = new Rect();
        textPaint.getTextBounds(initialLetter, 0, initialLetter.length(), bounds);
        textPaint.setTextSize(avatarSize * 12.0f / (bounds.width() + 10));

        textPaint.setAntiAlias(false);

        textPaint.getTextBounds(initialLetter, 0, initialLetter.length(), bounds);
        int x = radius - (bounds.width() / 2);
        int y = radius + (bounds.height() / 2);
        canvas.drawText(initialLetter, x, y, textPaint);
        return _bitmap;
    }

    /**
     * Builds a grid with one image and no map link. A map image built through this overload
     * therefore passes a null mapUri to its click handler.
     */
    public static View getImageGrid(Context context, String imageUrl, boolean isSetBackGround) {
        return getImageGrid(context, imageUrl, isSetBackGround, null);
    }

    // get default stagged image layout
    public static View getImageGrid(Context context, final String imageUrl, boolean isSetBackGround, String mapUri) {

        // Each call inflates a new copy of stagged_grid_image_layout with no parent. The caller
        // must attach the returned view itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.stagged_grid_image_layout, null);
        ImageView imageView = null;
        // The single-image container comes from the two-image layout: all its children are removed
        // and one new ImageView is added in their place.
        View layout = result.findViewById(R.id.layout_two_images);
        layout.setVisibility(View.VISIBLE);
        ((LinearLayout) layout).removeAllViews();
        // The grid height is read from a dimension resource and converted to whole pixels.
        int imageHeight = (int) context.getResources().getDimension(R.dimen.grid_layout_height);
        imageView = new ImageView(context);
        ((LinearLayout) layout).addView(imageView);
        // A URL that contains the Google Maps API host is treated as a map snapshot. Tapping it
        // opens mapUri with ACTION_VIEW instead of the image preview.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("https://maps.googleapis.com/")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUri));
                        view.getContext().startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        // When no installed app can open the map Uri, the user sees a short toast
                        // and no activity starts.
                        Toast.makeText(view.getContext(), "No application found to handle Map", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // A map snapshot is two thirds of the grid height. For example, a height of 300
            // becomes 150 and then 150 + 50 = 200.
            imageHeight = imageHeight / 2;
            imageHeight = imageHeight + (imageHeight / 3);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
            layout.setLayoutParams(param);
            // The container and the image both get a new full-width params object at the reduced
            // height, so the map fills the row.
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
            param.gravity = Gravity.START;
            imageView.setLayoutParams(param);

        } else {
            // Tapping any other image opens ImagePreviewActivity with the URL in the "image"
            // extra.
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
                intent.putExtra("image", imageUrl);
                view.getContext().startActivity(intent);
            });

            // An ordinary image gets WRAP_CONTENT width at the full grid height, and with
            // adjustViewBounds its width then follows the aspect ratio of the picture.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight);
            param.gravity = Gravity.START;
            imageView.setLayoutParams(param);
        }

        imageView.setAdjustViewBounds(true);
        // CENTER_CROP fills the box when isSetBackGround is true, and FIT_CENTER shows the whole
        // picture otherwise. loadGridImage receives the same flag and may set CENTER_CROP again
        // once the image arrives.
        imageView.setScaleType(isSetBackGround ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);

        // An empty or null URL makes loadGridImage return at once, so the view keeps no image.
        loadGridImage(imageView, imageUrl, isSetBackGround);

        return result;

    }


    // get default stagged image layout
    public static View getImageGrid(Context context, List<Photos> images, GroupMember member, String messageId) {
        // The 1 passed here goes into the int argument of the five-argument overload below.
        return getImageGrid(context, images, member, 1, messageId);
    }


    /**
     * Builds a layout for one to five photos: the container is chosen by how many photos there
     * are, each photo is loaded into its slot, and every slot opens the full list in
     * PhotoViewPagerActivity at its own position.
     */
    public static View getImageGrid(Context context, List<Photos> photos, GroupMember member, int i, String messageId) {

        // A null or empty list falls back to the single-image grid with a null URL. That grid
        // loads nothing but still opens the preview when tapped.
        if (photos == null || photos.size() == 0) {
            return getImageGrid(context, null, false);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View result = inflater.inflate(R.layout.stagged_grid_image_layout, null);
        ImageView imageView = null;
        View layout = null;
        // Two, three and four photos use their matching prepared layouts. Five or more use the
        // five-image layout.
        switch (photos.size()) {
            case 1:
                // A single photo reuses the two-image container, empties it and adds one new
                // ImageView, as the single-URL grid does.
                layout = result.findViewById(R.id.layout_two_images);
                ((LinearLayout) layout).removeAllViews();
                int imageHeight = (int) context.getResources().getDimension(R.dimen.grid_layout_height);
                imageView = new ImageView(context);
                ((LinearLayout) layout).addView(imageView);

                // The single photo is shown full grid height with WRAP_CONTENT width, left-aligned
                // and center-cropped.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight);
                param.gravity = Gravity.LEFT;
                imageView.setLayoutParams(param);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 2:
                layout = result.findViewById(R.id.layout_two_images);
                break;
            case 3:
                layout = result.findViewById(R.id.layout_three_images);
                break;
            case 4:
                layout = result.findViewById(R.id.layout_four_images);
                break;
            default:
                layout = result.findViewById(R.id.layout_five_images);
        }

        // Only the chosen container is made visible.
        layout.setVisibility(View.VISIBLE);

        // At most five photos are shown, but a tap on any slot passes the whole list to the pager,
        // so the pager can show the photos beyond the fifth.
        for (int index = 0; index < photos.size() && index < 5; index++) {
            final int imagePos = index;
            final String imgUrl = photos.get(index).getImage();
            // For two or more photos, the slot views are looked up by their resource names
            // image_1, image_2 and so on inside the chosen container. The layout must define one
            // such id for each slot it shows.
            if (photos.size() != 1) {
                imageView = layout.findViewById(context.getResources().getIdentifier("image_" + (index + 1), "id", context.getPackageName()));
            }
            // Only the two-photo layout asks loadGridImage to center-crop the result.
            loadGridImage(imageView, imgUrl, photos.size() == 2, i);
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), PhotoViewPagerActivity.class);
                intent.putExtra("key_group_members", member);
                intent.putExtra("isDeleteEnabled", true);
                intent.putExtra("position", imagePos);
                intent.putExtra("message_id", messageId);
                // The list is cast to ArrayList for the parcelable extra, so the caller's list
                // must really be an ArrayList or the cast throws when the slot is tapped.
                intent.putParcelableArrayListExtra("key_photo_list", (ArrayList<? extends Parcelable>) photos);
                view.getContext().startActivity(intent);
            });
        }

        return result;
    }

    /**
     * Passes 1 as the extra int argument of the overload below.
     */
    public static void loadGridImage(ImageView imageView, final String imageUrl, boolean isCrop) {
        loadGridImage(imageView, imageUrl, isCrop, 1);
    }


    // load grid image
    public static void loadGridImage(ImageView imageView, final String imageUrl, final boolean isCrop, int i) {

        try {
            // A null or empty URL returns before Glide is called, so the view keeps whatever it
            // showed before.
            if (TextUtils.isEmpty(imageUrl)) return;
            // Shows default_image_landscape while loading and the error drawable when loading
            // fails. RESOURCE caches the decoded and transformed image on disk rather than the
            // source bytes.
            Glide.with(imageView.getContext())
                    .load(imageUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.default_image_landscape)
                    .error(R.drawable.error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A gray border is applied on failure as well, so failed and loaded
                            // images are framed the same way.
                            imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), R.drawable.image_border_gray));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The crop is applied only once the image has arrived, so the
                            // placeholder keeps the scale type the caller set.
                            if (isCrop) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), R.drawable.image_border_gray));
                            // Returning false in both callbacks lets Glide still put the resource
                            // or the error drawable into the view.
                            return false;
                        }
                    }).into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadImageAsBitmap(final ImageView imageView, String imageUrl) {
        try {
            // A plain Glide load with the landscape placeholder and no error drawable. Exceptions
            // thrown by Glide at request time are only logged.
            Glide.with(imageView.getContext())
                    .load(imageUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.default_image_landscape)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // load image at twice the default size and show the "new" badge once loaded
    public static void loadImageUnknownHeight(final ImageView imageView, String imageUrl, final int defaultImgWidth, final int defaultImgHeight, final boolean isNew, final ImageView ivNew) {

        // The view keeps the grid_frame_background color until the image arrives, and the ready
        // callback then removes it.
        try {
            imageView.setBackgroundColor(ContextCompat.getColor(imageView.getContext(), R.color.grid_frame_background));
            // The image is decoded at twice the given size. For example, defaults of 160 by 90
            // request a 320 by 180 result from Glide's override.
            Glide.with(imageView.getContext())
                    .load(imageUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.default_image_landscape)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(defaultImgWidth * 2, defaultImgHeight * 2))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // FIT_XY stretches the image to the view's bounds. The badge view must
                            // be non-null, since it is shown or hidden here without a check.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setBackground(null);
                            ivNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
                            return false;
                        }
                    }).into(imageView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // display  image
    public static void displayImage(ImageView imageView, String imageUrl, int imageWidth, int imageHeight, int placeholderId) {
        // The size and the placeholder are optional: a zero width or height skips the override,
        // and a zero placeholder id skips the placeholder.
        try {
            RequestOptions option = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Both dimensions must be non-zero for the override to apply. A width of 200 with a
            // height of 0 leaves Glide to size the image from the view.
            if (imageHeight != 0 && imageWidth != 0) {
                option.override(imageWidth, imageHeight);
            }
            if (placeholderId != 0) {
                option.placeholder(placeholderId);
            }
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(option)
                    .into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //display whether image
    public static void displayWhetherImage(ImageView imageView, String imageUrl) {
        try {
            RequestOptions option = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.wx_65);
            // The image is limited to a square of Constants.verySmallProfile pixels when that
            // value is non-zero. wx_65 is always used as the placeholder.
            if (Constants.verySmallProfile != 0) {
                option.override(Constants.verySmallProfile, Constants.verySmallProfile);
            }
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(option)
                    .into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // display  image
    public static void displayImage(ImageView imageView, Uri imageUrl, int imageWidth, int imageHeight) {

        try {
            RequestOptions option = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.default_image_landscape);
            // Same rules as the String-URL overload, except that the placeholder here is always
            // default_image_landscape.
            if (imageHeight != 0 && imageWidth != 0) {
                option.override(imageWidth, imageHeight);
            }
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(option)
                    .into(imageView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // display image fit or crop
    public static void displayImageFitOrCrop(final ImageView imageView, String imageUrl, int placeholderResId) {

        try {
            RequestOptions option = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Only a positive resource id sets a placeholder. Zero or a negative value leaves the
            // view empty while the image loads.
            if (placeholderResId > 0) {
                option.placeholder(placeholderResId);
            }
            // dontAnimate turns off Glide's default transition, so the drawable appears without a
            // crossfade.
            option.dontAnimate();
            Glide.with(imageView.getContext())
                    .load(imageUrl).apply(option).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A landscape image, wider than it is tall, switches the view to
                            // CENTER_CROP. Square and portrait images keep the scale type the view
                            // already had.
                            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight())
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageDrawable(drawable);
                            return false;
                        }
                    }).into(imageView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a file extension to an icon, ignoring case. Video and image extensions both get
     * ic_photo, and a null, empty or unmatched extension gets ic_default.
     */
    public static Drawable getFileAttachmentDrawable(Context context, String fileExtension) {
        Drawable fileDrawable = null;
        if (!TextUtils.isEmpty(fileExtension)) {
            if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("3gp") || fileExtension.equalsIgnoreCase("mov")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_photo);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_pdf);
            } else if (fileExtension.equalsIgnoreCase("zip")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_zip);
            } else if (fileExtension.equalsIgnoreCase("txt")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_text);
            } else if (fileExtension.equalsIgnoreCase("doc") || fileExtension.equalsIgnoreCase("docx") || fileExtension.equalsIgnoreCase("docm") || fileExtension.equalsIgnoreCase("dotx") || fileExtension.equalsIgnoreCase("dotm")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_doc);
            } else if (fileExtension.equalsIgnoreCase("xls") || fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xlsm")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_xls);
            } else if (fileExtension.equalsIgnoreCase("ppt") || fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm") || fileExtension.equalsIgnoreCase("ppsx") || fileExtension.equalsIgnoreCase("xlsx")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_ppt);
            } else if (fileExtension.equalsIgnoreCase("csv")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_csv);
            } else if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") || fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif") || fileExtension.equalsIgnoreCase("jfif") || fileExtension.equalsIgnoreCase("exif") || fileExtension.equalsIgnoreCase("bmp")) {
                fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_photo);
            }
        }
        // Unmatched extensions leave fileDrawable null and land here as well.
        if (fileDrawable == null) {
            fileDrawable = ContextCompat.getDrawable(context, R.drawable.ic_default);
        }
        return fileDrawable;
    }

    /**
     * The color and boundarycolor arguments are color resource ids, resolved through
     * ContextCompat. The border color is passed twice, as both entries of the array that
     * CustomDrawable receives.
     */
    public static void setBackGround(Context context, View view, int color, int boundarycolor, int roundPixel) {
        view.setBackground(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(context, color), roundPixel, new int[]{ContextCompat.getColor(context, boundarycolor), ContextCompat.getColor(context, boundarycolor)}));
    }

    /**
     * Same as the overload above, with an extra border width passed through to CustomDrawable.
     */
    public static void setBackGround(Context context, View view, int color, int boundarycolor, int roundPixel, int boundaryWidth) {
        view.setBackground(CustomDrawable.getGradientRoundRect(CustomDrawable.RowType.SINGLEROW, ContextCompat.getColor(context, color), roundPixel, new int[]{ContextCompat.getColor(context, boundarycolor), ContextCompat.getColor(context, boundarycolor)}, boundaryWidth));
    }

    /**
     * Returns a new bitmap enlarged by the given padding on each side, with the source drawn at
     * (left, top). For example, a 100 by 80 bitmap with 10 on every side becomes 120 by 100.
     * Failures are not caught here.
     */
    public static Bitmap addPadadingToBitmap(Bitmap bitmap, int left, int top, int right, int bottom) {
        Bitmap paddedBmp = Bitmap.createBitmap(bitmap.getWidth() + left + right,
            bitmap.getHeight() + top + bottom, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(paddedBmp);
        c.drawARGB(0xfff, 0xfff, 0xfff, 0xfff); // this represents white color
        // paddedBmp is bigger than bitmap so there will be a white border
        c.drawBitmap(bitmap, left, top, null);
        return paddedBmp;
    }

    public static void saveImageToStorage(String imageUrl) {
        Context context = ApplicationController.getContext();
        // The image is loaded as a Bitmap through the application context with no target view.
        // submit() starts the request, and the ready callback performs the save.
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        // One toast reports success or failure. A load that fails reaches
                        // onLoadFailed instead, which shows no toast.
                        if (ImageUtils.saveImage(context, resource)) {
                            Toast.makeText(context, "Image Saved to Gallery", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Unable to save Image to Gallery", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning false lets Glide complete the submitted request normally after the
                    // save.
                    return false;
                }
            })
            .submit();
    }

    /**
     * Writes into Pictures/<app_name>, creating the folder if needed. The result is false when
     * the folder can neither be found nor created, or when the image cannot be written.
     */
    private static boolean saveImage(Context context, Bitmap finalBitmap) throws Exception {
        boolean isImageSaved = false;
        // The folder is named after the app_name string and sits inside the shared Pictures
        // directory of external storage.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + context.getResources().getString(R.string.app_name));
        if (f.exists() || f.mkdirs()) {
            // File names use the time in whole seconds. For example, two saves within the same
            // second both produce the same name, and the second save writes over the first file.
            String fNameImage = "Image_" + (System.currentTimeMillis() / 1000) + ".jpg";
            f = new File(f, fNameImage);
            String filePath = f.getAbsolutePath();
            OutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // The success flag is set only after compress and close return without throwing.
                fos.close();
                isImageSaved = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The media scanner is notified even when the write failed, using the same path.
            ImageUtils.galleryAddPic(context, filePath);
        }

        return isImageSaved;
    }

    private static void galleryAddPic(Context context, String filePath) {
        // The broadcast asks the media scanner to index the file, so the image shows up in gallery
        // apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Loads a circular crop. The size argument is in pixels and used for both width and height,
     * and ic_cirlce_placeholder shows on error. A null view is ignored.
     */
    public static void loadGroupCircleImage(ImageView imageView, String imageUrl, int size) {
        if(imageView  == null) return;
        // DATA caches the downloaded source bytes on disk, and the circle crop is applied when the
        // image is decoded.
        RequestOptions option = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.ic_cirlce_placeholder)
                .override(size, size);

        try {
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(option)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same padding steps as addPadadingToBitmap, but any Exception or OutOfMemoryError returns the
     * original bitmap unpadded instead of propagating.
     */
    public static Bitmap addPaddingToBitmap(Bitmap bitmap, int left, int top, int right, int bottom) {
        try {
            Bitmap paddedBmp = Bitmap.createBitmap(bitmap.getWidth() + left + right,
                bitmap.getHeight() + top + bottom, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(paddedBmp);
            c.drawARGB(0xfff, 0xfff, 0xfff, 0xfff); // this represents white color
            // paddedBmp is bigger than bitmap so there will be a white border
            c.drawBitmap(bitmap, left, top, null);
            return paddedBmp;
        } catch (OutOfMemoryError | Exception erro) {
            return bitmap;
        }
    }

    /**
     * Scales a bitmap to newWidth, keeping its aspect ratio, and with cropToMaxHeight keeps only
     * the top maxHeight rows. Failures are reported to Crashlytics.
     */
    public static Bitmap scaleBitmapWithAspectRatio(Bitmap bitmap, int newWidth,
                                                    int maxHeight, boolean cropToMaxHeight) {
        try {
            int oldWidth = bitmap.getWidth();
            // The height follows the width ratio. For example, 400 by 300 scaled to a width of 200
            // gives 300 * 200 / 400 = 150. A zero old width throws ArithmeticException, which the
            // catch below handles.
            int newHeight = bitmap.getHeight() * newWidth / oldWidth;
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // Cropping happens only when it is requested, maxHeight is positive and the scaled
            // image is taller than maxHeight. For example, 200 by 150 with maxHeight 100 becomes
            // the top 200 by 100.
            if (cropToMaxHeight && maxHeight > 0 && newHeight > maxHeight) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, maxHeight, null, true);
            }
        } catch (Error | Exception error) {
            // Both Errors and Exceptions land here, including OutOfMemoryError from
            // createScaledBitmap. The message is wrapped in a new Exception so that Crashlytics
            // records it.
            error.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(new Exception("scaleBitmapWithAspectRatio : " + error.getMessage()));
        }
        // After a failure this returns the last bitmap assigned: the original if scaling failed,
        // or the scaled but uncropped one if only the crop failed.
        return bitmap;
    }
}

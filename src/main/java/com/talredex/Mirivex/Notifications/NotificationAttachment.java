/*
 * Places a notification's photos into a LinearLayout as an image grid built by ImageUtils, hiding
 * the container when there is no notification.
 */
package com.talredex.Mirivex.Notifications;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirivex.groupchat.utilities.ImageUtils;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.Notifications.Model.Notification;

public class NotificationAttachment {

    /**
     * Same as the three-argument form with the right margin applied.
     */
    public static void addPhotoAttachment(LinearLayout linearLayoutAttachment,
                                          Notification notification) {
        addPhotoAttachment(linearLayoutAttachment,notification , true);
    }

    public static void addPhotoAttachment(LinearLayout linearLayoutAttachment,
                                          Notification notification, boolean applyMargin) {

        Context context = linearLayoutAttachment.getContext();

        if (notification == null) {
            linearLayoutAttachment.setVisibility(View.GONE);
        } else {
            View imageGrid = ImageUtils.getImageGrid(context, notification
                    .getPhotoList(), null, String.valueOf(0));

            // The grid is appended after any views the container already holds.
            linearLayoutAttachment.addView(imageGrid);
            linearLayoutAttachment.setVisibility(View.VISIBLE);

            // The cast requires the container's parent to be a RelativeLayout; 50 dp is converted
            // to pixels for the right margin.
            if (applyMargin) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayoutAttachment
                        .getLayoutParams();
                layoutParams.rightMargin = Utils.dipConverter(linearLayoutAttachment
                        .getContext(), 50.0F);

                linearLayoutAttachment.setLayoutParams(layoutParams);
            }
        }
    }
}

/*
 * Shows Notification items in a RecyclerView, one layout_notification_row per item.
 * onBindViewHolder fills in the sender name, a circular photo, the title, the message and the
 * time, hides parts that are empty, and makes the row open NotificationDetails with that
 * Notification as a parcelled extra. The adapter owns a private copy of the list: addAll appends
 * to it and redraws, and getItem reads from it.
 */
package com.talredex.Mirivex.Notifications.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.talredex.Mirivex.Notifications.Activity.NotificationDetails;
import com.talredex.Mirivex.Notifications.Model.Notification;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private List<Notification> notifications;

    public NotificationAdapter(List<Notification> notifications) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; new
        // items have to come in through addAll.
        this.notifications = new ArrayList<>(notifications);
    }

    @Override
    public int getItemCount() {
        return this.notifications == null ? 0 : this.notifications.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_notification_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Notification notification = notifications.get(position);
        String header = notification.getFirstName();
        holder.tvHeader.setText(header);
        // GONE removes the header's space when there is no first name, and VISIBLE has to be set
        // again because a recycled holder may have hidden it for an earlier row.
        holder.tvHeader.setVisibility(header == null || TextUtils.isEmpty(header) ? View.GONE : View.VISIBLE);

        // Set icon
        Glide.with(holder.ivIcon.getContext())
                .asBitmap()
                .load(notification.getPhoto())
                .apply(new RequestOptions().centerCrop())
                .into(new BitmapImageViewTarget(holder.ivIcon) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Glide decodes the photo as a centre-cropped Bitmap, and this override
                        // wraps it in a circular RoundedBitmapDrawable before showing it.
                        RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(holder.ivIcon.getResources(), resource);
                        circularDrawable.setCircular(true);
                        holder.ivIcon.setImageDrawable(circularDrawable);
                    }
                });

        // Set title
        if (!TextUtils.isEmpty(notification.getTitle())) {
            holder.tvTitle.setText(notification.getTitle());
            holder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because holders are reused for other rows.
            holder.tvTitle.setVisibility(View.GONE);
        }

        // Set text
        if ( !TextUtils.isEmpty(notification.getMessage())) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(notification.getMessage());
            if (holder.tvTitle.getVisibility() == View.VISIBLE) {
                // post runs the check after the next layout pass, when getLineCount reflects how
                // the title actually wrapped.
                holder.tvTitle.post(() -> {
                    // If the title wraps past one line, " ..." is appended and the message is
                    // hidden; for example, a title that wraps to two lines is shown as the title
                    // followed by " ..." with no message below it.
                    if (holder.tvTitle.getLineCount() > 1) {
                        holder.tvTitle.setText(notification.getTitle().concat(" ..."));
                        holder.tvMessage.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            holder.tvMessage.setVisibility(View.GONE);
        }

        // Set time
        holder.tvTime.setText(DateTimeUtils.formatTimeOrDate(notification.getCreatedOnTimeStamp()));

        // Set click listener
        holder.itemView.setOnClickListener(view -> {
            // Reads the item by the position captured at bind time. The extra works because
            // Notification is Parcelable, and NotificationDetails gets an object rebuilt from the
            // Parcel.
            Notification clickedNotification = notifications.get(position);
            Intent intent = new Intent(view.getContext(), NotificationDetails.class);
            intent.putExtra("notification", clickedNotification);
            view.getContext().startActivity(intent);
        });
    }

    public void addAll(List<Notification> notifications) {
        this.notifications.addAll(notifications);
        // notifyDataSetChanged redraws every row, not just the appended range.
        notifyDataSetChanged();
    }

    public Notification getItem(int position) {
        return notifications.get(position);
    }

    /**
     * Looks up the row's five views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvHeader;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvMessage;

        public ViewHolder(View itemView) {
            super(itemView);

            this.ivIcon = itemView.findViewById(R.id.iv_notification_row_icon);
            this.tvHeader = itemView.findViewById(R.id.tv_notification_header);
            this.tvTime = itemView.findViewById(R.id.tv_notification_time);
            this.tvTitle = itemView.findViewById(R.id.tv_notification_title);
            this.tvMessage = itemView.findViewById(R.id.tv_notification_text);
        }
    }
}

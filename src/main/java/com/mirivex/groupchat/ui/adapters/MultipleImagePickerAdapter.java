/*
 * Shows gallery images as a grid of thumbnails and lets the user select up to five of them. The
 * adapter keeps its own list of the passed items plus a running count of selected items. A tap
 * changes both the item's isSeleted flag and the check overlay, and getSelectedImages later reads
 * the flags back. When multi-select is off, rows get no tap handler and the selection passed in
 * stays as it was.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mirivex.groupchat.mvp.data.MultipleImagePickerData;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleImagePickerAdapter extends RecyclerView.Adapter<MultipleImagePickerAdapter.ViewHolder> {
    /**
     * A separate list holding the same item objects as the caller's list, so toggling isSeleted
     * here also changes the caller's items.
     */
    private List<MultipleImagePickerData> data = new ArrayList<>();
    /**
     * Counts selected items. It starts from the items already selected when the adapter is created.
     */
    private int count = 0;
    /**
     * When false, onBindViewHolder sets no click listener, so nothing can be selected or cleared
     * through this adapter.
     */
    private boolean isMultiSelect = true;

    public MultipleImagePickerAdapter(List<MultipleImagePickerData> data, boolean isMultiSelect) {
        // Items that arrive already selected count toward the limit of five. For example, 3
        // preselected items leave room for only 2 more.
        this.data.addAll(data);
        for (MultipleImagePickerData item : this.data) {
            if (item.isSeleted) {
                count++;
            }
        }
        this.isMultiSelect = isMultiSelect;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            Log.d("LoadImage", data.get(position).sdcardPath);

            // clear the previous image so it does not flash while the new one loads
            holder.imgQueue.setImageBitmap(null);
            // The grey background acts as a placeholder until the image arrives. Clearing the
            // bitmap first keeps a recycled cell from briefly showing its previous picture.
            holder.imgQueue.setBackgroundColor(0xffdcdcdc);

            // Loads straight from the file path with both disk and memory caching off, resized to
            // a square of a quarter of the screen width. For example, a 1080 px wide screen gives
            // 270 px.
            Glide.with(holder.imgQueue.getContext())
                    .load("file://" + data.get(position).sdcardPath)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .override((int) ApplicationController.screenWidth / 4, (int) ApplicationController.screenWidth / 4))
                    .into(holder.imgQueue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The overlay follows the item's flag on every bind, so a recycled cell never keeps
        // another item's check mark.
        if (data.get(position).isSeleted == false) {
            holder.imgQueueMultiSelected.setVisibility(View.GONE);
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            holder.imgQueueMultiSelected.setImageDrawable(null);

        } else {
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            holder.imgQueueMultiSelected.setImageDrawable(ContextCompat.getDrawable(holder.imgQueueMultiSelected.getContext(), R.drawable.ic_groupchat_photos_checked));
        }

        if (isMultiSelect) {
            holder.layoutImageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a selected item clears it and lowers the count. A tap on an
                    // unselected item selects it only while fewer than five are selected.
                    if (data.get(position).isSeleted == true) {
                        //remove the images from selection
                        data.get(position).isSeleted = false;
                        count--;
                        holder.imgQueueMultiSelected.setVisibility(View.GONE);
                        holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
                        holder.imgQueueMultiSelected.setImageDrawable(null);

                    } else if (data.get(position).isSeleted == false) {

                        // For example, with count 4 a tap selects the item and count becomes 5.
                        // The next tap on an unselected item falls through to the dialog, and
                        // nothing changes.
                        if (count >= 0 && count < 5) {
                            count++;
                            data.get(position).isSeleted = true;
                            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);
                            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
                            holder.imgQueueMultiSelected.setImageDrawable(ContextCompat.getDrawable(holder.imgQueueMultiSelected.getContext(), R.drawable.ic_groupchat_photos_checked));

                        } else {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setTitle("Only 5 photos please!");
                                builder.setMessage("You can only send 5 photos at a time.");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                // Create the AlertDialog
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_gallery_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the selected items in list order, not in the order they were tapped. The result is
     * empty when nothing is selected.
     */
    public List<MultipleImagePickerData> getSelectedImages() {
        List<MultipleImagePickerData> selectedImageList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                selectedImageList.add(data.get(i));
            }
        }
        return selectedImageList;
    }


    /**
     * Holds the tappable cell container, the thumbnail and the check overlay, each looked up once
     * per inflated cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutImageItem;
        private ImageView imgQueue, imgQueueMultiSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutImageItem = itemView.findViewById(R.id.layout_image_item);
            imgQueue = itemView.findViewById(R.id.imgQueue);
            imgQueueMultiSelected = itemView.findViewById(R.id.imgQueueMultiSelected);

        }
    }

}

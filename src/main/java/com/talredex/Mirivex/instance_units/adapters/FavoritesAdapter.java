/*
 * Shows the user's favorite instances as a list with two modes, switched by setEditMode. In normal
 * mode, tapping a row opens the main screen at that row's position. In edit mode, rows can be
 * dragged with an ItemTouchHelper supplied from outside and removed with a button. The row
 * matching the app's own instanceName resource is the exception: it shows a star and stays fixed.
 * Removals and reorders write the changed items through GroupDB.addInstance and mutate the very
 * list passed to the constructor.
 */
package com.talredex.Mirivex.instance_units.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.SwipeAndDragHelper;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.FavouritesFragment;
import com.talredex.Mirivex.instance_units.Utilities;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.util.Collections;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    /**
     * Kept by reference: removeItem, onViewMoved and onViewSwiped all change this list in place.
     */
    private List<Instances.InstanceItem> itemListFiltered;
    private boolean editMode;
    private ItemTouchHelper touchHelper;

    public FavoritesAdapter(List<Instances.InstanceItem> itemListFiltered) {
        this.itemListFiltered = itemListFiltered;
    }

    /**
     * Rebinds every row because onBindViewHolder picks listeners and action-icon visibility per
     * mode.
     */
    public void setEditMode(boolean value){
        editMode = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return itemListFiltered != null && !itemListFiltered.isEmpty() ? itemListFiltered.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Instances.InstanceItem item = itemListFiltered.get(position);
        final Context context = holder.ivAdd.getContext();

        holder.tvName.setText(item.getName());
        holder.ivIcon.setPadding(0, 0, 0, 0);
        Glide.with(holder.ivIcon.getContext())
                .load(item.getIcon())
                .into(holder.ivIcon);

        // Each branch sets or clears every listener explicitly, because a recycled holder keeps
        // whatever listeners an earlier row installed.
        if (editMode){
            holder.itemView.setOnClickListener(null);
            holder.ivAdd.setVisibility(View.VISIBLE);
            // The app's own instance is matched case-insensitively against the instanceName string
            // resource. It gets a star and no listeners, so it can be neither removed nor dragged.
            if (item.getInstanceName().equalsIgnoreCase(ApplicationController.getInstance().getString(R.string.instanceName))){
                holder.ivAdd.setImageResource(R.drawable.fav_star);
                holder.itemView.setOnLongClickListener(null);
                holder.ivAdd.setOnClickListener(null);
            } else {
                holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(item, position);
                    }
                });
                holder.ivAdd.setImageResource(R.drawable.ic_remove_unit);
                // Dragging starts only on a long press, and only after setTouchHelper has supplied
                // a helper.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (touchHelper != null) {
                            touchHelper.startDrag(holder);
                        }
                        return false;
                    }
                });
            }
        } else {
            holder.ivAdd.setVisibility(View.GONE);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static flag on FavouritesFragment is set before the activity starts. The
                    // page extra carries the row position captured when this row was bound.
                    FavouritesFragment.activityLaunchedFromAdapter = true;
                    Intent intent = Utils.switchMainScreen(ApplicationController.getInstance(), context, ApplicationController.isInPrimaryUI());
                    intent.putExtra(Utilities.KEY_PAGE_POSITION, position);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Flips the selected flag and persists the item. An item that was selected becomes unselected
     * and leaves the list. One that was unselected becomes selected and stays. A full rebind
     * follows either way.
     */
    private void removeItem(Instances.InstanceItem item, int position) {
        item.setSelected(!item.isSelected());
        GroupDB.getInstance().addInstance(item);
        if (!item.isSelected()){
            itemListFiltered.remove(item);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_instance_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Swaps the two items' sortOrder values, persists both, then swaps their list slots. Example:
     * moving slot 2 (order 5) to slot 1 (order 3) first gives the slot-1 item order 5 and the
     * slot-2 item order 3. After the list swap, slot 1 holds order 3 and slot 2 holds order 5, so
     * ascending order still follows position.
     */
    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // the first slot is fixed and cannot be a drop target
        if (newPosition == 0) return;
        Instances.InstanceItem oldItem = itemListFiltered.get(oldPosition);
        Instances.InstanceItem newItem = itemListFiltered.get(newPosition);

        int oldSortOrder = oldItem.getSortOrder();
        int newSortOrder = newItem.getSortOrder();

        itemListFiltered.get(newPosition).setSortOrder(oldSortOrder);
        itemListFiltered.get(oldPosition).setSortOrder(newSortOrder);

        GroupDB.getInstance().addInstance(itemListFiltered.get(newPosition));
        GroupDB.getInstance().addInstance(itemListFiltered.get(oldPosition));

        Collections.swap(itemListFiltered, newPosition, oldPosition);
        notifyItemMoved(newPosition, oldPosition);
    }

    /**
     * Only the in-memory list shrinks here; unlike removeItem, no GroupDB write is made.
     */
    @Override
    public void onViewSwiped(int position) {
        itemListFiltered.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Every favorite row gets the same fixed styling once, at creation: a square icon of
     * Constants.bigProfile, and a 20sp italic white name over a transparent background.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivIcon, ivAdd;
        private TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_instance_icon);
            ivAdd = itemView.findViewById(R.id.iv_add_instance);
            tvName = itemView.findViewById(R.id.tv_instance_name);

            tvName.setTextColor(Color.BLACK);

            ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
            layoutParams.height = Constants.bigProfile;
            layoutParams.width = Constants.bigProfile;
            ivIcon.setLayoutParams(layoutParams);

            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tvName.setTypeface(null, Typeface.ITALIC);
            tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));

            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Until a helper is supplied, long presses in edit mode start no drag.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

}

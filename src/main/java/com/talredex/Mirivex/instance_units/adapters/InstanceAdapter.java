/*
 * Lists instances so the user can mark or unmark them as favorites. Each change is persisted
 * through GroupDB, and the number marked is capped at MAX_SELECTION as counted by GroupDB. Rows
 * come from itemListFiltered, which starts as the same list as itemList and is replaced by the
 * Filter from getFilter. Binding first styles a row from its selected flag, then setItemsView
 * wires the tap that toggles selection. In search mode, rows whose status falls outside the
 * allowed set show a coming-soon label instead.
 */
package com.talredex.Mirivex.instance_units.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.util.ArrayList;
import java.util.List;

public class InstanceAdapter extends RecyclerView.Adapter<InstanceAdapter.ViewHolder> implements Filterable {

    /**
     * The full, unfiltered list; the filter always searches this one, never the current filtered
     * view.
     */
    private List<Instances.InstanceItem> itemList;
    /**
     * The list the RecyclerView shows; it is the same reference as itemList until publishResults
     * swaps in a filtered list.
     */
    private List<Instances.InstanceItem> itemListFiltered;
    private boolean isSearch = false;
    /**
     * Compared against GroupDB's count of selected instances, not against the size of this
     * adapter's lists.
     */
    private int MAX_SELECTION = 20;

    public InstanceAdapter(List<Instances.InstanceItem> itemList) {
        this.itemList = itemList;
        this.itemListFiltered = itemList;
    }

    public InstanceAdapter(List<Instances.InstanceItem> itemList, boolean isSearch) {
        this.itemList = itemList;
        this.itemListFiltered = itemList;
        this.isSearch = isSearch;
    }

    @Override
    public int getItemCount() {
        return itemListFiltered != null && !itemListFiltered.isEmpty() ? itemListFiltered.size() : 0;
    }

    private void loadIcon(final ImageView iv, String icon, boolean isSelected) {
        // Density is kept fractional and each padding value is truncated to an int after scaling.
        // At density 2.75, "10dp" becomes 27px.
        double density = 1 * ApplicationController.density;
        // A selected icon fills its view, while an unselected one is inset 10dp left and right and
        // 4dp top and bottom.
        if (isSelected) {
            iv.setPadding(0, 0, 0, 0);
        } else {
            int dp10 = (int) (10 * density);
            int dp4 = (int) (4 * density);
            iv.setPadding(dp10, dp4, dp10, dp4);
        }
        Glide.with(iv.getContext())
                .load(icon)
                .into(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Instances.InstanceItem item = itemListFiltered.get(position);
        final Context context = holder.ivAdd.getContext();

        holder.tvName.setText(item.getName());
        loadIcon(holder.ivIcon, item.getIcon(), item.isSelected());
        // decorateView runs before setItemsView, so for the app's own instance the star set there
        // replaces the add or remove icon chosen here.
        decorateView(context, holder, item.isSelected());

        if (isSearch) {
            // Reads as (status 1 to 5 except 3) OR (status 99 AND the unit_99 boolean resource).
            // Example: 4 shows the add icon; 3 or 6 shows coming soon; 99 depends on the resource.
            if (item.getInstanceStatus() > 0 && item.getInstanceStatus() < 6 && item.getInstanceStatus() != 3 || item.getInstanceStatus() == 99 && context.getResources().getBoolean(R.bool.unit_99)) {
                holder.ivAdd.setVisibility(View.VISIBLE);
                holder.tvComingSoon.setVisibility(View.GONE);
                setItemsView(holder, position, item);
            } else {
                holder.ivAdd.setVisibility(View.GONE);
                holder.tvComingSoon.setVisibility(View.VISIBLE);
                // Clearing matters because a recycled holder may still carry a toggle listener
                // from an earlier row.
                holder.itemView.setOnClickListener(null);
            }
        } else {
            setItemsView(holder, position, item);
        }

    }

    /**
     * The app's own instance shows a star and has no tap handler; every other row toggles
     * selection on tap.
     */
    private void setItemsView(@NonNull final ViewHolder holder, final int position, final Instances.InstanceItem item) {
        if (item.getInstanceName().equalsIgnoreCase(ApplicationController.getInstance().getString(R.string.instanceName))){
            holder.ivAdd.setImageResource(R.drawable.fav_star);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.getInstanceName().equalsIgnoreCase(ApplicationController.getInstance().getString(R.string.instanceName))) {
                        toogleSelection(item, position);
                    }
                }
            });
        }
    }

    /**
     * Unselecting always succeeds. Selecting is refused with a toast once GroupDB reports
     * MAX_SELECTION selected: a count of 19 allows one more, and 20 refuses. Each change is
     * persisted and logged as a Favorites tracker event, and the full rebind runs even when the
     * request was refused.
     */
    private void toogleSelection(Instances.InstanceItem item, int position) {
        if (item.isSelected()) {
            item.setSelected(false);
            GroupDB.getInstance().addInstance(item);
            ApplicationController.sendTrackerEvent("Favorites", "Removed: " + item.getName());
        } else {
            if (GroupDB.getInstance().getSelectedInstancesCount() < MAX_SELECTION) {
                item.setSelected(true);
                GroupDB.getInstance().addInstance(item);
                ApplicationController.sendTrackerEvent("Favorites", "Added: " + item.getName());
            } else {
                Toast.makeText(ApplicationController.getInstance(), "You can select up to a maximum of " + MAX_SELECTION + " organizations at once.", Toast.LENGTH_SHORT).show();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selected rows get the remove icon and a 20sp white italic name on active_instance_color.
     * Unselected rows get the add icon and an 18sp black normal name on white.
     */
    private void decorateView(Context context, ViewHolder holder, boolean isSelected) {
        holder.ivAdd.setImageResource(isSelected ? R.drawable.ic_remove_unit : R.drawable.ic_add);
        holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? 20 : 18);
        holder.tvName.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.white : R.color.black));
        holder.tvName.setTypeface(null, !isSelected ? Typeface.NORMAL : Typeface.ITALIC);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, isSelected ? R.color.active_instance_color : R.color.white));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_instance_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivIcon, ivAdd;
        private TextView tvName, tvComingSoon;

        /**
         * The icon is made square at Constants.bigProfile once per holder; per-row size, color and
         * typeface come later from decorateView.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.iv_instance_icon);
            ivAdd = itemView.findViewById(R.id.iv_add_instance);
            tvName = itemView.findViewById(R.id.tv_instance_name);
            tvComingSoon = itemView.findViewById(R.id.tv_coming_soon);

            tvName.setTextColor(Color.BLACK);

            ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
            layoutParams.height = Constants.bigProfile;
            layoutParams.width = Constants.bigProfile;
            ivIcon.setLayoutParams(layoutParams);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Under android.widget.Filter this runs on a worker thread; it only reads itemList and
            // leaves adapter state alone.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Lowercasing both the query and the fields makes matching case-insensitive; an
                // empty query restores the whole itemList.
                String charString = charSequence.toString().toLowerCase();
                List<Instances.InstanceItem> result;
                if (charString.isEmpty()) {
                    result = itemList;
                } else {
                    List<Instances.InstanceItem> filteredList = new ArrayList<>();
                    for (Instances.InstanceItem item : itemList) {

                        // A row matches if the query is a substring of its name, its instanceName,
                        // or its keywords when those are non-empty. For example, "ank" matches a
                        // name "Bank".
                        if (item.getName().toLowerCase().contains(charString) || item.getInstanceName().toLowerCase().contains(charString) || !TextUtils.isEmpty(item.getKeyWords()) && item.getKeyWords().toLowerCase().contains(charString)) {
                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            // Runs on the UI thread, replacing only the shown list and rebinding all rows;
            // itemList is left as it was.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                itemListFiltered = (ArrayList<Instances.InstanceItem>)
                        filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}

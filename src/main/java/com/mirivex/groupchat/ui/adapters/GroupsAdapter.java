/*
 * Backs a searchable list of groups in which each row shows the group's icon, its name and the
 * first and last name stored on the same Members item. The adapter keeps two references: a full
 * list that searches always run against, and a displayed list that counts, items and rows read
 * from. Both start as the same list. getFilter hands out one lazily built filter: its background
 * pass builds a matching sublist, and its UI-thread pass swaps that sublist in as the displayed
 * list and redraws.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirivex.groupchat.mvp.data.Members;
import com.mirivex.groupchat.ui.custom.CircleTransform;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupsAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<Members> members;
    /**
     * Full list used as the search source; it is never replaced, so clearing the query brings back
     * every item.
     */
    private List<Members> filterMembers;
    private ValueFilter valueFilter;

    public GroupsAdapter(Context context, List<Members> members) {
        this.context = context;
        this.members = members;
        this.filterMembers = members;
    }

    @Override
    public int getCount() {
        // Counts the displayed list, which the filter replaces, and reports zero rows when it is
        // null.
        return members != null ? members.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions in the displayed list double as ids, so an item's id changes when a filter
        // drops the items before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates and looks up child views only for a fresh row; a recycled row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.groupchat_search_group_item, null);
            holder = new ViewHolder();
            holder.ivGroupsImage = (ImageView) convertView.findViewById(R.id.iv_groups_image);
            holder.tvGroupLeader = (TextView) convertView.findViewById(R.id.tv_group_leader);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Members groupMember = members.get(position);
        holder.tvGroupLeader.setText(String.format("%s %s",
                groupMember.getFirstName(), groupMember.getLastName()));
        holder.tvGroupName.setText(groupMember.getName());

        // The icon is cropped to a circle and resized to a minProfile square, but onlyScaleDown
        // keeps images already smaller than that at their own size; the placeholder shows until
        // loading ends.
        Picasso.with(context)
                .load(groupMember.getIcon())
                .placeholder(R.drawable.imageprogress)
                .transform(new CircleTransform())
                .resize(Constants.minProfile, Constants.minProfile)
                .onlyScaleDown()
                .into(holder.ivGroupsImage);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Built once and reused, so repeated getFilter calls share one filter object.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query skips matching and publishes the full list.
            if (constraint != null && constraint.length() > 0) {
                List<Members> filterList = new ArrayList<>();
                for (int i = 0; i < filterMembers.size(); i++) {
                    String fullName = String.format("%s %s",
                            filterMembers.get(i).getFirstName(),
                            filterMembers.get(i).getLastName());

                    // Case-insensitive substring tests run in order: group name, then group
                    // identifier, then "first last". The else-if chain adds each member at most
                    // once. For example, query "Sam" against name "Book Club", identifier "BC-1"
                    // and names Sam Lee fails the first two tests and matches "sam lee".
                    if (filterMembers.get(i).getName().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                        filterList.add(filterMembers.get(i));
                    } else if (filterMembers.get(i).getGroupIdentifier().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                        filterList.add(filterMembers.get(i));
                    } else if (fullName.toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))) {
                        filterList.add(filterMembers.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = filterMembers.size();
                results.values = filterMembers;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Replaces only the displayed list with the result; the full list stays as it was for
            // the next search.
            members = (List<Members>) results.values;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        ImageView ivGroupsImage;
        TextView tvGroupName;
        TextView tvGroupLeader;
    }
}

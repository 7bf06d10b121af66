/*
 * Shows a submodule's emergency links as a vertical RecyclerView list and opens whichever link is
 * tapped. onCreate builds the screen with an adapter that has no items yet. setList, the base
 * class hook, later hands over the SubModuleData, whose submodule list becomes the adapter's items
 * and is also kept for click lookups. A tap either downloads the feed URL as a PDF or starts the
 * Intent built by parseItemClick, then sends a tracker event.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

/**
 * Provides listing of links for the Emergency module.
 */
public class EmergencyLinks extends AbstractFramedSubModule {

    private String subtitle;
    private SubModuleData subModuleData;
    private EmergencyLinksAdapter listAdapter;
    private RecyclerView rv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_emergency);
        // The default title is set first and then replaced by the "Title" extra from the launching
        // Intent.
        setActivityTitle(getDefaultTitle());

        subtitle = getIntent().getStringExtra("Title");
        setActivityTitle(subtitle);
        // The header row is removed from the layout, while the resources label only becomes
        // invisible and so still takes up its space.
        findViewById(R.id.rv_emergency_header).setVisibility(View.GONE);
        findViewById(R.id.tv_emergency_resources_label).setVisibility(View.INVISIBLE);

        //Recycler View for list
        rv_list = findViewById(R.id.rv_emergency_list);
        // Starts with no items; getItemCount counts the null list as zero rows, so the list stays
        // empty until setList supplies data.
        listAdapter = new EmergencyLinksAdapter(null);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rv_list.setAdapter(listAdapter);


    }

    /**
     * Keeps subModuleData because row clicks look up the selected submodule in it by adapter
     * position, then swaps the adapter's items, forces a full redraw and hides the inherited
     * progress bar.
     */
    @Override
    protected void setList(SubModuleData subModuleData) {
        this.subModuleData = subModuleData;
        listAdapter.setItems(subModuleData.getSubModules());
        listAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Module-specific default param.
     */
    @Override
    protected String getDefaultParam() {
        return "33";
    }

    /**
     * Module-specific default title.
     */
    @Override
    protected String getDefaultTitle() {
        return "Emergency";
    }

    /**
     * Custom adapter for populating the list.
     */
    private class EmergencyLinksAdapter extends RecyclerView.Adapter<EmergencyLinksAdapter.ItemView> {

        /**
         * Null until setItems is called; after setList runs it is the same list object that
         * subModuleData.getSubModules() returned.
         */
        private List<SubModuleData.SubModule> modules;
        private boolean headerLayout;

        private class ItemView extends RecyclerView.ViewHolder {
            private ImageView iv_arrow;
            private ImageView iv_mod_icon;
            private TextView tv_title;
            private View divider;

            private ItemView(View itemView) {
                super(itemView);
                iv_arrow = itemView.findViewById(R.id.common_normalrow_arrow);
                iv_mod_icon = itemView.findViewById(R.id.common_normalrow_icon);
                tv_title = itemView.findViewById(R.id.common_normalrow_Entry);
                divider = itemView.findViewById(R.id.divider);
                // Made visible here, but decorateView hides it again right after each holder is
                // created, so rows show no module icon.
                iv_mod_icon.setVisibility(View.VISIBLE);
            }
        }

        EmergencyLinksAdapter(final List<SubModuleData.SubModule> modules) {
            super();
            this.modules = modules;
        }

        @NonNull
        @Override
        public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            ItemView view = new ItemView(LayoutInflater.from(context)
                    .inflate(R.layout.common_normal_row, parent, false));
            // Styling is applied once per created holder rather than on every bind, since every
            // row gets the same 16sp normal-weight title with no icon and no divider.
            decorateView(view);
            return view;
        }

        private void decorateView(ItemView holder) {
            holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // Decorate row with formatting
            Utils.dipConverter(EmergencyLinks.this.context, 20);
            holder.iv_mod_icon.setVisibility(View.GONE);
            holder.tv_title.setTypeface(null, Typeface.NORMAL);
            holder.divider.setVisibility(View.GONE);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemView holder, int position) {

            final SubModuleData.SubModule module = this.modules.get(position);

            holder.tv_title.setText(module.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition rather than
                    // captured at bind time, so it matches the row's current place in the list.
                    SubModuleData.SubModule selectedModule =
                            subModuleData.getSubModules().get(holder.getAdapterPosition());
                    // PDF links are downloaded directly instead of going through parseItemClick;
                    // the tracker event below is sent in both cases.
                    if (isPdf(selectedModule.getFeedURL(), true)) {
                        Utils.downloadPdf(EmergencyLinks.this.context, selectedModule.getFeedURL());
                    } else {
                        Intent intent = parseItemClick(selectedModule);
                        startActivityForResult(intent, 0);
                    }
                    ApplicationController.sendTrackerEvent("Emergency", "Selected Emergency Link", selectedModule.getTitle(), 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Example: before setList it returns 0; after a list of 4 submodules arrives it
            // returns 4.
            return modules == null ? 0 : modules.size();
        }

        /**
         * Does not notify the RecyclerView itself, so callers such as setList must call
         * notifyDataSetChanged afterwards.
         */
        public void setItems(List<SubModuleData.SubModule> modules) {
            this.modules = modules;
        }
    }
}

/*
 * Builds the emergency landing screen from a submodule configuration feed. Enabled entries in the
 * "main" group fill a header list of call-style rows. The other enabled entries fill the lower
 * list. An "emergency_sub1" entry is never shown itself: its own submodule feed is fetched, and
 * each returned entry is appended to the lower list. Tapping a row builds an Intent chosen by the
 * entry's code identifier and starts it. Each download is tracked so onDestroy can cancel it.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmergencyLanding extends AbstractFramedSubModule implements OnFeedRetreivedListener {

    /**
     * Group name that sends an entry to the header list instead of the lower list.
     */
    private final String GROUP_CALL = "main";

    private EmergencyAdapter headerAdapter, listAdapter;
    private DownloadOrRetreiveTask downloadTask = null;
    /**
     * getEmergencyLinks overwrites downloadTask for each fetch, so this list is what keeps every
     * link fetch reachable for cancellation.
     */
    private final List<DownloadOrRetreiveTask> linkTasks = new ArrayList<>();
    /**
     * Backs the lower list. The same list object is shared with listAdapter, so link results
     * appended later show up without a new setItems.
     */
    private List<SubModuleData.SubModule> listItems;
    private RecyclerView rv_header, rv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_emergency);

        // getExtras() must be non-null here, or this line throws.
        int moduleId = getIntent().getExtras().getInt("ModuleID");
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");

        // With no Param and ModuleID 12, param becomes "12" and moduleID 12. A non-numeric Param
        // makes parseInt throw.
        if (param == null || param.equals("")) {
            param = moduleId + "";
        }
        moduleID = Integer.parseInt(param);
        setActivityTitle(title);

        rv_header = findViewById(R.id.rv_emergency_header);
        rv_list = findViewById(R.id.rv_emergency_list);

        headerAdapter = new EmergencyAdapter(null, true);
        rv_header.setLayoutManager(new LinearLayoutManager(this));
        rv_header.setAdapter(headerAdapter);

        listAdapter = new EmergencyAdapter(null, false);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(listAdapter);
        rv_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        pullFeedData();
    }

    private void pullFeedData() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        // Reuses an existing parser. If it already holds submodules, the download is skipped and
        // the success callback runs directly.
        if (feedParser == null) {
            feedParser = new SubModuleParser();
        }

        if (feedParser.getSubModuleData() != null && feedParser.getSubModuleData().getSubModules().size() != 0) {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        } else {
            // This local param shadows the field, which is why the field is read as this.param.
            BasicNameValuePair param = new BasicNameValuePair("m", this.param);
            List<NameValuePair> params = new ArrayList<>();
            params.add(param);
            String url = Utils.buildFeedUrl(context, R.string.subModuleConfigFeed, params);
            downloadTask = new DownloadOrRetreiveTask(this, "submodule_" + moduleID, null, url, feedParser, false, this);
            downloadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null)
            downloadTask.cancel(true);
        // Cancels every link fetch as well as the main download.
        for (DownloadOrRetreiveTask task : linkTasks)
            task.cancel(true);
    }

    @Override
    protected void setList(SubModuleData data) {
        if (listItems == null || listItems.isEmpty()) {
            List<SubModuleData.SubModule> list = new ArrayList<>();
            for (SubModuleData.SubModule module : data.getSubModules())
                if (module.isEnabled() && module.getGroup().equals(GROUP_CALL)) {
                    list.add(module);
                }

            headerAdapter.setItems(list);
            headerAdapter.notifyDataSetChanged();

            listItems = new ArrayList<>();
            for (SubModuleData.SubModule module : data.getSubModules())
                if (module.isEnabled() && !module.getGroup().equals(GROUP_CALL)) {
                    // This entry is replaced by the links it points to, loaded separately
                    if (module.getCodeIdentifier().equalsIgnoreCase("emergency_sub1")) {
                        getEmergencyLinks(module.getSubModuleTypeID(),
                                module.getParam()
                        );
                    } else {
                        listItems.add(module);
                    }
                }

            // Shows the entries kept so far. Link results arrive later and are appended to this
            // same list.
            listAdapter.setItems(listItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call uses its own parser, so parallel fetches do not mix results. An empty param falls
     * back to "33". A subtype above zero is also sent as smid.
     */
    private void getEmergencyLinks(int stype, String param) {
        progressBar.setVisibility(View.VISIBLE);
        SubModuleParser parser = new SubModuleParser();
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("m", TextUtils.isEmpty(param) ? "33" : param));
        if (stype > 0) {
            params.add(new BasicNameValuePair("smid", String.valueOf(stype)));
        }
        String url = Utils.buildFeedUrl(context, R.string.subModuleConfigFeed, params);
        downloadTask = new DownloadOrRetreiveTask(this, "submodule_links_" + moduleID, null, url, parser, false, statusCode -> {
            // Hides the spinner as soon as this fetch returns.
            progressBar.setVisibility(View.GONE);

            if (statusCode == HttpURLConnection.HTTP_OK) {
                try {
                    // Returned entries are appended as they are, without the enabled or group
                    // checks setList applies. One insertion is reported per entry. A failure, such
                    // as missing data, is printed and the list is left as it is.
                    if (!parser.getSubModuleData().getSubModules().isEmpty()) {
                        for (SubModuleData.SubModule subModule : parser.getSubModuleData().getSubModules()) {
                            listItems.add(subModule);
                            listAdapter.notifyItemInserted(listItems.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        linkTasks.add(downloadTask);
        downloadTask.execute();
    }

    @Override
    protected String getDefaultParam() {
        return "26";
    }

    @Override
    protected String getDefaultTitle() {
        return "Emergency";
    }

    /**
     * Used for both lists. headerLayout picks the row styling when views are created and controls
     * which extras are bound.
     */
    private class EmergencyAdapter extends RecyclerView.Adapter<EmergencyAdapter.ItemView> {

        private List<SubModuleData.SubModule> modules;
        private boolean headerLayout;

        EmergencyAdapter(List<SubModuleData.SubModule> modules, boolean headerLayout) {
            this.modules = modules;
            this.headerLayout = headerLayout;
        }

        @NonNull
        @Override
        public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemView viewHolder = new ItemView(
                    LayoutInflater.from(context).inflate(R.layout.common_normal_row, parent, false)
            );
            // Styling is applied once per holder, since a holder only ever belongs to the adapter
            // that created it.
            decorateView(viewHolder);
            return viewHolder;
        }

        private void decorateView(ItemView holder) {

            // Header rows get 18sp text, a call icon on the right and 8dp margins around the
            // module icon. Lower rows get 16sp normal text with no icon or divider.
            if (headerLayout) {
                holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.iv_arrow.setImageResource(R.drawable.call_icon);

                int margin = Utils.dipConverter(context, 8);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_mod_icon.getLayoutParams();
                params.leftMargin = margin;
                params.topMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                holder.iv_mod_icon.setLayoutParams(params);

            } else {
                holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.iv_mod_icon.setVisibility(View.GONE);
                holder.tv_title.setTypeface(null, Typeface.NORMAL);
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemView holder, int position) {
            holder.tv_title.setText(modules.get(position).getTitle());

            final SubModuleData.SubModule module = modules.get(position);

            if (headerLayout) {
                ImageUtils.displayImage(holder.iv_mod_icon, modules.get(position).getImageName(), 0, 0, R.drawable.groupchat_circle_white);

                // -1 marks no custom color. Because -1 is also opaque white as an ARGB int, white
                // can never be applied here.
                int color = ThemeManager.getCustomColor(module.getCodeIdentifier());
                if (color != -1) {
                    holder.tv_title.setTextColor(color);
                }

                // Set on every bind because holders are recycled. Only the last header row hides
                // its divider.
                if (position == modules.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                ImageUtils.displayImage(holder.iv_arrow, modules.get(position).getRighticon(), 0, 0, R.drawable.call_icon);
            }

            // The checks run in order and the first match wins. An identifier such as
            // "emergency_directcall" goes to the direct-call screen even if it also contains a
            // later keyword.
            holder.itemView.setOnClickListener(v -> {

                Intent intent;
                if (module.getCodeIdentifier().contains("directcall")) {
                    intent = new Intent(EmergencyLanding.this.context, ActivityDirectCall.class);
                    intent.putExtra("ModuleID", moduleID);
                    intent.putExtra("SubModuleID", module.getSubModuleID());

                } else if (module.getCodeIdentifier().contains("emergency_directory")) {
                    intent = new Intent(EmergencyLanding.this.context, EmergencyDirectory.class);
                    intent.putExtra("Title", module.getTitle());
                    intent.putExtra("stype", module.getSubModuleTypeID());

                } else if (module.getCodeIdentifier().contains("emergency_sms")) {
                    // The SMS number is read from the feed URL field. If it is empty, the Uri
                    // stays null.
                    String phoneNumber = module.getFeedURL();
                    InstanceData.dataMap.get(ApplicationController.getInstanceName()).getConfig().getIsd();

                    Uri uri = null;
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        uri = Uri.parse(!phoneNumber.contains("sms:") ? "sms:" + phoneNumber : phoneNumber);
                    }

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "vnd.android-dir/mms-sms");
                    // The message body is prefilled from the entry's param plus a trailing space.
                    intent.putExtra("sms_body", module.getParam() + " ");

                } else if (module.getCodeIdentifier().equals("emergency_sub1") ||
                        (module.getCodeIdentifier().contains("emergency_references"))) {
                    intent = new Intent(EmergencyLanding.this.context, EmergencyLinks.class);
                    if (!TextUtils.isEmpty(module.getParam())) {
                        // A non-numeric param throws here; nothing in this listener catches it.
                        intent.putExtra("ModuleID", Integer.parseInt(module.getParam()));
                    }
                    intent.putExtra("Title", module.getTitle());
                } else if (module.getCodeIdentifier().equalsIgnoreCase("emergency_link_safety")) {
                    intent = parseItemClick(module);
                    intent.putExtra("Title", module.getTitle());
                } else {
                    intent = parseItemClick(module);
                }

                // Every branch's Intent carries the submodule id as smid.
                intent.putExtra("smid", module.getSubModuleID());

                EmergencyLanding.this.startActivityForResult(intent, 0);
                ApplicationController.sendTrackerEvent("Emergency", "Selected Emergency Module", module.getTitle(), 0);
            });
        }

        @Override
        public int getItemCount() {
            return modules == null ? 0 : modules.size();
        }

        /**
         * Only stores the reference; callers notify the adapter afterwards.
         */
        public void setItems(List<SubModuleData.SubModule> modules) {
            this.modules = modules;
        }

        private class ItemView extends RecyclerView.ViewHolder {
            private TextView tv_title;
            private ImageView iv_mod_icon, iv_arrow;
            private View divider;

            private ItemView(View itemView) {
                super(itemView);
                iv_arrow = itemView.findViewById(R.id.common_normalrow_arrow);
                iv_mod_icon = itemView.findViewById(R.id.common_normalrow_icon);
                tv_title = itemView.findViewById(R.id.common_normalrow_Entry);
                divider = itemView.findViewById(R.id.divider);
                // The icon starts visible. decorateView then hides it for lower-list rows after
                // the holder is built.
                iv_mod_icon.setVisibility(View.VISIBLE);
            }
        }

    }
}

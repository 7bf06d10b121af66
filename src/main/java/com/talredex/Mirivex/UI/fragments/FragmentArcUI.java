/*
 * Shows an instance's modules on a vertical arc-shaped RecyclerView whose snap helper moves one
 * item per fling, and pins a BottomBar to the bottom of the host activity's layout.
 * setUserVisibleHint reads instanceName from the fragment arguments, and it must run before
 * onActivityCreated. onActivityCreated applies the instance theme, loads and sorts the modules,
 * pads them with blank placeholders and attaches the adapter. The adapter hides placeholders,
 * shows an unread badge based on timestamps in SharedPreferences, and sends a tap either to the
 * BottomBar (for modules with a bottom type) or to the host UIActivity. A hidden seven-tap gesture
 * on the logo opens the group chat screens.
 */
package com.talredex.Mirivex.UI.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.ui.activities.group.GroupListActivity;
import com.mirivex.groupchat.ui.activities.group.GroupWelcome;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.UI.custom.ArcLayoutManager;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class FragmentArcUI extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Null until onActivityCreated has loaded the modules; after that it holds the sorted modules
     * with four placeholders in front and six behind, and the adapter reads it by position.
     */
    private List<Module> sortedItems = null;
    private BottomBar bb;
    /**
     * Index of the first module flagged default in flow, counted in the sorted list before
     * padding; it stays 0 when no module is flagged.
     */
    private int defaultPos = 0;
    private String instanceName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.verticalcurve_verticalcurveactivity_main, container, false);
        recyclerView = rootView.findViewById(R.id.rv_arc);
        rootView.findViewById(R.id.vertical_toggle_Button).setOnClickListener(this);
        rootView.findViewById(R.id.vertical_curve_infoButton_right).setOnClickListener(this);
        ImageView ivTopLogo = rootView.findViewById(R.id.vertical_curve_logo);
        ivTopLogo.setImageDrawable(Utils.getCustomDrawable(container.getContext(), R.drawable.logographic));
        // seven taps on the logo within three seconds open the group chat
        ivTopLogo.setOnClickListener(new View.OnClickListener() {

            // Counts the taps made since the first tap of the current window; the delayed reset
            // below sets it back to 0.
            private int tapCount = 0;
            private Handler handler = new Handler();

            @Override
            public void onClick(View v) {
                tapCount++;
                // Only the first tap starts the three-second window, so later taps don't push the
                // deadline back: taps at 0 s and 2.9 s count together, but a tap at 3.1 s comes
                // after the reset and starts over at 1.
                if (tapCount == 1) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            tapCount = 0;
                            handler.removeCallbacks(null);
                        }
                    }, 3000);
                } else if (tapCount >= 7) {
                    // Cancels the pending reset so it can't zero a new window begun by later taps.
                    handler.removeCallbacksAndMessages(null);
                    // A non-empty stored key_uid leads to the group list; a missing or empty one
                    // leads to the welcome screen.
                    Intent intent = !TextUtils.isEmpty(DataManager.getInstance().getString("key_uid", null)) ? new Intent(FragmentArcUI.this.getContext(), GroupListActivity.class) :
                            new Intent(FragmentArcUI.this.getContext(), GroupWelcome.class);
                    startActivity(intent);
                    tapCount = 0;
                }
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read on every visibility change; onActivityCreated and getModules both look up the
        // instance by this name, so this call must have happened before them.
        instanceName = getArguments().getString(Utilities.KEY_INSTANCE_NAME);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips all setup when there is no host activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                ThemeManager.setTheme(InstanceData.dataMap.get(instanceName).getThemeManager());
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here leaves sortedItems null, so no adapter, snap helper or BottomBar
                // is installed.
                return;
            }
            sortedItems = getModules();
            // An empty module list also returns before any padding or BottomBar is added.
            if (sortedItems == null || sortedItems.isEmpty())
                return;
            int pos = 0;
            // The first match wins: if indices 3 and 5 are both flagged, defaultPos is 3.
            for (Module module : sortedItems) {
                if (module.isDefaultInFlow()) {
                    defaultPos = pos;
                    break;
                }
                pos++;
            }
            // empty placeholders (id 0) are shown invisible and pad both ends of the arc
            sortedItems.add(0, new Module());
            sortedItems.add(0, new Module());
            sortedItems.add(0, new Module());
            sortedItems.add(0, new Module());
            sortedItems.add(new Module());
            sortedItems.add(new Module());
            sortedItems.add(new Module());
            sortedItems.add(new Module());
            sortedItems.add(new Module());
            sortedItems.add(new Module());
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            // Hands the full screen height in pixels to ArcLayoutManager, together with end
            // gravity and vertical orientation.
            ArcLayoutManager layoutManager = new ArcLayoutManager(getActivity(), Gravity.END, RecyclerView.VERTICAL, height, 0, true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ArcUIAdapter());
            new LinearSnapHelper() {
                @Override
                public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                    View centerView = findSnapView(layoutManager);
                    if (centerView == null) {
                        Timber.d("scrolling to no position ...");
                        return RecyclerView.NO_POSITION;
                    }
                    Timber.e("scrolling ...");

                    int position = layoutManager.getPosition(centerView);
                    int targetPosition = -1;
                    // Only the sign of the velocity is used, so a fling moves one item from the
                    // snapped one; a zero velocity counts as forward.
                    if (layoutManager.canScrollHorizontally()) {
                        if (velocityX < 0) {
                            targetPosition = position - 1;
                        } else {
                            targetPosition = position + 1;
                        }
                    }

                    // Runs after the horizontal case, so in a layout that scrolls both ways the
                    // vertical velocity decides.
                    if (layoutManager.canScrollVertically()) {
                        if (velocityY < 0) {
                            targetPosition = position - 1;
                        } else {
                            targetPosition = position + 1;
                        }
                    }

                    final int firstItem = 0;
                    final int lastItem = layoutManager.getItemCount() - 1;
                    // Keeps the target inside the adapter range: a backward fling from position 0
                    // gives -1, which is held at 0, and a forward fling from the last item stays
                    // on it.
                    targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                    return targetPosition;
                }
            }.attachToRecyclerView(recyclerView);
            // defaultPos indexes the unpadded list; in sortedItems the default module sits four
            // places later, so defaultPos 2 is item 6.
            layoutManager.scrollToPosition(defaultPos);
            // The bar goes into the activity's constraint layout, not the fragment's view. The
            // ConstraintSet is cloned after addView so that it includes the new bar, whose bottom
            // is then tied to the parent's bottom with zero margin.
            ConstraintLayout backgroundView = getActivity().findViewById(R.id.vertical_curve_mainlayout);
            bb = new BottomBar(getActivity(),instanceName);
            backgroundView.addView(bb);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(backgroundView);
            constraintSet.connect(bb.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            constraintSet.applyTo(backgroundView);

            // Makes the bar's dummy_view visible, the same step the list screen takes after adding
            // its bar.
            bb.findViewById(R.id.dummy_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts by flow sort ascending. Collections.sort is stable, so equal values keep config order.
     * A copy of the config list is sorted and then padded by the caller.
     */
    private List<Module> getModules() {
        Timber.d("Loading " + instanceName + " config ");
        // Copying keeps the placeholders that onActivityCreated adds in this new list only.
        ArrayList<Module> modules = new ArrayList<>(InstanceData.getData(instanceName).getConfig().getModules());
        // Returns -1, 0 or 1 from flowSort; modules with flow sorts 3, 1, 2 come out as 1, 2, 3.
        Collections.sort(modules, (f1, f2) -> {
            int result;
            if (f1.getFlowSort() == f2.getFlowSort())
                result = 0;
            else if (f1.getFlowSort() > f2.getFlowSort())
                result = 1;
            else
                result = -1;

            return result;
        });
        return modules;
    }

    @Override
    public void onClick(View view) {
        // The toggle needs the button's context to be an ArcGridUIActivity, which swaps this
        // fragment out; the info button needs the host to be a UIActivity.
        int viewID = view.getId();
        if (viewID == R.id.vertical_toggle_Button) {
            ArcGridUIActivity uiActivity = ((ArcGridUIActivity) view.getContext());
            uiActivity.toggleFragment(this);
        } else if (viewID == R.id.vertical_curve_infoButton_right) {
            ((UIActivity) getActivity()).switchToInfo();
        } else if (viewID == R.id.vertical_curve_temperature) {
            Intent intent = ActivityPicker.pickActivity(view.getContext(), 14, ActivityPicker.NOT_VALID, null, null, null);
            startActivity(intent);
        }
    }

    class ArcUIAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_arc_view_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            Module module = sortedItems.get(position);
            if (module.getId() == 0) {
                holder.itemView.setVisibility(View.INVISIBLE);
                // Removes any listener left by a recycled real item, so a blank slot does nothing
                // when tapped.
                holder.itemView.setOnClickListener(null);
                return;
            }
            // Restores visibility, because a holder last bound to a placeholder would still be
            // invisible.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.tvModuleName.setText(module.getDisplayName());
            SharedPreferences preferences = holder.ivModIcon.getContext().getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);

            // The badge is reset to hidden on every bind since holders are recycled; modules whose
            // lastUpdated is 0 or less keep it hidden.
            holder.ivNotification.setVisibility(View.GONE);
            if (module.getLastUpdated() > 0) {
                // Subtracts the time stored under "mid_<id>", which defaults to 0, from
                // lastUpdated; lastUpdated 5000 with a stored 4000 gives 1000 and shows the badge.
                long time = module.getLastUpdated() - preferences.getLong("mid_" + module.getId(), 0);
                if (time > 0) {
                    holder.ivNotification.setVisibility(View.VISIBLE);
                } else {
                    // When the stored time is equal or newer, the badge still shows unless
                    // bulletins_all_read is true.
                    boolean readAll = preferences.getBoolean("bulletins_all_read", false);
                    if (readAll) {
                        holder.ivNotification.setVisibility(View.GONE);
                    } else {
                        holder.ivNotification.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Loads the icon through Glide, showing links_vertical until it arrives and caching
            // the decoded resource on disk.
            Glide.with(holder.itemView.getContext())
                    .load(sortedItems.get(position).getPrimaryicon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.links_vertical)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(holder.ivModIcon);
            // The module is captured at bind time for the bottom-type path, while the other path
            // reads the holder's adapter position at the moment of the click.
            holder.itemView.setOnClickListener(v -> {
                // A positive bottom type is packed with the feed URL and base module id into a
                // Buttons tag that BottomBar.onClick receives on the view; the tag is cleared
                // right after, so the item view keeps no stale Buttons.
                if (module.getBottomType() > 0) {
                    Buttons buttons = new Buttons();
                    buttons.setType(module.getBottomType());
                    buttons.setLink(module.getFeedURL());
                    buttons.setSubmoduleId(module.getBaseModuleId());
                    v.setTag(buttons);
                    bb.onClick(v);
                    v.setTag(null);
                } else {
                    ((UIActivity) getActivity()).onItemClick(sortedItems.get(holder.getAdapterPosition()));
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reports 0 while sortedItems is still null.
            return sortedItems == null ? 0 : sortedItems.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivModIcon;
        ImageView ivNotification;
        TextView tvModuleName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivModIcon = itemView.findViewById(R.id.arc_image);
            tvModuleName = itemView.findViewById(R.id.arc_text);
            ivNotification = itemView.findViewById(R.id.iv_arc_notification);

            // Makes each icon square at one tenth of the screen height after Utils.pixConverter,
            // so 1000 gives 100 by 100; the cast needs arc_image to have RelativeLayout
            // parameters.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivModIcon.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int height = Utils.pixConverter(getContext(), displayMetrics.heightPixels);
            params.width = height / 10;
            params.height = height / 10;
            ivModIcon.setLayoutParams(params);
        }
    }
}

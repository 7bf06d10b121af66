/*
 * Shows a mixed list of headers, events, subscribe rows and footers in a RecyclerView.
 * getItemViewType picks a type code from each entry's class, onCreateViewHolder inflates the
 * matching layout for that code, and onBindViewHolder fills the holder from the same list
 * position. Event rows show the month, day and weekday parsed from the event's display time, plus
 * an optional result badge, a status tag, venue and onsite text, a participant counter and a
 * highlight background. The select-mode and leader flags are only read while binding, so a change
 * shows once rows are bound again. Row and checkbox clicks go out through OnItemClickListener, and
 * subscribe, share and delete clicks go through OnEventFooterItemClickListener.
 */
package com.mirivex.groupchat.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.listeners.OnEventFooterItemClickListener;
import com.mirivex.groupchat.mvp.data.FooterItem;
import com.mirivex.groupchat.mvp.data.GroupEvents;
import com.mirivex.groupchat.mvp.data.HeaderItem;
import com.mirivex.groupchat.mvp.data.ListItem;
import com.mirivex.groupchat.mvp.data.SubscribeItem;
import com.mirivex.groupchat.utilities.DateTimeUtils;
import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder; they must stay distinct, because a shared value would send a holder to the
     * wrong cast.
     */
    private final int HEADER = 1, ITEM = 2, FOOTER = 3, SUBSCRIBE = 4;
    /**
     * Read by position on every type lookup and bind; it is the caller's list, stored without
     * copying, so the caller's later edits appear once the adapter is told to refresh.
     */
    private final List<ListItem> mListItems;
    private final Context context;
    /**
     * When false, event rows hide the time, venue and onsite lines and skip the result and status
     * logic.
     */
    private final boolean showDetails;
    private final OnEventFooterItemClickListener onEventFooterItemClickListener;
    /**
     * Optional; each click handler checks it for null before calling it.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * While true, event rows show a delete checkbox instead of the arrow, and getItemCount drops
     * the last list entry.
     */
    private boolean modeSelect;
    /**
     * Decides on the next bind whether the subscribe row offers its delete action.
     */
    private boolean isUserLeader;

    /**
     * Event details are always on with this constructor.
     */
    public EventsAdapter(Context context, List<ListItem> mAnnouncementItems, OnEventFooterItemClickListener onEventFooterItemClickListener, boolean biSpanned) {
        this.context = context;
        this.mListItems = mAnnouncementItems;
        this.onEventFooterItemClickListener = onEventFooterItemClickListener;
        this.showDetails = true;
    }

    /**
     * The showDetails argument decides whether event rows get their detail lines.
     */
    public EventsAdapter(Context context, List<ListItem> mAnnouncementItems, OnEventFooterItemClickListener onEventFooterItemClickListener, boolean showDetails, boolean wArcade) {
        this.context = context;
        this.mListItems = mAnnouncementItems;
        this.onEventFooterItemClickListener = onEventFooterItemClickListener;
        this.showDetails = showDetails;
    }

    /**
     * Only stores the flag; the subscribe row must be bound again before its delete action appears
     * or disappears.
     */
    public void isUserLeader(boolean isUserLeader) {
        this.isUserLeader = isUserLeader;
    }

    /**
     * Only stores the flag; rows already on screen keep their old look until they are bound again.
     */
    public void setModeSelect(boolean modeSelect) {
        this.modeSelect = modeSelect;
    }

    public boolean isModeSelect() {
        return this.modeSelect;
    }

    @Override
    public int getItemCount() {
        // In select mode the count is one less than the list size, so the entry at the last
        // position is never bound; for example, 5 entries give 4 rows.
        return this.modeSelect ? mListItems.size() - 1 : mListItems.size();
    }

    public void setOnItemClickListener(EventsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type came from getItemViewType for this same position, so the casts of the
        // list entry below depend on both reading the same entry class.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case FOOTER:
                FooterItem footerItem = (FooterItem) mListItems.get(position);
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.tvFooter.setText(footerItem.getFooter());
                break;
            case HEADER:
                HeaderItem headerItem = ((HeaderItem) mListItems.get(position));
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.tvHeader.setText(headerItem.getHeader());
                break;
            case ITEM:
                GroupEvents.Event event = (GroupEvents.Event) mListItems.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                // The arrow drawable is replaced only when the high-resolution flag is set;
                // otherwise the layout's own image is kept.
                if (ApplicationController.isXXHighResolution) {
                    viewHolder.ivArrow.setImageResource(R.drawable.arrow);
                }
                // The updated marker shows only when isUpdated is "1" and the modified time is not
                // yet over by isAllDayEventOver's test; in every other case it is hidden, which
                // also clears a recycled holder.
                if (event.getIsUpdated().equalsIgnoreCase("1") && !DateTimeUtils.isAllDayEventOver(event.getModifiedOn())) {
                    viewHolder.ivUpdateEvent.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivUpdateEvent.setVisibility(View.GONE);
                }
                viewHolder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.group_textview_gray));
                viewHolder.tvTitle.setText(event.getTitle());
                // Starts at the current time, so if the display time cannot be parsed the row
                // shows the current month, day and weekday instead of failing.
                Date date = new Date();
                // The display time must match "yyyy-MM-dd HH:mm:ss"; the US locale keeps month and
                // weekday names in English whatever the device language is.
                SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    date = simpleDateTimeFormat.parse(event.getDisplayEventTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM", Locale.US);
                // The three-letter month name is upper-cased, so "Mar" is shown as "MAR".
                viewHolder.tvMonth.setText(simpleDateFormat.format(date).toUpperCase(Locale.US));
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd", Locale.US);
                viewHolder.tvDate.setText(simpleDateFormat1.format(date));
                // Made visible again on every bind because the no-details branch hides it and
                // holders are recycled.
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                SimpleDateFormat simpleDateFormat2;
                // All-day events show only the weekday, such as "Friday"; other events add the
                // clock time, such as "Friday, 2:30 PM".
                if (null != event.getIsAllDay() && event.getIsAllDay().equals("1")) {
                    simpleDateFormat2 = new SimpleDateFormat("EEEE", Locale.US);
                } else {
                    simpleDateFormat2 = new SimpleDateFormat("EEEE, h:mm aa", Locale.US);
                }
                viewHolder.tvTime.setText(simpleDateFormat2.format(date));
                // Outside select mode the event's selected flag is cleared on each bind, so a
                // selection does not carry over when select mode is turned off and rows are bound
                // again.
                if (modeSelect) {
                    viewHolder.chkDelete.setVisibility(View.VISIBLE);
                    viewHolder.ivArrow.setVisibility(View.GONE);
                    selectDeselect(viewHolder, event.isSelected());
                } else {
                    event.setSelected(false);
                    viewHolder.chkDelete.setVisibility(View.GONE);
                    viewHolder.ivArrow.setVisibility(View.VISIBLE);
                }
                // Toggles the event's flag and repaints the checkbox and row, then reports the
                // position captured at bind time. After a deselect, selectDeselect has made the
                // row transparent, so the highlight is put back for new events and for all-day
                // events that are not over; this only happens when a listener is set.
                viewHolder.chkDelete.setOnClickListener(v -> {
                    event.setSelected(!event.isSelected());
                    selectDeselect(viewHolder, event.isSelected());
                    if (this.onItemClickListener != null) {
                        this.onItemClickListener.onItemClick(v, position);
                        if (!event.isSelected()) {
                            if (DateTimeUtils.isNewEvent(event.getGroupId(), event.getCreatedOn(), event.getDisplayEventTime())) {
                                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                            } else {
                                if ("1".equalsIgnoreCase(event.getIsAllDay()) && !DateTimeUtils.isAllDayEventOver(event.getDisplayEventTime())) {
                                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                                }
                            }
                        }
                    }
                });
                // In select mode a row tap toggles selection just like the checkbox; outside
                // select mode it only reports the click. The same highlight restore then runs.
                viewHolder.itemView.setOnClickListener(v -> {
                    if (modeSelect) {
                        event.setSelected(!event.isSelected());
                        selectDeselect(viewHolder, event.isSelected());
                    }
                    if (this.onItemClickListener != null) {
                        this.onItemClickListener.onItemClick(v, position);
                        if (!event.isSelected()) {
                            if (DateTimeUtils.isNewEvent(event.getGroupId(), event.getCreatedOn(), event.getDisplayEventTime())) {
                                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                            } else {
                                if ("1".equalsIgnoreCase(event.getIsAllDay()) && !DateTimeUtils.isAllDayEventOver(event.getDisplayEventTime())) {
                                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                                }
                            }
                        }
                    }
                });
                if (showDetails) {
                    // When the integer resource afe is 1, the results badge is hidden for every
                    // row, whatever the event's result.
                    int afeMode = viewHolder.layoutResults.getContext().getResources().getInteger(R.integer.afe);
                    if (afeMode == 1) {
                        viewHolder.layoutResults.setVisibility(View.GONE);
                    } else {
                        // Result codes are "1" win, "2" loss, "3" tie and "4" place; an empty
                        // result or "0" hides the badge.
                        if (!TextUtils.isEmpty(event.getEventResult()) && !event.getEventResult().equalsIgnoreCase("0")) {
                            viewHolder.layoutResults.setVisibility(View.VISIBLE);
                            if (event.getEventResult().equalsIgnoreCase("1")) {
                                viewHolder.tvResult.setText("W");
                                // A score line needs both scores, so "3" and "1" give "3 - 1"; if
                                // either is empty, the word for the outcome is shown instead.
                                if (!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())) {
                                    viewHolder.tvScore.setText(event.getScoreUs() + " - " + event.getScoreOpponent());
                                } else {
                                    viewHolder.tvScore.setText("Win");
                                }
                                ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.win, R.color.win, 7);
                            } else if (event.getEventResult().equalsIgnoreCase("2")) {
                                viewHolder.tvResult.setText("L");
                                if (!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())) {
                                    viewHolder.tvScore.setText(event.getScoreUs() + " - " + event.getScoreOpponent());
                                } else {
                                    viewHolder.tvScore.setText("Loss");
                                }
                                ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.loss, R.color.loss, 7);
                            } else if (event.getEventResult().equalsIgnoreCase("3")) {
                                viewHolder.tvResult.setText("T");
                                if (!TextUtils.isEmpty(event.getScoreUs()) && !TextUtils.isEmpty(event.getScoreOpponent())) {
                                    viewHolder.tvScore.setText(event.getScoreUs() + " - " + event.getScoreOpponent());
                                } else {
                                    viewHolder.tvScore.setText("Tie");
                                }
                                ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.tie, R.color.tie, 7);
                            } else if (event.getEventResult().equalsIgnoreCase("4")) {
                                // For a placing the two labels swap roles: the score view shows
                                // the word "Place" and the result view shows the place value.
                                viewHolder.tvScore.setText("Place");
                                if (!TextUtils.isEmpty(event.getPlace())) {
                                    viewHolder.tvResult.setText(event.getPlace());
                                }
                                ImageUtils.setBackGround(viewHolder.layoutResults.getContext(), viewHolder.layoutResults, R.color.postponed, R.color.postponed, 7);
                            }
                        } else {
                            viewHolder.layoutResults.setVisibility(View.GONE);
                        }
                    }
                    // Status "1", "2" and "3" show a Cancelled, Delayed or Postponed tag and hide
                    // the venue and onsite lines; an empty status or "0" shows the venue path
                    // below instead.
                    if (!TextUtils.isEmpty(event.getEventStatus()) && !event.getEventStatus().equalsIgnoreCase("0")) {
                        if (event.getEventStatus().equalsIgnoreCase("1")) {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                            viewHolder.tvVenue.setVisibility(View.GONE);
                            viewHolder.tvOnsite.setVisibility(View.GONE);
                            ImageUtils.setBackGround(viewHolder.tvStatus.getContext(), viewHolder.tvStatus, R.color.cancelled, R.color.cancelled, 5);
                            viewHolder.tvStatus.setText("Cancelled");
                        } else if (event.getEventStatus().equalsIgnoreCase("2")) {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                            viewHolder.tvVenue.setVisibility(View.GONE);
                            viewHolder.tvOnsite.setVisibility(View.GONE);
                            ImageUtils.setBackGround(viewHolder.tvStatus.getContext(), viewHolder.tvStatus, R.color.delayed, R.color.delayed, 5);
                            viewHolder.tvStatus.setText("Delayed");
                        } else if (event.getEventStatus().equalsIgnoreCase("3")) {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                            viewHolder.tvVenue.setVisibility(View.GONE);
                            viewHolder.tvOnsite.setVisibility(View.GONE);
                            ImageUtils.setBackGround(viewHolder.tvStatus.getContext(), viewHolder.tvStatus, R.color.postponed, R.color.postponed, 5);
                            viewHolder.tvStatus.setText("Postponed");
                        }
                    } else {
                        viewHolder.tvStatus.setVisibility(View.GONE);
                        viewHolder.tvVenue.setVisibility(View.VISIBLE);
                        // The onsite line is first shown when a participant-limit value is present
                        // and is not "1"; the location and onsite steps below may hide or show it
                        // again.
                        if (!TextUtils.isEmpty(event.getIsParticipantLimit()) && !event.getIsParticipantLimit().equalsIgnoreCase("1")) {
                            viewHolder.tvOnsite.setVisibility(View.VISIBLE);
                        }
                        // With a location the venue reads "@ " followed by the location; without
                        // one, both venue and onsite are hidden here, though onsite may be shown
                        // again just below.
                        if (event.getLocation() != null && !event.getLocation().isEmpty()) {
                            viewHolder.tvVenue.setText("@ " + event.getLocation());
                            viewHolder.tvVenue.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvOnsite.setVisibility(View.GONE);
                            viewHolder.tvVenue.setVisibility(View.GONE);
                        }
                        // Joins the onsite location and the event details with ", ", so "Gym B"
                        // and "Bring water" give "Gym B, Bring water". Either one alone is shown
                        // as it is, and when both are empty the line is hidden.
                        String onSiteLoc = "";
                        if (event.getOnSiteLocation() != null && !event.getOnSiteLocation().isEmpty()) {
                            onSiteLoc = event.getOnSiteLocation();
                        }
                        if (event.getEventDetails() != null && !event.getEventDetails().isEmpty()) {
                            onSiteLoc = (onSiteLoc.length() != 0 ? onSiteLoc + ", " : "") + event.getEventDetails();
                        }
                        if (!onSiteLoc.isEmpty()) {
                            viewHolder.tvOnsite.setText(onSiteLoc);
                            viewHolder.tvOnsite.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvOnsite.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without details only the title, month and day stay visible, along with any
                    // badge state the layout or a recycled holder already had.
                    viewHolder.tvTime.setVisibility(View.GONE);
                    viewHolder.tvVenue.setVisibility(View.GONE);
                    viewHolder.tvOnsite.setVisibility(View.GONE);
                }
                // The background is chosen only when more than one row is counted; with a single
                // row the current background is left as it is.
                if (getItemCount() > 1) {
                    // New events, as judged by isNewEvent from the group id, creation time and
                    // display time, get the highlight colour. All-day events that are not yet over
                    // also get it, and every other event is made transparent so a recycled
                    // highlight does not linger.
                    if (DateTimeUtils.isNewEvent(event.getGroupId(), event.getCreatedOn(), event.getDisplayEventTime())) {
                        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                    } else {
                        if ("1".equalsIgnoreCase(event.getIsAllDay())) {
                            if (!DateTimeUtils.isAllDayEventOver(event.getDisplayEventTime())) {
                                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.hilite_comment));
                            } else {
                                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                            }
                        } else {
                            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
                // The participant block shows only when the limit flag is "1". A count equal to a
                // non-zero maximum, such as "10" of "10", shows "Full". A lower count, such as "8"
                // of "10", shows "8/10". Any other case hides the block.
                if (!TextUtils.isEmpty(event.getIsParticipantLimit()) && event.getIsParticipantLimit().equalsIgnoreCase("1")) {
                    viewHolder.lvParticipant.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(event.getParticipantCount()) && event.getParticipantCount().equalsIgnoreCase(event.getMaximumParticipants()) && !event.getMaximumParticipants().equalsIgnoreCase("0")) {
                        viewHolder.ivParticipant.setBackground(ContextCompat.getDrawable(context, R.drawable.full_participant));
                        viewHolder.tvParticipant.setText("Full");
                        // When the status is not one of the tag codes and details exist, the
                        // onsite line is set to the details alone, which replaces the joined
                        // onsite text built above.
                        if (!"1".equalsIgnoreCase(event.getEventStatus()) && !"2".equalsIgnoreCase(event.getEventStatus()) && !"3".equalsIgnoreCase(event.getEventStatus()) && event.getEventDetails() != null) {
                            viewHolder.tvOnsite.setVisibility(View.VISIBLE);
                            viewHolder.tvOnsite.setText(event.getEventDetails());
                        }
                    } else if (!TextUtils.isEmpty(event.getParticipantCount()) && !event.getParticipantCount().equalsIgnoreCase(event.getMaximumParticipants()) && Integer.parseInt(event.getParticipantCount()) <= Integer.parseInt(event.getMaximumParticipants())) {
                        viewHolder.ivParticipant.setBackground(ContextCompat.getDrawable(context, R.drawable.participant));
                        viewHolder.tvParticipant.setText(event.getParticipantCount() + "/" + event.getMaximumParticipants());
                        // Same onsite replacement as in the full case, so a limited event always
                        // shows only its details in that line.
                        if (!"1".equalsIgnoreCase(event.getEventStatus()) && !"2".equalsIgnoreCase(event.getEventStatus()) && !"3".equalsIgnoreCase(event.getEventStatus()) && event.getEventDetails() != null) {
                            viewHolder.tvOnsite.setVisibility(View.VISIBLE);
                            viewHolder.tvOnsite.setText(event.getEventDetails());
                        }
                    } else {
                        viewHolder.lvParticipant.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.lvParticipant.setVisibility(View.GONE);
                }
                break;
            case SUBSCRIBE:
                // Click handlers are set again on every bind; each one checks the footer listener
                // for null first, so the row works without a listener.
                SubscribeItem subscribeItem = (SubscribeItem) mListItems.get(position);
                SubscribeViewHolder subscribeViewHolder = (SubscribeViewHolder) holder;
                subscribeViewHolder.tvSubscribe.setText(subscribeItem.getSubscribe());
                subscribeViewHolder.tvSubscribe.setOnClickListener(v -> {
                    if (this.onEventFooterItemClickListener != null) {
                        this.onEventFooterItemClickListener.onSubscribeClick();
                    }
                });
                subscribeViewHolder.tvShare.setOnClickListener(v -> {
                    if (this.onEventFooterItemClickListener != null) {
                        this.onEventFooterItemClickListener.onShareClick();
                    }
                });
                // Only leaders see delete. For other users the handler is also cleared, so a
                // recycled holder cannot keep a leader's delete action.
                if (isUserLeader) {
                    subscribeViewHolder.tvDelete.setVisibility(View.VISIBLE);
                    subscribeViewHolder.tvDelete.setOnClickListener(v -> {
                        if (this.onEventFooterItemClickListener != null) {
                            this.onEventFooterItemClickListener.onDeleteClick();
                        }
                    });
                } else {
                    subscribeViewHolder.tvDelete.setVisibility(View.GONE);
                    subscribeViewHolder.tvDelete.setOnClickListener(null);
                }
                break;
            default:
                HeaderViewHolder headerViewHolder1 = (HeaderViewHolder) holder;
                headerViewHolder1.tvHeader.setText("None");
        }
    }

    /**
     * Paints both selection states fully, with the checked state, a white checkbox background, a
     * blue or gray tint and a selected or transparent row, so a recycled holder never shows a mix
     * of the two.
     */
    private void selectDeselect(ViewHolder viewHolder, boolean isSelected) {
        if (isSelected) {
            viewHolder.chkDelete.setChecked(true);
            viewHolder.chkDelete.setBackgroundColor(Color.WHITE);
            viewHolder.chkDelete.setButtonTintList(ContextCompat.getColorStateList(viewHolder.chkDelete.getContext(), R.color.blue_btn));
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.event_selected));
        } else {
            viewHolder.chkDelete.setChecked(false);
            viewHolder.chkDelete.setBackgroundColor(Color.WHITE);
            viewHolder.chkDelete.setButtonTintList(ContextCompat.getColorStateList(viewHolder.chkDelete.getContext(), R.color.line_gray));
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.transparent));
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching lets the layout params resolve, while
        // RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case FOOTER:
                View FooterView = inflater.inflate(R.layout.footer_item, viewGroup, false);
                viewHolder = new FooterViewHolder(FooterView);
                break;
            case HEADER:
                View headerView = inflater.inflate(R.layout.header_item, viewGroup, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;
            case SUBSCRIBE:
                View subscribeView = inflater.inflate(R.layout.subscribe_item, viewGroup, false);
                viewHolder = new SubscribeViewHolder(subscribeView);
                break;
            // ITEM and any other code inflate the event row.
            default:
                View itemView = inflater.inflate(R.layout.groupchat_events_row, viewGroup, false);
                viewHolder = new ViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are tested in this order, and an entry of any other class is treated as an event
        // row.
        if (mListItems.get(position) instanceof HeaderItem) {
            return HEADER;
        } else if (mListItems.get(position) instanceof GroupEvents.Event) {
            return ITEM;
        } else if (mListItems.get(position) instanceof SubscribeItem) {
            return SUBSCRIBE;
        } else if (mListItems.get(position) instanceof FooterItem) {
            return FOOTER;
        } else {
            return ITEM;
        }
    }

    /**
     * Holds the header text view, looked up once when the holder is created.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;

        public HeaderViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tv_header);
        }
    }

    /**
     * Holds the footer text view; binding writes the footer item's text into it.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvFooter;

        public FooterViewHolder(View view) {
            super(view);
            tvFooter = view.findViewById(R.id.tv_footer);
        }
    }

    /**
     * Holds the subscribe, share and delete views that onBindViewHolder wires to the footer
     * listener.
     */
    static class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSubscribe, tvShare, tvDelete;

        SubscribeViewHolder(View view) {
            super(view);
            tvSubscribe = view.findViewById(R.id.tv_subscribe_events);
            tvShare = view.findViewById(R.id.tv_share);
            tvDelete = view.findViewById(R.id.tv_delete_events);
        }
    }

    /**
     * Looks up every event-row view once per inflated row, so binding never searches the view
     * tree; each field must match an id in the event row layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvMonth, tvDate, tvTitle, tvTime,
                tvVenue, tvOnsite, tvStatus, tvResult, tvScore, tvParticipant;
        private final ImageView ivArrow, ivUpdateEvent, ivParticipant;
        private final LinearLayout layoutResults, lvParticipant;
        private final CheckBox chkDelete;

        public ViewHolder(View view) {
            super(view);
            ivArrow = view.findViewById(R.id.iv_arrow);
            tvMonth = view.findViewById(R.id.tv_month);
            tvDate = view.findViewById(R.id.tv_date);
            tvTitle = view.findViewById(R.id.tv_title);
            tvTime = view.findViewById(R.id.tv_time);
            tvVenue = view.findViewById(R.id.tv_venue);
            tvOnsite = view.findViewById(R.id.tv_onsite);
            tvStatus = view.findViewById(R.id.tv_status);
            tvResult = view.findViewById(R.id.tv_result);
            tvScore = view.findViewById(R.id.tv_score);
            layoutResults = view.findViewById(R.id.layout_results);
            chkDelete = view.findViewById(R.id.chk_delete_event);
            ivUpdateEvent = view.findViewById(R.id.update_event);
            ivParticipant = view.findViewById(R.id.iv_participant);
            tvParticipant = view.findViewById(R.id.tv_participant);
            lvParticipant = view.findViewById(R.id.lv_participant);
        }
    }

    /**
     * Receives the clicked view and the adapter position recorded when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}

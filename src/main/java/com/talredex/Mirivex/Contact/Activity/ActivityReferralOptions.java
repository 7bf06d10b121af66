/*
 * Shows a single-choice list and returns the tapped item to the caller through setResult. In
 * referral mode it fetches either states or lead source codes from the feed URL passed in the
 * intent, then parses the JSON with Gson. Those rows are shown once the request completes, or the
 * lists carried in the ReferralData extra are shown if it fails. In events mode it lists the
 * string array from an EventsResponse extra with no network call. The incoming selected index puts
 * a check mark on one row. The pending request is held in a CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.talredex.Mirivex.Contact.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Contact.Model.EventsResponse;
import com.talredex.Mirivex.Contact.Model.LeadResponse;
import com.talredex.Mirivex.Contact.Model.LscData;
import com.talredex.Mirivex.Contact.Model.ReferralData;
import com.talredex.Mirivex.Contact.Model.StatesData;
import com.talredex.Mirivex.Contact.Model.StatesResponse;
import com.talredex.Mirivex.FeedDownloader.NetworkAdapter;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class ActivityReferralOptions extends BaseFrameActivity {
    private String TAG = getClass().getSimpleName();

    /**
     * STATES and LSC name both the request kind and the adapter kind. REFERRAL marks an adapter
     * built from the fallback lists in referralData.
     */
    private static final int STATES = 1;
    private static final int LSC = 2;
    private static final int REFERRAL = 0;

    private boolean isReferral = true;
    /**
     * Read from EXTRA_REFERRER with a default of -1, so no row shows a check mark when the caller
     * passes nothing, because positions start at 0. Both adapters compare against it.
     */
    private int selectedIndex;
    /**
     * Only one of referralData and eventsResponse is read from the intent, depending on
     * isReferral. onCreate uses whichever is non-null to pick the loading path.
     */
    private ReferralData referralData;
    private StatesData statesData;
    private LscData lscData;

    private EventsResponse eventsResponse;

    private RecyclerView recyclerView;
    private String apiUrl;
    /**
     * Holds the in-flight feed request so onDestroy can dispose it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done only calls finish without setting a result, so the caller gets Android's default
        // RESULT_CANCELED.
        forwardTextView.setText("Done");

        // Inflated with a null parent, so the layout's root params are dropped and full-size
        // params are set by hand on the next line.
        recyclerView = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.layout_recycler_view, null);
        recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int padding = Utils.dipConverter(this, 15);
        // Padding is 15dp on the left and 45dp at the bottom. With clipping off, the last rows can
        // scroll up into the bottom padding instead of being cut off.
        recyclerView.setPadding(padding, 0, 0, padding * 3);
        recyclerView.setClipToPadding(false);
        contentPane.addView(recyclerView);

        Intent intent = getIntent();
        apiUrl = intent.getStringExtra("apiUrl");
        isReferral = intent.getBooleanExtra("key_referral", true);
        if (isReferral) {
            setActivityTitle(R.string.referral_options);
            referralData = (ReferralData) intent.getSerializableExtra(Intent.EXTRA_STREAM);
            selectedIndex = intent.getIntExtra(Intent.EXTRA_REFERRER, -1);
        } else {
            // Only whether the "Title" extra is non-empty matters here; its text is never shown.
            if (!TextUtils.isEmpty(intent.getStringExtra("Title"))) {
                setActivityTitle("Events");
            } else {
                setActivityTitle("Recruiting");
            }
            eventsResponse = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            selectedIndex = intent.getIntExtra(Intent.EXTRA_REFERRER, -1);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setHasFixedSize(true);

        if (referralData != null) {
            // EXTRA_SUBJECT defaults to STATES, so a missing extra loads states. Any value other
            // than 1 loads lead source codes; for example, 2 goes to LSC.
            if (intent.getIntExtra(Intent.EXTRA_SUBJECT, STATES) == STATES) {
                getData(STATES);
            } else {
                getData(LSC);
            }
        } else if (eventsResponse != null) {
            // An empty or null events array leaves the list without an adapter, so the screen
            // stays blank.
            if (eventsResponse.getData() != null && eventsResponse.getData().length > 0) {
                recyclerView.setAdapter(new EventsAdapter(eventsResponse.getData()));
            }
        }
    }

    @Override
    protected void onForwardButtonPressed(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Builds the request URL for the given type and fetches it. onNext only parses the response
     * into the statesData or lscData fields. The list is built in onComplete, or from referralData
     * in onError, and the progress bar is hidden in both.
     */
    protected void getData(final int type) {

        List params = new ArrayList<>();
        if (type == STATES) {
            params.add(new BasicNameValuePair("action", "getonlystates"));
        } else if (type == LSC) {
            params.add(new BasicNameValuePair("action", "getleadsourcecodes"));
        }

        String feedUrl = Utils.buildFeedUrl(apiUrl + "?", params);

        progressBar.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler, whatever the operator order, and all three
        // callbacks run on the main thread, so they can touch views.
        compositeDisposable.add(NetworkAdapter.getNetworkApi().pullRecruitingData(feedUrl).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        Timber.d(response);
                        if (type == STATES) {
                            StatesResponse statesResponse = new Gson().fromJson(response, StatesResponse.class);
                            // A non-zero error_code leaves statesData unchanged, so onComplete
                            // finds no states and shows the error toast.
                            if (statesResponse.getError_code() == 0) {
                                statesData = statesResponse.getData();
                            }
                        } else if (type == LSC) {
                            // If error_code is non-zero, lscData keeps this parse of the whole
                            // response. onComplete then shows it only if its lsc list happens to
                            // be non-empty.
                            lscData = new Gson().fromJson(response, LscData.class);
                            LeadResponse leadresponse = new Gson().fromJson(response, LeadResponse.class);
                            if (leadresponse.getError_code() == 0) {
                                lscData = leadresponse.getData();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the matching list from referralData is shown with the
                        // REFERRAL type. Rows picked from it return only the position and text,
                        // with no short code.
                        progressBar.setVisibility(View.GONE);
                        // Fall back to the options passed in with the referral data
                        if (type == STATES) {
                            if (referralData != null && referralData.getState() != null && !referralData.getState().isEmpty()) {
                                recyclerView.setAdapter(new CustomAdapter(REFERRAL, null, null, referralData.getState()));
                                return;
                            }
                        } else if (type == LSC) {
                            if (referralData != null && referralData.getLeadSourceCode() != null && !referralData.getLeadSourceCode().isEmpty()) {
                                recyclerView.setAdapter(new CustomAdapter(REFERRAL, null, null, referralData.getLeadSourceCode()));
                                return;
                            }
                        }
                        // Reached only when referralData has no usable fallback list for this
                        // type.
                        Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                        Timber.e(throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Shows the fetched list only if it is non-empty; a successful but empty
                        // or error response ends in the toast below.
                        progressBar.setVisibility(View.GONE);
                        if (type == STATES) {
                            if (statesData != null && statesData.getStates() != null && !statesData.getStates().isEmpty()) {
                                recyclerView.setAdapter(new CustomAdapter(STATES, statesData.getStates(), null, null));
                                return;
                            }
                        } else if (type == LSC) {
                            if (lscData != null && lscData.getLsc() != null && !lscData.getLsc().isEmpty()) {
                                recyclerView.setAdapter(new CustomAdapter(LSC, null, lscData.getLsc(), null));
                                return;
                            }

                        }
                        Toast.makeText(context, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }));

    }

    /**
     * Shows exactly one of three lists, chosen by type; the constructor is given null for the
     * other two.
     */
    private class CustomAdapter extends RecyclerView.Adapter {
        private int type = 0;
        List<StatesData.DataItem> statesData;
        List<LscData.DataItem> lscData;
        List<ReferralData.DataItem> listData;

        /**
         * Any type other than STATES or LSC, including REFERRAL, binds and counts listData.
         */
        CustomAdapter(int type, List<StatesData.DataItem> statesData, List<LscData.DataItem> lscData, List<ReferralData.DataItem> listData) {
            this.type = type;
            this.statesData = statesData;
            this.lscData = lscData;
            this.listData = listData;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new AdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.links_links_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AdapterViewHolder viewHolder = (AdapterViewHolder) holder;

            // selectedIndex is never updated here, because a tap finishes the activity straight
            // away.
            viewHolder.ivCheckMark.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            if (type == STATES) {
                viewHolder.tvText.setText(statesData.get(position).getValue());
            } else if (type == LSC) {
                viewHolder.tvText.setText(lscData.get(position).getValue());
            } else {
                viewHolder.tvText.setText(listData.get(position).getValue());
            }

            viewHolder.tvText.setMaxLines(1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The result always carries the tapped position under EXTRA_REFERRER and its
                    // text under EXTRA_TEXT. States and lead source codes also add their short
                    // code under their own key.
                    intent.putExtra(Intent.EXTRA_REFERRER, position);

                    if (type == STATES) {
                        intent.putExtra(Intent.EXTRA_TEXT, statesData.get(position).getValue());
                        intent.putExtra("stateShort", statesData.get(position).getShort());
                    } else if (type == LSC) {
                        intent.putExtra(Intent.EXTRA_TEXT, lscData.get(position).getValue());
                        intent.putExtra("referralShort", lscData.get(position).getShort());

                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, listData.get(position).getValue());
                    }

                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so an adapter built with the wrong list for its
            // type shows nothing instead of failing.
            if (type == STATES)
                return statesData != null ? statesData.size() : 0;
            else if (type == LSC) {
                return lscData != null ? lscData.size() : 0;
            } else {
                return listData != null ? listData.size() : 0;
            }
        }
    }

    /**
     * Shared by both adapters. The row layout's arrow is turned into a check mark, and the text
     * style is set once here.
     */
    private class AdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        ImageView ivCheckMark;

        AdapterViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.links_row_title);
            ivCheckMark = itemView.findViewById(R.id.links_row_arrow);
            ivCheckMark.setImageResource(R.drawable.groupchat_checkmark);
            tvText.setTypeface(Typeface.DEFAULT);
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // 10dp padding on the left, top and bottom of the text, with none on the right.
            int padding = Utils.dipConverter(itemView.getContext(), 10);
            tvText.setPadding(padding, padding, 0, padding);
        }
    }

    /**
     * Lists the plain strings from the events response.
     */
    private class EventsAdapter extends RecyclerView.Adapter {
        String[] listData;

        EventsAdapter(String[] listData) {
            this.listData = listData;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new AdapterViewHolder(LayoutInflater.from(context).inflate(R.layout.links_links_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            AdapterViewHolder viewHolder = (AdapterViewHolder) holder;

            viewHolder.ivCheckMark.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            viewHolder.tvText.setText(listData[position]);

            // Set on every bind, so event rows get two lines at 14sp, overriding the holder's 18sp
            // default.
            viewHolder.tvText.setMaxLines(2);
            viewHolder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Unlike CustomAdapter, EXTRA_REFERRER holds the chosen string here, not the
                    // position, so the caller has to read it as text in events mode.
                    intent.putExtra(Intent.EXTRA_REFERRER, listData[position]);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero rows.
            return listData == null ? 0 : listData.length;
        }
    }


}

/*
 * Downloads the checklist categories for a module and lists each one with how many items remain
 * unchecked, opening CheckListActivity for the tapped category. onCreate builds the layout in
 * code, forms the feed URL with the module id and starts DownloadOrRetreiveTask, which reports
 * back through onGsonListReceived with the parsed list and an HTTP status. A single category skips
 * the list: it is opened directly and this screen closes. Remaining counts come from the
 * "ChecklistPrefs" value that CheckListDetails writes under each category's iserv guid.
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Checklist.Model.ChecklistCategory;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XMultimedia.Model.Videos;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ChecklistCategories extends BaseFrameActivity implements OnGsonListRetreivedListener {

	/**
	 * Starts empty so the adapter shows nothing until the callback replaces the whole list.
	 */
	private List<ChecklistCategory> categories = new ArrayList<>();
	private String url;
	private final CategoryAdapter adapter = new CategoryAdapter();
	private SharedPreferences mPrefs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Get the shared prefs for Checklist (which is needed for Categories and Items)
		mPrefs = getSharedPreferences("ChecklistPrefs", MODE_PRIVATE);

		// The content is a vertical LinearLayout holding the list followed by a 1dp divider line.
		LinearLayout contentPane = new LinearLayout(this);
		RecyclerView recyclerView = new RecyclerView(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(llp);
		contentPane.setOrientation(LinearLayout.VERTICAL);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context, R.drawable.line_divider_light));
		recyclerView.setBackground(ContextCompat.getDrawable(context, R.drawable.favorites_list_bg));
		contentPane.addView(recyclerView);
		View mAboutSeperator = new View(this);
		LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipConverter(context, 1));
		mAboutSeperator.setLayoutParams(lpView);
		mAboutSeperator.setBackgroundResource(R.drawable.line_divider_light);
		contentPane.addView(mAboutSeperator);
		recyclerView.setAdapter(adapter);
		setContentPane(contentPane);

		// Falls back to module 6 when the extra is missing.
		int moduleid = getIntent().getIntExtra("ModuleID", 6);
		String title = getIntent().getStringExtra("Title");
		if (title == null) {
			title = getResources().getString(R.string.categories);
		}
		setActivityTitle(title);

		// The module id is appended as a further mid parameter, so ModuleID 12 adds "&mid=12".
		url = Utils.buildFeedUrl(this, R.string.checklist_categories) + "&mid=" + moduleid;
		retreiveFeed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds on return so the remaining counts reflect checks made in the detail screen.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Passes the category's module, name, id, iserv guid and item total to the next screen, then
	 * records a tracker event named after the category.
	 */
	protected void onListItemClick(final int position) {
		Intent intent = new Intent(ChecklistCategories.this, CheckListActivity.class);
		intent.putExtra("ModuleID", categories.get(position).getMODULEID());
		intent.putExtra("isDistrict", false);
		intent.putExtra("Title", categories.get(position).getNAME());
		intent.putExtra("CategoryId", categories.get(position).getCATEGORYID());
		intent.putExtra("iservid", categories.get(position).getISERVGUID());
		intent.putExtra("category_count", categories.get(position).getCOUNTITEM());

		startActivity(intent);

		ApplicationController.sendTrackerEvent("CheckListActivity",
				"Checklist Category selected", categories.get(position).getNAME(), 0);
	}

	/**
	 * The callback list is what this screen uses, so the listener's model list here is always
	 * empty.
	 */
	@Override
	public ArrayList<? extends Parcelable> getModelList() {
		return new ArrayList<>();
	}

	@Override
	public Parcelable.Creator getModelCreator() {
		return Videos.CREATOR;
	}

	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// The TypeToken keeps the element type after erasure, so Gson can build ChecklistCategory
		// objects.
		Type collectionType = new TypeToken<ArrayList<ChecklistCategory>>() {
		}.getType();
		new DownloadOrRetreiveTask(this, "checklist", "checklist", "checklist", url, collectionType, true, this).execute();
	}

	@Override
	public void onGsonListReceived(ArrayList<?> categories, int errorcode) {
		progressBar.setVisibility(View.GONE);
		// A non-200 status, a null list and an empty list all end in the same toast.
		if (errorcode == HttpURLConnection.HTTP_OK && categories != null) {
			this.categories = (List<ChecklistCategory>) categories;
			if (!this.categories.isEmpty()) {
				// With exactly one category the user goes straight to it, and finish() means back
				// skips this list.
				if ((this.categories.size() == 1)) {
					onListItemClick(0);
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
		}

	}

	class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CheckListItem> {

		@NonNull
		@Override
		public CheckListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new CheckListItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.checklist_category_row_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull CheckListItem holder, final int position) {

			ChecklistCategory chkItem = categories.get(position);
			holder.label.setText(chkItem.getNAME());
			holder.tvCatCount.setText(String.valueOf(chkItem.getCOUNTITEM()));

			// A missing pref reads as 0, so the full total shows. A total of 5 with 2 saved shows
			// "3". With 5 saved, or a total of 0, the count is blanked and a blue check mark is
			// shown instead.
			int savedValue = mPrefs.getInt(chkItem.getISERVGUID(), 0);
			int total = chkItem.getCOUNTITEM();
			if (total != 0 && total > savedValue) {
				holder.tvCatCount.setText(String.valueOf(total - savedValue));
				holder.tvCatCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				holder.tvCatCount.setText("");
				holder.tvCatCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_blue, 0, 0, 0);
			}

			// The position is captured at bind time and indexes the current categories list on
			// tap.
			holder.itemView.setOnClickListener(v -> onListItemClick(position));
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty.
			return categories == null ? 0 : categories.size();
		}

		private class CheckListItem extends RecyclerView.ViewHolder {
			private final TextView label, tvCatCount;

			private CheckListItem(View view) {
				super(view);
				label = view.findViewById(R.id.xcampusnews_categories_label);
				tvCatCount = view.findViewById(R.id.tvCatCount);
			}
		}
	}
}

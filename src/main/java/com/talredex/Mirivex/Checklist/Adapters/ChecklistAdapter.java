/*
 * Binds CheckList rows into a list view and keeps each row's checked state in SharedPreferences as
 * the strings "0" or "1". The constructor used fixes one of two modes: a list of checklists read
 * from the "ChecklistPrefs" file, or the items of one checklist read from a preferences file named
 * after that checklist's guid. In item mode, tapping the check image toggles the state and saves
 * it under a "listGuid|itemGuid" key. isAllChecked then rereads every item to show or hide the
 * select-all view. Tapping a linked title or description opens a PDF download, a media viewer or
 * the in-app web view.
 */
package com.talredex.Mirivex.Checklist.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class ChecklistAdapter extends ArrayAdapter<CheckList> implements View.OnClickListener {

	private static final String CHECKLIST_PREFS = "ChecklistPrefs";
	private List<CheckList> items;
	private final int layout_resourceId;
	/**
	 * A non-null checkLists selects checklist mode in getView; the item-mode constructor leaves it
	 * null, so getView falls back to items.
	 */
	private List<CheckList> checkLists;
	private final SharedPreferences checkListPreferences;
	/**
	 * Set only by the item-mode constructor; it becomes the first half of every per-item
	 * preference key.
	 */
	private String listguid;
	/**
	 * May be null; onClick checks for that before changing its visibility.
	 */
	private final TextView tvSelectAll;

	/**
	 * Checklist-mode constructor: items and listguid stay null here.
	 */
	public ChecklistAdapter(Context context, int layout_id,
			List<CheckList> checkLists, TextView tvSelectAll) {
		super(context, layout_id, checkLists);
		this.layout_resourceId = layout_id;

		this.checkLists = checkLists;

		// Shared preferences that will store state for the checklist
		this.checkListPreferences = context.getSharedPreferences(
				CHECKLIST_PREFS, Context.MODE_PRIVATE);
		this.tvSelectAll = tvSelectAll;
	}

	/**
	 * Item-mode constructor: each checklist's items get their own preferences file, named by guid.
	 */
	public ChecklistAdapter(Context context, int layout_id,
			List<CheckList> checkListItems, String guid, TextView tvSelectAll) {
		super(context, layout_id, checkListItems);
		this.layout_resourceId = layout_id;
		this.items = checkListItems;
		this.listguid = guid;

		// Shared preferences that will store state for the checklist
		this.checkListPreferences = context.getSharedPreferences(guid,
				Context.MODE_PRIVATE);
		this.tvSelectAll = tvSelectAll;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Row views are recycled, so every branch below resets the visibility, listeners and
		// images that an earlier row may have set.
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(layout_resourceId, parent, false);
		}

		TextView tvDesc = (TextView) convertView
				.findViewById(R.id.checklist_row_desc);
		TextView tvTitle = (TextView) convertView
				.findViewById(R.id.checklist_row_title);
		ImageView radioBtn = (ImageView) convertView
				.findViewById(R.id.checklist_row_radioTop);
		ImageView imgArrow = (ImageView) convertView
				.findViewById(R.id.checklist_row_arrow);
		String descStr;
		String titleStr;

		String setting;
		if (checkLists != null) {
			descStr = checkLists.get(position).getCheckListDesc();
			titleStr = checkLists.get(position).getCheckListName();
			String titleGuid = checkLists.get(position).getCheckListGuid()
					.trim();

			imgArrow.setVisibility(View.GONE);

			// Checklist-level state is first read under the bare guid; a missing key counts as
			// "0".
			setting = checkListPreferences.getString(titleGuid, "0");

			// A checklist with no items is re-read under the composite key, the same format item
			// mode writes. Its tag holds guid and value, but this mode sets no click listener.
			if (!checkLists.get(position).hasItems()) {
				setting = checkListPreferences.getString(
						buildSettingId(listguid, titleGuid), "0");
				HashMap<String, String> info = new HashMap<String, String>();
				info.put("guid", titleGuid);
				info.put("value", setting);
				radioBtn.setTag(info);
				radioBtn.setBackgroundResource(R.drawable.checklist_checkbox_off);
				if (setting.equalsIgnoreCase("0")) {
					radioBtn.setImageDrawable(null);
				}
				else if (setting.equalsIgnoreCase("1")) {
					radioBtn.setImageResource(R.drawable.checklist_checkbox_on);
				}
			} else {

				// The arrow marks a checklist that opens onto its items; a completed one shows a
				// blue checkmark with the box background removed.
				imgArrow.setVisibility(View.VISIBLE);

				if (setting.equalsIgnoreCase("0")) {
					radioBtn.setImageDrawable(null);
					radioBtn
							.setBackgroundResource(R.drawable.checklist_checkbox_off);
				}
				else if (setting.equalsIgnoreCase("1")) {
					radioBtn.setImageResource(R.drawable.checkmark_blue);
					radioBtn.setBackground(null);
				}
			}

		} else {
			descStr = items.get(position).getCheckListDesc();
			titleStr = items.get(position).getCheckListName();
			String itemGuid = items.get(position).getCheckListGuid();
			String itemLink = items.get(position).getItemLink();

			// A missing key defaults to "0", so an item that was never tapped shows as unchecked.
			setting = checkListPreferences.getString(
					buildSettingId(listguid, itemGuid), "0");

			// Only rows with a link get clickable text. Otherwise the listeners are cleared so a
			// recycled view does not keep the previous row's link.
			if (!TextUtils.isEmpty(itemLink)) {
				imgArrow.setVisibility(View.VISIBLE);
				tvTitle.setTag(itemLink);
				tvDesc.setTag(itemLink);
				tvTitle.setOnClickListener(this);
				tvDesc.setOnClickListener(this);
			}
			else {
				imgArrow.setVisibility(View.GONE);
				tvTitle.setOnClickListener(null);
				tvDesc.setOnClickListener(null);
			}

			if (setting.equalsIgnoreCase("0")) {
				radioBtn.setImageDrawable(null);
			} else if (setting.equalsIgnoreCase("1")) {
				radioBtn.setImageResource(R.drawable.checklist_checkbox_on);
			}

			// onClick reads and updates this tag map. listguid travels with it so the preference
			// key can be rebuilt from the clicked view alone.
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("guid", itemGuid);
			info.put("value", setting);
			info.put("listguid", listguid);
			radioBtn.setTag(info);
			radioBtn.setOnClickListener(this);
			convertView.setTag(itemGuid);
		}

		// Limit to only show the ones that have a title
		if (titleStr.length() == 0)
			tvTitle.setVisibility(View.GONE);
		else {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(titleStr);
		}
		if (descStr.length() == 0)
			tvDesc.setVisibility(View.GONE);
		else {
			tvDesc.setVisibility(View.VISIBLE);
			tvDesc.setText(descStr);
		}

		return convertView;
	}

	/**
	 * Reads the items list, so it applies to item mode. Returns true for an empty list. For
	 * example, settings "1","0","1" give false at index 1.
	 */
	public boolean isAllChecked() {

		int count = items.size();

		for (int i = 0; i < count; i++) {
			String itemGuid = items.get(i).getCheckListGuid();

			// Debug logging only; this loop does not affect the result.
			Timber.d(" " + i
					+ " "
					+ checkListPreferences.getString(
							buildSettingId(listguid, itemGuid), "0"));
		}

		boolean result = true;
		// The loop ends at the first unchecked item, since result is then false.
		for (int i = 0; i < count && result; i++) {
			String itemGuid = items.get(i).getCheckListGuid();

			String setting = checkListPreferences.getString(
					buildSettingId(listguid, itemGuid), "0");
			if (setting.equalsIgnoreCase("0")) {
				Timber.d("false " + i);
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		// The check image toggles state. Title and description taps only open the link stored in
		// their tag.
		if (view.getId() == R.id.checklist_row_radioTop) {
			ImageView iv = (ImageView) view;
			@SuppressWarnings("unchecked")
			HashMap<String, String> info = (HashMap<String, String>) iv
					.getTag();
			String guid = info.get("guid");
			String value = info.get("value");
			String listGuid = info.get("listguid");

			// toggle the state
			if (value.equals("0")) {
				iv.setImageResource(R.drawable.checklist_checkbox_on);
				value = "1";
			} else {
				iv.setImageDrawable(null);
				value = "0";
			}
			// The tag map is updated in place, so the next tap on the same view toggles back.
			info.put("value", value);
			iv.setTag(info);

			SharedPreferences.Editor prefsEditor = checkListPreferences.edit();
			prefsEditor.putString(buildSettingId(listGuid, guid), value);
			// apply updates the in-memory preferences at once and writes to disk later, so
			// isAllChecked below already sees the new value.
			prefsEditor.apply();

			if (tvSelectAll != null) {
				if (isAllChecked())
					tvSelectAll.setVisibility(View.VISIBLE);
				else
					tvSelectAll.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.checklist_row_title) {
			String url = (String) view.getTag();
			processUrlClick(view.getContext(), url);
		} else if (view.getId() == R.id.checklist_row_desc) {
			String url = (String) view.getTag();
			processUrlClick(view.getContext(), url);
		}

	}

	/**
	 * Example: listGuid "A" and itemGuid "B" give "A|B".
	 */
	private String buildSettingId(String listGuid, String itemGuid) {
		return listGuid + "|" + itemGuid;
	}

	/**
	 * The PDF test comes before the extension test. Both the view context and the adapter context
	 * are cast to Activity, so rows must live in an Activity.
	 */
	private void processUrlClick(Context context, String sUrl) {

		String ext = Utils.getFileExtension(sUrl);

		if (Utils.isUrlFile(sUrl, Utils.FileType.PDF, true)) {
			Utils.downloadPdf((Activity) context, sUrl);
		}
		else if (ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3")
				|| ext.equalsIgnoreCase("m4a")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
			getContext().startActivity(intent);
		}
		else {
			// URL
			Intent intent = new Intent(getContext(), URLWebView.class);
			intent.putExtra("Link", sUrl);
			intent.putExtra("Callingfrom", "Checklist");
			intent.putExtra("Title", "Details");
			((Activity) getContext()).startActivityForResult(intent, 0);
		}
	}
}

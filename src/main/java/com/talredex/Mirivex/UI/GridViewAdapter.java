/*
 * Builds the grid's cells for curved-list items. A cell is inflated from the given layout only
 * when the grid offers no recycled one. Every bind rewrites both the icon and the title, so
 * nothing from an earlier item carries over.
 */
package com.talredex.Mirivex.UI;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.List;

/**
 * Grid cells for curved-list items: the icon (the item's drawable, else its http image) over the
 * title in the given colour. The cell layout must hold ui_gridview_item_icon and
 * ui_gridview_item_title.
 */
public class GridViewAdapter extends ArrayAdapter<CurvedListItem> {

	private final int layout;
	private final int textColor;

	public GridViewAdapter(Context context, int layout, int textColor, List<CurvedListItem> items) {
		super(context, layout, items);
		this.layout = layout;
		this.textColor = textColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid attaches the returned view itself, hence attachToRoot false.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		CurvedListItem item = getItem(position);

		ImageView icon = convertView.findViewById(R.id.ui_gridview_item_icon);
		if (item.getIcon() != null) {
			icon.setImageDrawable(item.getIcon());
		} else if (!TextUtils.isEmpty(item.getImageURL()) && item.getImageURL().startsWith("http")) {
			// Reached only when there is no drawable and the URL begins with "http", which also
			// covers "https".
			Utils.displayImage(item.getImageURL(), getContext(), icon, null);
		} else {
			icon.setImageDrawable(null);
		}

		TextView title = convertView.findViewById(R.id.ui_gridview_item_title);
		title.setText(item.getTitle());
		title.setTextColor(textColor);
		return convertView;
	}
}

/*
 * Adapter that shows a list of counselors as rows with each counselor's full name and thumbnail
 * image, reusing a recycled row view when one is passed in.
 */
package com.talredex.Mirivex.Admissions.Counselor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class CounselorListAdapter extends BaseAdapter {

	private ArrayList<Counselor> list = new ArrayList<Counselor>();

	public CounselorListAdapter(ArrayList<Counselor> searchResults) {
		// Keeps the caller's list itself, so later changes to that list change what the adapter
		// returns.
		list = searchResults;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0; getItemGuid gives the counselor's GUID for a position.
		return 0;
	}

	public String getItemGuid(int position) {
		return list.get(position).getIServGUID();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		Counselor entry = list.get(position);
		// The parent must be non-null: it supplies the context here and is passed to the inflater.
		Context context = parent.getContext();

		// Initialize the UI components
		if (row == null) {
			LinearLayout layout = new LinearLayout(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(100, 100);
			layout.setLayoutParams(params);

			// bind the view
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with attachToRoot false lets the list attach the row itself while still
			// using the parent's layout params.
			row = inflater.inflate(R.layout.admissions_counselor_counselorlistadapter_row, parent, false);

		}

		// set the attributes of the row
		TextView counselor = (TextView) row.findViewById(R.id.admissions_counselorlistadapter_row_counselorname);
		// Text colour, text and image are set on every call, so a reused row never keeps another
		// counselor's data.
		counselor.setTextColor(context.getResources().getColor(R.color.counselorgrid));
		counselor.setText(entry.getFullName());

		// Download image
		ImageView image = (ImageView) row.findViewById(R.id.admissions_counselorlistadapter_row_thumbnail);
		Utils.displayImage(entry.getImgThumbnail(), context, image, null);

		return row;

	}// End of getview()

}

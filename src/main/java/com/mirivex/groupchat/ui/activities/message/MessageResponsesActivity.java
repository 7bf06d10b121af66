/*
 * Shows a pick-one list chosen by the "type" extra and hands the tapped entry back to the caller.
 * onCreate picks one of three string arrays and a title, and updateView binds them with the
 * caller's current "selected_value" so the adapter can mark it. A tap returns the item's text
 * under the same "selected_value" key with RESULT_OK and closes the screen.
 */
package com.mirivex.groupchat.ui.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.List;

public class MessageResponsesActivity extends BaseFrameActivity {
	
	private List<String> adapterItems;
	private String selectedResponse;
	private ListView listView;
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_listview_main);
		
		Intent data = getIntent();
		type = data.getIntExtra("type", 0);
		selectedResponse = data.getStringExtra("selected_value");
		
		// For a type other than 0, 1 or 2, no array is loaded and adapterItems is still null when
		// updateView builds the adapter.
		if (type == 0) {
			adapterItems = Arrays.asList(getResources().getStringArray(R.array.message_responses));
			setActivityTitle("Message Responses");
		} else if (type == 1) {
			adapterItems = Arrays.asList(getResources().getStringArray(R.array.silence_type));
			setActivityTitle(R.string.do_not_disturb);
		} else if (type == 2) {
			adapterItems = Arrays.asList(getResources().getStringArray(R.array.direct_message_responses));
			setActivityTitle("Direct Message Responses");
		}
		
		updateView();
	}
	
	public void updateView() {
		listView = (ListView) findViewById(R.id.common_listview_listView);
		CommonListAdapter adapter = new CommonListAdapter(adapterItems, MessageResponsesActivity.this, selectedResponse);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		// progressBar belongs to the base frame; it is hidden once the list is ready.
		progressBar.setVisibility(View.GONE);
		
		listView.setOnItemClickListener((AdapterView<?> parent, final View view, int position, long id) -> {
			// The result is the item's toString(), so the caller gets back one of the array's
			// strings, in the same form it sent in.
			String value = parent.getItemAtPosition(position).toString();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("selected_value", value);
			setResult(RESULT_OK, returnIntent);
			finish();
		});
	}
}

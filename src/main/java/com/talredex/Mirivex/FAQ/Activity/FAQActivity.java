/*
 * Shows FAQ questions in an expandable list, optionally narrowed to a single category. onCreate
 * reads the questions, the category and the module id from the launching Intent, stores the
 * filtered FAQData in the data field and picks a header image. setView then wraps those questions
 * in an FAQListAdapter.
 */
package com.talredex.Mirivex.FAQ.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FAQ.FAQListAdapter;
import com.talredex.Mirivex.FAQ.Model.FAQData;
import com.talredex.Mirivex.FAQ.Model.FAQItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.LinkedHashMap;

public class FAQActivity extends BaseFrameActivity {

	FAQData data = new FAQData();
	 ExpandableListView expListView;
	 ImageView header;
	 String categoryId;
	protected String mid;
@Override
	protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentPane(R.layout.faq_question_layout);

	String title = this.getIntent().getStringExtra("Title");
	if (title == null) {
		setActivityTitle("FAQ");
	} else {
		setActivityTitle(title);
	}
	expListView = (ExpandableListView) findViewById(R.id.faq_questions_listview);
    FAQData faqData = (FAQData) getIntent().getExtras().getSerializable("questions");
	// A null or empty category means every question passed in is shown; otherwise only questions
	// whose category id matches, ignoring case, are copied into a fresh FAQData.
	categoryId = getIntent().getExtras().getString("category",null);
	// Bundle.getInt yields 0 when "ModuleID" is absent.
	int mId = getIntent().getExtras().getInt("ModuleID");
	if(!TextUtils.isEmpty(categoryId)) {
		data = new FAQData();
		for(FAQItem item : faqData.getQuestions()) {
			if(item.getCategoryId().equalsIgnoreCase(categoryId)) {
				data.getQuestions().add(item);
			}
		}
	} else {
		data = faqData;
	}
	mid = String.valueOf(mId);
	
	header = (ImageView) findViewById(R.id.faqheader);
	
	if(mId!=ActivityPicker.FAQ) {
		
	// For other modules a per-module drawable is looked up by name, so module id 12 looks for
	// "faqheader_12"; the shared faqheader drawable is used when none exists.
	Drawable customHeader = Utils.getCustomDrawable(context,"faqheader_"+mid);

	if(customHeader==null)
		header.setImageDrawable(Utils.getCustomDrawable(context,R.drawable.faqheader));
	else
	header.setImageDrawable(customHeader);
	} else {
		header.setImageDrawable(Utils.getCustomDrawable(context,R.drawable.faqheader));
	}
	
	setView();
		
	}

private void setView() {

	// Questions are keyed by their 0-based order in data, and LinkedHashMap keeps that order, so
	// three questions get keys 0, 1 and 2.
	LinkedHashMap<Integer, FAQItem> questions = new LinkedHashMap<Integer, FAQItem>();
	int count = 0;
	for(FAQItem faq : data.getQuestions()){
		questions.put(count, faq);
		count++;
	}
	
	FAQListAdapter listAdapter = new FAQListAdapter(context, questions);
	expListView.setAdapter(listAdapter);
	
}



}

/*
 * Adapts FAQ items to an expandable list. The constructor copies the map's values in the map's
 * iteration order, so group n is the n-th value. Each group row shows its question, and the
 * group's one child shows the answer rendered from HTML with clickable links.
 */
package com.talredex.Mirivex.FAQ;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talredex.Mirivex.FAQ.Model.FAQItem;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One group per question (in key order); its single child is the answer.
 */
public class FAQListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<FAQItem> questions;

    public FAQListAdapter(Context context, LinkedHashMap<Integer, FAQItem> questions) {
        this.context = context;
        // Takes a snapshot of the values; later changes to the map show up only in a new adapter.
        this.questions = new ArrayList<FAQItem>(questions.values());
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has exactly one child, its answer, so childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return questions.get(groupPosition).getAnswer();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_question_row, parent, false);
        ((TextView) convertView.findViewById(R.id.faq_question_text)).setText(questions.get(groupPosition).getQuestion());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_answer_row, parent, false);
        TextView answer = (TextView) convertView.findViewById(R.id.faq_answer_text);
        // Html.fromHtml turns tags such as <b> or <a href> into styled text. LinkMovementMethod
        // makes the links inside it respond to taps.
        answer.setText(Html.fromHtml(questions.get(groupPosition).getAnswer()));
        answer.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The answer row itself is not selectable, but links inside it still react through the
        // movement method.
        return false;
    }
}

/*
 * Adds a caption bar on top of the inherited slide pager and keeps it in step with the page shown.
 * onCreate reads the "captions" and "links" lists and adds the bar to the content pane. It then
 * calls showCaption for the starting page, and calls it again from the page-change listener.
 * showCaption uses one index for both lists, so each list must follow the pager's photo order.
 */
package com.talredex.Mirivex.XMultimedia.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.R;

import java.util.ArrayList;

/**
 * Instagram photos: the slide pager ("url", "position") with each photo's caption under it; tapping
 * the caption opens the photo's page ("links").
 */
public class InstagramSlide extends Slide {

    private ArrayList<String> captions;
    private ArrayList<String> links;
    private TextView captionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the pager and the content pane used below are
        // built there.
        super.onCreate(savedInstanceState);
        captions = getIntent().getStringArrayListExtra("captions");
        links = getIntent().getStringArrayListExtra("links");

        captionView = new TextView(this);
        captionView.setTextColor(Color.WHITE);
        captionView.setBackgroundColor(0x99000000);
        // Converts 10 dp to pixels; for example, a density of 2.0 gives 20 px of padding on each
        // side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        captionView.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) getContentPane()).addView(captionView, params);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        // The listener only reacts to later page changes, so the starting page gets its caption
        // here; a missing "position" means page 0.
        showCaption(getIntent().getIntExtra("position", 0));
    }

    private void showCaption(final int position) {
        // A missing list or an index past its end hides the bar, the same as an empty caption.
        String caption = captions != null && position < captions.size() ? captions.get(position) : null;
        captionView.setVisibility(TextUtils.isEmpty(caption) ? View.GONE : View.VISIBLE);
        captionView.setText(caption);
        // The listener is replaced on each call so that a tap opens the link of the page now
        // shown; a missing or empty link makes the tap do nothing.
        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (links != null && position < links.size() && !TextUtils.isEmpty(links.get(position))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
                }
            }
        });
    }
}

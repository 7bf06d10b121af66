/*
 * Fills the welcome page from the shared TourFeed's welcome description and starts TourMap on tour
 * 0, titled by this screen's indexTitle extra. With no welcome description, the text and image
 * views keep their layout defaults, but the start button still works.
 */
package com.talredex.Mirivex.CampusTour.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Mirivex.CampusTour.Model.TourFeed;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

/**
 * The tour's welcome page (title, subtitle, text and image); its button starts the first tour on
 * the map.
 */
public class WelcomeTour extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.campustour_welcome);
        setActivityTitle(getIntent().getStringExtra("Title"));

        TourFeed.WelcomeDescription welcome = TourFeed.getInstance().getWelcomeDescription();
        if (welcome != null) {
            ((TextView) findViewById(R.id.campustour_welcome_title)).setText(welcome.getTitle());
            ((TextView) findViewById(R.id.campustour_welcome_subtitle)).setText(welcome.getSubTitle());
            ((TextView) findViewById(R.id.campustour_welcome_text)).setText(Html.fromHtml(welcome.getText()));
            ImageView image = (ImageView) findViewById(R.id.campustour_welcome_image);
            // imageNameUrl is used when it is not empty, otherwise imageLink; when both are empty
            // the image view is hidden.
            String url = !welcome.getImageNameUrl().isEmpty() ? welcome.getImageNameUrl() : welcome.getImageLink();
            if (!url.isEmpty())
                Utils.displayImage(url, this, image, null);
            else
                image.setVisibility(View.GONE);
        }

        // The title passed to the map screen is this screen's indexTitle extra, not its Title.
        findViewById(R.id.campustour_welcome_start).setOnClickListener(v -> {
            Intent intent = new Intent(this, TourMap.class);
            intent.putExtra("tourIndex", 0);
            intent.putExtra("Title", getIntent().getStringExtra("indexTitle"));
            startActivity(intent);
        });
    }
}

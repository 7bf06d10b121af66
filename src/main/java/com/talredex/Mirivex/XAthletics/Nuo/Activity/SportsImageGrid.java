package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.os.Bundle;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XMultimedia.Activity.Photostream;

/**
 * The photos of one sport: the athletics module's photo stream feed whose ID is the sport id
 * ("SportID"), titled with the sport ("GameName").
 */
public class SportsImageGrid extends Photostream {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("categoryType", getString(R.string.imagetype));
        getIntent().putExtra("categoryId", getIntent().getStringExtra("SportID"));
        if (getIntent().getStringExtra("GameName") != null) {
            getIntent().putExtra("Title", getIntent().getStringExtra("GameName"));
        }
        super.onCreate(savedInstanceState);
    }
}

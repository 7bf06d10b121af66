package com.talredex.Mirivex.District.Activity;

import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.District.Model.School;

import java.util.Iterator;

/**
 * The user's schools: with showAll false only the saved schools are listed, otherwise every
 * school of the district.
 */
public class SchoolLanding extends SchoolListActivity {

    private boolean showAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showAll = getIntent().getBooleanExtra("showAll", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getListData() {
        super.getListData();
        if (!showAll && SchoolDataReader.loadSavedSchoolIds() != null) {
            // keep the saved part: drop the rows after the second heading
            boolean inOthers = false;
            int headings = 0;
            for (Iterator<Object> it = listData.iterator(); it.hasNext(); ) {
                Object row = it.next();
                if (!(row instanceof School) && ++headings == 2)
                    inOthers = true;
                if (inOthers)
                    it.remove();
            }
        }
    }

    @Override
    protected void onListClicked(int position, View view) {
    }
}

/*
 * Maps a top-nav submodule's code identifier to the sports activity that shows it and fills the
 * Intent with the shared extras. NEWS, SCHEDULE, ROSTER and PHOTOS select SportsNews,
 * SportsSchedule, SportsRoster and SportsImageGrid. Athletics uses the same constants when it
 * builds and filters its submodules.
 */
package com.talredex.Mirivex.XAthletics;

import android.app.Activity;
import android.content.Intent;

import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsImageGrid;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsNews;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsRoster;
import com.talredex.Mirivex.XAthletics.Nuo.Activity.SportsSchedule;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Pick the appropriate Activity to show for a given top nav module
 */
public class AthleticsTopNavActivitiyPicker {

    public static final String NEWS = "athletics_news";
    public static final String SCHEDULE = "athletics_schedule";
    public static final String ROSTER = "athletics_roster";
    public static final String PHOTOS = "athletics_photos";

    /**
     * Returns null for an unknown identifier, so callers must check the result before starting it;
     * topNavModules must be non-null, since its size is logged.
     */
    public static Intent pickActivity(Activity ctxt, SubModuleData.SubModule subModule,
            ArrayList<SubModuleData.SubModule> topNavModules, String athleticsTitle, String athleticsId) {

        Intent intent = null;
        if (subModule.getCodeIdentifier().equals(NEWS)) {
            intent = new Intent(ctxt, SportsNews.class);
        } else if (subModule.getCodeIdentifier().equals(SCHEDULE)) {
            intent = new Intent(ctxt, SportsSchedule.class);
        } else if (subModule.getCodeIdentifier().equals(ROSTER)) {
            intent = new Intent(ctxt, SportsRoster.class);
        } else if (subModule.getCodeIdentifier().equals(PHOTOS)) {
            intent = new Intent(ctxt, SportsImageGrid.class);
        }

        Timber.d("" + topNavModules.size());
        Timber.d("" + subModule.getSubModuleID());
        // Extras are set only on a matched Intent: the full module list, the title as GameName and
        // the ID as SportID.
        if (intent != null) {
            intent.putParcelableArrayListExtra("topNavModules", topNavModules);
            intent.putExtra("GameName", athleticsTitle);
            intent.putExtra("SportID", athleticsId);
        }

        return intent;
    }

}

package com.talredex.Mirivex.UI.activity;

import android.util.SparseArray;

import com.talredex.Mirivex.R;

public class MenuIconProvider {
	public static final int UI_TYPE_CURVE = 1;
	public static final int UI_TYPE_LIST = 2;
	public static final int UI_TYPE_GRID = 3;
	public static final int UI_TYPE_LIST_SMALL = 4;
	public static final int UI_TYPE_WHEEL = 5;

	/**
	 * Each call builds a new map from an integer key to a drawable resource id.
	 * UI_TYPE_LIST_SMALL, UI_TYPE_WHEEL and any unknown type return null, so callers must check
	 * for it.
	 */
	public static SparseArray<Integer> getIconMap(int uiType) {
		switch (uiType) {
			case UI_TYPE_LIST:
				return getListMenuIcons();
			case UI_TYPE_CURVE:
				return getCurveIcons();
			case UI_TYPE_GRID:
				return getTileMenuIcon();
		}
		return null;
	}

	private static SparseArray<Integer> getListMenuIcons() {
		SparseArray<Integer> lsIconMap = new SparseArray<>();
		// SparseArray.append still keeps keys sorted when a key is smaller than the last one (such
		// as 35 after 6222). A repeated key replaces the earlier drawable.
		lsIconMap.append(1, R.drawable.news_list);
		lsIconMap.append(2, R.drawable.athletics_list);
		lsIconMap.append(3, R.drawable.events_list);
		lsIconMap.append(4, R.drawable.discuss_list);
		lsIconMap.append(5, R.drawable.groups_list);
		lsIconMap.append(6, R.drawable.check_list);
		lsIconMap.append(7, R.drawable.maps_list);
		lsIconMap.append(8, R.drawable.twitter_list);
		lsIconMap.append(9, R.drawable.polls_list);
		lsIconMap.append(10, R.drawable.multi_list);
		lsIconMap.append(11, R.drawable.courses_list);
		lsIconMap.append(12, R.drawable.bulletin_list);
		// The key set has gaps: get(13) returns null here, while get(14) returns weather_list.
		lsIconMap.append(14, R.drawable.weather_list);
		lsIconMap.append(15, R.drawable.directory_list);
		lsIconMap.append(16, R.drawable.links_list);
		lsIconMap.append(17, R.drawable.reference_list);
		lsIconMap.append(18, R.drawable.settings_list);
		lsIconMap.append(19, R.drawable.campustour_list);
		lsIconMap.append(20, R.drawable.alumni_list);
		lsIconMap.append(21, R.drawable.radio_list);
		lsIconMap.append(22, R.drawable.admissions_list);
		lsIconMap.append(23, R.drawable.library_list);
		lsIconMap.append(24, R.drawable.custommodule_list);
		lsIconMap.append(26, R.drawable.emergency_list);
		lsIconMap.append(30, R.drawable.blog_list);
		lsIconMap.append(55, R.drawable.handbook_list);
		lsIconMap.append(54,R.drawable.d2l_list);
		lsIconMap.append(6222,R.drawable.songwheel);
		lsIconMap.append(35, R.drawable.faithservice_list);
		lsIconMap.append(58, R.drawable.linkedin_list);
		lsIconMap.append(57, R.drawable.facebook_list);
		lsIconMap.append(59,R.drawable.campusaccess_list);
		// Several keys can share one drawable, such as 36 and 39.
		lsIconMap.append(39, R.drawable.customlogo);
		lsIconMap.append(36, R.drawable.customlogo);
		return lsIconMap;
	}

	private static SparseArray<Integer> getCurveIcons() {
		SparseArray<Integer> miMap = new SparseArray<>();
		// This map holds some keys the other maps lack (82 and 1098 to 1755). It has no entry for
		// 5 or 18, so those keys return null here.
		miMap.append(1103, R.drawable.medical_vertical);
		miMap.append(1098, R.drawable.publications_vertical);
		miMap.append(1105, R.drawable.airforcetv_vertical);
		miMap.append(1755, R.drawable.spouse_vertical);
		miMap.append(1226, R.drawable.secaf_vertical);
		miMap.append(1102, R.drawable.aircraft_vertical);
		miMap.append(82, R.drawable.groups_vertical);

		// Keys 1, 4 and 13 all resolve to campusnews_vertical.
		miMap.append(1, R.drawable.campusnews_vertical);
		miMap.append(2, R.drawable.athletics_vertical);
		miMap.append(3, R.drawable.events_vertical);
		miMap.append(4, R.drawable.campusnews_vertical);
		miMap.append(6, R.drawable.checklist_vertical);
		miMap.append(7, R.drawable.campusmap_vertical);
		miMap.append(8, R.drawable.twitter_vertical);
		miMap.append(9, R.drawable.polls_vertical);
		miMap.append(10, R.drawable.multimedia_vertical);
		miMap.append(11, R.drawable.courses_vertical);
		miMap.append(12, R.drawable.bulletins_vertical);
		miMap.append(13, R.drawable.campusnews_vertical);
		miMap.append(14, R.drawable.weather_vertical);
		miMap.append(15, R.drawable.directory_vertical);
		miMap.append(16, R.drawable.links_vertical);
		miMap.append(17, R.drawable.references_vertical);
		miMap.append(19, R.drawable.campustour_vertical);
		miMap.append(20, R.drawable.alumni_vertical);
		miMap.append(21, R.drawable.radio_vertical);
		miMap.append(22, R.drawable.admissions_vertical);
		miMap.append(23, R.drawable.library_vertical);
		miMap.append(24, R.drawable.customlogo);
		miMap.append(39, R.drawable.customlogo);
		miMap.append(36, R.drawable.customlogo);

		miMap.append(6222, R.drawable.songwheel);
		miMap.append(26, R.drawable.emergency_vertical);
		miMap.append(30, R.drawable.blog_vertical);
		miMap.append(55, R.drawable.handbook_vertical);
		miMap.append(54,R.drawable.d2l_vertical);
		miMap.append(35, R.drawable.faithservice_vertical);
		miMap.append(57, R.drawable.facebook_vertical);
		miMap.append(59,R.drawable.campusaccess_vertical);
		return miMap;
	}

	private static SparseArray<Integer> getTileMenuIcon() {
		SparseArray<Integer> groupMap = new SparseArray<>();
		// Example: getIconMap(UI_TYPE_GRID).get(4) gives admissions_tile, and so do 5, 18 and 22.
		groupMap.append(1, R.drawable.campusnews_tile);
		groupMap.append(2, R.drawable.athletics_tile);
		groupMap.append(3, R.drawable.events_tile);
		groupMap.append(4, R.drawable.admissions_tile);
		groupMap.append(5, R.drawable.admissions_tile);
		groupMap.append(6, R.drawable.checklist_tile);
		groupMap.append(7, R.drawable.maps_tile);
		groupMap.append(8, R.drawable.twitter_tile);
		groupMap.append(9, R.drawable.polls_tile);
		groupMap.append(10, R.drawable.multimedia_tile);
		groupMap.append(11, R.drawable.courses_tile);
		groupMap.append(12, R.drawable.bulletins_tile);
		groupMap.append(14, R.drawable.weather_tile);
		groupMap.append(15, R.drawable.directory_tile);
		groupMap.append(16, R.drawable.links_tile);
		groupMap.append(17, R.drawable.references_tile);
		groupMap.append(18, R.drawable.admissions_tile);
		groupMap.append(19, R.drawable.campustour_tile);
		groupMap.append(20, R.drawable.alumni_tile);
		groupMap.append(21, R.drawable.radio_tile);
		groupMap.append(22, R.drawable.admissions_tile);
		groupMap.append(23, R.drawable.library_tile);
		groupMap.append(24, R.drawable.customlogo);
		groupMap.append(26, R.drawable.emergency_tile);
		groupMap.append(30, R.drawable.blog_tile);
		groupMap.append(55, R.drawable.handbook_tile);
		groupMap.append(35, R.drawable.faithservice_tile);
		groupMap.append(57, R.drawable.facebook_tile);
		groupMap.append(58, R.drawable.linkedin_tile);
		groupMap.append(59,R.drawable.campusaccess_tile);
		groupMap.append(39, R.drawable.customlogo);
		groupMap.append(36, R.drawable.customlogo);
		groupMap.append(54,R.drawable.d2l_tile);
		return groupMap;
	}
}

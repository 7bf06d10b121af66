/*
 * Maps integer keys to drawable resource ids for menu icons, with one table per UI type.
 * getIconMap picks a table by type constant and builds it fresh on every call, so each caller gets
 * its own SparseArray. A lookup of a key that a table lacks returns null from SparseArray.get, and
 * the three tables cover different key sets.
 */
package com.talredex.Mirivex.UI.activity;

import android.util.SparseArray;

import com.talredex.Mirivex.R;

public class MenuIconProvider {
	/**
	 * Type codes for getIconMap; only CURVE, LIST and GRID have tables.
	 */
	public static final int UI_TYPE_CURVE = 1;
	public static final int UI_TYPE_LIST = 2;
	public static final int UI_TYPE_GRID = 3;
	public static final int UI_TYPE_LIST_SMALL = 4;
	public static final int UI_TYPE_WHEEL = 5;

	/**
	 * Returns null for UI_TYPE_LIST_SMALL, UI_TYPE_WHEEL and any other value, so getIconMap(4)
	 * yields null and callers must check before calling get.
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
		// Keys are not appended in ascending order, for example 55 then 54. SparseArray.append
		// falls back to a sorted insert when a key is not above the last one, so lookups still
		// work. This table has no 13 or 25, so get(13) returns null here.
		SparseArray<Integer> listIconMap = new SparseArray<>();
		listIconMap.append(1, R.drawable.news_list);
		listIconMap.append(2, R.drawable.athletics_list);
		listIconMap.append(3, R.drawable.events_list);
		listIconMap.append(4, R.drawable.discuss_list);
		listIconMap.append(5, R.drawable.groups_list);
		listIconMap.append(6, R.drawable.check_list);
		listIconMap.append(7, R.drawable.maps_list);
		listIconMap.append(8, R.drawable.twitter_list);
		listIconMap.append(9, R.drawable.polls_list);
		listIconMap.append(10, R.drawable.multi_list);
		listIconMap.append(11, R.drawable.courses_list);
		listIconMap.append(12, R.drawable.bulletin_list);
		listIconMap.append(14, R.drawable.weather_list);
		listIconMap.append(15, R.drawable.directory_list);
		listIconMap.append(16, R.drawable.links_list);
		listIconMap.append(17, R.drawable.reference_list);
		listIconMap.append(18, R.drawable.settings_list);
		listIconMap.append(19, R.drawable.campustour_list);
		listIconMap.append(20, R.drawable.alumni_list);
		listIconMap.append(21, R.drawable.radio_list);
		listIconMap.append(22, R.drawable.admissions_list);
		listIconMap.append(23, R.drawable.library_list);
		listIconMap.append(24, R.drawable.custommodule_list);
		listIconMap.append(26, R.drawable.emergency_list);
		listIconMap.append(30, R.drawable.blog_list);
		listIconMap.append(55, R.drawable.handbook_list);
		listIconMap.append(54,R.drawable.d2l_list);
		// Key 6222 is in the list and curve tables but not the tile table, so
		// getIconMap(UI_TYPE_GRID).get(6222) is null.
		listIconMap.append(6222,R.drawable.songwheel);
		listIconMap.append(35, R.drawable.faithservice_list);
		listIconMap.append(58, R.drawable.linkedin_list);
		listIconMap.append(57, R.drawable.facebook_list);
		listIconMap.append(59,R.drawable.campusaccess_list);
		// Keys 39 and 36 map to customlogo in all three tables. Key 24 maps to customlogo in the
		// curve and tile tables, but here it maps to custommodule_list.
		listIconMap.append(39, R.drawable.customlogo);
		listIconMap.append(36, R.drawable.customlogo);
		return listIconMap;
	}

	private static SparseArray<Integer> getCurveIcons() {
		SparseArray<Integer> curveIconMap = new SparseArray<>();
		// This table starts with keys above 1000 and key 82, which the other tables lack, then
		// adds the small keys. Insertion order does not change the lookups.
		curveIconMap.append(1103, R.drawable.medical_vertical);
		curveIconMap.append(1098, R.drawable.publications_vertical);
		curveIconMap.append(1105, R.drawable.airforcetv_vertical);
		curveIconMap.append(1755, R.drawable.spouse_vertical);
		curveIconMap.append(1226, R.drawable.secaf_vertical);
		curveIconMap.append(1102, R.drawable.aircraft_vertical);
		curveIconMap.append(82, R.drawable.groups_vertical);

		curveIconMap.append(1, R.drawable.campusnews_vertical);
		curveIconMap.append(2, R.drawable.athletics_vertical);
		curveIconMap.append(3, R.drawable.events_vertical);
		// Keys 1, 4 and 13 all give campusnews_vertical. This table has no 5, 18 or 58, so those
		// keys return null here while the list table has all three.
		curveIconMap.append(4, R.drawable.campusnews_vertical);
		curveIconMap.append(6, R.drawable.checklist_vertical);
		curveIconMap.append(7, R.drawable.campusmap_vertical);
		curveIconMap.append(8, R.drawable.twitter_vertical);
		curveIconMap.append(9, R.drawable.polls_vertical);
		curveIconMap.append(10, R.drawable.multimedia_vertical);
		curveIconMap.append(11, R.drawable.courses_vertical);
		curveIconMap.append(12, R.drawable.bulletins_vertical);
		curveIconMap.append(13, R.drawable.campusnews_vertical);
		curveIconMap.append(14, R.drawable.weather_vertical);
		curveIconMap.append(15, R.drawable.directory_vertical);
		curveIconMap.append(16, R.drawable.links_vertical);
		curveIconMap.append(17, R.drawable.references_vertical);
		curveIconMap.append(19, R.drawable.campustour_vertical);
		curveIconMap.append(20, R.drawable.alumni_vertical);
		curveIconMap.append(21, R.drawable.radio_vertical);
		curveIconMap.append(22, R.drawable.admissions_vertical);
		curveIconMap.append(23, R.drawable.library_vertical);
		curveIconMap.append(24, R.drawable.customlogo);
		curveIconMap.append(39, R.drawable.customlogo);
		curveIconMap.append(36, R.drawable.customlogo);

		curveIconMap.append(6222, R.drawable.songwheel);
		curveIconMap.append(26, R.drawable.emergency_vertical);
		curveIconMap.append(30, R.drawable.blog_vertical);
		curveIconMap.append(55, R.drawable.handbook_vertical);
		curveIconMap.append(54,R.drawable.d2l_vertical);
		curveIconMap.append(35, R.drawable.faithservice_vertical);
		curveIconMap.append(57, R.drawable.facebook_vertical);
		curveIconMap.append(59,R.drawable.campusaccess_vertical);
		return curveIconMap;
	}

	private static SparseArray<Integer> getTileMenuIcon() {
		SparseArray<Integer> tileIconMap = new SparseArray<>();
		// Keys 4, 5, 18 and 22 all give admissions_tile, so get(5) here returns admissions_tile
		// while the curve table returns null. This table has no 13 or 6222.
		tileIconMap.append(1, R.drawable.campusnews_tile);
		tileIconMap.append(2, R.drawable.athletics_tile);
		tileIconMap.append(3, R.drawable.events_tile);
		tileIconMap.append(4, R.drawable.admissions_tile);
		tileIconMap.append(5, R.drawable.admissions_tile);
		tileIconMap.append(6, R.drawable.checklist_tile);
		tileIconMap.append(7, R.drawable.maps_tile);
		tileIconMap.append(8, R.drawable.twitter_tile);
		tileIconMap.append(9, R.drawable.polls_tile);
		tileIconMap.append(10, R.drawable.multimedia_tile);
		tileIconMap.append(11, R.drawable.courses_tile);
		tileIconMap.append(12, R.drawable.bulletins_tile);
		tileIconMap.append(14, R.drawable.weather_tile);
		tileIconMap.append(15, R.drawable.directory_tile);
		tileIconMap.append(16, R.drawable.links_tile);
		tileIconMap.append(17, R.drawable.references_tile);
		tileIconMap.append(18, R.drawable.admissions_tile);
		tileIconMap.append(19, R.drawable.campustour_tile);
		tileIconMap.append(20, R.drawable.alumni_tile);
		tileIconMap.append(21, R.drawable.radio_tile);
		tileIconMap.append(22, R.drawable.admissions_tile);
		tileIconMap.append(23, R.drawable.library_tile);
		tileIconMap.append(24, R.drawable.customlogo);
		tileIconMap.append(26, R.drawable.emergency_tile);
		tileIconMap.append(30, R.drawable.blog_tile);
		tileIconMap.append(55, R.drawable.handbook_tile);
		tileIconMap.append(35, R.drawable.faithservice_tile);
		tileIconMap.append(57, R.drawable.facebook_tile);
		tileIconMap.append(58, R.drawable.linkedin_tile);
		tileIconMap.append(59,R.drawable.campusaccess_tile);
		tileIconMap.append(39, R.drawable.customlogo);
		tileIconMap.append(36, R.drawable.customlogo);
		tileIconMap.append(54,R.drawable.d2l_tile);
		return tileIconMap;
	}
}

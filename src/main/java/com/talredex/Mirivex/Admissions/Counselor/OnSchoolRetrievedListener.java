package com.talredex.Mirivex.Admissions.Counselor;

import com.talredex.Mirivex.Admissions.Counselor.Model.School;

import java.util.ArrayList;

/**
 * Called back by RetreiveSchoolTask with the schools read and their count, or -1 on failure.
 */
public interface OnSchoolRetrievedListener {

	void onSchoolRetreived(ArrayList<School> schools, int status);
}

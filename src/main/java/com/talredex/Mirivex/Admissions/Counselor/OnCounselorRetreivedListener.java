package com.talredex.Mirivex.Admissions.Counselor;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;

import java.util.ArrayList;

/**
 * Called back by RetreiveCounselorTask with the counselors found and their count, or -1 on failure.
 */
public interface OnCounselorRetreivedListener {

	void onCounselorsRetreived(ArrayList<Counselor> counselors, int status);
}

/*
 * Process-wide singleton holding two counselor lists, the full set and search results, so
 * different screens read the same lists; CounselorCustomSearch reads the full set when a row is
 * clicked.
 */
package com.talredex.Mirivex.Admissions.Counselor;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;

import java.util.ArrayList;

public class CounselorListHolder {

    private static CounselorListHolder instance;

    private ArrayList<Counselor> counselors = new ArrayList<Counselor>();
    private ArrayList<Counselor> searchResults = new ArrayList<Counselor>();

    private CounselorListHolder() {/* singleton */
    }

    public static CounselorListHolder getInstance() {

        if (instance == null) {
            // Created on first use with both lists empty.
            instance = new CounselorListHolder();
        }
        return instance;
    }

    public static void deleteInstance() {
        // The next getInstance starts over with empty lists, but any reference kept to the old
        // holder now gets null from both getters.
        if (instance != null) {
            instance.counselors = null;
            instance.searchResults = null;
            instance = null;
        }
    }

    /**
     * @return the counselors
     */
    public ArrayList<Counselor> getCounselors() {
        return counselors;
    }

    /**
     * @param counselors the counselors to set
     */
    public void setCounselors(ArrayList<Counselor> counselors) {
        // Stores the given list itself; no copy is made.
        this.counselors = counselors;
    }

    /**
     * @return the searchResults
     */
    public ArrayList<Counselor> getSearchResults() {
        return searchResults;
    }

    /**
     * @param searchResults the searchResults to set
     */
    public void setSearchResults(ArrayList<Counselor> searchResults) {
        this.searchResults = searchResults;
    }


}

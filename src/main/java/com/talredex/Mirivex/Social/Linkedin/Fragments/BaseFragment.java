package com.talredex.Mirivex.Social.Linkedin.Fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Activity.LinkedInLanding;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;

/**
 * Base of the LinkedIn fragments: the landing's progress bar, and the tab actions, which show the
 * join, jobs or classmates page of the social feed in the landing's content frame.
 */
public abstract class BaseFragment extends Fragment {

    protected void showProgress(boolean show) {
        FragmentActivity activity = getActivity();
        if (activity instanceof LinkedInLanding) {
            ((LinkedInLanding) activity).setProgressBar(show);
        }
    }

    protected void joinClick() {
        showPage(SocialRequests.linkedindata.getJoinLink());
    }

    protected void jobsClick() {
        showPage(SocialRequests.linkedindata.getJobLink());
    }

    protected void classmatesClick() {
        showPage(SocialRequests.linkedindata.getClassmatesLink());
    }

    private void showPage(String link) {
        if (getActivity() == null) {
            return;
        }
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("Link", link);
        fragment.setArguments(args);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frament, fragment)
                .commitAllowingStateLoss();
    }
}

/*
 * Shows each selected instance as a page in a swipeable pager with a circle indicator. Page 0 is
 * an arc or list layout and every later page is a tile layout. onCreate and updateViewPager load
 * the selected instances from GroupDB into instanceList, and the inner adapter reads that list for
 * the page count and each page's name. Page changes save the index to preferences, so a later
 * launch without a position extra reopens that page. onResume and onNewIntent compare instanceList
 * with GroupDB and rebuild the adapter when it differs; toggleFragment swaps the first page
 * between arc and list.
 */
package com.talredex.Mirivex.UI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.CirclePageIndicator;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.fragments.FragmentArcUI;
import com.talredex.Mirivex.UI.fragments.FragmentListUI;
import com.talredex.Mirivex.UI.fragments.FragmentTileUI;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.fcm.MirivexFCMInstanceIDService;
import com.talredex.Mirivex.instance_units.FavouritesFragment;
import com.talredex.Mirivex.instance_units.Utilities;
import com.talredex.Mirivex.instance_units.models.Instances;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class ArcGridUIActivity extends UIActivity implements HasSupportFragmentInjector {

	private String TAG = getClass().getSimpleName();
	/**
	 * Set by the members injector during AndroidInjection.inject, then handed to fragments through
	 * supportFragmentInjector.
	 */
	@Inject
	DispatchingAndroidInjector<Fragment> fragmentDispatchingAndroidInjector;
	/**
	 * Snapshot that backs the adapter. It is replaced only in updateViewPager and is the baseline
	 * that isInstanceListUpdated compares against.
	 */
	private List<Instances.InstanceItem> instanceList;
	/**
	 * Read by getItem for page 0: true builds FragmentArcUI, false builds FragmentListUI.
	 */
	private boolean showArcFragment = true;

	@Override
	public AndroidInjector<Fragment> supportFragmentInjector() {
		return fragmentDispatchingAndroidInjector;
	}

	private PagerFragmentAdapter pagerAdapter;
	protected ViewPager viewPager;
	/**
	 * One-shot flag that getItemPosition reads and clears, so a toggle rebuilds a single page.
	 */
	private boolean toggleUI;
	// To load the last selected tab
	private boolean loadDefaultUnit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs before super.onCreate so the injected field is set before the base
		// activity or any restored fragment uses it.
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_curve_layout);
		// Defaults to page 0 when the launching intent has no position.
		final int position = getIntent().getIntExtra(Utilities.KEY_PAGE_POSITION, 0);

		ApplicationController.setInstanceName(getString(R.string.instanceName));
		viewPager = findViewById(R.id.viewPager);
		viewPager.setPageMargin(Utils.dipConverter(context, 30));
		// The adapter must be attached before setCurrentItem, or there are no pages to select.
		updateViewPager();
		viewPager.setCurrentItem(position);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the global instance name and the saved "def_inst_pos" index in step with
				// the visible page.
				ApplicationController.setInstanceName(instanceList.get(position).getInstanceName());
				mPrefs.edit().putInt("def_inst_pos", position)
						.apply();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		CirclePageIndicator mIndicator = findViewById(R.id.indicator);
		mIndicator.setVisibility(View.VISIBLE);
		mIndicator.setCentered(true);
		mIndicator.setViewPager(viewPager);
		// Logic to open the last selected tab
		if (loadDefaultUnit && !getIntent().hasExtra(Utilities.KEY_PAGE_POSITION)) {
			loadDefaultUnit = false;
			mIndicator.setCurrentItem(mPrefs.getInt("def_inst_pos", 0));
		} else
			mIndicator.setCurrentItem(viewPager.getCurrentItem());

	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean instancesChanged = isInstanceListUpdated();
		// A changed selection gets a new adapter so the page count and names match GroupDB again;
		// push registration also reruns until ApplicationController reports the check done.
		if (instancesChanged)
			updateViewPager();
		// Push registration runs while the check is not done, and again when the selected instances changed.
		if (instancesChanged || !ApplicationController.isPushCheckDone)
			MirivexFCMInstanceIDService.doPushRegistration();
	}

	public void toggleFragment(Fragment fragment) {
		toggleUI = true;
		// A FragmentListUI argument switches page 0 to arc, and any other fragment switches it to
		// list.
		showArcFragment = fragment instanceof FragmentListUI;
		// The pager then queries getItemPosition, where toggleUI yields POSITION_NONE once and
		// that page is rebuilt through getItem.
		pagerAdapter.notifyDataSetChanged();
	}


	/**
	 * @Method to initialize view pager
	 */
	private void updateViewPager() {
		instanceList = GroupDB.getInstance().getSelectedInstances();
		// With exactly one instance, the global name is reset to the app's default string rather
		// than that instance's name.
		if (instanceList.size() == 1) {
			ApplicationController.setInstanceName(getString(R.string.instanceName));
		}
		// Each call builds a new adapter, which drops the old page fragments.
		pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to four pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(4);
	}

	@Override
	protected void onDestroy() {
		context = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// -1 marks an intent with no page position, so the current page is kept.
		int pagerPosition = intent.getIntExtra(Utilities.KEY_PAGE_POSITION, -1);
		BottomSheetDialogFragment dialogFragment = FavouritesFragment.getInstance();
		if (dialogFragment.isVisible()) {
			dialogFragment.dismiss();
		}
		// Same check as onResume, but here push registration reruns only when the list changed.
		if (isInstanceListUpdated()) {
			updateViewPager();
			MirivexFCMInstanceIDService.doPushRegistration();
		}
		if (pagerPosition != -1) {
			// Jumps without smooth scrolling.
			viewPager.setCurrentItem(pagerPosition, false);
		}
	}

	/**
	 * Returns true when the count or any id at the same index differs, so order matters. Stored
	 * [A, B] against fresh [B, A] differs at index 0, which gives true; [A, B] against [A, B, C]
	 * is true by size. Any exception is logged and reported as false, meaning unchanged.
	 */
	private boolean isInstanceListUpdated() {
		boolean isInstanceListUpdated = false;
		try {
			List<Instances.InstanceItem> instanceList = GroupDB.getInstance().getSelectedInstances();
			if (instanceList.size() == this.instanceList.size()) {
				for (int i = 0; i < instanceList.size(); i++) {
					if (!instanceList.get(i).getInstanceId().equals(this.instanceList.get(i).getInstanceId())) {
						isInstanceListUpdated = true;
						break;
					}
				}
			} else {
				isInstanceListUpdated = true;
			}
		} catch (Exception e) {
			Timber.d(e.getMessage());
		}

		return isInstanceListUpdated;
	}

	/**
	 * @class custom FragmentStatePagerAdapter for displaying instances page
	 */
	protected class PagerFragmentAdapter extends FragmentStatePagerAdapter {
		private PagerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(@NotNull Object object) {
			// Only the first call after a toggle returns POSITION_NONE, because the flag is
			// cleared. Later calls in the same pass return POSITION_UNCHANGED.
			if (toggleUI) {
				toggleUI = false;
				return POSITION_NONE;
			} else
				return POSITION_UNCHANGED;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			Fragment fragment;
			// Only position 0 depends on showArcFragment; positions 1 and up always get
			// FragmentTileUI.
			if (position == 0) {
				if (showArcFragment) {
					fragment = new FragmentArcUI();
				} else {
					fragment = new FragmentListUI();
				}
			} else {
				fragment = new FragmentTileUI();
			}
			// The name is taken from instanceList at the same index that getCount sizes, so both
			// must read the same list.
			bundle.putString(Utilities.KEY_INSTANCE_NAME, instanceList.get(position).getInstanceName());
			fragment.setArguments(bundle);
			return fragment;

		}

		@Override
		public int getCount() {
			return instanceList.size();
		}
	}
}

package com.talredex.Mirivex.UI;

import android.app.Activity;

/**
 * Hook for an app that customises the bottom bar: set as ApplicationController.customListener, it is
 * handed each screen's bar and the screen showing it.
 */
public interface BottomBarListener {

	void setBB(BottomBar bottomBar);

	void setContext(Activity activity);
}

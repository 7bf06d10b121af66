package com.talredex.Mirivex.pkard;

import android.app.Activity;

/**
 * Test host for the PKard SDK: a plain activity in the app's package, as the SDK's real host
 * PkardWebViewActivity is (the SDK's lifecycle tracking compares activity names in that form).
 */
public class CacHostActivity extends Activity {
}

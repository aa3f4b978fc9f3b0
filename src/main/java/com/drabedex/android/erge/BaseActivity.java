package com.drabedex.android.erge;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: they host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}

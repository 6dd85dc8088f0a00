package com.bridetra.platform.single.ui;

import android.app.Activity;

/**
 * The Activity both pay screens extend.
 */
public class DKBaseActivity extends Activity {
}

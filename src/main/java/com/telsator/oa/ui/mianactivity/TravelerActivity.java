/*
 * Declares an empty activity that adds nothing to the platform Activity.
 */
package com.telsator.oa.ui.mianactivity;

import android.app.Activity;

public class TravelerActivity extends Activity{

}

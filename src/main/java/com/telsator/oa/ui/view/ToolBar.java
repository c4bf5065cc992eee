/*
 * Has no state or behavior; its constructor takes a Context and ignores it.
 */
package com.telsator.oa.ui.view;

import android.content.Context;

public class ToolBar {

	public ToolBar(Context cont) {
	}

}

/*
 * Builds walk-through page three, with its text and image resource ids stored in the fragment
 * arguments.
 */
package com.calvotor.viewpager;

import android.content.Context;

import com.zenvotec.dps.R;

/**
 * Walk-through page 3.
 */
public class Three extends WalkThroughPage {
	public static Three newInstance(Context context) {
		return withPage(new Three(), R.string.walk_three, R.drawable.walk_three);
	}
}

/*
 * Builds walk-through page five, with its text and image resource ids stored in the fragment
 * arguments.
 */
package com.calvotor.viewpager;

import android.content.Context;

import com.zenvotec.dps.R;

/**
 * Walk-through page 5.
 */
public class Five extends WalkThroughPage {
	public static Five newInstance(Context context) {
		return withPage(new Five(), R.string.walk_five, R.drawable.walk_five);
	}
}

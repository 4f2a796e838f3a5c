/*
 * Builds walk-through page four, with its text and image resource ids stored in the fragment
 * arguments.
 */
package com.calvotor.viewpager;

import android.content.Context;

import com.zenvotec.dps.R;

/**
 * Walk-through page 4.
 */
public class Four extends WalkThroughPage {
	public static Four newInstance(Context context) {
		return withPage(new Four(), R.string.walk_four, R.drawable.walk_four);
	}
}

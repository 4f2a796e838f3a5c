/*
 * Builds walk-through page one, with its text and image ids stored in the fragment arguments.
 */
package com.calvotor.viewpager;

import android.content.Context;

import com.zenvotec.dps.R;

/**
 * Walk-through page 1.
 */
public class One extends WalkThroughPage {
	public static One newInstance(Context context) {
		return withPage(new One(), R.string.walk_one, R.drawable.walk_one);
	}
}

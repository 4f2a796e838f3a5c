/*
 * Builds walk-through page two, with its text and image ids stored in the fragment arguments.
 */
package com.calvotor.viewpager;

import android.content.Context;

import com.zenvotec.dps.R;

/**
 * Walk-through page 2.
 */
public class Two extends WalkThroughPage {
	public static Two newInstance(Context context) {
		return withPage(new Two(), R.string.walk_two, R.drawable.walk_two);
	}
}

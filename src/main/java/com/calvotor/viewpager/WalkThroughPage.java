/*
 * A pager fragment that shows one image and one text. The static factory stores both resource ids
 * in the arguments Bundle, and onCreateView reads them back when it builds the page's view.
 */
package com.calvotor.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.dps.R;

/**
 * A walk-through page: its image over its text, both given as resources in its arguments.
 */
public class WalkThroughPage extends Fragment {

	/**
	 * The ids go into arguments rather than fields because the framework keeps arguments when it
	 * recreates a fragment. The keys "text" and "image" must match the ones onCreateView reads.
	 */
	static <T extends WalkThroughPage> T withPage(T page, int textRes, int imageRes) {
		Bundle args = new Bundle();
		args.putInt("text", textRes);
		args.putInt("image", imageRes);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here (false) because the pager adds it to the container itself.
		View view = inflater.inflate(R.layout.walkthrough_page, container, false);
		((TextView) view.findViewById(R.id.tv_page)).setText(getArguments().getInt("text"));
		((ImageView) view.findViewById(R.id.iv_page)).setImageResource(getArguments().getInt("image"));
		return view;
	}
}

package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * ImageLoader for pager pages: the progress bar shows while the image loads and goes once the
 * image is set.
 */
public class ListImageLoader extends ImageLoader {

	public ListImageLoader(Context context) {
		super(context);
	}

	public void DisplayImage(String url, ImageView imageView, ProgressBar progress) {
		progress.setVisibility(View.VISIBLE);
		load(url, imageView, progress);
	}
}

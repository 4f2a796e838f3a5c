/*
 * Loads images from URLs with a pool of three threads and keeps decoded bitmaps in memory by URL.
 * Each view's latest requested URL is recorded first, and a finished download is set on the view
 * on the main thread only if the view still wants that URL. A failed download leaves the view as
 * it was.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the UI thread into a memory cache and sets them on their views
 * on the UI thread. A view handed another URL meanwhile keeps the newer request's image; a URL that
 * fails leaves the view as it was.
 */
public class ImageLoader {
	private final Map<String, Bitmap> m_cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are no longer used be collected. Each value is the last URL asked
	 * for that view.
	 */
	private final Map<ImageView, String> m_views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once, and further ones queue.
	 */
	private final ExecutorService m_executor = Executors.newFixedThreadPool(3);
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, int placeholderRes) {
		imageView.setImageResource(placeholderRes);
		load(url, imageView, null);
	}

	protected void load(final String url, final ImageView imageView, final ProgressBar progress) {
		// Recorded before the cache check, so an older download still running for this view sees a
		// different URL and is dropped.
		m_views.put(imageView, url);
		Bitmap cached = m_cache.get(url);
		if (cached != null) {
			show(imageView, cached, progress);
			return;
		}
		m_executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				// On failure nothing is cached or posted, so the placeholder (or the progress bar)
				// stays.
				if (bitmap == null)
					return;
				m_cache.put(url, bitmap);
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: the view asks for A, then for B, and B hits the cache. When A
						// finishes, m_views holds B, so A's bitmap is cached but not shown.
						if (url.equals(m_views.get(imageView)))
							show(imageView, bitmap, progress);
					}
				});
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap, ProgressBar progress) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		if (progress != null)
			progress.setVisibility(View.GONE);
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect wait is capped at 10 s and each read at 15 s, so a stalled server frees
			// its pool thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			// Any error, from a bad URL to an HTTP error status or I/O, becomes null. decodeStream
			// can also return null for data it cannot decode.
			return null;
		}
	}
}

/*
 * Exercises the list and pager adapters against a local image server, inside a bare
 * FragmentActivity built fresh for each test. Event rows show shortened text and a placeholder
 * until the image loads. A second row with the same URL reuses the loaded image without a second
 * request. Photo pages swap a progress bar for the image once it arrives. The walk-through adapter
 * supplies its five fixed pages in order.
 */
package com.zenvotec.unicampus.shared;

import static com.zenvotec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvotor.viewpager.Five;
import com.calvotor.viewpager.Four;
import com.calvotor.viewpager.One;
import com.calvotor.viewpager.Three;
import com.calvotor.viewpager.Two;
import com.calvotor.viewpager.WalkThroughAdapter;
import com.zenvotec.RecordingServer;
import com.zenvotec.dps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	RecordingServer server;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new RecordingServer();
		// A FragmentActivity is used so the walk-through test can use its support fragment
		// manager.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * An image counts as loaded once its drawable is no longer built from the placeholder
	 * resource.
	 */
	static boolean loaded(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.events_home_ic_latest;
	}

	@Test
	public void eventRowsCutLongTextAndLoadTheirImagesOnce() throws Exception {
		String url = server.url("/photo1.png");
		LazyAdapter adapter = new LazyAdapter(activity, new String[] { url, url },
				new String[] { "Sports day", "Annual day rehearsal in the main hall at 4 pm sharp" }, Typeface.DEFAULT);
		LinearLayout parent = new LinearLayout(activity);
		View row = adapter.getView(1, null, parent);
		TextView text = (TextView) row.findViewById(R.id.textView1);
		final ImageView image = (ImageView) row.findViewById(R.id.imageView1);
		// The 51-character title is shown as its first 40 characters followed by "...".
		assertEquals("Annual day rehearsal in the main hall at...", text.getText().toString());
		assertEquals(R.drawable.events_home_ic_latest, shadowOf(image.getDrawable()).getCreatedFromResId());
		waitFor(() -> loaded(image));

		// Row 0 uses the same URL, so its image is already loaded and the server saw only one
		// request.
		final ImageView again = (ImageView) adapter.getView(0, null, parent).findViewById(R.id.imageView1);
		assertTrue(loaded(again));
		assertEquals(1, server.paths.size());

		// Clicking the text or the image sets the matching flag and clears the other.
		text.performClick();
		assertTrue(adapter.isbText() && !adapter.isbImage());
		image.performClick();
		assertTrue(adapter.isbImage() && !adapter.isbText());
	}

	@Test
	public void photoPagesShowProgressUntilTheirImageArrives() throws Exception {
		ViewPagerAdapter adapter = new ViewPagerAdapter(activity, new String[] { server.url("/photo1.png"), server.url("/photo2.png") });
		ViewPager pager = new ViewPager(activity);
		assertEquals(2, adapter.getCount());
		// Only page 1 is instantiated, so the first and only image request is for photo2.
		View page = (View) adapter.instantiateItem(pager, 1);
		final ImageView image = (ImageView) page.findViewById(R.id.imageView1);
		final ProgressBar progress = (ProgressBar) page.findViewById(R.id.progressBar1);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, image.getVisibility());
		// The progress bar shows while loading, then the two views swap visibility when the image
		// arrives.
		waitFor(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("/photo2.png", server.paths.get(0));
		image.performClick();
		assertSame(image, adapter.getM_ImageView());
	}

	@Test
	public void walkThroughHasFivePages() {
		FragmentActivity host = (FragmentActivity) activity;
		ViewPager pager = new ViewPager(host);
		pager.setId(R.id.pager);
		// The pager needs an id and a place in the view tree before fragments can be attached to
		// it.
		host.setContentView(pager);
		WalkThroughAdapter adapter = new WalkThroughAdapter(host, host.getSupportFragmentManager());
		pager.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, adapter.getCount());
		Class<?>[] pages = { One.class, Two.class, Three.class, Four.class, Five.class };
		for (int i = 0; i < 5; i++)
			assertEquals(pages[i], adapter.getItem(i).getClass());
		// The first fragment's view is read after idling, once the pager has attached it.
		TextView first = (TextView) host.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_page);
		assertEquals(host.getString(R.string.walk_one), first.getText().toString());
	}
}

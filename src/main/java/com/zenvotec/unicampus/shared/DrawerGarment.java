package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A side menu laid over the activity's content. The layout is added to the activity's window when
 * this is built, so the activity's findViewById finds its views; it starts hidden.
 */
public class DrawerGarment {
	private final View m_drawer;

	public DrawerGarment(Activity activity, int layout) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		m_drawer = activity.getLayoutInflater().inflate(layout, content, false);
		m_drawer.setVisibility(View.GONE);
		activity.addContentView(m_drawer, m_drawer.getLayoutParams());
	}

	public void openDrawer() {
		m_drawer.setVisibility(View.VISIBLE);
	}

	public void closeDrawer() {
		m_drawer.setVisibility(View.GONE);
	}

	public boolean isDrawerOpened() {
		return m_drawer.getVisibility() == View.VISIBLE;
	}
}

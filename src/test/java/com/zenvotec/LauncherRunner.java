package com.zenvotec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not part of the test suite: the README's command to open the launcher in Robolectric against
 * the web-service stand-in (-Dsetting.url) and print what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRunner {

	@Test
	public void show() throws Exception {
		if (System.getProperty("setting.url") != null)
			TestSupport.store("SettingURL", System.getProperty("setting.url"));
		Activity launcher = Robolectric.buildActivity(AppStartTest.launcherFromManifest()).setup().get();
		System.out.println("Screen: " + launcher.getTitle());
		print(launcher.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

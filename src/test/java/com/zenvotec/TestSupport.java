package com.zenvotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenvotec.dps.DpsApplication;
import com.zenvotec.unicampus.shared.AppSettings;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.SchoolServices;

/**
 * What the tests share: the web-service stand-in on a free port of this machine, settings stored
 * as the login would store them, and waiting for background work to land on the main thread.
 */
public final class TestSupport {
	private TestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static AppSettings settings() {
		return new AppSettings(app());
	}

	/** Starts the stand-in and points SettingURL and PaymentURL at it. */
	public static SchoolServices startServices() throws Exception {
		SchoolServices services = SchoolServices.start(0, "stubs/server/school-data.txt");
		settings().setAppSetting("SettingURL", services.url());
		settings().setAppSetting("PaymentURL", services.paymentUrl());
		return services;
	}

	/** Stores the settings of a logged-in user, as pairs of key and value. */
	public static void store(String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2)
			settings().setAppSetting(keysAndValues[i], keysAndValues[i + 1]);
	}

	/** Takes the device off the network. */
	public static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** What the audit log, opened by the application at its start, holds now. */
	public static String auditLog() throws Exception {
		return new String(Files.readAllBytes(new File(app().getFilesDir(), DpsApplication.AUDIT_LOG).toPath()),
				StandardCharsets.UTF_8);
	}

	/** Runs the main looper until condition holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}

/*
 * Robolectric tests of app start. One checks that the manifest's launcher is SingleLogin, that it
 * registers itself and starts MessengerService. The other opens every declared activity with
 * stored login settings and the fee extras, and checks each title against its manifest label.
 */
package com.zenvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.zenvotec.dps.MessengerService;
import com.zenvotec.dps.SingleLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SchoolServices;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Also used by LauncherRunner, so it finds the launcher from the manifest rather than naming a
	 * class.
	 */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> launcherFromManifest() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TestSupport.app().getPackageName());
		// Takes the first resolved activity, so with two launcher entries the result depends on
		// resolution order.
		String name = TestSupport.app().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		return (Class<? extends Activity>) Class.forName(name);
	}

	@Test
	public void launcherOpensAndStartsTheMessengerService() throws Exception {
		assertEquals(SingleLogin.class, launcherFromManifest());
		// setup() runs onCreate, onStart and onResume, so onStart has already published the
		// instance.
		SingleLogin login = Robolectric.buildActivity(SingleLogin.class).setup().get();
		assertSame(login, SingleLogin.instance());
		// The first service started after setup must be MessengerService, which SingleLogin starts
		// in onCreate.
		assertEquals(MessengerService.class.getName(),
				shadowOf(TestSupport.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void everyDeclaredScreenOpensWithItsLabel() throws Exception {
		// SchoolServices is stopped in the finally block, even when an assertion fails partway
		// through the loop.
		SchoolServices services = TestSupport.startServices();
		try {
			// Settings that the screens read, stored before any of them is built.
			TestSupport.store("USERNAME", "parent001", "AdmissionNo", "ADM001", "PartnerID", "1",
					"AcademicYearID", "2026");
			PackageManager pm = TestSupport.app().getPackageManager();
			for (ActivityInfo info : pm.getPackageInfo(TestSupport.app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				// Every screen gets the same fee extras. Screens that do not read them ignore
				// them, and those that do can open without a null.
				Intent in = new Intent().setClassName(TestSupport.app(), info.name).putExtra("amount", "100.0")
						.putExtra("Fine_amount", "0.0").putExtra("fee_header", "Tuition Fee")
						.putExtra("Feeheadidueidpayingamount", "11-103-100.0-0-0-0");
				@SuppressWarnings("unchecked")
				Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), in).setup().get();
				// The class name is the failure message, so a mismatch names the screen whose
				// title differs.
				assertEquals(info.name, info.loadLabel(pm).toString(), screen.getTitle().toString());
			}
		} finally {
			services.stop();
		}
	}
}

/*
 * Checks how AppSettings stores values. Defaults are written only on the first run. The
 * twenty-field login record is stored all at once or only its status. A short configuration record
 * leaves missing fields empty. Module numbers are parsed, and JSON replies are unwrapped and
 * validated. The last test checks the line format written to the audit log.
 */
package com.zenvotec.unicampus.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvotec.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	@Test
	public void defaultsAreWrittenOnlyOnTheFirstRun() {
		AppSettings settings = TestSupport.settings();
		// The default URL is written only on the first run. The later set survives a new
		// AppSettings, proving it is not reset.
		assertEquals("http://mservice.example/MobileService.svc/", settings.getAppSetting("SettingURL"));
		settings.setAppSetting("SettingURL", "http://127.0.0.1:1/");
		assertEquals("http://127.0.0.1:1/", TestSupport.settings().getAppSetting("SettingURL"));
	}

	@Test
	public void theTwentyFieldRecordIsAllOrNothingAndOtherwiseOnlyStatus() {
		AppSettings settings = TestSupport.settings();
		settings.setAppSetting("1|ok|Sun|c|m|d|99|7|SC|A1|2|u1|u2|3|u3|4|5|640|3|N");
		assertEquals("ok", settings.getAppSetting("AuthResult"));
		assertEquals("N", settings.getAppSetting("changepswd"));
		// A record short of twenty fields leaves the stored login fields as they were.
		settings.setAppSetting("1|other|Mon");
		assertEquals("ok", settings.getAppSetting("AuthResult"));
		// A "0" record updates only Status.
		settings.setAppSetting("0|failed");
		assertEquals("0", settings.getAppSetting("Status"));
		assertEquals("ok", settings.getAppSetting("AuthResult"));

		// The second field fills iPhRes, and fields the record lacks read back as empty strings.
		settings.setConfiguaration("F1|300|5");
		assertEquals("300", settings.getAppSetting("iPhRes"));
		assertEquals("", settings.getAppSetting("ibioreq"));
	}

	@Test
	public void modulesAndJsonReplies() {
		AppSettings settings = TestSupport.settings();
		assertEquals(0, settings.getModule("MODULE"));
		settings.setAppSetting("MODULE", "11");
		assertEquals(11, settings.getModule("MODULE"));
		settings.setAppSetting("MODULE", "admin");
		// A module value that is not a number reads back as 0, as when none is stored.
		assertEquals(0, settings.getModule("MODULE"));

		// The quoted JSON string under "d" is turned into an embedded object.
		String unwrapped = settings.convertStandardJSONString("{\"d\":\"{\\\"a\\\":1}\"}");
		assertEquals("{\"d\":{\"a\":1}}", unwrapped);
		assertTrue(settings.isJSONValid(unwrapped));
		assertTrue(settings.isJSONValid("[1,2]"));
		assertFalse(settings.isJSONValid("Request Error: missing parameter"));
	}

	@Test
	public void auditLinesGoToTheFileOpenedAtStart() throws Exception {
		AuditLog.AuditLogWriter("parent001", "CAF1", "Login", "signed in");
		String log = TestSupport.auditLog();
		// Each entry is a timestamp and four fields joined by '~', ending with a line break.
		assertTrue(log, log.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d~parent001~CAF1~Login~signed in\\R"));
	}
}

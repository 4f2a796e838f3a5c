/*
 * Wraps the private SharedPreferences file "AppSettings" and stores nearly every value as a
 * string. The constructor seeds defaults the first time it finds no "First Time" flag, so any
 * instance can be created before reads. The bulk setters split pipe-delimited replies and store
 * the fields by position under fixed key lists. The getters fall back to an empty string or 0 when
 * a key is missing or unreadable. Small helpers also unescape nested JSON text, test whether text
 * parses as JSON, and report the screen size class.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

	private final Context appContext;
	
	public AppSettings(Context context) {
		appContext = context;
		SharedPreferences app_setting_preferences = appContext.getSharedPreferences("AppSettings",Context.MODE_PRIVATE);
		// First Time is stored as an int, unlike the other keys. A value of 0 means the file was
		// never seeded, so the defaults are written once and later instances skip this block.
		int nFirstTime=app_setting_preferences.getInt("First Time",0);
		if(nFirstTime==0)
		{
			Editor editor = app_setting_preferences.edit();
			editor.putInt("First Time", 1);
			editor.putString("CONFIG LANGUAGE", "English");
			editor.putString("VERSION", "1");
			editor.putString("SettingURL", "http://mservice.example/MobileService.svc/");
			editor.putString("PaymentURL", "https://payservice.example/CloudPGPayService.svc/");
			editor.putString("LOGSIZE", "5");
	        editor.putString("SMS RETRY INTERVAL", "5");	
	        editor.putString("CONNECTION", "OFFLINE");
	        editor.putString("CONECTIONTIME", "");
	        editor.putString("REGISTERED", "false");
	        editor.commit();
		}
	}

	/**
	 * Expects a 20-field reply whose first field is a status. With status 1 and exactly 20 fields,
	 * each field is stored under the key at its position; with status 1 and any other count,
	 * nothing is stored. Any other status stores only that first field, under Status; for example
	 * "0|x" stores Status=0.
	 */
	public void setAppSetting(String values) {
		if (values != null) {
			SharedPreferences app_setting_preferences = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
			Editor editor = app_setting_preferences.edit();
			String[] keysSplit = "Status|AuthResult|offday|offCAFs|offcafs_mob|offdays_mob|GSMMobno|iIndTempID|ShortCode|ActivNo|MobAppver|mobdwldurl|moberrurl|BioAppver|Biodwldurl|iMobFldSlno|iSIMFldSlno|imagesize|numPhotoes|changepswd".split("\\|");
			// split drops trailing empty fields, so "1|a||" gives two parts, and a string made
			// only of pipes gives zero parts and stores nothing.
			String[] valuesSplit = values.split("\\|");
			
			if (valuesSplit.length > 0) {
				if (valuesSplit[0].equals("1")) {	
					if (keysSplit.length == valuesSplit.length) {
						for (int i = 0; i < keysSplit.length; i++) {					
							editor.putString(keysSplit[i], valuesSplit[i]);
						}
					}
				} else {					
					editor.putString(keysSplit[0], valuesSplit[0]);
				}
				editor.commit();
			}
		}
	}
	
	/**
	 * Pairs the 35 keys with the fields by position, up to whichever list is shorter: extra fields
	 * are ignored, and keys past the last field keep their earlier values. For example, 3 fields
	 * set only tFingid, iPhRes and iLossPcnt.
	 */
	public void setConfiguaration(String values) {
		if (values != null) {
			SharedPreferences app_setting_preferences = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
			Editor editor = app_setting_preferences.edit();
			String[] keysSplit = "tFingid|iPhRes|iLossPcnt|ibioreq|iphotoreq|iscanreq|iDocTempID|tsftpkeypath|tsftpip|tsftpuser|tsftppwd|tsftpactdir|tRejsftpactdir|iFtporSftp|tCreatedDate|tModifiedDate|iPageWidth|iPageHeight|ires|icolordepth|iBrtness|iContrast|iAutoSimNo|iAutologout|tSMSRdr_actdir|fFaceRecog|fWhiteBgrnd|tMSISDNSeries|tSIMSeries|fAllowMultiSim|fAllowCorporate|tSIMLIMIT|tCORPLIMIT|tR|iCompressImages".split("\\|");
			String[] valuesSplit = values.split("\\|");
			
			if (valuesSplit.length > 0) {
				int nlength = 0;
				if (keysSplit.length < valuesSplit.length) {
					nlength = keysSplit.length;
				} else {
					nlength = valuesSplit.length;
				}
				for (int i = 0; i < nlength; i++) {					
					editor.putString(keysSplit[i], valuesSplit[i]);
				}
				editor.commit();
			}
		}
	}
	
	public void setAppSetting(String key, String value) {
		SharedPreferences app_setting_preferences = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		Editor editor = app_setting_preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public Map<String,?> getAppSetting() {
		SharedPreferences app_setting_preferences = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		Map<String,?> configuaration = null;
		try {
			configuaration = app_setting_preferences.getAll();
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}		
		return configuaration;
	}
	
	/**
	 * Returns "" for a missing key. A key stored as a non-string, such as the int First Time,
	 * makes getString throw; that is logged and also returns "".
	 */
	public String getAppSetting(String key) {
		SharedPreferences app_setting_preferences = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		String strvalue = "";
		try {
			strvalue = app_setting_preferences.getString(key, strvalue);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}		
		return strvalue;
	}
	
	/**
	 * Parses the stored string as an int; a missing key, non-numeric text or a non-string value
	 * each return 0.
	 */
	public int getModule(String strKey) {
		SharedPreferences module_prefs = appContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
		int nScreen = 0;
		if (module_prefs.contains(strKey)) {
			try {
				nScreen = Integer.parseInt(module_prefs.getString(strKey, nScreen + ""));
			} catch (Exception e) {
				Log.e("ERROR", e.toString());
			}
		}
		return nScreen;
	}

    public String convertStandardJSONString(String jsonString) {
        jsonString = jsonString.replace("\\", "");
        jsonString = jsonString.replace("\"{", "{");
        jsonString = jsonString.replace("}\",", "},");
        jsonString = jsonString.replace("}\"", "}");
        jsonString = jsonString.replace("\u00a0", "");
        jsonString = jsonString.replace("u000a", "");
        return jsonString;
    }

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array; text
     * that parses as neither returns false.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Keeps only the size bits of screenLayout, which gives one of
     * Configuration.SCREENLAYOUT_SIZE_SMALL through SCREENLAYOUT_SIZE_XLARGE, or
     * SCREENLAYOUT_SIZE_UNDEFINED (0).
     */
    public int ScreenResolution() {
        return appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

}

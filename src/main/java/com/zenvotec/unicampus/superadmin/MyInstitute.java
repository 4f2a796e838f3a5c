package com.zenvotec.unicampus.superadmin;

import android.app.Activity;

/**
 * A screen that the side menu opens; it shows its name, its label in the manifest.
 */
public class MyInstitute extends Activity {
}

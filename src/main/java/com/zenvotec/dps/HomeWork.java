package com.zenvotec.dps;

import android.app.Activity;

/**
 * A screen that the side menu opens; it shows its name, its label in the manifest.
 */
public class HomeWork extends Activity {
}

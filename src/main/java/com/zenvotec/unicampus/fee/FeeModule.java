package com.zenvotec.unicampus.fee;

import android.app.Activity;

/**
 * A screen that the side menu opens; it shows its name, its label in the manifest.
 */
public class FeeModule extends Activity {
}

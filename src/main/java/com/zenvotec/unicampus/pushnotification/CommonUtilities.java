package com.zenvotec.unicampus.pushnotification;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate between services.
 */
public final class CommonUtilities {
    // give your server registration url here
    public static final String SERVER_URL = "http://203.0.113.10:8080/GCM/GCMNotification?shareRegId=1";

    // Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Push GCM";

    public static final String DISPLAY_MESSAGE_ACTION = "com.zenvotec.unicampus.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * @param context
     * 		application's context.
     */
    public static void displayMessage(Context context, String message) {
        // The intent names the action and this app's package, so only this app's receivers
        // registered for DISPLAY_MESSAGE_ACTION get it, and they must read the text under
        // EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

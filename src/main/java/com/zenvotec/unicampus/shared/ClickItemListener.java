/*
 * Routes taps on navigation drawer rows to the matching screen, choosing among per-module tag
 * tables by the module value read from app settings. A tap first compares the row's String tag
 * with the tag of the screen already shown; a match just closes the drawer, otherwise selectedItem
 * builds an Intent for that tag. A matched screen is started with the module value as an extra,
 * and the current activity is finished unless the listener serves a dashboard. A logout tag with
 * no screen instead closes the drawer and raises a logout prompt, and logoutAlert offers a
 * separate confirmation dialog that clears the login flag and returns to the login screen.
 */
package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.dps.Attendance;
import com.zenvotec.dps.CCESchedule;
import com.zenvotec.dps.Communication;
import com.zenvotec.dps.DirectionMap;
import com.zenvotec.dps.Events;
import com.zenvotec.dps.FeeDetails;
import com.zenvotec.dps.Feedback;
import com.zenvotec.dps.HomeWork;
import com.zenvotec.dps.Messages;
import com.zenvotec.dps.Profile;
import com.zenvotec.dps.R;
import com.zenvotec.dps.Schedule;
import com.zenvotec.dps.SingleLogin;
import com.zenvotec.dps.StaffHomework;
import com.zenvotec.dps.TimeTable;
import com.zenvotec.dps.TrackingActivity;
import com.zenvotec.unicampus.attendance.AttendanceModule;
import com.zenvotec.unicampus.attendance.AttendanceModulebatchregular;
import com.zenvotec.unicampus.fee.FeeModule;
import com.zenvotec.unicampus.superadmin.Analytics;
import com.zenvotec.unicampus.superadmin.MyInstitute;

public class ClickItemListener implements AdapterView.OnItemClickListener {
    Context context;
    /**
     * When false, the calling activity is finished after each launch, so Back does not return to
     * it.
     */
    boolean m_bdashboard = false;

    /**
     * The first constructor leaves this empty, so any non-empty tapped tag counts as a new screen.
     */
    String m_straCurrentTag = "";
    /**
     * Written by onItemClick and read by selectedItem, so selectedItem acts on the tag of the last
     * tap.
     */
    String strTag = "";
    public static final int LOGOUT = 1000;
    DrawerGarment m_drawerGarment;
    AlertClass m_Alert;
    /**
     * Read once at construction; it chooses the tag table in selectedItem and is passed to the
     * started screen as the "MODULE" extra.
     */
    int nModule = 0;

    AppSettings m_appSettings;
    int nCurrent;

    /**
     * Builds a listener with no current tag, so every tapped row with a non-empty tag leads to
     * navigation.
     */
    public ClickItemListener(Context ctx, boolean bdashborad, DrawerGarment drawerGarment) {
        m_bdashboard = bdashborad;
        m_drawerGarment = drawerGarment;
        context = ctx;
        m_Alert = new AlertClass(context);
        m_appSettings = new AppSettings(context);

        nModule = m_appSettings.getModule("MODULE");
    }

    /**
     * Also records the tag of the screen now showing, so tapping that same row only closes the
     * drawer; nCurrent is stored but not read here.
     */
    public ClickItemListener(Context ctx, boolean bdashborad, DrawerGarment drawerGarment, int nCurrent, String strCurrent) {

        this.nCurrent = nCurrent;
        m_bdashboard = bdashborad;
        context = ctx;
        m_drawerGarment = drawerGarment;
        m_straCurrentTag = strCurrent;
        m_Alert = new AlertClass(context);
        m_appSettings = new AppSettings(context);
        nModule = m_appSettings.getModule("MODULE");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {

        // Every drawer row must carry a String tag, since the tag is cast without a check.
        strTag = (String) view.getTag();

        // The comparison ignores case, so "Events" and "EVENTS" count as the same screen.
        if (!(m_straCurrentTag.equalsIgnoreCase(strTag))) {
            // The listener's Context must be an Activity, because it is cast here and later
            // finished and animated.
            selectedItem((Activity) context, position);
        } else {

            m_drawerGarment.closeDrawer();
        }
    }

    /**
     * Each if/else chain tests strTag against localized string resources for the current module
     * and leaves i null when nothing matches; a null i is what sends the logout tag to the else
     * branch below.
     */
    public void selectedItem(Activity context, int position) {

        Intent i = null;
        if (nModule == 0) {
            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_al))) {

                i = new Intent(context, Messages.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_hw))) {

                i = new Intent(context, HomeWork.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_fd))) {

                i = new Intent(context, FeeDetails.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ev))) {

                i = new Intent(context, Events.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_at))) {

                i = new Intent(context, Attendance.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_tt))) {

                i = new Intent(context, TimeTable.class);
            }
            // This test sits outside the chain, so in module 0 the exam tag maps to CCESchedule
            // when BOARD_TYPE equals "CBSE" in any case, and to Schedule for any other board.
            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ex))) {
                if (m_appSettings.getAppSetting("BOARD_TYPE").equalsIgnoreCase("CBSE")) {

                    i = new Intent(context, CCESchedule.class);
                } else {

                    i = new Intent(context, Schedule.class);
                }
            }

            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_fb))) {

                i = new Intent(context, Feedback.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ma))) {

                i = new Intent(context, Profile.class);
            }  else if (strTag.equalsIgnoreCase(context.getString(R.string.transport))) {

                i = new Intent(context, TrackingActivity.class);
            }
        } else if (nModule == 6) {
            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ev))) {

                i = new Intent(context, Events.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_sat))) {

                // Any case of "true" selects the batch-regular attendance screen; every other
                // value selects AttendanceModule.
                if (m_appSettings.getAppSetting("HOURLY_ATTENADANCE").equalsIgnoreCase("true")) {
                    i = new Intent(context, AttendanceModulebatchregular.class);

                } else {
                    i = new Intent(context, AttendanceModule.class);

                }

            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ma))) {
                i = new Intent(context, Profile.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_hw))) {
                i = new Intent(context, StaffHomework.class);
            }

        } else if (nModule == 11) {
            if (strTag.equalsIgnoreCase(context.getString(R.string.analytics))) {

                i = new Intent(context, Analytics.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.events))) {

                i = new Intent(context, Events.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ma))) {

                i = new Intent(context, Profile.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.myinstitute))) {

                i = new Intent(context, MyInstitute.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_fm))) {

                i = new Intent(context, FeeModule.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.transport))) {

                i = new Intent(context, TrackingActivity.class);
            }
        } else if (nModule == 1 || nModule == 3) {
            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ev))) {

                i = new Intent(context, Events.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_fm))) {

                i = new Intent(context, FeeModule.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_ma))) {

                i = new Intent(context, Profile.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.communication))) {

                i = new Intent(context, Communication.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.transport))) {

                i = new Intent(context, TrackingActivity.class);
            } else if (strTag.equalsIgnoreCase(context.getString(R.string.analytics))) {

                i = new Intent(context, Analytics.class);
            }
        } else {
            // Module values other than 0, 1, 3, 6 and 11 map only the directions tag.
            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_slide_dr))) {

                i = new Intent(context, DirectionMap.class);
            }
        }

        if (i != null) {
            // FLAG_ACTIVITY_NEW_TASK is added to every launch.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("MODULE", nModule);
            context.startActivity(i);
            // Example: with m_bdashboard true the dashboard stays under the new screen; with false
            // the current screen is finished and Back skips it.
            if (!m_bdashboard)
                context.finish();

            String m_strUserType = m_appSettings.getAppSetting("USER_TYPE");
            // Only driver users have the drawer closed here, and only when a drawer was supplied.
            if (m_strUserType != null && m_strUserType.equalsIgnoreCase("DRIVER")) {
                if (m_drawerGarment != null) {
                    m_drawerGarment.closeDrawer();
                }
            }
            // The slide animation is applied after startActivity and finish so it takes effect on
            // this transition.
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Logout is reached only when no screen matched the tag; the drawer is closed first,
            // then AlertClass shows the prompt with the argument 1.
            if (strTag.equalsIgnoreCase(context.getString(R.string.txt_dash_lg))) {
                if (m_drawerGarment != null) {
                    m_drawerGarment.closeDrawer();
                }
                m_Alert.LogoutAlert(context.getResources().getString(R.string.common_alert_logout), 1);
            }
        }
    }

    /**
     * Ends the owning activity with the same slide animation that selectedItem uses for forward
     * navigation.
     */
    public void finishActivity() {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must pick Yes or No; Yes ends the
     * activity stack and opens the login screen.
     */
    public void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.LightThemeSelector));
        builder.setMessage(context.getResources().getString(R.string.common_alert_logout));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.common_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        ((Activity) context).finishAffinity();

                        Intent i = new Intent(context, SingleLogin.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The login flag is set to "false" before the login screen starts, so that
                        // screen sees a logged-out state.
                        m_appSettings.setAppSetting("IS_LOGIN", "false");
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.common_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No simply dismisses the dialog and leaves the session and the screen as
                        // they are.
                        dialog.cancel();
                    }
                });

        builder.create();
        builder.show();
    }
}

/*
 * Builds the app's dialogs and toasts on a Context that the button handlers cast to Activity, so
 * callers must pass an Activity. Each instance loads one Roboto Light typeface from assets when it
 * is built and applies it to the text views of its custom dialogs and toast. It also holds an
 * AppSettings, which the logout dialog uses to clear the login flag. showAlert records in
 * bIsShowing whether its message dialog is open, and callers can read this through
 * getAlertShowing.
 */
package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.dps.R;

public class AlertClass {
    private Context mContext;
    /**
     * Its value 0 is the same as Activity.RESULT_CANCELED; exitAlert sets it just before finishing
     * when the positive label is Yes.
     */
    protected static final int RESULT_CLOSE_ALL = 0;
	/**
	 * Set to true just before showAlert shows its dialog and back to false when its OK is tapped;
	 * the other dialogs here leave it unchanged.
	 */
	boolean bIsShowing=false;
	AppSettings m_appSettings;
	Typeface m_Typeface;
	
	public AlertClass(Context c) {
		mContext = c;
		m_appSettings=new AppSettings(mContext);
		m_Typeface=Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Light_1.ttf");
	}

	public boolean getAlertShowing()
	{
		return bIsShowing;
	}
	public void setAlertShowing(boolean bHasShowen)
	{
		bIsShowing=bHasShowen;
	}
	/**
	 * Button actions depend on the label text, compared ignoring case: positive Save finishes the
	 * Activity, positive Yes sets RESULT_CLOSE_ALL and then finishes, negative Discard finishes,
	 * and negative No cancels the dialog. Any other label only closes the dialog, as AlertDialog
	 * buttons do by default.
	 */
	public void exitAlert(String msg, final String positive, final String negative) {

		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setMessage(msg);
		// Not cancelable, so Back cannot dismiss it and one of the two buttons must be chosen.
		build.setCancelable(false);
		build.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (positive.equalsIgnoreCase("Save")) {
					((Activity) mContext).finish();
				}
				if (positive.equalsIgnoreCase("Yes")) {
					((Activity) mContext).setResult(RESULT_CLOSE_ALL);
					((Activity) mContext).finish();
				}
			}
		});

		build.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (negative.equalsIgnoreCase("Discard")) {
					((Activity) mContext).finish();
				}
				if (negative.equalsIgnoreCase("No")) {
					dialog.cancel();
				}
			}
		});

		build.create();
		build.show();
	}

	/**
	 * Shows a one-item list titled with the given text; tapping Edit only shows a short toast with
	 * that item's text.
	 */
	public void editAlert(String Title){
		Log.i("Tag", "Inside edit Alert");
		final CharSequence[] item = {"Edit"};

		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle(Title);
		build.setIcon(R.drawable.edit);
		build.setInverseBackgroundForced(true);

		build.setItems(item, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(mContext, item[which], Toast.LENGTH_SHORT).show();
			}
		});
		build.create();
		build.show();
	}

	/**
	 * Messages that look like raw server output are replaced by a generic server-problem line
	 * before display: an XML prolog, an HTML doctype, or network error text containing resolve,
	 * host or timed out. For example, "Unable to resolve host" shows the generic line.
	 */
	public void showAlert(String Title, String msg) {

		if (msg.contains("<?xml") || msg.contains("<?xml version"))
			msg = "Server Problem! try later";
		if (msg.contains("resolve") || msg.contains("host")
				|| msg.contains("timed out") || msg.contains("timedout"))
			msg = "Server Problem! try later";

		if (msg.contains("<!DOCTYPE html"))
			msg = "Server Problem! try later";
		final Dialog dialog = new Dialog(mContext, R.style.LightThemeSelector);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_alert, null, false);
		// Cancel and outside-touch are both disabled, so tapping OK is the only way this dialog
		// closes here, and that keeps bIsShowing in step with the screen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		TextView tv_Title = (TextView) dialog.findViewById(R.id.textView3);
		tv_Title.setText(Title);
		// The title is set but hidden, so only the message and the OK button show.
		tv_Title.setVisibility(View.GONE);
		tv_Title.setTypeface(m_Typeface);

		TextView tv_Msg = (TextView) dialog.findViewById(R.id.textView1);
		tv_Msg.setText(msg);
		tv_Msg.setTypeface(m_Typeface);

		TextView tv_Ok=(TextView) dialog.findViewById(R.id.textView2);
		tv_Ok.setText(mContext.getResources().getString(R.string.common_ok).toUpperCase());
		tv_Ok.setTypeface(m_Typeface);
		setAlertShowing(true);
		tv_Ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setAlertShowing(false);
				dialog.dismiss();			
				}
		});
		dialog.show();
	}

	/**
	 * nCase 1 also writes IS_LOGIN as false before closing, and any other value just closes. In
	 * logout_alert, Yes is textView3 and No is textView2.
	 */
	public void LogoutAlert(String msg, final int nCase) {
		final Dialog dialog = new Dialog(mContext, R.style.LightThemeSelector);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.logout_alert, null, false);
		dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));

		TextView tv_Msg = (TextView) dialog.findViewById(R.id.textView1);
		tv_Msg.setText(msg);
		tv_Msg.setTypeface(m_Typeface);

		TextView tv_Yes=(TextView) dialog.findViewById(R.id.textView3);
		tv_Yes.setTypeface(m_Typeface);
		tv_Yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finishAffinity closes this Activity and the ones
				// below it in the task that share its affinity; then a slide animation plays.
				dialog.dismiss();
				if (nCase == 1) {
					m_appSettings.setAppSetting("IS_LOGIN","false");
				}
				((Activity) mContext).finishAffinity();
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		TextView tv_No=(TextView) dialog.findViewById(R.id.textView2);
		tv_No.setTypeface(m_Typeface);
		tv_No.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Inflates a custom toast layout with the shared typeface and shows it for a long duration at
	 * the bottom, with no offset.
	 */
	public void ShowToast(String strmsg)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastRoot = inflater.inflate(R.layout.toast, null);
		TextView tv_msg=(TextView)toastRoot.findViewById(R.id.textView1);
		tv_msg.setText(strmsg);
		tv_msg.setTypeface(m_Typeface);
		Toast toast = new Toast(mContext);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}

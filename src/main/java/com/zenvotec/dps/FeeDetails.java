/*
 * Shows the fee dues and fee payments for the admission number stored in settings as two tabs, and
 * lets the user tick dues to pay online through PaymentOptions. onCreate reads the settings, wires
 * the tabs, side menu and header, and requests the due list. Every request goes through setupTask
 * to the AsyncTaskManager, and onTaskComplete sends the JSON reply by its case, 5 for dues and 6
 * for payments, to the total labels and to LoadData. In the due list each checkbox fills its row's
 * amount, including any late fine, checkboxHandling keeps rows selected in due order, and
 * GetTotalAmount rebuilds the total and the payment string that the Pay online button sends.
 */
package com.zenvotec.dps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.unicampus.shared.AlertClass;
import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.AsyncTaskManager;
import com.zenvotec.unicampus.shared.ClickItemListener;
import com.zenvotec.unicampus.shared.DrawerGarment;
import com.zenvotec.unicampus.shared.ITaskCompleteListener;
import com.zenvotec.unicampus.shared.ImageAndTextAdapter;
import com.zenvotec.unicampus.shared.KYCTask;
import com.zenvotec.unicampus.shared.NetWorkStatus;
import com.zenvotec.unicampus.shared.TaskBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeDetails extends Activity implements ITaskCompleteListener {

    TextView m_tvPayTotal,m_tvDueTotal;
	String m_strUserName, m_strAcademicYearID, m_strPartnerID;
	LinearLayout m_lvDues, m_lvPayments;
	LinearLayout ll_Dues,ll_Payments,ll_Total1,ll_Total2;
	RelativeLayout ll_SubHeader;
	AlertClass m_alert;
	KYCTask m_task;
	AsyncTaskManager mAsyncTaskManager = null;
	AppSettings m_appSettings;
	String m_strURL;
	Typeface m_TypeFace;
	List<String> m_LstUserModules;
	DrawerGarment mDrawerGarment;
	LinearLayout ll_due,ll_payment;
	/**
	 * m_bPayment becomes true once a payments reply has been shown, so the payments tab requests
	 * its data only until then.
	 */
	boolean m_bpayment = false,m_bPayment;
    /**
     * Running sums that onTaskComplete and GetTotalAmount rebuild. nTotalAmount is the sum of the
     * filled due rows and is what the Pay online button sends.
     */
    double m_nTotalPaidAmt = 0, m_nTotalDueAmount = 0, nTotalAmount = 0, dEnteredAmount = 0;
    
    Button payonline;
    /**
     * Grows by one "index~" per due row in LoadData, so three rows give "0~1~2~". It is emptied
     * each time the due list is rebuilt.
     */
    String all_chk_tags = "";
    /**
     * checkboxHandling sets this just before it rebuilds the list, and the checkbox listener skips
     * its follow-up work while it is true. LoadData puts it back to false.
     */
    boolean is_cleared = false;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.fees);
    m_TypeFace = Typeface.createFromAsset(getAssets(),
			"fonts/Roboto-Light_1.ttf");
    
    // Starts false so that the first tap on the payments tab fetches the payment list.
    m_bPayment = false;
	mAsyncTaskManager = new AsyncTaskManager(this, this);
	// Picks up the object that onRetainNonConfigurationInstance returned before a configuration
	// change, so a request still in flight is handed to this new instance.
	mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
	m_alert = new AlertClass(this);
	m_appSettings = new AppSettings(this);
	// These settings are read once here and then reused by every request built later.
	m_strURL = m_appSettings.getAppSetting("SettingURL");
	m_strAcademicYearID = m_appSettings.getAppSetting("AcademicYearID");
	m_strPartnerID = m_appSettings.getAppSetting("PartnerID");
	m_strUserName = m_appSettings.getAppSetting("USERNAME");
	
	TextView tv_title = (TextView) findViewById(R.id.title);
    tv_title.setText(getString(R.string.fee_details));
    
        ll_Dues = (LinearLayout)findViewById(R.id.ll_Duemain);
        ll_Payments = (LinearLayout)findViewById(R.id.ll_Paymain);
        // The due tab is shown first, and the totals stay hidden until their data arrives in
        // onTaskComplete.
        ll_Payments.setVisibility(View.GONE);
        
        ll_Total1 = (LinearLayout)findViewById(R.id.ll_total1);
        ll_Total1.setVisibility(View.GONE);
        
        ll_Total2 = (LinearLayout)findViewById(R.id.ll_total2);
        ll_Total2.setVisibility(View.GONE);
        
        m_lvDues = (LinearLayout)findViewById(R.id.due_listView);
        m_lvPayments = (LinearLayout)findViewById(R.id.pay_listView);
       
        ll_due = (LinearLayout)findViewById(R.id.ll_due);
        ll_payment = (LinearLayout)findViewById(R.id.ll_payment);
        
        ll_due.setBackgroundResource(R.color.header_bg);
        ll_payment.setBackgroundResource(R.color.gray);
        
        // Each tap on the due tab requests the due list again, which also clears any ticked rows
        // once the reply is rendered.
        ll_due.setOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View v) {
				ll_due.setBackgroundResource(R.color.green);
                ll_payment.setBackgroundResource(R.color.gray);
                ll_Payments.setVisibility(View.GONE);
                ll_Dues.setVisibility(View.VISIBLE);
					LoadFeeDueDetailsByAdmNo();
				
			}
        	
        });
        
     // Showing payments hides the Pay online button, because that button belongs to the due list
     // only.
     ll_payment.setOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View v) {
				ll_due.setBackgroundResource(R.color.gray);
                ll_payment.setBackgroundResource(R.color.green);
                ll_Dues.setVisibility(View.GONE);
                ll_Payments.setVisibility(View.VISIBLE);
                payonline.setVisibility(View.GONE);
				// Skips the request once payments have been loaded, so switching back and forth
				// reuses the rows already built.
				if (!m_bPayment) {
					if (NetWorkStatus.getNetWorkStatus())
						PaymentDetails();
					else
						m_alert.ShowToast(getString(R.string.netwrk_alert));
				}
			}
        	
        });
       
		
		// The initial due request is made only when getNetWorkStatus returns true. Otherwise a
		// toast is shown and the list stays empty until the due tab is tapped.
		if (NetWorkStatus.getNetWorkStatus())
			LoadFeeDueDetailsByAdmNo();
		else
			m_alert.ShowToast(getString(R.string.netwrk_alert));
		
		

		mDrawerGarment = new DrawerGarment(this, R.layout.menuslide);

		ListView listView_slider = (ListView) findViewById(R.id.list1);

		// The module value picks one of three menu sets. Optional entries appear only when their
		// name is in m_LstUserModules, and every set ends with logout. strMenuItems and menuIcons
		// grow together, so index i of one always matches index i of the other.
		int nModule = m_appSettings.getModule("MODULE");
		List<String> strMenuItems = new ArrayList<String>();
		List<Integer> menuIcons = new ArrayList<Integer>();
		m_LstUserModules = new ArrayList<String>();
		getUserModules();
		// m_LstUserModules was created just above, so this test is always true and one of the
		// three menus is always built.
		if (m_LstUserModules != null)
			if (nModule == 0) {

				if (m_LstUserModules.contains("Alerts")) {
					strMenuItems.add(getString(R.string.txt_dash_al));
					menuIcons.add(R.drawable.alerts_ic);
				}

				if (m_LstUserModules.contains("Home Work")) {
					strMenuItems.add(getString(R.string.txt_dash_hw));
					menuIcons.add(R.drawable.home_work_ic);
				}

				if (m_LstUserModules.contains("Fee Details")) {
					strMenuItems.add(getString(R.string.txt_dash_fd));
					menuIcons.add(R.drawable.fee_ic);
				}

				if (m_LstUserModules.contains("Events")) {
					strMenuItems.add(getString(R.string.txt_dash_ev));
					menuIcons.add(R.drawable.events_ic);
				}

				if (m_LstUserModules.contains("Attendance")) {
					strMenuItems.add(getString(R.string.txt_dash_at));
					menuIcons.add(R.drawable.attendance_ic);
				}

				if (m_LstUserModules.contains("Time Table")) {
					strMenuItems.add(getString(R.string.txt_dash_tt));
					menuIcons.add(R.drawable.time_table_ic);
				}

				if (m_LstUserModules.contains("Examination")) {
					strMenuItems.add(getString(R.string.txt_dash_ex));
					menuIcons.add(R.drawable.exams_ic);
				}

				if (m_LstUserModules.contains("Feed Back")) {
					strMenuItems.add(getString(R.string.txt_dash_fb));
					menuIcons.add(R.drawable.feedback_ic);
				}

				strMenuItems.add(getString(R.string.txt_dash_ma));
				menuIcons.add(R.drawable.my_account_ic);

				strMenuItems.add(getString(R.string.transport));
				menuIcons.add(R.drawable.transport_32x32);

				strMenuItems.add(getString(R.string.txt_dash_lg));
				menuIcons.add(R.drawable.logout_ic);

			} else if (nModule == 6) {
				if (m_LstUserModules.contains("Events")) {
					strMenuItems.add(getString(R.string.txt_dash_ev));
					menuIcons.add(R.drawable.events_ic);
				}

				if (m_LstUserModules.contains("Attendance")) {
					strMenuItems.add(getString(R.string.txt_dash_sat));
					menuIcons.add(R.drawable.attendance_ic);
				}

				strMenuItems.add(getString(R.string.txt_dash_ma));
				menuIcons.add(R.drawable.my_account_ic);

				strMenuItems.add(getString(R.string.txt_dash_lg));
				menuIcons.add(R.drawable.logout_ic);

			} else {
				if (m_LstUserModules.contains("Events")) {
					strMenuItems.add(getString(R.string.txt_dash_ev));
					menuIcons.add(R.drawable.events_ic);
				}

				if (m_LstUserModules.contains("Fee Management")) {
					strMenuItems.add(getString(R.string.txt_dash_fm));
					menuIcons.add(R.drawable.fee_ic);
				}

				strMenuItems.add(getString(R.string.transport));
				menuIcons.add(R.drawable.transport_32x32);

				strMenuItems.add(getString(R.string.txt_dash_lg));
				menuIcons.add(R.drawable.logout_ic);

			}

		// The adapter takes the two lists side by side, so adding a label without its icon would
		// shift every later icon.
		listView_slider.setAdapter(new ImageAndTextAdapter(this,
				R.layout.custom_listview, strMenuItems, menuIcons));

		listView_slider.setOnItemClickListener(new ClickItemListener(this,
				false, mDrawerGarment, 5, getString(R.string.txt_dash_fd)));

		View tabBar = findViewById(R.id.tabBar);
		ViewGroup header = (ViewGroup) tabBar.findViewById(R.id.header);
		ImageView btnSlide = (ImageView) header.findViewById(R.id.menu);
		TextView tv_menu = (TextView) findViewById(R.id.options);
		tv_menu.setTypeface(m_TypeFace);
		tv_title.setTypeface(m_TypeFace);
		TextView tv_Msg = (TextView) findViewById(R.id.tv_image);
		tv_Msg.setTypeface(m_TypeFace);		
		TextView tv_Notf = (TextView) findViewById(R.id.tv_payment);
		tv_Notf.setTypeface(m_TypeFace);
		ImageView iv_home = (ImageView) findViewById(R.id.home);
		// Home closes this screen with the same slide animation as the back key.
		iv_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FeeDetails.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		btnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerGarment.openDrawer();
			}
		});

        TextView tv1 = (TextView)findViewById(R.id.text_feehead1);
        tv1.setTypeface(m_TypeFace);
        
        TextView tv2 = (TextView)findViewById(R.id.text_amount1);
        tv2.setTypeface(m_TypeFace);
        
        TextView tv3 = (TextView)findViewById(R.id.text_duedate);
        tv3.setTypeface(m_TypeFace);
        
        TextView tv4 = (TextView)findViewById(R.id.text_total);
        tv4.setTypeface(m_TypeFace);
        
        m_tvDueTotal = (TextView)findViewById(R.id.text_totalvalue);
        m_tvDueTotal.setTypeface(m_TypeFace);
        
        TextView tv6 = (TextView)findViewById(R.id.text_feehead2);
        tv6.setTypeface(m_TypeFace);
        
        TextView tv7 = (TextView)findViewById(R.id.text_amount2);
        tv7.setTypeface(m_TypeFace);
        
        TextView tv8 = (TextView)findViewById(R.id.text_paydate);
        tv8.setTypeface(m_TypeFace);

        TextView tv9 = (TextView)findViewById(R.id.text_paytotal);
        tv9.setTypeface(m_TypeFace);
        
        m_tvPayTotal = (TextView)findViewById(R.id.text_paytotalvalue);
        m_tvPayTotal.setTypeface(m_TypeFace);
        
        payonline = (Button)findViewById(R.id.payonline);
        // The button stays hidden until LoadData renders the due list.
        payonline.setVisibility(View.GONE);
               
}

@Override
protected void onStop() {
	// The drawer is closed when the screen leaves view, so it does not reappear open when the user
	// comes back.
	if ((mDrawerGarment != null) && mDrawerGarment.isDrawerOpened()) {
		mDrawerGarment.closeDrawer();
	}
	super.onStop();
}
	public void getUserModules() {

		// Clearing first means that calling this again replaces the list instead of appending to
		// it. The adds below need the list to exist already, which is why onCreate creates it
		// before the call.
		if (m_LstUserModules != null)
			m_LstUserModules.clear();
		String strInput = m_appSettings.getAppSetting(m_strUserName+"_MODULES");
		// The modules are read from the setting named after the user name plus "_MODULES". A
		// missing or empty value leaves the list empty, so only the fixed menu entries appear.
		if (strInput != null && (!strInput.equalsIgnoreCase(""))) {

			// A colon separates the names, and each part is trimmed, so "Alerts : Fee Details"
			// gives "Alerts" and "Fee Details". A value with no colon is added whole and
			// untrimmed.
			if (strInput.contains(":")) {
				String[] values = strInput.trim().split(":");

				if (values != null && values.length > 0) {
					for (String str : values) {
						m_LstUserModules.add(str.trim());
					}
				}
			} else
				m_LstUserModules.add(strInput);

		}

	}

public void LoadFeeDueDetailsByAdmNo() {

	
	HashMap<String, String> params = new HashMap<String, String>();
	// The parameters are sent as HashMap.toString() text, which has the form {key=value, ...} with
	// no fixed key order.
	params.put("AdminNo", m_appSettings.getAppSetting("AdmissionNo"));
	params.put("PartnerID", m_strPartnerID);
	params.put("AcademicYearID", m_strAcademicYearID);
	

	// The first element, "5", matches the nCase == 5 branch in onTaskComplete that renders dues.
	// The URL is the SettingURL base followed by the method name.
	String[] strReq = new String[] {
			"5",
			m_appSettings.getAppSetting("SettingURL")+"LoadFeeDueDetailsByAdmNo/?",
			params.toString() };
	setupTask(strReq);
}

public void PaymentDetails() {

	
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("UserId", m_strUserName);
	params.put("partnerId", m_strPartnerID);
	params.put("acdemicId", m_strAcademicYearID);
	// The network check is repeated here, so a direct call without a connection only shows the
	// toast. The value "6" matches the payments branch in onTaskComplete.
	if (NetWorkStatus.getNetWorkStatus()) {
		String[] strReq = new String[] {
				"6",
				m_appSettings.getAppSetting("SettingURL")+"GetFeePayments/?",
				params.toString() };
		setupTask(strReq);

	} else
		m_alert.ShowToast(getString(R.string.netwrk_alert));
}

@Override
public Object onRetainNonConfigurationInstance() {
	// Whatever the manager hands back here is passed to handleRetainedTask in the next onCreate.
	return mAsyncTaskManager.retainTask();
}

public void setupTask(String[] strReq) {

	// The previous task is reset before a new one is created, and m_task always holds the newest
	// task.
	mAsyncTaskManager.resetTask();

	// onTaskComplete reads the case number from m_task, not from the task it is given, so it
	// always sees the case of the most recently set-up request.
	m_task = new KYCTask(getResources(), strReq);
	mAsyncTaskManager.setupTask(m_task);
}

@Override
public void onTaskComplete(TaskBase<?, ?> task) {

	// A cancelled task only shows a toast and leaves the lists as they were.
	if (task.isCancelled()) {

		m_alert.ShowToast(getString(R.string.task_cancelled));

	} else {
		try {
			int nCase = m_task.m_nCase;
			// The reply is normalised by convertStandardJSONString. An empty reply shows "Server
			// Problem", and text that is not valid JSON is shown as the alert message itself.
			String strResult = m_appSettings.convertStandardJSONString(task
					.get().toString());
			if (strResult == null
					|| strResult.equalsIgnoreCase(""))
				m_alert.showAlert("Alert", "Server Problem");
			else if (m_appSettings.isJSONValid(strResult)) {

				// Both cases expect the rows in a "Table1" array. If it is missing, a
				// JSONException is thrown, caught by the outer catch and only logged.
				JSONObject jObj = new JSONObject(strResult);

				if (nCase == 5) {

					// The due total is zeroed first, so reloading after a payment does not add the
					// old dues on top.
					m_nTotalDueAmount = 0;
					JSONArray jArr = jObj.getJSONArray("Table1");
					for (int i = 0; i < jArr.length(); i++) {

						JSONObject jj = jArr.getJSONObject(i);
						double HeadAmount = 0, AmountPaid = 0;
						// A missing HeadAmount or AmountPaid counts as 0. For example, HeadAmount
						// 1000 and AmountPaid 400 add 600 to the total.
						if (jj.has("HeadAmount")) {
							HeadAmount = jj.getDouble("HeadAmount");
						}
						if (jj.has("AmountPaid")) {
							AmountPaid = jj.getDouble("AmountPaid");
						}
						double dueamount = (HeadAmount) - AmountPaid;
						m_nTotalDueAmount += dueamount;

					}
					m_tvDueTotal.setText(String.valueOf(m_nTotalDueAmount));
					ll_Total1.setVisibility(View.VISIBLE);
					// The totals label is set before the rows are built, and LoadData with case 0
					// builds the selectable due rows.
					LoadData(jArr, m_lvDues, 0);

				} else if (nCase == 6) {
					// Set before parsing, so a reply that fails below still stops the payments tab
					// from asking again.
					m_bPayment = true;
					JSONArray jArr = jObj.getJSONArray("Table1");
					
					
					for(int i =0;i<jArr.length();i++)
					{
					JSONObject jj = jArr.getJSONObject(i);
					// PaidAmount is read as a string and parsed, so a missing or non-numeric value
					// throws and stops the loop, and the rows are then not rendered. The sum is
					// not zeroed here, which relies on payments loading only once.
					m_nTotalPaidAmt += Double.parseDouble(jj.getString("PaidAmount"));
					
					}
					
					m_tvPayTotal.setText(String.valueOf(m_nTotalPaidAmt));
					ll_Total2.setVisibility(View.VISIBLE);
					// Case 1 builds read-only payment rows without checkboxes.
					LoadData(jArr, m_lvPayments, 1);

				}

			} else
				m_alert.showAlert("Alert", strResult);

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	// Stays false for every key other than back, and none of them reach super.onKeyDown.
	boolean bReturn = false;
	// The first back press closes an open drawer. Only when the drawer is closed does back finish
	// the screen.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if ((mDrawerGarment != null) && mDrawerGarment.isDrawerOpened()) {
			mDrawerGarment.closeDrawer();
		} else {
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			bReturn = super.onKeyDown(keyCode, event);
		}
	}

	return bReturn;
}



public void LoadData(final JSONArray jArr,LinearLayout ll_List,int nCase){
    // The button is looked up again and reset on every load. It is hidden here and shown again
    // only for the due list.
    payonline = (Button)findViewById(R.id.payonline);
    payonline.setText("Pay online");
    payonline.setVisibility(View.GONE);
    // Re-entering LoadData from checkboxHandling relies on this reset, so the listeners of the new
    // rows run normally.
    is_cleared = false;
    // The click handler reads the fields at click time, so it sends whatever GetTotalAmount last
    // built.
    payonline.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// Nothing is sent while no row is filled, because GetTotalAmount leaves nTotalAmount
			// at 0.
			if(nTotalAmount>0)
			{
				Intent in = new Intent(FeeDetails.this,PaymentOptions.class);
				// The amount is sent as a string built from the double, for example "615.0".
				// Request code 10 makes onActivityResult reload the dues when PaymentOptions
				// returns.
				in.putExtra("amount", "" + nTotalAmount);
				in.putExtra("Fine_amount",m_total_fineamount);
				in.putExtra("fee_header", feeheadernames);
				in.putExtra("Feeheadidueidpayingamount",Feeheadidueidpayingamount);
				startActivityForResult(in, 10);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
			}
			else
			{
				
				m_alert.ShowToast("Enter amount for payments");
			}
		}
	});
    
    // Case 0 builds the due rows with checkboxes. Any other case builds plain rows from the
    // payment fields.
    if(nCase==0)
    {
    	all_chk_tags = "";
        // The old rows are removed so that child index i again matches JSON row i, which
        // checkboxHandling and GetTotalAmount both rely on.
        if(ll_List!=null)
            ll_List.removeAllViews();
        payonline.setVisibility(View.VISIBLE);
       
        int nInputLength = 0;
        dEnteredAmount = 0;
        amount = "";
        nTotalAmount = 0;
        m_appSettings.getAppSetting("PARTIAL_FEE_PAYMENTS_PRIVILEGE");
        for(int i=0;i<jArr.length();i++)
        {
        
        	
        	try {
				final JSONObject jObj = jArr.getJSONObject(i);
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 
		        // Each row is inflated without a parent, so its root layout params are not applied
		        // until addView attaches it.
		        View mLinearView = inflater.inflate(R.layout.fee06_customlist, null);
		        
		       
		        final TextView tv_feeHead = (TextView)mLinearView.findViewById(R.id.tv_feeHead);
		        final EditText tv_amountPaid = (EditText)mLinearView.findViewById(R.id.tv_amountPaid);
		        TextView tv_paymentDate = (TextView)mLinearView.findViewById(R.id.tv_paymentDate);
		        
		       
		        // The amount field cannot be typed into, so its text is set only by the checkbox,
		        // which keeps totals and fines in step.
		        tv_amountPaid.setEnabled(false);

		    	// The index is stored as both id and tag, so GetTotalAmount can find row i's field
		    	// with findViewById(i) or, failing that, findViewWithTag(i).
		    	tv_amountPaid.setTag(i);
		        tv_amountPaid.setId(i);
		       
		        final CheckBox ckbox = (CheckBox)mLinearView.findViewById(R.id.ckbox);
		        // The tag "CheckBox" + i lets the listener recover its row index. For example,
		        // "CheckBox3" becomes 3.
		        ckbox.setTag("CheckBox"+i);
		        all_chk_tags+= i +"~";
		        // Ticking fills the row's field with the amount due plus the fine, and unticking
		        // clears it. The listener then asks checkboxHandling to sync the other rows and
		        // GetTotalAmount to recompute.
		        ckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						try {
						String tagname = ckbox.getTag().toString().replace("CheckBox", "");
					    int position  = Integer.parseInt(tagname);
					        JSONObject JOB = jArr.getJSONObject(position);
							double HeadAmount = 0, AmountPaid = 0;
							if (JOB.has("HeadAmount")) {
								HeadAmount = JOB.getDouble("HeadAmount");
							}
							if (JOB.has("AmountPaid")) {
								AmountPaid = JOB.getDouble("AmountPaid");
							}
							double FineAmount = 0;
							
							try {
								// Fine = per-period fine times the number of FineDays periods past the due date
								if (m_appSettings.getAppSetting("Fine_Process").equalsIgnoreCase("true")) {
									// The fine is added only when the Fine_Process setting is
									// "true", compared without regard to case. Otherwise
									// FineAmount stays 0.
									Date date = new Date();
									SimpleDateFormat sp = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);

									String strtodayDate = sp.format(date);
									String strduedate = JOB.optString("Duedate");

									// Today's date is formatted and parsed back so both dates sit
									// at midnight and the difference counts whole calendar days.
									// Duedate must be in "MMM dd yyyy" form with English month
									// names; otherwise
									// ParseException is caught below and the fine stays 0.
									Date todaydate = sp.parse(strtodayDate);
									Date duedate = sp.parse(strduedate);
									long diff = TimeUnit.DAYS.convert(todaydate.getTime() - duedate.getTime(),
											TimeUnit.MILLISECONDS);
									// An empty FineDays setting falls back to "1", which makes
									// every day past the due date count as one fine period.
									int finedays = Integer.parseInt(!m_appSettings.getAppSetting("FineDays").isEmpty()
											? m_appSettings.getAppSetting("FineDays") : "1");

									// No fine is charged on or before the due date, or when
									// FineDays is zero or negative.
									if (diff > 0 && finedays != 0 && finedays > 0) {


										// Integer division drops part-periods. For example, 10
										// days late with FineDays 3 gives 3 periods, and at a
										// FineAmount of 5 the fine is 15.0.
										int finecaluculateddays = (int) (diff / finedays);
										double fineamount_for_day = JOB.optDouble("FineAmount", 0);

										FineAmount = finecaluculateddays * fineamount_for_day;

									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
							   // For example, HeadAmount 1000, AmountPaid 400 and a fine of 15.0
							   // give 615.0, the text placed in the field when the row is ticked.
							   double feedue = (HeadAmount - AmountPaid) + FineAmount;
							   // The fine is stored before the field is filled, so GetTotalAmount
							   // always finds an entry for a filled row.
							   m_row_fines.put(position, "" + FineAmount);
						        String dueamount =  "" + feedue;
						        // Setting the text here happens before the other rows are synced,
						        // so this row already counts when the total is rebuilt.
						        if(isChecked)
						        {
						            tv_amountPaid.setText(dueamount);
						        }
						        else
						        {
						            tv_amountPaid.setText("");
						        }
						      
						        
						        String duedate = JOB.getString("Duedate");
						        
						        // Rows that share this due date are ticked or unticked by
						        // checkboxHandling, and each of those fires its own listener in
						        // turn.
						        if(!is_cleared)
						       {
						        checkboxHandling(jArr, ll_List, duedate,isChecked,"" + FineAmount,position);
						       }
						        if(!is_cleared)
						        {
						               // When checkboxHandling has rebuilt the list, is_cleared is
						               // already back to false, so this recomputes over the fresh,
						               // empty rows and the total returns to 0.
						               GetTotalAmount(ll_List,jArr,"" + FineAmount);
						        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		       
		        // Odd rows get a shaded background, so the list alternates.
		        if(i%2==1)
                {
                    tv_feeHead.setBackgroundColor(Color.parseColor("#EAEAEA"));
                    tv_amountPaid.setBackgroundColor(Color.parseColor("#EAEAEA"));
                    tv_paymentDate.setBackgroundColor(Color.parseColor("#EAEAEA"));
                }
		        double AmountPaid = 0, HeadAmount = 0;
				if (jObj.has("AmountPaid")) {
					AmountPaid = jObj.getDouble("AmountPaid");
				}
				if (jObj.has("HeadAmount")) {
					HeadAmount = jObj.getDouble("HeadAmount");
				}
				double dueamount = (HeadAmount) - AmountPaid;
		        // The head label shows the due amount without the fine. For example, "Tuition
		        // 600.0".
		        tv_feeHead.setText(jObj.getString("HeadName") + " " + dueamount);
		        tv_paymentDate.setText(jObj.getString("Duedate"));
		        
            	String amountdue = ""+dueamount;
            	
            	if(amountdue!=null && !amountdue.equalsIgnoreCase(""))
            	{
            		
            		if(amountdue.contains("."))
            		{
            			String[] amount = amountdue.split("\\.");
            			// Only the digits before the decimal point are counted, so "600.0" gives
            			// 3.
            			nInputLength = amount[0].length();
            		}
            		else
            		{
            			nInputLength = amountdue.length();
            		}
            		
            	}
            	
            	
    			InputFilter[] FilterArray = new InputFilter[1];
    			
    			FilterArray[0]			  = new InputFilter.LengthFilter(nInputLength);
    			
        		
        		    // Rows are added in JSON order, which keeps child i paired with array element
        		    // i.
        		    ll_List.addView(mLinearView);
            	
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        }
        
        
    }
    else
    {
    // Each payment row shows the head name, the amount paid and the last paid date. A row with
    // missing fields leaves its text partly blank but is still added if no exception occurs before
    // addView.
    for(int i=0;i<jArr.length();i++)
    {
    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.fees_row, null,true);
    
    TextView tv1 = (TextView)rowView.findViewById(R.id.text_head);
    TextView tv2 = (TextView)rowView.findViewById(R.id.text_amount);
    TextView tv3 = (TextView)rowView.findViewById(R.id.text_date);
    
    if(i%2==1)
    {   
        tv1.setBackgroundColor(Color.parseColor("#EAEAEA"));
        tv2.setBackgroundColor(Color.parseColor("#EAEAEA"));
        tv3.setBackgroundColor(Color.parseColor("#EAEAEA"));
    }
    
    try {
		JSONObject jObj = jArr.getJSONObject(i);
        if(nCase==0)
        {
        	
        	tv1.setText(jObj.getString("FEEHEADNAME"));
            tv2.setText(jObj.getString("AmountDue"));
            tv3.setText(jObj.getString("DUEDATE"));
         
        }
        else
        {
        	// These keys come from the GetFeePayments reply, which differs from the due reply's
        	// keys.
        	tv1.setText(jObj.getString("FeeHeadName"));
            tv2.setText(jObj.getString("PaidAmount"));
            
            tv3.setText(jObj.getString("LastPaidDate"));
        }
        
        tv1.setTypeface(m_TypeFace);
        tv2.setTypeface(m_TypeFace);
        tv3.setTypeface(m_TypeFace);
        ll_List.addView(rowView);
        
        if(nCase==0)
        {
        
            rowView.setOnClickListener(new OnClickListener()
            {

            	
				@Override
				public void onClick(View arg0) {
				
					
					Intent in = new Intent(FeeDetails.this,PaymentOptions.class);
					in.putExtra("amount",nTotalAmount);
					in.putExtra("Fine_amount",m_total_fineamount);
					in.putExtra("fee_header", "Total paying Amount");
					in.putExtra("Feeheadidueidpayingamount",Feeheadidueidpayingamount);
					startActivity(in);
				}
            	
            });
        
        }
	} catch (Exception e) {
	}
    
    
    }
    }
}

// Keeps rows with the same due date in sync and forces dues to be selected in order
private void checkboxHandling(JSONArray jarr,LinearLayout ll_root,String duedate,boolean ischecked,String fineamount,int position)
{
    
	try {
		// This assumes ll_root has at least as many children as jarr has elements, with child i
		// being the row for element i.
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject JOB = jarr.getJSONObject(i);
			String json_duedate = JOB.getString("Duedate");
			// Each child is cast to LinearLayout, so it relies on the root of the inflated row
			// layout being a LinearLayout.
			LinearLayout ll = (LinearLayout) ll_root.getChildAt(i);
			CheckBox ckbox = (CheckBox) ll.findViewById(R.id.ckbox);
			// Rows with the same due date move together. setChecked fires their listeners, so
			// their amounts fill or clear as well.
			if (json_duedate.equalsIgnoreCase(duedate)) {
				if (ischecked != ckbox.isChecked())
					ckbox.setChecked(ischecked);
			} else {
				if (ischecked) {

					// Ticking a later due while an earlier one is unticked is rejected. For
					// example, with rows 0, 1 and 2 on different dates, ticking row 2 while row 0
					// is empty rebuilds the whole list, which clears every tick.
					if (i < position) {

						if (!ckbox.isChecked()) {
							m_alert.ShowToast("Please check Previous Dues");
							// The flag is set before LoadData, and the loop stops right after,
							// because the rows it was walking have just been replaced.
							is_cleared = true;
							LoadData(jarr, ll_root, 0);
							break;
						}
					}
				}
				if (!ischecked) {
					// Unticking an earlier due while a later one stays ticked is also rejected by
					// rebuilding the list, so the ticked rows always form an unbroken run from the
					// first due.
					if (i > position) {

						if (ckbox.isChecked()) {
							m_alert.ShowToast("Please check Previous Dues");
							is_cleared = true;
							LoadData(jarr, ll_root, 0);
							break;
						}
					}

				}

			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}

   
    
}
private boolean isInRange(double bound1, double bound2, double value) {
	boolean inRange = true;

	if (bound2 > bound1) {
		if (!(value >= bound1 && value <= bound2)) {
			inRange = false;
		}
	} else {
		if (!(value >= bound2 && value <= bound1)) {
			inRange = false;
		}
	}
	return inRange;
}

/**
 * Entries for the filled rows, joined by "#" after GetTotalAmount trims the trailing separator.
 */
String Feeheadidueidpayingamount = "";
/**
 * The head names of the filled rows, joined by "-".
 */
String feeheadernames = "";
/**
 * The sum of the fines of the filled rows, as text, sent to PaymentOptions as Fine_amount.
 */
String m_total_fineamount = "0.0";
// Each row's fine by row index, as last worked out by its checkbox.
HashMap<Integer, String> m_row_fines = new HashMap<Integer, String>();
String amount = "";
public void GetTotalAmount(LinearLayout ll_List,JSONArray jArr,String fineamount) throws JSONException {
	// All three results are rebuilt from scratch on every call, so they reflect only the rows that
	// are filled now.
	nTotalAmount = 0;
	Feeheadidueidpayingamount = "";
	feeheadernames = "";
	// The sum of the fines of the filled rows.
	double totalFine = 0;
	if(ll_List!=null && jArr!=null && jArr.length()>0)
	{
		// This walks the rendered rows, not the JSON, and reads row i's JSON by the same index, so
		// the two must be the same length and in the same order.
		for(int i =0;i<ll_List.getChildCount();i++)
		{
			JSONObject job = jArr.getJSONObject(i);
			View v = ll_List.getChildAt(i);
			if(v!=null)
			{
				EditText text = (EditText) v.findViewById(R.id.tv_amountPaid);
				// The row's field is found by the numeric id that LoadData gave it, with the tag
				// as a fallback.
				EditText et = (EditText) v.findViewById(i);
				if(et==null)
				{
					et = (EditText) v.findViewWithTag(i);
				}
				if (et != null) {
					String strValue = et.getText().toString();
					if (strValue != null && !strValue.equalsIgnoreCase("")) {
						// The field already includes the fine, so nTotalAmount is the due amount
						// plus the fine for each filled row.
						nTotalAmount += Double.parseDouble(strValue);
						String Mappingname = "0";
						// m_row_fines is filled by the checkbox listener before the field gets
						// text, so a filled row always has an entry here.
						String rowFine = m_row_fines.get(i);
						totalFine += Double.parseDouble(rowFine);
						// The fine loses its ".0" ending, so "15.0" becomes "15". With HeadID 3,
						// FeeDueID 7 and a field of "615.0", the entry is "3-7-615.0-0-15-15".
						int fineEnd = rowFine.lastIndexOf(".0");
						String head_fine = fineEnd >= 0 ? rowFine.substring(0, fineEnd) : rowFine;
						// Entry format: HeadID-FeeDueID-amount-mapping-fine-fine
						String onefield = job.getString("HeadID") + "-"
								+ job.getString("FeeDueID") + "-" + strValue + "-"
								+ Mappingname + "-" + head_fine + "-" + head_fine;
						// Each entry gets a "#" suffix, and the last one is removed after the
						// loop.
						Feeheadidueidpayingamount = Feeheadidueidpayingamount + onefield + "#";
						feeheadernames = feeheadernames + job.getString("HeadName") + "-";
					} else {
						nTotalAmount += 0;
					}
				}
				// The label is rewritten for every row, and after the last row it shows the full
				// total, for example "Pay online 615.0".
				payonline.setText("Pay online " + nTotalAmount);
			}
			
		}
		
	}
	// The fine total is stored as text, for example "15.0", and read by the click handler.
	m_total_fineamount = "" + totalFine;
	// Removes the final separator, so "a#b#" becomes "a#b". The same is done for the names below,
	// so "Tuition-Bus-" becomes "Tuition-Bus".
	if (Feeheadidueidpayingamount.contains("#")) {
		Feeheadidueidpayingamount = Feeheadidueidpayingamount.substring(0,
				Feeheadidueidpayingamount.lastIndexOf("#"));
	}
	if (feeheadernames.contains("-")) {
		feeheadernames = feeheadernames.substring(0, feeheadernames.lastIndexOf("-"));
	}

	System.out.println("Feeheadidueidpayingamount devuser " + Feeheadidueidpayingamount);
	System.out.println("Feeheadidueidpayingamount devuser " + nTotalAmount);
	
}
private boolean numberComparison(double number1,double number2)
{
		String numberdue = Double.toString(number1);
		if (numberdue.length() >= 2) {
		    numberdue = numberdue.substring(0, numberdue.length() - 2);
		}

		String numberpay = Double.toString(number2);
		if (numberpay.length() >= 2) {
		    numberpay = numberpay.substring(0, numberpay.length() - 2);
		}
		boolean bMatch = false;
		
		if(number1!=number2)
		{
		for(int i=0; i < numberdue.length(); i++)
		{
		    if (i < numberpay.length())
		    {
		        char dueChar = numberdue.charAt(i);
		        char payChar = numberpay.charAt(i);
		        if(dueChar != payChar)
		        {
		        	bMatch=false;
		        }
		        else
		        {
		        	bMatch = true;
		        }

		    }
		}
		}
		else
		{
			bMatch = true;
		}
		return bMatch;
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request code 10 comes only from the Pay online button. The dues are reloaded whatever the
	// result code is, so the list and total reflect the server after a payment attempt.
	if(requestCode==10)
	{
		LoadFeeDueDetailsByAdmNo();
	}
}

    public void setListViewHeightBasedOnChildren(ListView listView) {
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter != null) {

            // The list's current width is used with UNSPECIFIED mode, so each row may measure
            // wider than the list.
            int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            // The same view is passed back as convertView to each getView call. The heights are
            // summed, so 3 rows of 50 px with 1 px dividers give 150 + 2 = 152.
            for (int i = 0; i < listAdapter.getCount(); i++) {
               view = listAdapter.getView(i, view, listView);
                if (i == 0)
                    view.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));
                view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();

               
            }

            LayoutParams params = listView.getLayoutParams();
            // This is count - 1 dividers, so an empty adapter gives a height of minus one divider.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();

        }
    }

    /**
     * This adapter binds the same three fields as the payment rows in LoadData, choosing the key
     * set by nCase: 0 uses the due keys, and anything else uses the payment keys.
     */
    public class ListAdapter extends BaseAdapter {

        int nCase;
        JSONArray jArr;
        
        public ListAdapter(JSONArray jArr,int nCase)
        {
            this.nCase = nCase;
            this.jArr = jArr;
        }

        @Override
        public int getCount() {
            return jArr.length();
        }

        /**
         * The position serves as both item and id. No JSON object is returned.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            
            // A new row is inflated on every call and the recycled rowView is ignored, so each
            // scroll creates fresh views.
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.fees_row, null, true);
            
            TextView tv1 = (TextView)view.findViewById(R.id.text_head);
            TextView tv2 = (TextView)view.findViewById(R.id.text_amount);
            TextView tv3 = (TextView)view.findViewById(R.id.text_date);
            
            
            try {
                JSONObject jObj = jArr.getJSONObject(position);
                // A row whose keys are missing keeps blank text, because the exception is
                // swallowed and the view is still returned.
                if(nCase==0)
                {
                    tv1.setText(jObj.getString("FEEHEADNAME"));
                    tv2.setText(jObj.getString("AmountDue"));
                    tv3.setText(jObj.getString("DUEDATE"));
                    
                }
                else
                {
                    tv1.setText(jObj.getString("FeeHeadName"));
                    tv2.setText(jObj.getString("PaidAmount"));
                    tv3.setText(jObj.getString("LastPaidDate"));
                }
                
                tv1.setTypeface(m_TypeFace);
                tv2.setTypeface(m_TypeFace);
                tv3.setTypeface(m_TypeFace);
                
            } catch (Exception e) {
              
            }
            return view;
        }
    }
    
}
